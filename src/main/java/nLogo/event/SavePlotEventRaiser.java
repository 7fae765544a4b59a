/*
 * Source type that SavePlotEvent requires; it adds nothing to EventRaiser.
 */
package nLogo.event;

public interface SavePlotEventRaiser extends EventRaiser {
}
