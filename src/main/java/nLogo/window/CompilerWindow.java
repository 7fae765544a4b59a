package nLogo.window;

/**
 * A window whose code the engine compiles (the Procedures tab).
 */
public interface CompilerWindow {
}
