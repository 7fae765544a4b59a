/*
 * Source type that HubNetShowCCOptionEvent requires; it adds nothing to EventRaiser.
 */
package nLogo.event;

public interface HubNetShowCCOptionEventRaiser extends EventRaiser{
}
