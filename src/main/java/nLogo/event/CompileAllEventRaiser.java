/*
 * Source type that CompileAllEvent's constructor requires; it adds no methods to EventRaiser.
 */
package nLogo.event;

public interface CompileAllEventRaiser extends EventRaiser {
}
