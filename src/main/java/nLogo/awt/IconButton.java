/*
 * Paints a button from an image or, without one, from its centred display name, and shows the
 * pressed state by swapping the bevel colours.
 */
package nLogo.awt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * A button showing an image, or its display name when it has none (a null path).
 */
public class IconButton extends ButtonWidget {

  private Image image = null;

  public IconButton(String imagePath) {
    super();
    if (imagePath != null) {
      image = getToolkit().getImage(imagePath);
    }
  }

  public Dimension getPreferredSize() {
    // getWidth is -1 while the image is still loading, so until its size is known the text size is
    // used; either way a margin is added for the bevel.
    if (image != null && image.getWidth(this) > 0) {
      return new Dimension(image.getWidth(this) + 4, image.getHeight(this) + 4);
    }
    FontMetrics fm = getFontMetrics(getFont());
    return new Dimension(fm.stringWidth(displayName()) + 10, fm.getHeight() + 4);
  }

  public void paint(Graphics g) {
    Dimension d = getSize();
    Rectangle r = new Rectangle(0, 0, d.width, d.height);
    if (buttonUp()) {
      Borders.drawConvexRect(g, Color.gray, Color.white, r);
    } else {
      Borders.drawConvexRect(g, Color.white, Color.gray, r);
    }
    if (image != null) {
      g.drawImage(image, 2, 2, this);
    } else {
      FontMetrics fm = g.getFontMetrics();
      g.setColor(getForeground());
      // A baseline at (height + ascent - descent) / 2 centres the glyphs vertically.
      g.drawString(displayName(), (d.width - fm.stringWidth(displayName())) / 2,
          (d.height + fm.getAscent() - fm.getDescent()) / 2);
    }
  }

}
