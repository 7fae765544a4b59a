/*
 * A Printable that can also draw itself onto a supplied Graphics.
 */
package nLogo.awt;

import java.awt.Graphics;

public interface GraphicsPrintable extends Printable {
  public void printGraphics(Graphics g);
}
