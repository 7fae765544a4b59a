/*
 * Event with no data; beHandledBy casts the handler to HubNetDisconnectEventHandler, so any other
 * handler type throws ClassCastException.
 */
package nLogo.event;

public class HubNetDisconnectEvent extends Event {
	
	/**
	 * Standard interface method.
	 */
	public void beHandledBy(EventHandler handler){
		((HubNetDisconnectEventHandler)handler).handleHubNetDisconnectEvent(this);
	}

	/**
	 * Constructor.
	 * @param source
	 */
	public HubNetDisconnectEvent(HubNetDisconnectEventRaiser source) {
		super(source);
	}

}
