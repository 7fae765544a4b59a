package nLogo.event;

/**
 * HubNetTextMessageEvent.beHandledBy casts to this type, so handlers must implement it.
 */
public interface HubNetTextMessageEventHandler extends EventHandler{
	/**
	 * Called when a HubNetTextMessageEvent is raised.
	 * @param e
	 */
	public void handleHubNetTextMessageEvent(HubNetTextMessageEvent e);
}
