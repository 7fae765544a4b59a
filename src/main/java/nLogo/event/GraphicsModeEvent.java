package nLogo.event;

/**
 * Turns the view's painting on (true) or off (false).
 */
public class GraphicsModeEvent extends Event {

	private boolean graphicsOn;

	public void beHandledBy(EventHandler handler){
		((GraphicsModeEventHandler)handler).handleGraphicsModeEvent(this);
	}

	public boolean graphicsOn(){
		return graphicsOn;
	}

	public GraphicsModeEvent(GraphicsModeEventRaiser source, boolean graphicsOn) {
		super(source);
		this.graphicsOn = graphicsOn;
	}

}
