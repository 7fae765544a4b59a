/*
 * Declares no members; HubNetLoginEvent requires its source to be one of these.
 */
package nLogo.event;

public interface HubNetLoginEventRaiser extends EventRaiser{
}
