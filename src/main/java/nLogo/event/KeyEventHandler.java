/*
 * Receivers of KeyEvent, which Event.raise finds through this interface's name.
 */
package nLogo.event;

public interface KeyEventHandler extends EventHandler {
	public void handleKeyEvent(KeyEvent e);
}
