/*
 * Source type that CycleCCEvent takes; it adds nothing to EventRaiser.
 */
package nLogo.event;

public interface CycleCCEventRaiser extends EventRaiser {
}
