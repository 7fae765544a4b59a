package nLogo.window;

/**
 * A window that compiles the model's code (the procedures tab); BehaviorSpace's setup is given
 * one.
 */
public interface CompilerWindow {
}
