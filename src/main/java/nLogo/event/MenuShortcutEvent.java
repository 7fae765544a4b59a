/*
 * Event wrapping an AWT KeyEvent given at construction; beHandledBy casts the handler to
 * MenuShortcutEventHandler and passes the event on, exposing the key through keyEvent().
 */
package nLogo.event;

public class MenuShortcutEvent extends Event {

	private java.awt.event.KeyEvent keyEvent;

	public java.awt.event.KeyEvent keyEvent() {
		return keyEvent;
	}

	/**
	 * Standard interface method.
	 */
	public void beHandledBy(EventHandler handler) {
		((MenuShortcutEventHandler)handler).handleMenuShortcutEvent(this);
	}

	/**
	 * Constructor.
	 * @param source
	 */
	public MenuShortcutEvent(MenuShortcutEventRaiser source, java.awt.event.KeyEvent keyEvent) {
		super(source);
		this.keyEvent = keyEvent;
	}

}
