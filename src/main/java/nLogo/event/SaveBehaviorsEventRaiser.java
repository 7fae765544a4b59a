/*
 * Source type that SaveBehaviorsEvent requires; it adds nothing to EventRaiser.
 */
package nLogo.event;

public interface SaveBehaviorsEventRaiser extends EventRaiser {
}
