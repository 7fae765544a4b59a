/*
 * Prints a caught throwable's stack trace to standard error and then returns.
 */
package nLogo.util;

/**
 * Reports an exception that the code caught and chose to carry on after.
 */
public final class Exceptions {

  public static void handle(Throwable t) {
    t.printStackTrace();
  }

}
