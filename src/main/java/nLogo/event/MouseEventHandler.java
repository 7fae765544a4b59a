/*
 * Receivers of MouseEvent, which Event.raise finds through this interface's name.
 */
package nLogo.event;

public interface MouseEventHandler extends EventHandler {
	public void handleMouseEvent(MouseEvent e);
}
