/*
 * Receivers of HubNetShowCCOptionEvent, which Event.raise finds through this interface's name.
 */
package nLogo.event;

public interface HubNetShowCCOptionEventHandler extends EventHandler{
	public void handleHubNetShowCCOptionEvent(HubNetShowCCOptionEvent e);
}
