/*
 * Reports one fixed size as both preferred and minimum, so layouts keep the swatch at the size
 * given to the constructor.
 */
package nLogo.awt;

import java.awt.Canvas;
import java.awt.Dimension;

/**
 * A canvas of a fixed size that shows its background colour.
 */
public class ColorSwatch extends Canvas {

  private final Dimension size;

  public ColorSwatch(int width, int height) {
    size = new Dimension(width, height);
  }

  public Dimension getPreferredSize() {
    return size;
  }

  public Dimension getMinimumSize() {
    return size;
  }

}
