package nLogo.window;

/**
 * Watches for changes that make the model unsaved.
 */
public interface DirtyMonitor {
}
