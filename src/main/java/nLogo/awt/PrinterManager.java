/*
 * Prints through the standard Java print API; the callback draws page 0 and refuses every later
 * page, so the job always ends after one page. Exceptions from setting up or running the job go to
 * Exceptions.handle.
 */
package nLogo.awt;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

import nLogo.util.Exceptions;

public final class PrinterManager {

  /**
   * Asks the user for a printer in the print dialog and prints the component on one page: a
   * GraphicsPrintable draws itself through printGraphics, any other one as it shows on screen,
   * scaled down to fit the page's imageable area if it is larger than that.
   */
  public static void print(final Printable aPrintable) {
    try {
      PrinterJob job = PrinterJob.getPrinterJob();
      job.setPrintable(new java.awt.print.Printable() {
        public int print(Graphics g, PageFormat pf, int page) {
          if (page > 0) {
            return NO_SUCH_PAGE;
          }
          // Moves the origin to the imageable area's corner, so drawing at 0,0 stays clear of the
          // unprintable margin.
          g.translate((int) pf.getImageableX(), (int) pf.getImageableY());
          if (aPrintable instanceof GraphicsPrintable) {
            ((GraphicsPrintable) aPrintable).printGraphics(g);
          } else {
            Component component = (Component) aPrintable;
            // Capped at 1, so a small component prints at full size; a component 1000 pixels wide
            // on a 500-point imageable width prints at 0.5.
            double scale = Math.min(1, Math.min(pf.getImageableWidth() / component.getWidth(),
                                                pf.getImageableHeight() / component.getHeight()));
            ((Graphics2D) g).scale(scale, scale);
            component.printAll(g);
          }
          return PAGE_EXISTS;
        }
      });
      if (job.printDialog()) {
        job.print();
      }
    } catch (Exception e) { Exceptions.handle(e); }
  }

}
