/*
 * A panel with absolute positioning that holds widgets and can write any component's bounds as
 * text lines.
 */
package nLogo.window;

import java.awt.Component;
import java.awt.Panel;

import nLogo.awt.Printable;

/**
 * The Interface tab: holds the model's widgets where their blocks place them, and prints as it
 * shows.
 */
public class InterfaceWidgetContainer extends Panel implements Printable {

  public InterfaceWidgetContainer() {
    // With no layout manager nothing moves the children, so each widget keeps the bounds set on
    // it, and boundsString reads those back.
    setLayout(null);
  }

  /**
   * The lines x1, y1, x2, y2 of a widget's block: its bounds in this container.
   */
  public static String boundsString(Component c) {
    // The right and bottom values are exclusive edges: a widget at x 10, y 20 that is 30 wide and
    // 40 tall gives "10\n20\n40\n60\n".
    return c.getX() + "\n" + c.getY() + "\n" + (c.getX() + c.getWidth()) + "\n"
        + (c.getY() + c.getHeight()) + "\n";
  }

}
