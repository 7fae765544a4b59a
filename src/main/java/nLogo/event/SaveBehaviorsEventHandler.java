/*
 * Receivers of SaveBehaviorsEvent, which Event.raise finds through this interface's name.
 */
package nLogo.event;

public interface SaveBehaviorsEventHandler extends EventHandler {
	public void handleSaveBehaviorsEvent(SaveBehaviorsEvent e);
}
