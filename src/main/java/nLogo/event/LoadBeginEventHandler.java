/*
 * Receivers of LoadBeginEvent, which Event.raise finds through this interface's name.
 */
package nLogo.event;

public interface LoadBeginEventHandler extends EventHandler {
	public void handleLoadBeginEvent(LoadBeginEvent e);
}
