/*
 * Renders model values as text, recursing into lists so nested lists print in brackets and strings
 * inside them always carry quotes.
 */
package nLogo.agent;

import java.util.List;

public final class Dump {

  /**
   * The text of a value as the model shows it: whole numbers without ".0", lists in brackets,
   * strings in quotes when readable.
   */
  public static String logoObject(Object obj, boolean readable) {
    if (obj instanceof Number) {
      double d = ((Number) obj).doubleValue();
      // Whole values print as integers only below 1e15 in size, where the long cast is exact: 3.0
      // gives "3", while 2.5, NaN and 1e20 go through Double.toString.
      if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15) {
        return Long.toString((long) d);
      }
      return Double.toString(d);
    }
    if (obj instanceof List) {
      StringBuffer buf = new StringBuffer("[");
      List list = (List) obj;
      for (int i = 0; i < list.size(); i++) {
        if (i > 0) {
          buf.append(" ");
        }
        buf.append(logoObject(list.get(i), true));
      }
      return buf.append("]").toString();
    }
    if (obj instanceof String && readable) {
      return "\"" + obj + "\"";
    }
    return String.valueOf(obj);
  }

}
