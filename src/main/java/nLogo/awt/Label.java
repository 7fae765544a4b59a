/*
 * Applies the style in addNotify, once the label has a peer and its inherited font, keeping that
 * font's name and size.
 */
package nLogo.awt;

import java.awt.Font;

/**
 * A label whose font may be bold and italic.
 */
public class Label extends java.awt.Label {

  private final int style;

  public Label(String text, boolean bold, boolean italic) {
    super(text);
    style = (bold ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0);
  }

  public void addNotify() {
    super.addNotify();
    Font f = getFont();
    setFont(new Font(f.getName(), style, f.getSize()));
  }

}
