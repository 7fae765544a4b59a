/*
 * Source of MouseEvent, exposing the underlying AWT mouse event to its handlers.
 */
package nLogo.event;

public interface MouseEventRaiser extends EventRaiser {
	/** The AWT mouse event that raised the event. */
	public java.awt.event.MouseEvent mouseEvent();
}
