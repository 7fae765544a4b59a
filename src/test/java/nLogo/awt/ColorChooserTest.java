/*
 * Tests ColorChooser.choose, which blocks until its dialog closes. The call runs on a worker
 * thread while the test finds the dialog among the open windows. The test then drives the dialog's
 * scrollbars and a button with synthetic events and joins the worker for the result. A second test
 * paints a ControlSeparator into an image and checks which pixels are gray.
 */
package nLogo.awt;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Scrollbar;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.Test;

public class ColorChooserTest {

  @Test(timeout = 20000)
  public void okReturnsTheScrollbarColourAndCancelTheOldOne() throws Exception {
    Color old = new Color(255, 0, 0);
    // The expected colour is each percentage times 255, rounded: 127.5 gives 128, 25.5 gives 26,
    // and 100 percent gives 255.
    assertEquals(new Color(128, 26, 255), choose(old, new int[] { 50, 10, 100 }, "OK"));
    // Cancel returns the colour passed in, whatever the scrollbars were set to.
    assertEquals(old, choose(old, new int[] { 50, 10, 100 }, "Cancel"));
  }

  static Color choose(final Color old, int[] percents, String buttonLabel) throws Exception {
    // A one-element array lets the worker's run method hand its result back to this thread.
    final Color[] result = new Color[1];
    Thread worker = new Thread() {
      public void run() {
        result[0] = ColorChooser.choose(new Frame(), old);
      }
    };
    worker.start();
    ColorChooser dialog = null;
    // Polls every 50 ms until the dialog is showing; the test's timeout ends the wait if it never
    // appears.
    while (dialog == null) {
      Thread.sleep(50);
      for (Window w : Window.getWindows()) {
        if (w instanceof ColorChooser && w.isShowing()) {
          dialog = (ColorChooser) w;
        }
      }
    }
    Vector all = new Vector();
    // Collected depth-first in component order, so scrollbars and labels are met in the order the
    // dialog holds them.
    components(dialog, all);
    int bar = 0;
    Vector labels = new Vector();
    for (Object c : all) {
      if (c instanceof Scrollbar) {
        Scrollbar s = (Scrollbar) c;
        // setValue alone fires no AdjustmentEvent, so one is dispatched to make the chooser react
        // to the new value.
        s.setValue(percents[bar++]);
        s.dispatchEvent(new AdjustmentEvent(s, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
            AdjustmentEvent.TRACK, s.getValue()));
      } else if (c instanceof java.awt.Label) {
        labels.addElement(c);
      }
    }
    // Label 0 belongs to red and label 2 to blue; the trailing spaces are part of their text.
    assertEquals("Red 50%  ", ((java.awt.Label) labels.elementAt(0)).getText());
    assertEquals("Blue 100%  ", ((java.awt.Label) labels.elementAt(2)).getText());
    for (Object c : all) {
      // Dispatching ACTION_PERFORMED on the matching button closes the dialog, which lets choose
      // return.
      if (c instanceof Button && ((Button) c).getLabel().equals(buttonLabel)) {
        ((Button) c).dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, buttonLabel));
      }
    }
    worker.join();
    return result[0];
  }

  static void components(Container c, Vector all) {
    // Adds every descendant, each parent before its children.
    for (Component child : c.getComponents()) {
      all.addElement(child);
      if (child instanceof Container) {
        components((Container) child, all);
      }
    }
  }

  @Test
  public void controlSeparatorPaintsFiveGrayLines() {
    ControlSeparator separator = new ControlSeparator();
    // Sized to its preferred size before painting, so paint works with real dimensions.
    separator.setSize(separator.getPreferredSize());
    BufferedImage image = new BufferedImage(19, 26, BufferedImage.TYPE_INT_RGB);
    separator.paint(image.getGraphics());
    int gray = Color.gray.getRGB();
    for (int x = 0; x < 19; x++) {
      // Rows 0 and 24 are gray at exactly columns 7 through 11, and row 25 is never gray.
      assertEquals("x " + x, x >= 7 && x <= 11, image.getRGB(x, 0) == gray);
      assertEquals("x " + x, x >= 7 && x <= 11, image.getRGB(x, 24) == gray);
      assertNotEquals(gray, image.getRGB(x, 25));
    }
  }

}
