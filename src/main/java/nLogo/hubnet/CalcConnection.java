/*
 * Connects to a remote service through a NetworkFacade using the user id, password, host name and
 * optional proxy read from the HubNet properties, and logs in from the constructor. Each
 * checkForData call polls the next tag in round-robin order and appends the returned rows, marked
 * with the calculator connection type, to the row queue shared with the manager. broadcast checks
 * data on the caller's thread, then sends it from a new background thread, with putDataLock
 * letting only one send run at a time. Setting a different user id or password logs off, so the
 * next login uses the new value, and setTags restarts polling at the first tag.
 */
package nLogo.hubnet;

import java.util.Date;

import nLogo.agent.Dump;
import nLogo.awt.InterfaceUtils;
import nLogo.awt.ModalProgressTask;
import nLogo.awt.OptionDialog;
import nLogo.event.GraphicsModeEvent;
import nLogo.hubnet.com.ti.cn.network.LoginNecessaryException;
import nLogo.hubnet.com.ti.cn.network.NetworkException;
import nLogo.hubnet.com.ti.cn.network.NetworkFacade;
import nLogo.hubnet.com.ti.cn.network.NetworkSettings;
import nLogo.nvm.LogoException;
import nLogo.util.ArrayList;

/**
 * Polls a remote server one tag per call and sends data to it through the network facade. Each
 * poll picks up only rows newer than the last row received for its tag.
 */
class CalcConnection
    extends HubNetNodeConnection {
    /**
     * Replaced by a new facade on every login attempt; it stays null until the first attempt, and
     * logoff calls through it only when it is non-null.
     */
    NetworkFacade facade;
    private String userId;
    private String password;
    String hostName;
    private String proxyHost;
    private int proxyPort = 80;
    private int serverPort = 80;
    /**
     * Position in tags of the tag whose poll last returned rows; slowDown compares it with the tag
     * just polled.
     */
    private int tagIndexFromLastInfo = 0;
    ArrayList tags; // tags we check the server for
    /**
     * this just indicates where we are in tags
     * i.e., currentTag = 0 -- first element of tags
     * i.e., currentTag = tags.length() -- reset back to beginning
     */
    private int currentTag = -1;
    /**
     * Row ID of the last row taken from the server for each tag, passed back on each poll of the
     * tag so only newer rows come back. A tag with no row yet has none here and polls with "-1".
     */
    private java.util.Hashtable lastRowReceived = new java.util.Hashtable();
    /**
     * Shared monitor between broadcast and the send threads it starts, so facade.putData calls
     * never overlap.
     */
    Object putDataLock = new Object();

    /**
     * Runs the private login inside a progress dialog and records its result with loggedIn; on
     * failure it throws the error that the attempt passed to loginErr, and super.login is reached
     * only after a successful login.
     */
    public boolean login() {
        new ModalProgressTask(
            InterfaceUtils.getFrame(nle()),
            new Runnable() {
            public final void run() {
                loggedIn(login(userId, password));
            }
        }, "Connecting to Navigator...");
        if (!loggedIn()) {
            throw loginErr();
        }
        return super.login();
    }

    public void userId(String userId) {
        // Setting the same user id leaves the session alone, while a new one ends it; a null
        // argument throws NullPointerException from equals.
        if (!userId.equals(this.userId)) {
            this.userId = userId;
            logoff();
        }
    }

    public String userId() {
        return userId;
    }

    public void password(String password) {
        // Same rule as userId: only a changed password forces a logoff.
        if (!password.equals(this.password)) {
            this.password = password;
            logoff();
        }
    }

    public String password() {
        return password;
    }

    public void hostName(String hostName) {
        // strips off trailing slash from hostName if necessary
        while (hostName.endsWith("/")) {
            hostName = hostName.substring(0, hostName.length() - 1);
        }

        // strip off "http://" if it's there
        if (hostName.startsWith("http://")) {
            hostName =
                hostName.substring(7, hostName.length());
        }

        this.hostName = hostName;
    }

    public String hostName() {
        return hostName;
    }

    public String proxyHost() {
        return proxyHost;
    }

    public void proxyHost(String proxyHost){};

    public int proxyPort() {
        return proxyPort;
    }

    public void proxyPort(int proxyPort){};

    /**
     * Builds a fresh facade each time, going through the proxy only when proxyHost is non-empty;
     * serverPort is only ever set to 80. Any exception, including a NullPointerException from a
     * null proxyHost, is reported through loginErr, logs off and returns false.
     */
    private final boolean login(String userId, String password) {
        try {
            if (proxyHost.equals("")) {
                facade = new NetworkFacade(new NetworkSettings("http://" + hostName,
                    serverPort));
            } else {
                facade = new NetworkFacade(new NetworkSettings("http://" + hostName,
                    serverPort,
                    proxyHost,
                    proxyPort));
            }
            facade.login(userId, password);
            if (debug()) {
                System.out.println("HubNet: TI-83+: " + new Date() + ": login successful");
            }
        } catch (Exception ex) {
            // A LoginNecessaryException means the server rejected the credentials; any other
            // exception has its trace printed and is reported as an unknown cause.
            if (ex instanceof LoginNecessaryException) {
                loginErr(new LogoException("Invalid password or user id"));
            } else {
                ex.printStackTrace();
                loginErr(new LogoException("Unknown cause (" + ex + ")"));
            }
            // something wrong occured - log the user off
            logoff();
            if (debug()) {
                System.out.println("HubNet: TI-83+: " + new Date() + " login failed");
            }
            return false;
        }
        return true;
    }

    /**
     * A failure inside the facade's logoff is reported as a runtime error but does not stop
     * super.logoff from running.
     */
    public boolean logoff() {
        try {
            if (facade != null) {
                facade.logoff();
                if (debug()) {
                    System.out.println("HubNet: TI-83+: " + new Date() + ": logged off");
                }
            }
        } catch (Exception ex) {
            nle().runtimeError(null, null, null, ex);
        }
        return super.logoff();
    }

    boolean slowDown() {
        // Slows down only when the superclass agrees and the tag just polled, currentTag - 1, is
        // the one that last returned data, so every tag has been polled once since then. Example:
        // with three tags and data last seen at index 1, polling index 1 again leaves currentTag
        // at 2, and 2 - 1 == 1.
        return(super.slowDown() &&
            // we want to check every calc at least once
            tagIndexFromLastInfo == currentTag - 1);
    }

    /**
     * Moves the cursor back to 0 so the next poll starts with the first tag; lastRowReceived is
     * left as it is, so a tag that was already polled resumes after its last row. Null tags stop
     * all polling.
     */
    void setTags(ArrayList tags) {
        this.tags = tags;
        this.currentTag = 0;
    }

    /**
     * Returns the tag at currentTag and then advances the cursor, wrapping to 0 once it reaches
     * the size. Example with three tags: 0, 1, 2, then 0 again.
     */
    private final String nextTag() {
        if (tags == null) {
            return null;
        }
        if (currentTag >= tags.size()) {
            currentTag = 0;
        }
        return((String)tags.elementAt(currentTag++));
    }

    /**
     * Stores nothing here; it only shows the notice that names the activity.
     */
    public void setClientInterface(String fileName){
    	resetNavigatorNotice(fileName);
    }
        
    /**
     * Shows a dialog with a single "Close" button listing the steps to take on the website for the
     * given activity name.
     */
    private final void resetNavigatorNotice(String appropriateActivityName){
    	String buttons[] = {"Close"};
    	String text = "Before closing this dialog, please do the following:\n" +
    			      "  -Open the TISchool site in your web browser.\n" +
    			      "  -Enable activity " + appropriateActivityName + "\n" + 
    			      "  -Open the teacher console and press the ERASE ALL DATA button.";
    	OptionDialog.show(InterfaceUtils.getFrame(nle()), "Notice", text, buttons);
    }

    /**
     * returns true if it found data
     */
    boolean checkForData() {
        // Each call polls one tag; with no tag list it returns false without contacting the
        // server.
        try {
            String variableName = nextTag();
            if (variableName == null) {
                return false;
            }
            if (debug()) {
                System.out.println("HubNet: TI-83+: " + new Date() +
                    ": polling server for " + variableName);
            }
            // The server returns rows for this tag after its entry in lastRowReceived.
            java.util.Vector vectorOfRows = facade.getClassData(variableName,
                (String) lastRowReceived.getOrDefault(variableName, "-1"));
            // grab information from all the rows
            if (vectorOfRows.size() > 0) {
                // Every row is marked with the calculator connection type, which
                // HubNetManager.parseMessage uses to decode the message, then appended to the
                // shared queue in the order the server returned it.
                for (int i = 0; i < vectorOfRows.size(); i++) {
                    java.util.Hashtable row = (java.util.Hashtable) vectorOfRows.elementAt(i);
                    row.put(HubNetUtils.CONNECTION_TYPE, HubNetUtils.CALC_CONNECTION);
                    rowQueue().addLast(row);
                    if (debug()) {
                        System.out.println("HubNet: TI-83+: received: " + row);
                    }
                    lastRowReceived.put(variableName, row.get("Row ID"));
                }
                // currentTag was already advanced by nextTag, so subtracting one gives the index
                // of the tag that just returned data.
                tagIndexFromLastInfo = currentTag - 1;
                return true;
            }
        } catch (Exception ex) {
            // Rows queued before a failure stay in the queue, and their Row IDs stay recorded.
            nle().runtimeError(null, null, null, ex);
        }
        return false;
    }

    /**
     * Checks run on the caller's thread and throw LogoException directly, so a bad value fails the
     * Logo command; only the network send runs in the background.
     */
    public void broadcast(String messageTag, Object message) {
        try {
            final Object massagedData = HubNetUtils.massageData(message);
            if ((massagedData == null) ||
                (!HubNetUtils.validCalcData(massagedData))) {
                // no need to translate to logo here since error
                // will be on the client
                throw new LogoException(
                    Dump.logoObject(message, true) +
                    " is an unknown data type for the calculators.  See HubNet documentation" +
                    " for valid data types.");
            }
            // Some calculator variable names hold only some data types, so the tag is checked
            // against the converted data.
            if (!HubNetUtils.validCalcVarNameForData(messageTag, massagedData)) {
                // TI-83+ can't handle it so complain now
                throw new LogoException(messageTag +
                    " in the calculator cannot hold data of this type: " +
                    Dump.logoObject(message, true));
            }
            // make this is a lock so we don't have more than one thread
            // running the main code in putData
            synchronized (putDataLock) {
                // The outer lock only covers creating and starting the thread; the thread takes
                // the same lock again inside run, so sends queue behind one another in the order
                // they get the lock.
                Thread backgroundThread = new Thread("nLogo.hubnet.CalcConnection.putData") {
                    public final void run() {
                        try {
                            synchronized (putDataLock) {
                                if (debug()) {
                                    System.out.println("HubNet: TI-83+: " + new Date() +
                                        ": sending " + messageTag + ": "
                                        + massagedData);
                                }
                                facade.putData(messageTag, massagedData);
                            }
                        } catch (NetworkException ne) {
                            // A network failure logs off, waits for running jobs to finish and
                            // raises a GraphicsModeEvent before the error is reported.
                            logoff();
                            nle().jobManager.waitForFinishedJobs();
                            new GraphicsModeEvent(nle(), true).raise();
                            // The exception text, compared without regard to case, chooses between
                            // the connection advice and the unknown-error message; data that is
                            // empty or a single space is shown as "data".
                            if (ne.getMessage().equalsIgnoreCase("socket was closed")) {

                                nle().runtimeError(null, null, null,
                                    new LogoException("Could not send " +
                                    (massagedData.equals(" ") ||
                                    massagedData.equals("") ? "data" : massagedData) +
                                    " due to trouble connecting to the Host Name, " +
                                    hostName + ".\nBe sure to log into the website, " +
                                    "enable the appropriate activity, and " +
                                    "open the teacher console.")
                                );
                            } else {
                                nle().runtimeError(null, null, null,
                                    new LogoException("Could not send " +
                                    (massagedData.equals(" ") ||
                                    massagedData.equals("") ? "data" : massagedData) +
                                    " due to an unknown error (" + ne + ")")
                                );
                            }
                        } catch (Exception ex) {
                            nle().runtimeError(null, null, null, ex);
                        }
                    }
                };
                backgroundThread.start();
            }
        } catch (LogoException le) {
            throw le;
        } catch (Exception ex) {
            nle().runtimeError(null, null, null, ex);
        }
    }

    /**
     * Settings are read before login; user id and password are assigned directly so no logoff
     * happens, and the host name goes through its setter to be normalized. A failed login throws
     * out of the constructor.
     */
    CalcConnection(HubNetManager manager) throws LogoException {
        super(manager);
        nodeThread.setName("nLogo.hubnet.CalcConnection");

        nodeType(HubNetUtils.CALC_CONNECTION);
        this.userId = manager.hubnetProps().userId();
        this.password = manager.hubnetProps().password();
        hostName(manager.hubnetProps().hostName());
        this.proxyHost = manager.hubnetProps().proxyHost();
        this.proxyPort = manager.hubnetProps().proxyPort();
        login();
    }
}
