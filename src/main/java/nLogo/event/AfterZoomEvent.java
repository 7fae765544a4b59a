/*
 * Event with no data of its own; handing it to a handler casts that handler to
 * AfterZoomEventHandler.
 */
package nLogo.event;

public class AfterZoomEvent extends Event {
	
	/**
	 * Standard interface method.
	 */
	public void beHandledBy(EventHandler handler){
		((AfterZoomEventHandler)handler).handleAfterZoomEvent(this);
	}

	/**
	 * Constructor.
	 * @param source
	 */
	public AfterZoomEvent(AfterZoomEventRaiser source) {
		super(source);
	}

}
