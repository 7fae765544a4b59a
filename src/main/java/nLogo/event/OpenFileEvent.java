/*
 * Event carrying a path string set at construction; it dispatches by casting its handler to
 * OpenFileEventHandler and calling handleOpenFileEvent.
 */
package nLogo.event;

public class OpenFileEvent extends Event {

	private String path;

	public String path()
	{
		return path;
	}

	/**
	 * Standard interface method.
	 */
	public void beHandledBy(EventHandler handler) {
		((OpenFileEventHandler)handler).handleOpenFileEvent(this);
	}

	/**
	 * Constructor.
	 * @param source
	 */
	public OpenFileEvent(OpenFileEventRaiser source, String path) {
		super(source);
		this.path = path;
	}

}
