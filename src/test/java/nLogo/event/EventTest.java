/*
 * Checks how PrintEvents are delivered. A Frame holds one handler directly and another inside an
 * EventContainer panel; a third sits in a frame that is never made displayable; a fourth is
 * registered through Event.addHandler. Every handler that is reached appends itself to the shared
 * handled vector, and the test compares that vector after each raise. The container's excluded
 * list keeps outside events from reaching its members, and its contained list keeps events raised
 * inside from leaving it.
 */
package nLogo.event;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Panel;
import java.util.Vector;

import org.junit.Test;

public class EventTest {

  static final Vector handled = new Vector();

  /**
   * Implements both interfaces, so that it can handle PrintEvents and also be the source of one.
   */
  static class Handler extends Panel implements PrintEventHandler, PrintEventRaiser {
    public void handlePrintEvent(PrintEvent e) {
      handled.addElement(this);
    }
  }

  static class Container extends Panel implements EventContainer {
    final Vector contained = new Vector();
    final Vector excluded = new Vector();
    public Vector eventsContained() {
      return contained;
    }
    public Vector eventsExcluded() {
      return excluded;
    }
  }

  @Test
  public void eventsReachTheirHandlersWithinTheContainersBounds() {
    Frame frame = new Frame();
    Handler outside = new Handler();
    Container box = new Container();
    Handler inside = new Handler();
    Handler other = new Handler();
    box.add(inside);
    frame.add(outside);
    frame.add(box);
    // Makes the frame displayable without showing it; closed never is, and other is never reached.
    frame.addNotify();
    Frame closed = new Frame();
    closed.add(other);
    Handler registered = new Handler();
    Event.addHandler(registered);
    // Registered globally but not a PrintEventHandler, so it never counts here.
    Event.addHandler(new CycleCCEventHandler() {
      public void handleCycleCCEvent(CycleCCEvent e) {
        handled.addElement(this);
      }
    });

    handled.clear();
    new PrintEvent(outside).raise();
    assertEquals(3, handled.size());
    assertTrue(handled.containsAll(java.util.Arrays.asList(outside, inside, registered)));
    assertSame(outside, new PrintEvent(outside).getSource());

    box.excluded.addElement(PrintEvent.class);
    handled.clear();
    new PrintEvent(outside).raise();
    // With PrintEvent excluded, an event from outside skips inside; outside handles it first, then
    // registered.
    assertEquals(new Vector(java.util.Arrays.asList(outside, registered)), handled);
    handled.clear();
    new PrintEvent(inside).raise();
    assertEquals(3, handled.size());

    box.contained.addElement(PrintEvent.class);
    handled.clear();
    new PrintEvent(inside).raise();
    // Once PrintEvent is also in contained, an event raised inside reaches only inside, not even
    // the globally registered handler.
    assertEquals(new Vector(java.util.Arrays.asList(inside)), handled);
    frame.dispose();
  }

}
