/*
 * Carries nothing itself; the compiled widget and its errors come from the source.
 */
package nLogo.event;

public class CompilerEvent extends Event {

	public void beHandledBy(EventHandler handler) {
		((CompilerEventHandler)handler).handleCompilerEvent(this);
	}

	public CompilerEvent(CompilerEventRaiser source) {
		super(source);
	}

}
