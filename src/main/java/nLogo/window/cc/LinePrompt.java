/*
 * A canvas that draws the prompt for whatever agent class ExecuteLine.agentClass returns. Pressing
 * it raises a CycleCCEvent, with true, for its handlers.
 */
package nLogo.window.cc;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import nLogo.awt.WidgetCanvas;
import nLogo.event.CycleCCEvent;
import nLogo.event.CycleCCEventRaiser;

/**
 * Shows the agent class commands run as (O>, T>, P>); a click cycles it forward.
 */
class LinePrompt extends WidgetCanvas implements CycleCCEventRaiser {

  private final ExecuteLine exLine;

  LinePrompt(ExecuteLine exLine) {
    this.exLine = exLine;
    setFont(new Font("Monospaced", Font.BOLD, 12));
    setFocusable(false);
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        new CycleCCEvent(LinePrompt.this, true).raise();
      }
    });
  }

  /**
   * The prompt of an agent class: its first letter and ">".
   */
  static String prompt(Class agentClass) {
    // Example: Observer gives "O>" and Turtle gives "T>".
    return agentClass.getSimpleName().charAt(0) + ">";
  }

  public Dimension getPreferredSize() {
    FontMetrics fm = getFontMetrics(getFont());
    // Measured on "O>" because in a monospaced font every two-character prompt has the same width.
    // Adds 3 pixels of padding on each side and 2 above and below.
    return new Dimension(fm.stringWidth("O>") + 6, fm.getHeight() + 4);
  }

  public void paint(Graphics g) {
    // Drawn at x 3 with its baseline at 2 plus the ascent, matching the padding in
    // getPreferredSize.
    g.drawString(prompt(exLine.agentClass()), 3, 2 + g.getFontMetrics().getAscent());
  }

}
