/*
 * BackgroundViewEvent's constructor takes this type, and handlers query it through getSource().
 */
package nLogo.event;

/**
 * Raised by a tab row when its view changes; backgroundedView() is the view that left.
 */
public interface BackgroundViewEventRaiser extends EventRaiser {
	public Object backgroundedView();
}
