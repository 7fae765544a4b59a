/*
 * Declares the two calls that step forward and back through the commands run so far.
 */
package nLogo.window.cc;

/**
 * Keeps the commands run so far; the arrow keys step through them.
 */
public interface ExecutionListManager {

  public void cycleListForward();

  public void cycleListBack();

}
