/*
 * Wraps a read-only, vertically scrolling text area in a panel, so text can be appended, read back
 * and cleared.
 */
package nLogo.window;

import java.awt.BorderLayout;
import java.awt.Panel;
import java.awt.TextArea;

/**
 * The text area where commands and what they print are shown.
 */
public class OutputWidget extends Panel {

  private final TextArea textArea = new TextArea("", 8, 40, TextArea.SCROLLBARS_VERTICAL_ONLY);

  public OutputWidget() {
    setLayout(new BorderLayout());
    // The text area is not editable, so its text changes only through append and clearOutput.
    textArea.setEditable(false);
    add(textArea, BorderLayout.CENTER);
  }

  public void append(String text) {
    textArea.append(text);
  }

  public String text() {
    return textArea.getText();
  }

  public void clearOutput() {
    textArea.setText("");
  }

}
