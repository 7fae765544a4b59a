/*
 * Dispatches events by type. raise derives the handler interface from the event's class name,
 * gathers matching components from the window tree and matching registered handlers, then calls
 * beHandledBy on each in the order gathered. The registry is one static Vector shared by every
 * event class, and nothing here removes an entry from it.
 */
package nLogo.event;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Vector;

/**
 * Base of all events. raise() hands the event to every handler of its type: the handler type is
 * the interface named after the event class plus "Handler". Handlers are the components of the
 * open windows and the objects registered with addHandler.
 */
public abstract class Event {

  /**
   * Holds EventHandler objects of any kind; raise filters them by the exact handler type, so one
   * object can serve several event kinds.
   */
  private static final Vector handlers = new Vector();

  private final EventRaiser source;

  protected Event(EventRaiser source) {
    this.source = source;
  }

  public EventRaiser getSource() {
    return source;
  }

  public abstract void beHandledBy(EventHandler handler);

  /**
   * Registers a handler that is not a component of a window, such as the engine.
   */
  public static void addHandler(EventHandler handler) {
    if (!handlers.contains(handler)) {
      handlers.addElement(handler);
    }
  }

  /**
   * An event raised inside an EventContainer that lists its class in eventsContained() goes only
   * to that container's own components. Otherwise it goes to every open window and registered
   * handler, but skips the containers that list it in eventsExcluded().
   */
  public void raise() {
    try {
      // For a GraphicsModeEvent this loads nLogo.event.GraphicsModeEventHandler; an event class
      // with no matching interface fails with NoClassDefFoundError.
      Class handlerType = Class.forName(getClass().getName() + "Handler");
      Vector targets = new Vector();
      Component root = null;
      if (source instanceof Component) {
        // Walks up from the source to the nearest EventContainer that contains this event class;
        // the first match ends the walk, so an outer container never overrides an inner one.
        for (Component c = (Component) source; c != null && root == null; c = c.getParent()) {
          if (c instanceof EventContainer
              && ((EventContainer) c).eventsContained().contains(getClass())) {
            root = c;
          }
        }
      }
      // A contained event reaches only that container's subtree, and registered handlers are left
      // out.
      if (root != null) {
        collect(root, root, handlerType, targets);
      } else {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
          // Disposed windows are skipped; targets.contains keeps an object that is both a
          // component and registered from being called twice.
          if (windows[i].isDisplayable()) {
            collect(windows[i], null, handlerType, targets);
          }
        }
        synchronized (handlers) {
          for (int i = 0; i < handlers.size(); i++) {
            Object h = handlers.elementAt(i);
            if (handlerType.isInstance(h) && !targets.contains(h)) {
              targets.addElement(h);
            }
          }
        }
      }
      // Handlers run on the caller's thread only after the list is complete, so a window opened by
      // a handler during dispatch does not receive this event.
      for (int i = 0; i < targets.size(); i++) {
        beHandledBy((EventHandler) targets.elementAt(i));
      }
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Depth-first. A container that excludes this event class is skipped with its whole subtree
   * unless the source lies inside it; the root of a contained search is never skipped.
   */
  private void collect(Component c, Component root, Class handlerType, Vector targets) {
    if (c != root && c instanceof EventContainer
        && ((EventContainer) c).eventsExcluded().contains(getClass())
        && !(source instanceof Component && ((Container) c).isAncestorOf((Component) source))) {
      return;
    }
    if (handlerType.isInstance(c) && !targets.contains(c)) {
      targets.addElement(c);
    }
    if (c instanceof Container) {
      Component[] children = ((Container) c).getComponents();
      for (int i = 0; i < children.length; i++) {
        collect(children[i], root, handlerType, targets);
      }
    }
  }

}
