/*
 * Event carrying a model name, a file name and a path, all set by the constructor and read through
 * same-named accessors; it dispatches by casting its handler to SaveWebEventHandler.
 */
package nLogo.event;

public class SaveWebEvent extends Event {
	/**
	 * These null initialisers are always overwritten by the constructor, which is the only writer.
	 */
	private String modelName = null;
	private String fileName = null;
	private String path = null;
	
	
	public String modelName() {
		return modelName;
	}
	
	public String fileName() {
		return fileName;
	}
	
	public String path() {
		return path;
	}
	
	/**
	 * Standard interface method.
	 */
	public void beHandledBy(EventHandler handler) {
		((SaveWebEventHandler)handler).handleSaveWebEvent(this);
	}

	/**
	 * Constructor.
	 * @param source
	 */
	public SaveWebEvent(SaveWebEventRaiser source, String modelName, 
											String fileName, String path) {
		super(source);
		this.modelName = modelName;
		this.fileName = fileName;
		this.path = path;
	}

}
