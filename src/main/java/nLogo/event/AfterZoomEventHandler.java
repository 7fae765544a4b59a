package nLogo.event;

/**
 * AfterZoomEvent.beHandledBy casts to this type, so any other handler throws ClassCastException.
 */
public interface AfterZoomEventHandler extends EventHandler{
	/**
	 * Called when an AfterZoomEvent is raised.
	 * @param e
	 */
	public void handleAfterZoomEvent(AfterZoomEvent e);
}
