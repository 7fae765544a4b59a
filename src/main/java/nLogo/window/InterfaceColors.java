/*
 * Holds one shared AWT colour constant, a pale bluish grey background.
 */
package nLogo.window;

import java.awt.Color;

public final class InterfaceColors {

  public static final Color COMMAND_CENTER_BACKGROUND = new Color(204, 204, 230);

}
