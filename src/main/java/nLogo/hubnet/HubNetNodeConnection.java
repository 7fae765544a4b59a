/*
 * Base for a HubNet node link. Subclasses supply checkForData, broadcast and setClientInterface,
 * while this class runs the polling loop on a daemon thread between login and logoff. The volatile
 * loggedIn flag is the only signal between the caller and that thread, and the manager supplies
 * the shared row queue and the engine.
 */
package nLogo.hubnet;

import nLogo.nvm.LogoException;
import nLogo.util.RingBufferQueue;
import nLogo.window.Engine;

/**
 * One kind of node (calculators or computers). While logged in, nodeThread calls checkForData
 * over and over, resting longer between calls when slowDown says so.
 */
abstract class HubNetNodeConnection
    implements Runnable {
    /**
     * Milliseconds to sleep between polls; by default slowDown selects SLOW, which is 200.
     */
    private static final long SLOW = 200, FAST = 10;
    private HubNetManager manager;
    Thread nodeThread;
    private String nodeType;
    private volatile boolean loggedIn = false;
    private LogoException loginErr;

    HubNetNodeConnection(HubNetManager manager) {
        this.manager = manager;
        nodeThread = new Thread(this);
    }

    /**
     * returns true if it found data
     */
    abstract boolean checkForData();

    public abstract void broadcast(String messageTag, Object message);

    public abstract void setClientInterface(String fileName);

    /**
     * Only computers can be sent to one by one.
     */
    public boolean send(String node, String messageTag, Object message) {
        return false;
    }

    /**
     * A subclass that returns false here is polled every 10 ms instead of every 200 ms.
     */
    boolean slowDown() {
        return true;
    }

    /**
     * Starts the node: a fresh thread, since a thread that has run cannot start again.
     */
    public boolean login() {
        loggedIn = true;
        // A second login while a thread is still running also gets a new thread, and the older one
        // leaves its loop because it is no longer nodeThread.
        if (nodeThread.getState() != Thread.State.NEW) {
            nodeThread = new Thread(this, nodeThread.getName());
        }
        nodeThread.setDaemon(true);
        nodeThread.start();
        return true;
    }

    /**
     * The node thread ends after its current poll.
     */
    public boolean logoff() {
        loggedIn = false;
        return true;
    }

    public void run() {
        try {
            // Either check ends the loop: logoff clears the flag, and a newer login replaces
            // nodeThread.
            while (loggedIn && Thread.currentThread() == nodeThread) {
                checkForData();
                Thread.sleep(slowDown() ? SLOW : FAST);
            }
        } catch (InterruptedException e) {
            // stop polling
        }
    }

    public boolean loggedIn() {
        return loggedIn;
    }

    void loggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    LogoException loginErr() {
        return loginErr;
    }

    void loginErr(LogoException loginErr) {
        this.loginErr = loginErr;
    }

    public String nodeType() {
        return nodeType;
    }

    void nodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    /**
     * Set the system property nLogo.hubnet.debug to trace the traffic on standard output.
     */
    boolean debug() {
        return Boolean.getBoolean("nLogo.hubnet.debug");
    }

    RingBufferQueue rowQueue() {
        return manager.rowQueue();
    }

    Engine nle() {
        return manager.nle();
    }
}
