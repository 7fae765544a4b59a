package nLogo.awt;

import java.awt.Canvas;

/**
 * Base canvas of the interface's drawn controls.
 */
public class WidgetCanvas extends Canvas {
}
