/*
 * Declares no members; HubNetWidgetControlEvent requires its source to be one of these.
 */
package nLogo.event;

public interface HubNetWidgetControlEventRaiser extends EventRaiser{
}
