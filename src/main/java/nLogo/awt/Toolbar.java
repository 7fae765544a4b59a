/*
 * Packs controls from the left edge, wrapping them when the toolbar is narrow.
 */
package nLogo.awt;

import java.awt.FlowLayout;
import java.awt.Panel;

/**
 * A row of controls shown above a view.
 */
public class Toolbar extends Panel {

  public Toolbar() {
    setLayout(new FlowLayout(FlowLayout.LEFT));
  }

}
