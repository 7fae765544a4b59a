/*
 * Carries one flag, fixed at construction, to every GraphicsModeEventHandler that raise finds;
 * graphicsOn() returns it.
 */
package nLogo.event;

/**
 * Turns the painting of the view on or off.
 */
public class GraphicsModeEvent extends Event {

	private boolean graphicsOn;

	public boolean graphicsOn() {
		return graphicsOn;
	}

	/**
	 * Standard interface method.
	 */
	public void beHandledBy(EventHandler handler) {
		((GraphicsModeEventHandler)handler).handleGraphicsModeEvent(this);
	}

	public GraphicsModeEvent(GraphicsModeEventRaiser source, boolean graphicsOn) {
		super(source);
		this.graphicsOn = graphicsOn;
	}

}
