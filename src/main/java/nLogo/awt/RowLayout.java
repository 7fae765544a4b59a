/*
 * Sizes a container to one row of its components and places them along it; the add and remove
 * hooks do nothing because the layout always reads the parent's current components.
 */
package nLogo.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the components out in one row at their preferred sizes, gap pixels apart. The row is placed
 * at alignX of the free width (0 left, 1 right) and each component at alignY of the free height.
 */
public class RowLayout implements LayoutManager {

  private final int gap;
  private final float alignX;
  private final float alignY;

  public RowLayout(int gap, float alignX, float alignY) {
    this.gap = gap;
    this.alignX = alignX;
    this.alignY = alignY;
  }

  public void addLayoutComponent(String name, Component comp) {
  }

  public void removeLayoutComponent(Component comp) {
  }

  public Dimension preferredLayoutSize(Container parent) {
    Dimension d = new Dimension(0, 0);
    Component[] comps = parent.getComponents();
    for (int i = 0; i < comps.length; i++) {
      Dimension p = comps[i].getPreferredSize();
      // n components give n - 1 gaps: widths 40 and 60 with a gap of 3 make 103 before the insets.
      d.width += p.width + (i > 0 ? gap : 0);
      d.height = Math.max(d.height, p.height);
    }
    Insets insets = parent.getInsets();
    d.width += insets.left + insets.right;
    d.height += insets.top + insets.bottom;
    return d;
  }

  public Dimension minimumLayoutSize(Container parent) {
    return preferredLayoutSize(parent);
  }

  public void layoutContainer(Container parent) {
    Insets insets = parent.getInsets();
    Dimension pref = preferredLayoutSize(parent);
    Dimension size = parent.getSize();
    // The free width is the parent's width minus the preferred width, insets included: 200 against
    // 103 with alignX .5 starts the row insets.left + 48 pixels in (48.5, truncated). A parent
    // narrower than the preferred size gives a negative free width and shifts the row left.
    int x = insets.left + (int) ((size.width - pref.width) * alignX);
    int height = size.height - insets.top - insets.bottom;
    Component[] comps = parent.getComponents();
    for (int i = 0; i < comps.length; i++) {
      Dimension p = comps[i].getPreferredSize();
      comps[i].setBounds(x, insets.top + (int) ((height - p.height) * alignY), p.width, p.height);
      x += p.width + gap;
    }
  }

}
