/*
 * Delivers a single enabled flag, fixed when the event is built, to each
 * HubNetShowCCOptionEventHandler that raise finds; enabled() returns it unchanged.
 */
package nLogo.event;

/**
 * Enables (true) or disables (false) the menu item that opens the HubNet control center.
 */
public class HubNetShowCCOptionEvent extends Event {

	private boolean enabled;

	public void beHandledBy(EventHandler handler){
		((HubNetShowCCOptionEventHandler)handler).handleHubNetShowCCOptionEvent(this);
	}

	public boolean enabled(){
		return enabled;
	}

	public HubNetShowCCOptionEvent(HubNetShowCCOptionEventRaiser source, boolean enabled) {
		super(source);
		this.enabled = enabled;
	}

}
