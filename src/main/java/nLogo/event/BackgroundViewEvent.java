/*
 * Carries no data of its own; handlers read the backgrounded view from the raiser passed in as
 * source.
 */
package nLogo.event;

public class BackgroundViewEvent extends Event {

	public void beHandledBy(EventHandler handler) {
		((BackgroundViewEventHandler)handler).handleBackgroundViewEvent(this);
	}

	public BackgroundViewEvent(BackgroundViewEventRaiser source) {
		super(source);
	}

}
