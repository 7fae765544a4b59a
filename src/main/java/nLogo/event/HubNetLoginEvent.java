/*
 * Event carrying a ServerListener supplied at construction; beHandledBy casts the given handler to
 * HubNetLoginEventHandler and hands the event to it.
 */
package nLogo.event;

import nLogo.hubnet.client.ServerListener;

public class HubNetLoginEvent extends Event{

	private ServerListener serverListener;

	public void beHandledBy(EventHandler handler){
		((HubNetLoginEventHandler)handler).handleHubNetLoginEvent(this);
	}

	public ServerListener getServerListener(){
		return serverListener;
	}

	public HubNetLoginEvent(HubNetLoginEventRaiser source, ServerListener sl) {
		super(source);
		serverListener = sl;
	}

}
