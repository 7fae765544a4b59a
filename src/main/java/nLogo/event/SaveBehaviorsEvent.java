/*
 * Carries three strings, each set once in the constructor, to every SaveBehaviorsEventHandler: the
 * CSV text, the file path and behaviorCode. Nothing here checks them, so null or empty values
 * reach handlers exactly as given.
 */
package nLogo.event;

/**
 * Asks for BehaviorSpace's run data (CSV text) to be written to a file.
 */
public class SaveBehaviorsEvent extends Event {

	private String data;
	private String path;
	private String behaviorCode;

	public String data() {
		return data;
	}

	public String path() {
		return path;
	}

	public String behaviorCode() {
		return behaviorCode;
	}

	/**
	 * Standard interface method.
	 */
	public void beHandledBy(EventHandler handler) {
		((SaveBehaviorsEventHandler)handler).handleSaveBehaviorsEvent(this);
	}

	public SaveBehaviorsEvent(SaveBehaviorsEventRaiser source, String data, String path,
											String behaviorCode) {
		super(source);
		this.data = data;
		this.path = path;
		this.behaviorCode = behaviorCode;
	}

}
