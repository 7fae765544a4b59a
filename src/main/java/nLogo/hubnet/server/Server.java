/*
 * Accepts computer clients on the loopback address, one thread per connection, and keeps its
 * shared state under the Server's lock: the logged-in users' output streams and sockets, the rows
 * they send, and the optional Control Center list. The engine drains rows with getSavedClientData
 * and writes to clients with broadcastMessage or sendUserMessage. start must run before any client
 * can connect, and shutdown closes everything.
 */
package nLogo.hubnet.server;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.List;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;

import nLogo.awt.InterfaceUtils;
import nLogo.hubnet.HubNetUtils;
import nLogo.hubnet.message.WidgetControl;
import nLogo.util.Exceptions;

/**
 * The HubNet server for computers. A client (nLogo.hubnet.client.ServerListener) connects and
 * writes its user name; the server answers with the client interface, a Vector of the lines of
 * the file, or with a String telling why it refused, and closes. After that the client writes
 * WidgetControls, which become rows of client data, and the server writes WidgetControls to it.
 */
public class Server {
    private final int port;
    /**
     * Lines of the client interface file, read once and sent unchanged to every client at login.
     */
    private final Vector clientInterface = new Vector();
    private ServerSocket serverSocket;
    /** user name to the ObjectOutputStream of its client */
    private final Hashtable clients = new Hashtable();
    /**
     * Same keys as clients; each socket lets a session be closed and shows which connection owns a
     * name.
     */
    private final Hashtable sockets = new Hashtable();
    /**
     * Replaced, not cleared, by getSavedClientData.
     */
    private Vector savedClientData = new Vector();
    private List controlCenterList;

    /**
     * Reads the client interface file at once, so a missing file throws FileNotFoundException.
     */
    public Server(int port, String clientInterface, Frame frame) throws IOException {
        this.port = port;
        // A missing or unreadable file throws here, before any socket is opened.
        BufferedReader in = new BufferedReader(new FileReader(clientInterface));
        try {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                this.clientInterface.addElement(line);
            }
        } finally {
            in.close();
        }
    }

    /**
     * Listens on this machine's loopback address.
     */
    public void start() throws IOException {
        // Bound to the loopback address, so only programs on this machine can connect; 50 is the
        // backlog of pending connections.
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        new Thread("nLogo.hubnet.server.Server") {
            public void run() {
                try {
                    while (true) {
                        // accept throws once shutdown closes the server socket, which ends this
                        // loop and its thread.
                        final Socket socket = serverSocket.accept();
                        new Thread("nLogo.hubnet.server.Server client") {
                            public void run() {
                                serve(socket);
                            }
                        }.start();
                    }
                } catch (IOException e) {
                    // the server socket was closed
                }
            }
        }.start();
    }

    private void serve(Socket socket) {
        String user = null;
        try {
            // Flushing the header at once lets the client's ObjectInputStream constructor, which
            // waits for it, return.
            ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
            out.flush();
            ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
            String name = (String) in.readObject();
            synchronized (this) {
                // The check and the registration share one lock, so two clients asking for the
                // same name cannot both pass; a blank name such as "  " is refused too.
                if (name == null || name.trim().length() == 0 || clients.containsKey(name)) {
                    out.writeObject("The user name \"" + name + "\" is empty or already in use.");
                    out.flush();
                    socket.close();
                    return;
                }
                user = name;
                // Written under the lock, so no broadcast can reach this client before its
                // interface.
                out.writeObject(clientInterface);
                out.flush();
                clients.put(user, out);
                sockets.put(user, socket);
                updateControlCenter();
            }
            while (true) {
                // Anything other than a WidgetControl fails the cast and ends the session like a
                // disconnect.
                WidgetControl message = (WidgetControl) in.readObject();
                Hashtable row = new Hashtable();
                row.put(HubNetUtils.MESSAGE_SOURCE, user);
                row.put(HubNetUtils.MESSAGE_TAG, message.tag());
                // Hashtable refuses null, so a control with a null tag or value also ends the
                // session here.
                row.put(HubNetUtils.MESSAGE, message.value());
                synchronized (this) {
                    savedClientData.addElement(row);
                }
            }
        } catch (Exception e) {
            // the client has gone
        }
        synchronized (this) {
            // A user is removed only if registered, and only if the entry still holds this socket.
            if (user != null && sockets.get(user) == socket) {
                clients.remove(user);
                sockets.remove(user);
                updateControlCenter();
            }
        }
        try {
            socket.close();
        } catch (IOException e) {
            Exceptions.handle(e);
        }
    }

    /**
     * The rows the clients sent since the last call, oldest first.
     */
    public synchronized Vector getSavedClientData() {
        // The caller owns the returned Vector, and rows arriving meanwhile go into the new one:
        // after three rows, two calls return three rows and then none.
        Vector rows = savedClientData;
        savedClientData = new Vector();
        return rows;
    }

    /**
     * A client that cannot be written to is dropped.
     */
    public synchronized void broadcastMessage(WidgetControl message) throws IOException {
        // The names are copied first; a failed write closes that client's socket, and its serve
        // thread then fails its read and removes the user once this lock is released.
        Vector users = new Vector(clients.keySet());
        for (int i = 0; i < users.size(); i++) {
            try {
                write((String) users.elementAt(i), message);
            } catch (IOException e) {
                ((Socket) sockets.get(users.elementAt(i))).close();
            }
        }
    }

    public synchronized void sendUserMessage(String user, WidgetControl message)
        throws IOException {
        // An unknown or already removed user gets an IOException instead of a write.
        if (!clients.containsKey(user)) {
            throw new IOException(user + " is not logged in.");
        }
        write(user, message);
    }

    private void write(String user, Object message) throws IOException {
        ObjectOutputStream out = (ObjectOutputStream) clients.get(user);
        out.writeObject(message);
        // Every write to a client stream runs under the Server lock, and reset makes a reused
        // object go out in full again.
        out.reset();
        out.flush();
    }

    /**
     * Stops listening, disconnects every client and closes the Control Center.
     */
    public synchronized void shutdown() {
        if (controlCenterList != null) {
            ((java.awt.Window) controlCenterList.getParent()).dispose();
            controlCenterList = null;
        }
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
            // Closing each socket ends its serve loop; the removals those threads make wait for
            // this lock, so the map is not changed while it is being iterated.
            for (Object socket : sockets.values()) {
                ((Socket) socket).close();
            }
        } catch (IOException e) {
            Exceptions.handle(e);
        }
    }

    /**
     * A window listing the logged-in clients, kept up to date while it is open.
     */
    public synchronized void openControlCenter(Frame frame) {
        // Only one Control Center exists at a time; a later call just brings it to the front.
        if (controlCenterList == null) {
            final Dialog dialog = new Dialog(frame, "HubNet Control Center", false);
            controlCenterList = new List(10);
            dialog.add(new java.awt.Label("Logged-in clients"), java.awt.BorderLayout.NORTH);
            dialog.add(controlCenterList, java.awt.BorderLayout.CENTER);
            dialog.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    // Cleared under the lock so the serve threads stop updating the list of a
                    // closed window.
                    synchronized (Server.this) {
                        controlCenterList = null;
                    }
                    dialog.dispose();
                }
            });
            updateControlCenter();
            dialog.pack();
            InterfaceUtils.center(dialog, frame);
            dialog.setVisible(true);
        }
        ((java.awt.Window) controlCenterList.getParent()).toFront();
    }

    private void updateControlCenter() {
        if (controlCenterList != null) {
            controlCenterList.removeAll();
            Vector users = new Vector(clients.keySet());
            // Natural String order, so "Bob" comes before "amy".
            java.util.Collections.sort(users);
            for (int i = 0; i < users.size(); i++) {
                controlCenterList.add((String) users.elementAt(i));
            }
        }
    }
}
