/*
 * Receivers of CycleCCEvent, which Event.raise finds through this interface's name.
 */
package nLogo.event;

public interface CycleCCEventHandler extends EventHandler {
	public void handleCycleCCEvent(CycleCCEvent e);
}
