/*
 * Declares no members; PrintEvent requires its source to be one of these.
 */
package nLogo.event;

public interface PrintEventRaiser extends EventRaiser{
}
