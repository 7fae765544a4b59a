/*
 * Receivers of SavePlotEvent, which Event.raise finds through this interface's name.
 */
package nLogo.event;

public interface SavePlotEventHandler extends EventHandler {
	public void handleSavePlotEvent(SavePlotEvent e);
}
