/*
 * Implemented by the objects that receive BackgroundViewEvent when Event.raise finds them by this
 * interface's name.
 */
package nLogo.event;

public interface BackgroundViewEventHandler extends EventHandler {
	public void handleBackgroundViewEvent(BackgroundViewEvent e);
}
