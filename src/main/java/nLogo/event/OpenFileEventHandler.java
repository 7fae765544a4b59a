/*
 * Receivers of OpenFileEvent, which Event.raise finds through this interface's name.
 */
package nLogo.event;

public interface OpenFileEventHandler extends EventHandler {
	public void handleOpenFileEvent(OpenFileEvent e);
}
