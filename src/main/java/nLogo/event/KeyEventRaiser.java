/*
 * Source of KeyEvent; handlers read the key code from it through getSource().
 */
package nLogo.event;

public interface KeyEventRaiser extends EventRaiser {
	/** The key code of the key that raised the event. */
	public int keycode();
}
