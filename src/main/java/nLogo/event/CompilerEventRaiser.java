/*
 * Source of CompilerEvent, reporting how many errors compilation produced and each one by
 * position.
 */
package nLogo.event;

public interface CompilerEventRaiser extends EventRaiser {
	/** The window whose code was compiled. */
	public Object widget();

	public int getErrorCount();

	public Exception getError(int i);
}
