/*
 * Source type that LoadBeginEvent requires; it adds nothing to EventRaiser.
 */
package nLogo.event;

public interface LoadBeginEventRaiser extends EventRaiser {
}
