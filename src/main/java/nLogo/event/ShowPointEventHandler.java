/*
 * Receivers of ShowPointEvent, which Event.raise finds through this interface's name.
 */
package nLogo.event;

public interface ShowPointEventHandler extends EventHandler {
	public void handleShowPointEvent(ShowPointEvent e);
}
