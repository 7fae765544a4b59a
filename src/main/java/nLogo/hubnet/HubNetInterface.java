/*
 * Declares the hubnet operations the engine can call. Only the signatures are fixed here, so the
 * order of calls and the behaviour on failure belong to each implementation.
 */
package nLogo.hubnet;

import nLogo.util.ArrayList;

/**
 * What HubNet offers the engine: the hubnet commands and reporters of a model.
 */
public interface HubNetInterface {
    Boolean messageWaiting();

    void fetchMessage();

    Object getMessage();

    String getMessageSource();

    String getMessageTag();

    /**
     * nodes is a user name or a list of them.
     */
    void send(Object nodes, String messageTag, Object message);

    void broadcast(String messageTag, Object message);

    void setClientInterface(String nodeType, String fileName);

    void setTags(ArrayList tags);

    void logoff();

    boolean loggedIn();

    void reset(boolean displayDialogFirst);

    /**
     * Opens the window listing the logged-in computers.
     */
    void showControlCenter();
}
