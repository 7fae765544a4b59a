/*
 * Source type for ShowPointEvent, which handlers query through getSource().
 */
package nLogo.event;

public interface ShowPointEventRaiser extends EventRaiser {
	/** The point, in the raiser's coordinates, that should be scrolled into view. */
	public java.awt.Point showPoint();
}
