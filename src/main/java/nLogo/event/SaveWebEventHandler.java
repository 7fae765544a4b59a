/*
 * Callback that SaveWebEvent.beHandledBy invokes, passing the event itself.
 */
package nLogo.event;

/**
 * Handler for SaveWebEvent.
 */

public interface SaveWebEventHandler extends EventHandler{
	public void handleSaveWebEvent(SaveWebEvent e);
}
