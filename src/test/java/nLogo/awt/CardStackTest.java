/*
 * Tests CardStack with real AWT components: a frame holds a stack with two cards. Tab clicks,
 * goBack and selectNthItem change the visible card and raise a BackgroundViewEvent for the card
 * left. They also decide whether a PrintEvent opens a print dialog. Printing is driven through
 * PrinterManager's page class, obtained by reflection. Dialogs are closed from the test thread
 * while a worker thread is blocked on them.
 */
package nLogo.awt;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Panel;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.junit.Test;

import nLogo.event.BackgroundViewEvent;
import nLogo.event.BackgroundViewEventHandler;
import nLogo.event.BackgroundViewEventRaiser;
import nLogo.event.Event;
import nLogo.event.PrintEvent;
import nLogo.event.PrintEventRaiser;

public class CardStackTest {

  static class PrintablePanel extends Panel implements Printable {
  }

  /**
   * Views reported as backgrounded, in order, filled by the handler registered in the test.
   */
  final Vector leftViews = new Vector();

  @Test(timeout = 20000)
  public void tabsSelectCardsGoBackAndPrint() throws Exception {
    // Registered with the shared Event dispatch, so every BackgroundViewEvent raised afterwards is
    // recorded.
    Event.addHandler(new BackgroundViewEventHandler() {
      public void handleBackgroundViewEvent(BackgroundViewEvent e) {
        leftViews.addElement(((BackgroundViewEventRaiser) e.getSource()).backgroundedView());
      }
    });
    Frame frame = new Frame();
    CardStack stack = new CardStack();
    frame.add(stack);
    // addNotify creates the peers, so the stack's children can be laid out and can receive
    // dispatched events.
    frame.addNotify();
    Panel plain = new Panel();
    PrintablePanel printable = new PrintablePanel();
    stack.addStackComponent("One", plain);
    stack.addStackComponent("Two", printable);
    frame.setSize(400, 300);
    frame.setVisible(true);
    frame.validate();
    // Relies on the stack's first child being the tab row and its second the card container.
    CardTab tab = (CardTab) stack.getComponent(0);
    CardStackContainer cards = (CardStackContainer) stack.getComponent(1);
    assertEquals(2, tab.getComponentCount());
    assertEquals(2, cards.getComponentCount());
    assertEquals(0, stack.getSelectedItemNumber());
    // Each card sits in its own parent, whose visibility marks the selected card.
    assertTrue(plain.getParent().isVisible());

    CardTabItem second = (CardTabItem) tab.getComponent(1);
    // A press followed by a release on the second tab item acts as a click and selects card 1.
    second.dispatchEvent(new MouseEvent(second, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
    second.dispatchEvent(new MouseEvent(second, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
    assertEquals(1, stack.getSelectedItemNumber());
    assertTrue(printable.getParent().isVisible());
    assertFalse(plain.getParent().isVisible());
    // Leaving the plain card raised a BackgroundViewEvent for it.
    assertEquals(plain, leftViews.lastElement());

    stack.goBack();
    assertEquals(0, stack.getSelectedItemNumber());
    assertEquals(printable, leftViews.lastElement());
    // While the plain, non-Printable card is showing, a PrintEvent opens no dialog.
    assertEquals(0, printDialogsAfterPrintEvent());

    stack.selectNthItem(1);
    assertEquals(1, stack.getSelectedItemNumber());
    assertTrue(printable.getParent().isVisible());
    // While the Printable card is showing, the PrintEvent opens exactly one dialog.
    assertEquals(1, printDialogsAfterPrintEvent());
    frame.dispose();
  }

  @Test
  public void aComponentWiderThanThePageIsScaledDownToItAndANarrowOneIsNot() throws Exception {
    // The default PageFormat's imageable width is 468 points, so a 936-pixel panel is halved and a
    // 100-pixel panel is drawn at full size.
    assertEquals(468, printedWidth(936));
    assertEquals(100, printedWidth(100));
  }

  /** Prints a white panel of the width through PrinterManager's page; returns the width drawn. */
  static int printedWidth(int width) throws Exception {
    Frame frame = new Frame();
    frame.setLayout(null);
    PrintablePanel panel = new PrintablePanel() {
      public void paint(java.awt.Graphics g) {
        g.setColor(java.awt.Color.white);
        g.fillRect(0, 0, getWidth(), getHeight());
      }
    };
    panel.setBounds(0, 0, width, 50);
    frame.add(panel);
    frame.setSize(1000, 100);
    frame.setVisible(true);
    // A letter-size page of 612 by 792; type 1 is TYPE_INT_RGB, whose pixels all start black.
    java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(612, 792, 1);
    printPage(panel, image.getGraphics());
    frame.dispose();
    int drawn = 0;
    for (int x = 0; x < 612; x++) {
      // Counts the non-black pixels in row 80; only the white panel draws there, so the count is
      // its printed width.
      drawn += (image.getRGB(x, 80) & 0xffffff) == 0 ? 0 : 1;
    }
    return drawn;
  }

  /** Prints through PrinterManager's page (a default PageFormat) onto the Graphics. */
  public static void printPage(Printable printable, java.awt.Graphics g) throws Exception {
    // Loads PrinterManager's nested page class by its binary name and makes its constructor
    // accessible, so one page can be printed onto any Graphics without a print job.
    java.lang.reflect.Constructor page =
        Class.forName("nLogo.awt.PrinterManager$1").getDeclaredConstructor(Printable.class);
    page.setAccessible(true);
    ((java.awt.print.Printable) page.newInstance(printable))
        .print(g, new java.awt.print.PageFormat(), 0);
  }

  static int printDialogsAfterPrintEvent() throws Exception {
    // An empty PrintEventRaiser is the event's source; the result is how many dialogs the event
    // opened.
    return dialogsClosed(() -> new PrintEvent(new PrintEventRaiser() { }).raise());
  }

  /**
   * Runs the action on a worker thread and closes the dialogs it shows, such as PrinterManager's
   * print dialog (or its no-printer message), which block until closed here; returns how many.
   */
  public static int dialogsClosed(Runnable action) throws Exception {
    Thread worker = new Thread(action);
    worker.start();
    int closed = 0;
    // Polls every 100 ms, for about 3 seconds at most, while the worker is still running.
    for (int i = 0; i < 30 && worker.isAlive(); i++) {
      Thread.sleep(100);
      for (Window w : Window.getWindows()) {
        // Frames are skipped, so the test's own frame stays open; any other showing window is
        // closed and counted.
        if (w.isShowing() && !(w instanceof Frame)) {
          w.dispose();
          closed++;
        }
      }
    }
    // join waits for the worker even after polling stops, so a dialog still open keeps the test
    // waiting until its timeout.
    worker.join();
    return closed;
  }

}
