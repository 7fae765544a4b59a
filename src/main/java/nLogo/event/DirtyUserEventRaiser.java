/*
 * Event raiser that can be given a DirtyMonitor through dirtyMonitor.
 */
package nLogo.event;

import nLogo.window.DirtyMonitor;

public interface DirtyUserEventRaiser extends EventRaiser{
	public void dirtyMonitor(DirtyMonitor dirtymonitor);
}
