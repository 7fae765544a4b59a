/*
 * Declares no members; HubNetDisconnectEvent requires its source to be one of these.
 */
package nLogo.event;

public interface HubNetDisconnectEventRaiser extends EventRaiser{
}
