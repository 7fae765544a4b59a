/*
 * Receivers of MenuShortcutEvent, which Event.raise finds through this interface's name.
 */
package nLogo.event;

public interface MenuShortcutEventHandler extends EventHandler {
	public void handleMenuShortcutEvent(MenuShortcutEvent e);
}
