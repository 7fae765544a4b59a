/*
 * Coordinates the HubNet connections for each enabled node type, a calculator connection and a
 * computer connection, and exposes them to Logo commands. Connections append incoming rows to the
 * shared rowQueue; messageWaiting, fetchMessage and then getMessage, getMessageSource or
 * getMessageTag take rows out one at a time, in the order they arrived. reset creates the
 * connections from the properties, logs off any old ones first and offers to edit the settings
 * after a failed login. Most calls first check that at least one connection is logged in and throw
 * a LogoException otherwise.
 */
package nLogo.hubnet;

import java.util.Vector;

import nLogo.awt.InterfaceUtils;
import nLogo.awt.OptionDialog;
import nLogo.event.HubNetShowCCOptionEvent;
import nLogo.nvm.LogoException;
import nLogo.util.ArrayList;
import nLogo.util.RingBufferQueue;
import nLogo.util.Utils;
import nLogo.window.Engine;

public class HubNetManager
    implements HubNetInterface {
    private Engine nle;
    private HubNetProperties hubnetProps;
    private ArrayList nodeTypes;
    /**
     * Filled by connections through rowQueue() and drained one row at a time by fetchMessage.
     */
    private RingBufferQueue rowQueue;
    /**
     * messageTag, messageSource and message hold the last fetched row; each fetch clears them
     * before reading.
     */
    private String messageTag;
    private String messageSource;
    private Object message;
    /**
     * Only needed for calculators; messageWaiting refuses to run while calculators are enabled and
     * this is null.
     */
    private ArrayList tags;
    private final String NO_DATA_WAITING =
        "There is no data to be waiting.  Always check for data using"
        + " HUBNET-MESSAGE-WAITING? before fetching data with HUBNET-FETCH-MESSAGE.";
    private final String NO_DATA_FETCHED =
        "The data has not been fetched.  Always fetch the data with"
        + " HUBNET-FETCH-MESSAGE before you try to access the data with HUBNET-MESSAGE or"
        + " HUBNET-MESSAGE-SOURCE or HUBNET-MESSAGE-TAG";

    protected Engine nle() {
        return nle;
    }

    protected HubNetProperties hubnetProps() {
        return hubnetProps;
    }

    public RingBufferQueue rowQueue() {
        return rowQueue;
    }

    public Boolean messageWaiting() {
        checkLoginStatus();
        if (hubnetProps.useCalcs() && tags == null) {
            throw new LogoException("You did not supply any variables to check the server for.  Please use the hubnet-set-tags command.");
        }
        // True when any row is queued, whichever connection queued it.
        return Utils.reuseBoolean(!rowQueue.isEmpty());
    }

    public void fetchMessage() {
        checkLoginStatus();
        // Clearing first means that after a failed fetch the getters throw NO_DATA_FETCHED and do
        // not return the previous row.
        messageTag = null;
        messageSource = null;
        message = null;
        if (!rowQueue.isEmpty()) {
            java.util.Hashtable row =
                (java.util.Hashtable) rowQueue.getFirst();
            rowQueue.removeFirst();
            messageSource = (String) row.get(HubNetUtils.MESSAGE_SOURCE);
            // messageTag must be set before parseMessage runs, because parseMessage reads the
            // field to decide how to decode the string.
            messageTag = (String) row.get(HubNetUtils.MESSAGE_TAG);
            message = parseMessage(row.get(HubNetUtils.MESSAGE),
                ((String) row.get(HubNetUtils.CONNECTION_TYPE)));
        } else {
            throw new LogoException(NO_DATA_WAITING);
        }
    }

    public Object getMessage() {
        checkLoginStatus();
        if (message == null) {
            throw new LogoException(NO_DATA_FETCHED);
        }
        // A Vector is copied element by element into a new ArrayList on each call; any other value
        // is returned as it is.
        if (message instanceof Vector) {
            ArrayList listMessage;
            int size = ((Vector) message).size();
            listMessage = new ArrayList(size);
            for (int i = 0; i < size; i++) {
                listMessage.addElement
                    (((Vector) message).elementAt(i));
            }
            return listMessage;
        } else {
            return message;
        }
    }

    public String getMessageSource() {
        checkLoginStatus();
        if (messageSource == null) {
            throw new LogoException(NO_DATA_FETCHED);
        }
        return messageSource;
    }

    public String getMessageTag() {
        checkLoginStatus();
        if (messageTag == null) {
            throw new LogoException(NO_DATA_FETCHED);
        }
        return messageTag;
    }

    public void send(Object nodes, String messageTag, Object message) {
        // With calculators enabled, the message is first broadcast to every connection in
        // nodeTypes, then sent by name to the given users; a nodes value that is neither a list
        // nor a string is only broadcast.
        if (hubnetProps.useCalcs()) {
            broadcast(messageTag, message);
        }
        if (nodes instanceof ArrayList) {
            send((ArrayList) nodes, messageTag, message);
        } else if (nodes instanceof String) {
            if (!send((String) nodes, messageTag, message)) {
                throw new LogoException(nodes +
                    " is not a logged in user.");
            }
        }
    }

    public void broadcast(String messageTag, Object message) {
        checkLoginStatus();
        for (int i = 0; i < nodeTypes.size(); i++) {
            ((HubNetNodeConnection) nodeTypes.elementAt(i)).
                broadcast(messageTag, message);
        }
    }
    
        
    /**
     * Each connection of the matching type is logged off, given the file and logged in again. A
     * computer connection restarts its servers with the new file, and a calculator connection
     * shows its notice naming the file.
     */
    public void setClientInterface(String nodeType, String fileName) {
       if(!HubNetUtils.knownNodeType(nodeType))
            throw new LogoException(nodeType + " is not a valid node type.");
        for (int i = 0; i < nodeTypes.size(); i++) {
            HubNetNodeConnection conn = ((HubNetNodeConnection) nodeTypes.elementAt(i));
            if(nodeType.equals(conn.nodeType())){
                conn.logoff();
                conn.setClientInterface(fileName);
                conn.login();
            }
        }
    }

    /**
     * Calculator tags are cleared and the control-center option hidden before each logoff. The
     * list is then emptied, queued rows are discarded and the tags must be set again.
     */
    public void logoff() {
        for (int i = 0; i < nodeTypes.size(); i++) {
            // Clearing a calculator connection's tags stops its polling before the connection is
            // logged off.
            if (nodeTypes.elementAt(i) instanceof CalcConnection) {
                ((CalcConnection) nodeTypes.elementAt(i)).setTags(null);
            }
            if (nodeTypes.elementAt(i) instanceof CompConnection){
                new HubNetShowCCOptionEvent(nle, false).raise();
            }
            ((HubNetNodeConnection) nodeTypes.elementAt(i)).logoff();
        }
        // The list, queue and tags are emptied after every connection has logged off.
        nodeTypes.removeAllElements();
        rowQueue.makeEmpty();
        tags = null;
    }

    public boolean attemptLogin() {
        return hubnetProps.attemptLogin();
    }

    /**
     * True as soon as any one connection reports being logged in.
     */
    public boolean loggedIn() {
        for (int i = 0; i < nodeTypes.size(); i++) {
            if (((HubNetNodeConnection) nodeTypes.elementAt(i)).loggedIn()) {
                return true;
            }
        }
        return false;
    }

    /**
     * If attemptLogin is false, continue jumps to the loop test with stopLooping true, so the
     * loop ends. After a failed login, choosing "Yes" repeats the loop with the dialog shown. If
     * the calculator connection fails, no computer connection is created.
     */
    public void reset(boolean displayDialogFirst) {
        boolean stopLooping = true;
        do {
            if (displayDialogFirst) {
                hubnetProps.display();
            }
            // Reset on every pass, so only the "Yes" answer below makes the loop run again.
            stopLooping = true;
            // if HubNetProperties.attemptLogin is false, then return
            if (!hubnetProps.attemptLogin()) {
                continue;
            }
            // else attemptLogin is true, so we logoff and before we erase the
            // connection we try to login with the current settings
            logoff();
            // create connection for each node type that user specified
            try {
                if (hubnetProps.useCalcs()) {
                    nodeTypes.addElement(new CalcConnection(this));
                }
                if (hubnetProps.useComps()) {
                    nodeTypes.addElement(new CompConnection(this));
                    new HubNetShowCCOptionEvent(nle,true).raise();
                }
            } catch (LogoException ex) {
                String[] buttons = { "No", "Yes" };
                String message =
                    "Your login failed!  The failure was caused by:\n" +
                    ex.getMessage() +
                    "\n\nDo you want to edit your login information?";
                // OptionDialog.show returns the index of the chosen button: 0 is "No" and ends the
                // loop, while "Yes" loops again with the properties dialog shown first.
                if (OptionDialog.show
                    (InterfaceUtils.getFrame(nle),
                        "Failed Login", message, buttons) == 0) {
                    stopLooping = true;
                } else {
                    stopLooping = false;
                    displayDialogFirst = true;
                }
            }
        } while (!stopLooping);
    }

    /**
     * Opens the control center of each computer connection; with no computer connection it does
     * nothing.
     */
    public void showControlCenter(){
        for (int i = 0; i < nodeTypes.size(); i++) {
            if (nodeTypes.elementAt(i) instanceof CompConnection) {
                ((CompConnection) nodeTypes.elementAt(i)).
                    showControlCenter(InterfaceUtils.getFrame(nle));
            }
        }
    }

    /**
     * The same list is kept for the messageWaiting check and handed to each calculator connection,
     * which restarts polling at the first tag.
     */
    public void setTags(ArrayList tags) {
        this.tags = tags;
        for (int i = 0; i < nodeTypes.size(); i++) {
            if (nodeTypes.elementAt(i) instanceof CalcConnection) {
                ((CalcConnection) nodeTypes.elementAt(i)).setTags(this.tags);
            }
        }
    }

    public boolean validCalcVarName(String name
    ) {
        return HubNetUtils.validCalcVarName(name
        );
    }

    /**
     * Throws at the first name no connection accepts; users earlier in the list have already been
     * sent the message.
     */
    private final void send(ArrayList nodes, String messageTag,
        Object message) {
        for (int i = 0; i < nodes.size(); i++) {
            if (!send((String) nodes.elementAt(i), messageTag, message)) {
                throw new LogoException(nodes.elementAt(i) +
                    " is not a logged in user.");
            }
        }
    }

    /**
     * Only computer connections are asked, and the first one that accepts the message ends the
     * search; with none, or when all return false, the result is false.
     */
    private final boolean send(String node, String messageTag,
        Object message) {
        boolean allSent = false;
        for (int i = 0; i < nodeTypes.size(); i++) {
            if (nodeTypes.elementAt(i) instanceof CompConnection) {
                allSent = ((HubNetNodeConnection) nodeTypes.elementAt(i)).
                    send(node, messageTag, message);
                if (allSent) {
                    return allSent;
                }
            }
        }
        return allSent;
    }

    public void checkLoginStatus() {
        if (!loggedIn()) {
            throw new LogoException(
                "Not logged in.  Please use the hubnet-reset command."
                );
        }
    }

    /**
     * fixes up a message to the correct hubnet type
     */
    private final Object parseMessage(Object message,
        String connectionType) {
        // Rows from computers, and payloads that are not strings, are returned unchanged. A
        // calculator string is decoded by its tag: a built-in string name keeps the text, a list
        // name with text starting "{" is taken apart into a list, and a built-in number name is
        // parsed.
        if (connectionType.equals(HubNetUtils.COMP_CONNECTION) ||
            (!(message instanceof String))) {
            return message;
        }
        String messageString = (String) message;
        if (HubNetUtils.validBuiltInCalcVarName(messageTag,
            HubNetUtils.calcBuiltInStringNames)) {
            return messageString;
        } else if (HubNetUtils.validCalcVarNameForList(messageTag) &&
            messageString.startsWith("{")) {
            return HubNetUtils.dismantleListString(messageString);
        } else if (HubNetUtils.validBuiltInCalcVarName(messageTag,
            HubNetUtils.calcBuiltInNumberNames)) {
            try {
                // Example: "12" gives Integer 12; "1.5" fails as an Integer and gives Double 1.5;
                // "abc" fails both and reaches the throw below.
                return new Integer(messageString);
            } catch (NumberFormatException nfe) {
                try {
                    return new Double(messageString);
                } catch (NumberFormatException nfex) {
                    // ignore
                }
            }
        }
        throw new LogoException(message +
            " is an invalid HubNet type for the tag " +
            messageTag);
    }

    /**
     * The list is sized for the two node types, and reset(false) tries to log in with the stored
     * properties without showing the settings dialog first.
     */
    public HubNetManager(Engine nleTemp) {
        nle = nleTemp;
        rowQueue = new RingBufferQueue();
        hubnetProps =
            new HubNetProperties(nle);
        // max number of nodes is number of node types
        nodeTypes = new ArrayList(2);
        reset(false
        );
    }
}
