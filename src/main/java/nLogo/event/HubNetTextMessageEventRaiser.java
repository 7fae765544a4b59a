/*
 * Declares no members; HubNetTextMessageEvent requires its source to be one of these.
 */
package nLogo.event;

public interface HubNetTextMessageEventRaiser extends EventRaiser{
}
