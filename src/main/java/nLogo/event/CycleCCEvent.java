/*
 * Event holding a direction flag fixed at construction; beHandledBy casts the given handler to
 * CycleCCEventHandler and passes the event to it.
 */
package nLogo.event;

public class CycleCCEvent extends Event {

	private boolean forward;

	public boolean forward() {
		return forward;
	}

	/**
	 * Standard interface method.
	 */
	public void beHandledBy(EventHandler handler) {
		((CycleCCEventHandler)handler).handleCycleCCEvent(this);
	}

	/**
	 * Constructor.
	 * @param source
	 */
	public CycleCCEvent(CycleCCEventRaiser source, boolean forward) {
		super(source);
		this.forward = forward;
	}

}
