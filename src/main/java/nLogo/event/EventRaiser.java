package nLogo.event;

/**
 * Marker of every raiser interface; each event names the raiser type its constructor takes.
 */
public interface EventRaiser {
}
