/*
 * Receivers of CompilerEvent, which Event.raise matches from the event's class name.
 */
package nLogo.event;

public interface CompilerEventHandler extends EventHandler {
	public void handleCompilerEvent(CompilerEvent e);
}
