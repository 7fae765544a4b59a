/*
 * A fixed 19x26 separator that paints a gray bar five pixels wide: the center column plus two on
 * each side (offsets 0, 1, -1, 2, -2). The bar runs from the top to two pixels above the bottom.
 */
package nLogo.awt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import nLogo.util.Exceptions;

public class ControlSeparator
extends WidgetCanvas {

  public Dimension getMinimumSize() {
    return new Dimension(19,26);
  }

  public Dimension getPreferredSize() {
    return getMinimumSize();
  }

  public void paint(Graphics aGraphics) {
    try {
      aGraphics.setColor(Color.gray);
      for (int i = 0; i < 3; i++) {
        aGraphics.drawLine(getSize().width/2 + i,0,getSize().width/2 + i,getSize().height - 2);
        if (i != 0) {
          aGraphics.drawLine(getSize().width/2 - i,0,getSize().width/2 - i,getSize().height - 2);
        }
      }
    } catch (Exception e) { Exceptions.handle(e); } 
  }

}
