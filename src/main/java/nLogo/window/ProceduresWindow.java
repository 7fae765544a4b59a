/*
 * Edits a script in a monospaced text area and compiles it on the engine when this view is
 * backgrounded or a compile-all event arrives. compile empties the error list and calls
 * engine.compile. It stores any LogoException both in the list and in the red label, then raises a
 * CompilerEvent, so handlers can read getErrorCount and getError. printGraphics draws the text for
 * printing and wraps each line at the clip width.
 */
package nLogo.window;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.util.Vector;

import nLogo.awt.GraphicsPrintable;
import nLogo.event.BackgroundViewEvent;
import nLogo.event.BackgroundViewEventHandler;
import nLogo.event.BackgroundViewEventRaiser;
import nLogo.event.CompileAllEvent;
import nLogo.event.CompileAllEventHandler;
import nLogo.event.CompilerEvent;
import nLogo.event.CompilerEventRaiser;
import nLogo.nvm.LogoException;

/**
 * The Procedures tab: the model's script text. Leaving the tab compiles it; a compile error is
 * shown above the text.
 */
public class ProceduresWindow extends Panel implements CompilerWindow, GraphicsPrintable,
    CompilerEventRaiser, BackgroundViewEventHandler, CompileAllEventHandler {

  private final Engine engine;
  private final TextArea textArea = new TextArea("", 20, 80);
  private final Label errorLabel = new Label("");
  /**
   * Holds at most one LogoException, from the last compile.
   */
  private final Vector errors = new Vector();

  public ProceduresWindow(Engine engine) {
    this.engine = engine;
    setLayout(new BorderLayout());
    textArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
    errorLabel.setForeground(Color.red);
    add(errorLabel, BorderLayout.NORTH);
    add(textArea, BorderLayout.CENTER);
  }

  public String text() {
    return textArea.getText();
  }

  public void text(String text) {
    textArea.setText(text);
  }

  public String errorText() {
    return errorLabel.getText();
  }

  /**
   * Compiles the text on the engine and raises a CompilerEvent with its errors.
   */
  public void compile() {
    // Emptied first, so after a successful compile getErrorCount is 0 by the time the event is
    // raised.
    errors.removeAllElements();
    try {
      engine.compile(text());
      errorLabel.setText("");
    } catch (LogoException ex) {
      errors.addElement(ex);
      errorLabel.setText("Error: " + ex.getMessage());
    }
    // Raised on success and on failure alike, after the list and the label are updated, so
    // handlers see the current result.
    new CompilerEvent(this).raise();
  }

  public void handleBackgroundViewEvent(BackgroundViewEvent e) {
    // Every backgrounded view raises this event; the text is compiled only when the view left is
    // this window.
    if (((BackgroundViewEventRaiser) e.getSource()).backgroundedView() == this) {
      compile();
    }
  }

  public void handleCompileAllEvent(CompileAllEvent e) {
    compile();
  }

  public Object widget() {
    return this;
  }

  public int getErrorCount() {
    return errors.size();
  }

  public Exception getError(int i) {
    return (Exception) errors.elementAt(i);
  }

  /**
   * Draws the text, line by line; a line wider than the page (the width of the Graphics' clip) is
   * broken at the last character that fits and goes on in the next line of the page.
   */
  public void printGraphics(Graphics g) {
    g.setColor(Color.black);
    g.setFont(textArea.getFont());
    FontMetrics fm = g.getFontMetrics();
    Rectangle clip = g.getClipBounds();
    // Without a clip there is no width limit, so no line is wrapped.
    int width = clip == null ? Integer.MAX_VALUE : clip.width;
    // An empty line inside the text still takes a page row; split drops trailing empty strings, so
    // blank lines at the very end are not drawn.
    String[] lines = text().split("\n");
    // y counts page rows across all the wrapped pieces, not lines of text.
    for (int i = 0, y = 0; i < lines.length; i++) {
      String line = lines[i];
      do {
        int n = line.length();
        // Shrinks n until the prefix fits. n stops at 1, so a single character wider than the page
        // is still drawn and the loop always moves on. Example: with width 100 and 10-pixel
        // characters, a 25-character line prints as pieces of 10, 10 and 5.
        while (n > 1 && fm.stringWidth(line.substring(0, n)) > width) {
          n--;
        }
        g.drawString(line.substring(0, n), 0, fm.getAscent() + y++ * fm.getHeight());
        // The rest of the line goes on in the next row; the loop ends once nothing is left.
        line = line.substring(n);
      } while (line.length() > 0);
    }
  }

}
