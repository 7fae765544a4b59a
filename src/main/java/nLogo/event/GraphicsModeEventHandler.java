package nLogo.event;

public interface GraphicsModeEventHandler extends EventHandler{
	public void handleGraphicsModeEvent(GraphicsModeEvent e);
}
