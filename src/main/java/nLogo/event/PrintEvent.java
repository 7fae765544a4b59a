package nLogo.event;

/**
 * Has no fields; the constructor only forwards the source to Event.
 */
public class PrintEvent extends Event {
	
	/**
	 * Standard interface method.
	 */
	public void beHandledBy(EventHandler handler){
		((PrintEventHandler)handler).handlePrintEvent(this);
	}

	/**
	 * Constructor.
	 * @param source
	 */
	public PrintEvent(PrintEventRaiser source) {
		super(source);
	}

}
