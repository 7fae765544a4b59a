package nLogo.event;

/**
 * Only implementers of this interface can be passed as the source of an AfterZoomEvent.
 */
public interface AfterZoomEventRaiser extends EventRaiser {
	/**
	 * Determines the amount of zoom that occurred
	 * @return the zoom factor
	 */
	public double zoomFactor();
}
