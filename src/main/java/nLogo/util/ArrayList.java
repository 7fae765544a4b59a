/*
 * Extends Vector, whose synchronized methods let threads share one list; both constructors only
 * pass their arguments through.
 */
package nLogo.util;

/**
 * The project's list: a Vector, so it is safe between threads and takes elementAt/addElement.
 */
public class ArrayList extends java.util.Vector {

  public ArrayList() {
    super();
  }

  public ArrayList(int initialCapacity) {
    super(initialCapacity);
  }

}
