/*
 * Reads a saved location string into an AWT Point.
 */
package nLogo.filter;

import java.awt.Point;
import java.util.StringTokenizer;

public class SLTFilter {

  /**
   * Reads a location written as two whole numbers, x then y, apart by spaces or a comma.
   */
  public static Point unpackLocation(String location) {
    // Tokens after the second are ignored, so "10, 20" gives Point(10, 20); a missing number
    // throws NoSuchElementException and a non-integer throws NumberFormatException.
    StringTokenizer tokens = new StringTokenizer(location, " ,\t");
    int x = Integer.parseInt(tokens.nextToken());
    int y = Integer.parseInt(tokens.nextToken());
    return new Point(x, y);
  }

}
