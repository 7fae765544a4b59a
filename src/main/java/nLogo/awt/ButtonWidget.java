/*
 * Base of the drawn buttons: a mouse listener toggles the pressed state, which repaints, and a
 * release fires action(); subclasses override action and forever and paint from buttonUp() and
 * displayName().
 */
package nLogo.awt;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A drawn button. A click inside it calls action(). An ordinary button shows itself pressed while
 * the mouse is down; a forever button is pressed and released by its own action.
 */
public class ButtonWidget extends WidgetCanvas {

  private String displayName = "";
  private boolean buttonUp = true;

  public ButtonWidget() {
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        if (!forever()) {
          buttonUp(false);
        }
      }
      public void mouseReleased(MouseEvent e) {
        if (!forever()) {
          buttonUp(true);
        }
        // The action fires only if the release lands inside the button, so dragging out before
        // releasing cancels the click, while the pressed look is lifted either way.
        if (contains(e.getPoint())) {
          action();
        }
      }
    });
  }

  public String displayName() {
    return displayName;
  }

  public void displayName(String aName) {
    displayName = aName;
    repaint();
  }

  /**
   * True when the button is not pressed.
   */
  public boolean buttonUp() {
    return buttonUp;
  }

  public void buttonUp(boolean up) {
    buttonUp = up;
    repaint();
  }

  public boolean forever() {
    return false;
  }

  public void action() {
  }

}
