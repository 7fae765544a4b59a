package nLogo.event;

/**
 * PrintEvent.beHandledBy casts to this type, so handlers must implement it.
 */
public interface PrintEventHandler extends EventHandler{
	/**
	 * Called when a PrintEvent is raised.
	 * @param e
	 */
	public void handlePrintEvent(PrintEvent e);
}
