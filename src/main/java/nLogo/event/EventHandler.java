package nLogo.event;

/**
 * Marker of every handler interface; Event.raise finds handlers by their type.
 */
public interface EventHandler {
}
