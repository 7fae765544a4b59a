/*
 * A Canvas that keeps named pens, each a list of {x, y} points, and draws them as connected lines
 * scaled into a framed plot area. addPoint stores a point and, with autoPlot on, widens the bounds
 * to fit it. paint draws everything into an offscreen image and then copies it to the screen.
 * Pens, points and bounds are read and changed under this object's monitor, which GraphManager
 * also takes when it edits pens.
 */
package nLogo.window.graphing;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

/**
 * A plot: its pens' points drawn as lines within the bounds xMin..xMax and yMin..yMax, with the
 * axis labels and bounds written around them.
 */
public class GraphWidget extends Canvas {

  /**
   * Pixel margins between the component's edge and the plot frame, leaving room for the bound
   * numbers and labels. Example: at the preferred 320 by 220, the plot area is 265 wide and 170
   * tall.
   */
  static final int LEFT = 45, RIGHT = 10, TOP = 20, BOTTOM = 30;

  final String name;
  /**
   * Pens in drawing order; GraphManager edits this list directly.
   */
  final Vector pens = new Vector();
  boolean autoPlot = false;
  /**
   * Both ranges start at 0..10.
   */
  private double xMin = 0, xMax = 10, yMin = 0, yMax = 10;
  private String xLabel = "", yLabel = "";

  GraphWidget(String name) {
    this.name = name;
    setBackground(Color.white);
  }

  public double xMin() { return xMin; }
  public double xMax() { return xMax; }
  public double yMin() { return yMin; }
  public double yMax() { return yMax; }
  public void xMin(double x) { xMin = x; repaint(); }
  public void xMax(double x) { xMax = x; repaint(); }
  public void yMin(double y) { yMin = y; repaint(); }
  public void yMax(double y) { yMax = y; repaint(); }
  public void xLabel(String label) { xLabel = label; repaint(); }
  public void yLabel(String label) { yLabel = label; repaint(); }

  /**
   * With auto-plot on, a point outside the bounds widens them to take it in.
   */
  synchronized void addPoint(Pen pen, double x, double y) {
    // Each point is stored as a two-element array {x, y}.
    pen.points.addElement(new double[] { x, y });
    if (autoPlot) {
      // The bounds only grow. Example: with both ranges at 0..10 and autoPlot on, the point (12,
      // -3) makes xMax 12 and yMin -3.
      xMin = Math.min(xMin, x); xMax = Math.max(xMax, x);
      yMin = Math.min(yMin, y); yMax = Math.max(yMax, y);
    }
    repaint();
  }

  /**
   * The points of every pen as CSV: a header line, then pen name, x, y for each point.
   */
  public synchronized String exportCSV() {
    StringBuffer buf = new StringBuffer("pen,x,y\n");
    for (int i = 0; i < pens.size(); i++) {
      Pen pen = (Pen) pens.elementAt(i);
      for (int j = 0; j < pen.points.size(); j++) {
        double[] p = (double[]) pen.points.elementAt(j);
        // Coordinates use Double's default text form, so an x of 1 is written as 1.0.
        buf.append(pen.name + "," + p[0] + "," + p[1] + "\n");
      }
    }
    return buf.toString();
  }

  public Dimension getPreferredSize() {
    return new Dimension(320, 220);
  }

  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  public void update(Graphics g) {
    // Skips the background clear that Component.update performs, since paint fills the whole area
    // itself.
    paint(g);
  }

  public void paint(Graphics screen) {
    Dimension d = getSize();
    // The image is at least 1 by 1. createImage returns null while the component has no peer, and
    // then nothing is drawn.
    Image image = createImage(Math.max(d.width, 1), Math.max(d.height, 1));
    if (image == null) return;
    Graphics g = image.getGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, d.width, d.height);
    // w and h are the size of the plot area inside the margins.
    int w = d.width - LEFT - RIGHT, h = d.height - TOP - BOTTOM;
    g.setColor(Color.black);
    g.drawRect(LEFT, TOP, w, h);
    FontMetrics fm = g.getFontMetrics();
    // Held while labels, bounds and points are read, so addPoint and GraphManager cannot change
    // them in the middle of a draw.
    synchronized (this) {
      g.drawString(yLabel, 2, TOP - 6);
      // yMax is right-aligned 3 pixels left of the frame at its top, and yMin at its bottom.
      g.drawString(format(yMax), LEFT - 3 - fm.stringWidth(format(yMax)), TOP + fm.getAscent());
      g.drawString(format(yMin), LEFT - 3 - fm.stringWidth(format(yMin)), TOP + h);
      g.drawString(format(xMin), LEFT, TOP + h + fm.getAscent() + 2);
      g.drawString(format(xMax), LEFT + w - fm.stringWidth(format(xMax)),
          TOP + h + fm.getAscent() + 2);
      g.drawString(xLabel, LEFT + (w - fm.stringWidth(xLabel)) / 2, d.height - 4);
      // A zero or inverted range falls back to a span of 1, avoiding division by zero.
      double xSpan = xMax > xMin ? xMax - xMin : 1, ySpan = yMax > yMin ? yMax - yMin : 1;
      // Clipped to the frame, so points outside the bounds are cut off at its edges.
      g.clipRect(LEFT, TOP, w + 1, h + 1);
      for (int i = 0; i < pens.size(); i++) {
        Pen pen = (Pen) pens.elementAt(i);
        g.setColor(pen.color);
        int lastX = 0, lastY = 0;
        for (int j = 0; j < pen.points.size(); j++) {
          double[] p = (double[]) pen.points.elementAt(j);
          // A linear mapping: with xMin 0, xMax 10 and w 265, x 5 lands Math.round(132.5) = 133
          // pixels right of LEFT.
          int x = LEFT + (int) Math.round((p[0] - xMin) / xSpan * w);
          // y is flipped so that larger values sit higher: with yMin 0, yMax 10 and h 170, y 2.5
          // rounds to 43 above the bottom, at row 20 + 170 - 43 = 147.
          int y = TOP + h - (int) Math.round((p[1] - yMin) / ySpan * h);
          // The first point of each pen is a single pixel; each later point is joined to the one
          // before.
          if (j == 0) g.fillRect(x, y, 1, 1);
          else g.drawLine(lastX, lastY, x, y);
          lastX = x; lastY = y;
        }
      }
    }
    g.dispose();
    // The finished image reaches the screen in one copy.
    screen.drawImage(image, 0, 0, this);
  }

  private static String format(double v) {
    // Whole numbers below 1e9 in magnitude are printed without a decimal point, so 10 prints as
    // "10". Other values go through nLogo.util.Utils.approximate with 2 and are printed with
    // Double.toString.
    return v == Math.rint(v) && Math.abs(v) < 1e9 ? Long.toString((long) v)
        : Double.toString(nLogo.util.Utils.approximate(v, 2));
  }

  /**
   * nextX is where GraphManager.plot(y) puts this pen's next point.
   */
  static class Pen {
    final String name;
    Color color = Color.black;
    final Vector points = new Vector();
    double nextX = 0;

    Pen(String name) {
      this.name = name;
    }
  }

}
