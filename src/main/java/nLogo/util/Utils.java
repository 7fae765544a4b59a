/*
 * Small static helpers for model values: shared Booleans, a modulus that follows the divisor's
 * sign, decimal rounding and a sorted copy of a list of numbers.
 */
package nLogo.util;

public final class Utils {

  /**
   * Hands out the two shared Boolean objects instead of new ones.
   */
  public static Boolean reuseBoolean(boolean b) {
    return b ? Boolean.TRUE : Boolean.FALSE;
  }

  /**
   * Remainder that takes the sign of the divisor: mod(-1, 3) is 2.
   */
  public static double mod(double dividend, double divisor) {
    double r = dividend % divisor;
    // Java's % takes the dividend's sign, so a nonzero remainder of the other sign is shifted by
    // one divisor: mod(5, -3) has r = 2, then 2 + -3 = -1.
    if (r != 0 && ((r < 0) != (divisor < 0))) {
      r += divisor;
    }
    return r;
  }

  /**
   * Rounds to the given number of decimal places: approximate(2.345, 1) is 2.3.
   */
  public static double approximate(double x, int places) {
    // Going through Double.toString rounds the printed decimal and not the binary value:
    // approximate(2.675, 2) gives 2.68, where rounding the exact binary value would give 2.67.
    return new java.math.BigDecimal(Double.toString(x))
        .setScale(places, java.math.RoundingMode.HALF_UP).doubleValue();
  }

  /**
   * Returns a new list holding the same Doubles in ascending order.
   */
  public static ArrayList sortNumbers(ArrayList numbers) {
    ArrayList sorted = new ArrayList(numbers.size());
    sorted.addAll(numbers);
    // Elements must be mutually comparable, or the sort throws ClassCastException; the argument
    // list is left unchanged.
    java.util.Collections.sort(sorted);
    return sorted;
  }

}
