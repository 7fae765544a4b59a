package nLogo.event;

/**
 * A widget whose changes make the model unsaved.
 */
public interface DirtyEventRaiser extends EventRaiser {
}
