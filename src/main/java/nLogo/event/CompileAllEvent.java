/*
 * A request with no data; every CompileAllEventHandler that Event.raise collects receives it, in
 * the order raise collects them.
 */
package nLogo.event;

/**
 * Asks for all of the model's code to be compiled again.
 */
public class CompileAllEvent extends Event {

	/**
	 * Standard interface method.
	 */
	public void beHandledBy(EventHandler handler) {
		((CompileAllEventHandler)handler).handleCompileAllEvent(this);
	}

	public CompileAllEvent(CompileAllEventRaiser source) {
		super(source);
	}

}
