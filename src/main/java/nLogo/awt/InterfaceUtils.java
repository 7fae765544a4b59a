/*
 * Small AWT helpers for off-screen drawing, window centring and frame lookup. The off-screen pair
 * keeps each component's image and target Graphics in two static tables, so every
 * beginOffScreenDrawing must be matched by an endOffScreenDrawing for the same component, which
 * removes both entries; a second begin before the end replaces the first pair.
 */
package nLogo.awt;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Window;
import java.util.Hashtable;

public final class InterfaceUtils {

  private static final Hashtable offScreenImages = new Hashtable();
  private static final Hashtable onScreenGraphics = new Hashtable();

  /**
   * True on a platform whose drawString cannot be trusted on screen, so text is drawn off screen
   * first. No platform this runs on needs that.
   */
  public static boolean drawStringIsBuggy() {
    return false;
  }

  /**
   * Returns a Graphics on an image the size of the component; endOffScreenDrawing copies the
   * image onto g.
   */
  public static Graphics beginOffScreenDrawing(Component c, Graphics g) {
    Dimension d = c.getSize();
    // A zero-sized component still gets a 1 by 1 image.
    Image image = c.createImage(Math.max(d.width, 1), Math.max(d.height, 1));
    offScreenImages.put(c, image);
    onScreenGraphics.put(c, g);
    return image.getGraphics();
  }

  public static void endOffScreenDrawing(Component c) {
    Image image = (Image) offScreenImages.remove(c);
    Graphics g = (Graphics) onScreenGraphics.remove(c);
    // Nothing is drawn when no begin preceded this call for c.
    if (image != null && g != null) {
      g.drawImage(image, 0, 0, c);
    }
  }

  /**
   * Centers the window over the frame, or on the screen when there is no frame.
   */
  public static void center(Window w, Frame frame) {
    Dimension d = w.getSize();
    if (frame != null && frame.isShowing()) {
      Point p = frame.getLocationOnScreen();
      Dimension f = frame.getSize();
      // Offsets by half the size difference; a window larger than the frame gets a negative offset
      // and overhangs it equally on both sides.
      w.setLocation(p.x + (f.width - d.width) / 2, p.y + (f.height - d.height) / 2);
    } else {
      Dimension s = w.getToolkit().getScreenSize();
      w.setLocation((s.width - d.width) / 2, (s.height - d.height) / 2);
    }
  }

  /**
   * The frame the component stands in, or null.
   */
  public static Frame getFrame(Component c) {
    // Walks up the parent chain; a component inside no frame yields null.
    while (c != null && !(c instanceof Frame)) {
      c = c.getParent();
    }
    return (Frame) c;
  }

  /**
   * The engine's main window, owner of its dialogs; null before there is one.
   */
  public static Frame getFrame(nLogo.window.Engine engine) {
    return engine.frame;
  }

}
