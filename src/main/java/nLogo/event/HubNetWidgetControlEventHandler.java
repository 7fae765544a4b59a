package nLogo.event;

/**
 * HubNetWidgetControlEvent.beHandledBy casts to this type; other handlers throw
 * ClassCastException.
 */
public interface HubNetWidgetControlEventHandler extends EventHandler {
	/**
	 * Called when a HubNetWidgetControlEvent is raised.
	 * @param e
	 */
	public void handleHubNetWidgetControlEvent(HubNetWidgetControlEvent e);
}
