/*
 * Carries no data; handlers get the AWT mouse event from the source.
 */
package nLogo.event;

public class MouseEvent extends Event {

	public void beHandledBy(EventHandler handler) {
		((MouseEventHandler)handler).handleMouseEvent(this);
	}

	public MouseEvent(MouseEventRaiser source) {
		super(source);
	}

}
