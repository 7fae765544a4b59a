/*
 * Runs the client side of a HubNet session: the constructor connects, sends the user name and
 * starts a daemon reader thread, and everything the server sends afterwards becomes an event
 * raised on that thread. Writes go through the synchronized sendWidgetControl, and any read
 * failure ends the session with a disconnect event.
 */
package nLogo.hubnet.client;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.Vector;

import nLogo.event.HubNetDisconnectEvent;
import nLogo.event.HubNetDisconnectEventRaiser;
import nLogo.event.HubNetLoginEvent;
import nLogo.event.HubNetLoginEventRaiser;
import nLogo.event.HubNetTextMessageEvent;
import nLogo.event.HubNetTextMessageEventRaiser;
import nLogo.event.HubNetWidgetControlEvent;
import nLogo.event.HubNetWidgetControlEventRaiser;
import nLogo.hubnet.message.WidgetControl;
import nLogo.util.Exceptions;

/**
 * The client end of the connection to nLogo.hubnet.server.Server. It logs in under a user name
 * and sends the client's widget changes; from its own thread it raises HubNetLoginEvent once
 * logged in (the client interface is then in clientInterface()), HubNetWidgetControlEvent for each
 * WidgetControl received, HubNetTextMessageEvent for a text the server sends, and
 * HubNetDisconnectEvent when the connection ends.
 */
public class ServerListener
    implements HubNetLoginEventRaiser, HubNetWidgetControlEventRaiser,
    HubNetTextMessageEventRaiser, HubNetDisconnectEventRaiser, Runnable {
    private final String userName;
    private final Socket socket;
    private final ObjectOutputStream out;
    private final ObjectInputStream in;
    private Vector clientInterface;

    /**
     * Connects and asks to log in; the answer arrives as events.
     */
    public ServerListener(String userName, String host, int port) throws IOException {
        this.userName = userName;
        socket = new Socket(host, port);
        // The output stream is built and the name flushed before the input stream, because the
        // ObjectInputStream constructor blocks until it reads the server's stream header.
        out = new ObjectOutputStream(socket.getOutputStream());
        out.writeObject(userName);
        out.flush();
        in = new ObjectInputStream(socket.getInputStream());
        Thread thread = new Thread(this, "nLogo.hubnet.client.ServerListener");
        thread.setDaemon(true);
        thread.start();
    }

    public void run() {
        try {
            while (true) {
                Object message = in.readObject();
                if (message instanceof Vector) {
                    // Stored before the login event is raised, so handlers can read
                    // clientInterface() at once.
                    clientInterface = (Vector) message;
                    new HubNetLoginEvent(this, this).raise();
                } else if (message instanceof WidgetControl) {
                    WidgetControl control = (WidgetControl) message;
                    new HubNetWidgetControlEvent(this, control.value(), control.tag()).raise();
                } else {
                    // A refusal from the server arrives here as a String, and the close that
                    // follows it ends the loop.
                    new HubNetTextMessageEvent(this, String.valueOf(message)).raise();
                }
            }
        } catch (Exception e) {
            // the connection has ended
        }
        // Reached after any failure, including a close caused by disconnect(), so every ending of
        // the session raises the disconnect event.
        disconnect();
        new HubNetDisconnectEvent(this).raise();
    }

    /**
     * Tells the server that the widget named tag now holds value.
     */
    public synchronized void sendWidgetControl(Object value, String tag) throws IOException {
        out.writeObject(new WidgetControl(value, tag));
        // reset clears the stream's record of objects already written, so a value sent again is
        // written in full rather than as a reference to its earlier copy.
        out.reset();
        out.flush();
    }

    public String userName() {
        return userName;
    }

    /**
     * The lines of the client interface file; null until logged in.
     */
    public Vector clientInterface() {
        return clientInterface;
    }

    public void disconnect() {
        try {
            // Closing the socket also makes the reader's readObject fail, which ends run.
            socket.close();
        } catch (IOException e) {
            Exceptions.handle(e);
        }
    }
}
