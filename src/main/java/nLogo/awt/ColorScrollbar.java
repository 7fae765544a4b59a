/*
 * Fixes a 0-100 slider at 150 pixels wide; maximum 101 with a visible amount of 1 lets the value
 * reach 100.
 */
package nLogo.awt;

import java.awt.Dimension;
import java.awt.Scrollbar;

/**
 * Horizontal scrollbar for one colour channel, in percent from 0 to 100.
 */
public class ColorScrollbar extends Scrollbar {

  public ColorScrollbar() {
    super(Scrollbar.HORIZONTAL, 0, 1, 0, 101);
  }

  public Dimension getPreferredSize() {
    return new Dimension(150, super.getPreferredSize().height);
  }

}
