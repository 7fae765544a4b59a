/*
 * Holds the toolbar in the north slot and the view in the centre, where BorderLayout gives it all
 * the room the toolbar leaves.
 */
package nLogo.awt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Panel;

/**
 * One card of a CardStack: the view, with its toolbar above it when it has one.
 */
public class ViewPanel extends Panel {

  public ViewPanel() {
    setLayout(new BorderLayout());
  }

  public void addToolbar(Toolbar aToolbar) {
    add(aToolbar, BorderLayout.NORTH);
  }

  public void addView(Component aView) {
    add(aView, BorderLayout.CENTER);
  }

  public void requestFocus() {
    // Focus goes to the centre component; with none added, the request is dropped.
    Component view = ((BorderLayout) getLayout()).getLayoutComponent(BorderLayout.CENTER);
    if (view != null) {
      view.requestFocus();
    }
  }

}
