/*
 * Receivers of CompileAllEvent, which Event.raise locates through this interface's name.
 */
package nLogo.event;

public interface CompileAllEventHandler extends EventHandler {
	public void handleCompileAllEvent(CompileAllEvent e);
}
