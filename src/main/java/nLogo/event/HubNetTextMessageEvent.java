/*
 * Event holding a text message set at construction; beHandledBy casts the handler to
 * HubNetTextMessageEventHandler and passes the event on.
 */
package nLogo.event;

public class HubNetTextMessageEvent extends Event {
	
	/**
	 * Package-private, so code in nLogo.event can read or change it directly.
	 */
	String message;
	
	/**
	 * Standard interface method.
	 */
	public void beHandledBy(EventHandler handler){
		((HubNetTextMessageEventHandler)handler).handleHubNetTextMessageEvent(this);
	}
	
	public String getMessage(){
		return message;		
	}

	/**
	 * Constructor.
	 * @param source
	 */
	public HubNetTextMessageEvent (HubNetTextMessageEventRaiser source, String message) {
		super(source);
		this.message = message;
	}

}
