/*
 * Declares no members; SaveWebEvent requires its source to be one of these.
 */
package nLogo.event;

public interface SaveWebEventRaiser extends EventRaiser{
}
