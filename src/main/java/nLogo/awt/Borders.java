/*
 * Draws one-pixel bevel edges; swapping dark and light turns a raised edge into a sunken one, as
 * IconButton does when pressed.
 */
package nLogo.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

public final class Borders {

  /**
   * Draws the edge of a raised box: the light colour along the top and left, the dark colour
   * along the bottom and right.
   */
  public static void drawConvexRect(Graphics g, Color dark, Color light, Rectangle r) {
    g.setColor(light);
    // Ends at width - 1 and height - 1 to stay inside r; the dark lines, drawn second, take the
    // top-right and bottom-left corners.
    g.drawLine(r.x, r.y, r.x + r.width - 1, r.y);
    g.drawLine(r.x, r.y, r.x, r.y + r.height - 1);
    g.setColor(dark);
    g.drawLine(r.x, r.y + r.height - 1, r.x + r.width - 1, r.y + r.height - 1);
    g.drawLine(r.x + r.width - 1, r.y, r.x + r.width - 1, r.y + r.height - 1);
  }

  /**
   * Draws a raised edge around the whole component.
   */
  public static void drawConvexRect(Graphics g, Component c) {
    drawConvexRect(g, Color.gray, Color.white,
        new Rectangle(0, 0, c.getSize().width, c.getSize().height));
  }

}
