/*
 * Callback that HubNetLoginEvent.beHandledBy invokes, passing the event itself.
 */
package nLogo.event;

public interface HubNetLoginEventHandler extends EventHandler{
	public void handleHubNetLoginEvent(HubNetLoginEvent e);
}
