/*
 * Keeps a 21 by 21 grid of patch colours with a dirty flag for each patch and paints them through
 * the inner GraphicsPainter. setPatchColor turns patch coordinates into array indices and marks
 * the patch dirty; the painter fills one square per patch and clears its flag, so
 * paintDirtyPatches redraws only what changed since the last paint. All access to the grid locks
 * the GraphicsWindow, and graphicsOn can switch painting off.
 */
package nLogo.window;

import java.awt.Graphics;

/**
 * STAND-IN for the engine's graphics window: a square grid of patches, each with a colour number,
 * and the painter that draws them. Patch coordinates run from -EDGE to EDGE, y upwards.
 */
public class GraphicsWindow {

  public static final int EDGE = 10;
  public static final int PATCH_SIZE = 14;
  /**
   * One column for each x from -EDGE to EDGE: 21 when EDGE is 10.
   */
  private static final int SIDE = 2 * EDGE + 1;

  final double[][] colors = new double[SIDE][SIDE];
  final boolean[][] dirty = new boolean[SIDE][SIDE];
  public final GraphicsPainter graphicsPainter = new GraphicsPainter();
  /** Whether the painter paints; GraphicsModeEvents turn it on and off. */
  public volatile boolean graphicsOn = true;

  public synchronized void setPatchColor(int x, int y, double color) {
    // The first index is the column and the second the row, counted down from the top: x = 3, y =
    // -2 gives colors[13][12], and y = EDGE is row 0; coordinates outside the grid throw
    // ArrayIndexOutOfBoundsException.
    colors[x + EDGE][EDGE - y] = color;
    dirty[x + EDGE][EDGE - y] = true;
  }

  public synchronized double patchColor(int x, int y) {
    return colors[x + EDGE][EDGE - y];
  }

  public synchronized void clearPatches() {
    for (int x = -EDGE; x <= EDGE; x++) {
      for (int y = -EDGE; y <= EDGE; y++) {
        // Sets every patch to 0, which also marks every patch dirty.
        setPatchColor(x, y, 0);
      }
    }
  }

  /**
   * Runs a patch command once for each patch, with pxcor, pycor and pcolor as globals; the
   * pcolor it leaves becomes the patch's colour.
   */
  void askPatches(Engine engine, String source) {
    // Visits the top row first and each row from left to right.
    for (int y = EDGE; y >= -EDGE; y--) {
      for (int x = -EDGE; x <= EDGE; x++) {
        engine.setGlobal("pxcor", Double.valueOf(x));
        engine.setGlobal("pycor", Double.valueOf(y));
        // The globals are set afresh before every run, so each patch sees its own coordinates and
        // current colour.
        engine.setGlobal("pcolor", Double.valueOf(patchColor(x, y)));
        engine.eval(source);
        // Whatever the command left in pcolor must be a number, or the cast throws
        // ClassCastException.
        setPatchColor(x, y, ((Number) engine.getGlobal("pcolor")).doubleValue());
      }
    }
  }

  public class GraphicsPainter {

    public void paintAllPatches(Graphics g) {
      // When painting is off, nothing is drawn and the dirty flags stay set.
      if (!graphicsOn) return;
      // Locks the outer window so that setPatchColor cannot change the arrays in the middle of a
      // paint.
      synchronized (GraphicsWindow.this) {
        for (int i = 0; i < SIDE; i++) {
          for (int j = 0; j < SIDE; j++) {
            paintPatch(g, i, j);
          }
        }
      }
    }

    /**
     * Paints only the patches whose colour changed since they were last painted.
     */
    public void paintDirtyPatches(Graphics g) {
      if (!graphicsOn) return;
      synchronized (GraphicsWindow.this) {
        for (int i = 0; i < SIDE; i++) {
          for (int j = 0; j < SIDE; j++) {
            if (dirty[i][j]) {
              paintPatch(g, i, j);
            }
          }
        }
      }
    }

    private void paintPatch(Graphics g, int i, int j) {
      g.setColor(nLogo.agent.Color.getColor(colors[i][j]));
      // Column i and row j become pixel offsets: i = 13, j = 12 fills the 14-pixel square at (182,
      // 168).
      g.fillRect(i * PATCH_SIZE, j * PATCH_SIZE, PATCH_SIZE, PATCH_SIZE);
      // Clearing the flag here keeps paintDirtyPatches from drawing this patch again until its
      // colour is next set.
      dirty[i][j] = false;
    }

  }

}
