/*
 * Source type for MenuShortcutEvent; it adds nothing to EventRaiser.
 */
package nLogo.event;

public interface MenuShortcutEventRaiser extends EventRaiser {
}
