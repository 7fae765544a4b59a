/*
 * Callback that HubNetDisconnectEvent.beHandledBy invokes, passing the event itself.
 */
package nLogo.event;

public interface HubNetDisconnectEventHandler extends EventHandler{
	public void handleHubNetDisconnectEvent(HubNetDisconnectEvent e);
}
