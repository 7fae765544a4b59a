/*
 * Event.raise reads both Vectors of event classes on every raise, both while walking the source's
 * ancestors and while walking each window's tree.
 */
package nLogo.event;

import java.util.Vector;

/**
 * A component that bounds events: the event classes in eventsContained() stay inside it when
 * raised there, and those in eventsExcluded() do not enter it from outside.
 */
public interface EventContainer {

  public Vector eventsContained();

  public Vector eventsExcluded();

}
