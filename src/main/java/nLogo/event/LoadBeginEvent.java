/*
 * An event with no data; LoadBeginEventHandler objects receive it through Event.raise.
 */
package nLogo.event;

public class LoadBeginEvent extends Event {

	public void beHandledBy(EventHandler handler) {
		((LoadBeginEventHandler)handler).handleLoadBeginEvent(this);
	}

	public LoadBeginEvent(LoadBeginEventRaiser source) {
		super(source);
	}

}
