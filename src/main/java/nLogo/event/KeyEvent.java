/*
 * Carries no data; handlers read the key code from the KeyEventRaiser source.
 */
package nLogo.event;

public class KeyEvent extends Event {

	public void beHandledBy(EventHandler handler) {
		((KeyEventHandler)handler).handleKeyEvent(this);
	}

	public KeyEvent(KeyEventRaiser source) {
		super(source);
	}

}
