/*
 * Carries no data; handlers ask the source for the point to show.
 */
package nLogo.event;

public class ShowPointEvent extends Event {

	public void beHandledBy(EventHandler handler) {
		((ShowPointEventHandler)handler).handleShowPointEvent(this);
	}

	public ShowPointEvent(ShowPointEventRaiser source) {
		super(source);
	}

}
