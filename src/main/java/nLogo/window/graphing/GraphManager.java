/*
 * Keeps a list of GraphWidgets, with a current graph and a current pen, and routes plotting calls
 * to them. A graph must be selected, by createGraph with select or by selectGraphNoCreate, before
 * the pen, plot or bounds calls, since they dereference currentGraph. plot and setPenColor also
 * need a current pen, from selectOrCreatePen or from a selected graph that already has pens. Pens
 * and points are changed while holding the graph's monitor, the same lock that GraphWidget's
 * synchronized methods and paint use.
 */
package nLogo.window.graphing;

import java.awt.Color;
import java.util.Vector;

/**
 * Keeps a window's graphs by name, the current graph and its current pen; the plotting calls act
 * on them.
 */
public class GraphManager {

  private final Vector graphs = new Vector();
  /**
   * Null until a graph is selected.
   */
  private GraphWidget currentGraph;
  /**
   * Null until a pen is selected or created, and again after clear.
   */
  private GraphWidget.Pen currentPen;

  /**
   * Creates a graph; when select is true it becomes the current graph.
   */
  public GraphWidget createGraph(String name, boolean select) {
    GraphWidget graph = new GraphWidget(name);
    graphs.addElement(graph);
    if (select) selectGraphNoCreate(graph);
    return graph;
  }

  public void selectGraphNoCreate(GraphWidget graph) {
    // Graphs not created here are ignored, and selecting the current graph again leaves the
    // current pen alone.
    if (graphs.contains(graph) && graph != currentGraph) {
      currentGraph = graph;
      // The current pen becomes the graph's first pen, or null if the graph has none.
      currentPen = graph.pens.isEmpty() ? null : (GraphWidget.Pen) graph.pens.firstElement();
    }
  }

  public void selectGraphNoCreate(String name) {
    for (int i = 0; i < graphs.size(); i++) {
      // Every graph with the name is selected in turn, so with duplicate names the last one wins;
      // an unknown name changes nothing.
      if (((GraphWidget) graphs.elementAt(i)).name.equals(name)) {
        selectGraphNoCreate((GraphWidget) graphs.elementAt(i));
      }
    }
  }

  public GraphWidget currentGraph() {
    return currentGraph;
  }

  /**
   * Removes all the pens of the current graph.
   */
  public void clear() {
    // Locked so that paint, which holds the same monitor, never walks a half-cleared pen list.
    synchronized (currentGraph) {
      currentGraph.pens.removeAllElements();
      currentPen = null;
    }
    currentGraph.repaint();
  }

  public void selectOrCreatePen(String name) {
    synchronized (currentGraph) {
      // Linear search by name; the first pen with a matching name is reused.
      for (int i = 0; i < currentGraph.pens.size(); i++) {
        if (((GraphWidget.Pen) currentGraph.pens.elementAt(i)).name.equals(name)) {
          currentPen = (GraphWidget.Pen) currentGraph.pens.elementAt(i);
          return;
        }
      }
      // A new pen is appended, so paint draws it after, and on top of, the existing pens.
      currentPen = new GraphWidget.Pen(name);
      currentGraph.pens.addElement(currentPen);
    }
  }

  public void setPenColor(Color color) {
    currentPen.color = color;
    currentGraph.repaint();
  }

  /**
   * Plots y at the pen's next x: 0 for a new pen, then one more than the last point's x.
   */
  public void plot(double y) {
    // Example: on a fresh pen, plot(5) and then plot(7) put points at (0,5) and (1,7).
    plot(currentPen.nextX, y);
  }

  public void plot(double x, double y) {
    // An explicit x also sets where the next plot(y) goes: plot(10, 3) followed by plot(4) puts
    // the second point at x 11.
    currentPen.nextX = x + 1;
    currentGraph.addPoint(currentPen, x, y);
  }

  /**
   * Removes the current pen's points, so its next point is plotted at x 0; repaints when asked.
   */
  public void resetPen(boolean repaint) {
    // With no current pen there is nothing to reset.
    if (currentPen == null) return;
    synchronized (currentGraph) {
      currentPen.points.removeAllElements();
      currentPen.nextX = 0;
    }
    if (repaint) currentGraph.repaint();
  }

  public void autoPlotOn(boolean on) {
    currentGraph.autoPlot = on;
  }

  public double xMax() { return currentGraph.xMax(); }
  public double yMax() { return currentGraph.yMax(); }
  public double yMin() { return currentGraph.yMin(); }
  public void xMax(double x) { currentGraph.xMax(x); }
  public void yMax(double y) { currentGraph.yMax(y); }
  public void yMin(double y) { currentGraph.yMin(y); }

  /**
   * The y values of the current pen's points, in the order plotted.
   */
  public Vector getYcorsAsVector() {
    Vector ycors = new Vector();
    synchronized (currentGraph) {
      for (int i = 0; i < currentPen.points.size(); i++) {
        // Points are stored as {x, y} arrays, so index 1 is the y value.
        ycors.addElement(Double.valueOf(((double[]) currentPen.points.elementAt(i))[1]));
      }
    }
    return ycors;
  }

}
