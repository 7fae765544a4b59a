/*
 * Runs a local Server on port 5000 that serves the chosen client interface file, together with a
 * WebServer, and treats starting both as logging in. checkForData drains every row the server has
 * saved into the manager's shared row queue, marked with the computer connection type. broadcast
 * and send wrap each message in a WidgetControl for all clients or one user. The constructor
 * starts the servers under a progress dialog, and login starts them again after a logoff, using
 * whatever client interface was set in the meantime.
 */
package nLogo.hubnet;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import nLogo.awt.InterfaceUtils;
import nLogo.awt.ModalProgressTask;
import nLogo.hubnet.message.WidgetControl;
import nLogo.hubnet.server.Server;
import nLogo.hubnet.server.WebServer;
import nLogo.nvm.LogoException;

public class CompConnection
    extends HubNetNodeConnection {
    /**
     * Static list shared by all instances; each successful construction adds another
     * "clientApplet.html" entry, duplicates included.
     */
    public static Vector currentActivities = new Vector();
    private Server server;
    private WebServer webServer;
    private String clientInterface;

    public boolean logoff() {
        if (server != null) {
            server.shutdown();
        }
        if (webServer != null) {
            webServer.shutdown();
        }
        return super.logoff();
    }

    /**
     * After a logoff (as when the client interface is set) the servers are shut down, so they
     * are started again with the current client interface.
     */
    public boolean login() {
        // Servers start only when not logged in; when the constructor has already started them and
        // set loggedIn, this call goes straight to super.login.
        if (!loggedIn()) {
            try {
                server = new Server(5000, clientInterface, InterfaceUtils.getFrame(nle()));
                server.start();
                webServer = new WebServer();
            } catch (Exception ex) {
                // Logging off shuts down a server that started before the failure, then the error
                // is thrown.
                logoff();
                throw startError(ex);
            }
        }
        return super.login();
    }

    /**
     * The error of servers that failed to start; a missing file is named as clientInterface.
     */
    private LogoException startError(Exception ex) {
        // Example: a FileNotFoundException with clientInterface "ui.txt" gives the message
        // "\"ui.txt\" is an invalid file."
        return new LogoException(ex instanceof FileNotFoundException ? "\"" + clientInterface
            + "\" is an invalid file." : "Unknown cause (" + ex + ")");
    }

    public void setClientInterface(String fileName) {
        // when user sets client interface, it does not take effect until a user logs in
        clientInterface = fileName;
    }
    
    /**
     * returns true if it found data
     */
    boolean checkForData() {
        // Unlike the calculator connection, one call takes every saved row from the server, not
        // one tag's rows.
        try {
            if (debug()) {
                System.out.println("HubNet: Computer:" + new Date() +
                    ": polling server");
            }
            Vector vectorOfRows = server.getSavedClientData();
            // grab information from all the rows
            if (vectorOfRows.size() > 0) {
                for (int i = 0; i < vectorOfRows.size(); i++) {
                    java.util.Hashtable row = (java.util.Hashtable) vectorOfRows.elementAt(i);
                    row.put(HubNetUtils.CONNECTION_TYPE, HubNetUtils.COMP_CONNECTION);
                    rowQueue().addLast(row);
                    if (debug()) {
                        System.out.println("HubNet: Computer: received: " + row);
                    }
                }
                return true;
            }
        } catch (Exception ex) {
            nle().runtimeError(null, null, null, ex);
        }
        return false;
    }

    public void broadcast(String messageTag, Object message) {
        try {
            // An IOException is reported as a runtime error, not thrown to the caller.
            server.broadcastMessage(new WidgetControl(message, messageTag));
        } catch (IOException ex) {
            nle().runtimeError(null, null, null, ex);
        }
    }

    /**
     * Returns false only when the server throws IOException; HubNetManager turns false into a "not
     * a logged in user" error.
     */
    public boolean send(String node, String messageTag, Object message) {
        try {
            server.sendUserMessage(node, new WidgetControl(message, messageTag));
            return true;
        } catch (IOException ex) {
            nle().runtimeError(null, null, null, ex);
            return false;
        }
    }
    
    public void showControlCenter(java.awt.Frame frame){
        server.openControlCenter(frame);
    }

    /**
     * The client interface is read before the progress task runs because the task starts the
     * server with it. After a successful start, login() finds loggedIn already true, so it starts
     * the node without creating the servers a second time.
     */
    CompConnection(HubNetManager manager) throws LogoException {
        super(manager);
        nodeThread.setName("nLogo.hubnet.CompConnection");

        nodeType(HubNetUtils.COMP_CONNECTION);
        clientInterface = manager.hubnetProps().clientInterface();
        new ModalProgressTask(
            InterfaceUtils.getFrame(nle()),
            new Runnable() {
                public final void run() {
                    try {
                        server = new Server(5000, clientInterface,InterfaceUtils.getFrame(nle()));
                        server.start();
                        currentActivities.addElement("clientApplet.html");
                        webServer = new WebServer();
                        // success! login is good
                        loggedIn(true);
                    } catch (Exception ex) {
                        // A missing file is reported by name through startError, so its stack
                        // trace is not printed.
                        if (!(ex instanceof FileNotFoundException)) {
                            ex.printStackTrace();
                        }
                        loginErr(startError(ex));
                        loggedIn(false);
                        logoff();
                    }
                }
            },
            "Connecting to Server..."
        );
        if (loggedIn()) {
            login(); // start node
        } else {
            throw loginErr();
        }
    }
}
