/*
 * Declares no members; OpenFileEvent requires its source to be one of these.
 */
package nLogo.event;

public interface OpenFileEventRaiser extends EventRaiser {
}
