/*
 * Stores the shown name without repainting, unlike ButtonWidget, so a change appears only on the
 * next paint.
 */
package nLogo.awt;

import java.awt.Panel;

/**
 * Base panel of the interface's widgets; carries the name the widget shows.
 */
public class WidgetPanel extends Panel {

  private String displayName = "";

  public String displayName() {
    return displayName;
  }

  public void displayName(String aName) {
    displayName = aName;
  }

}
