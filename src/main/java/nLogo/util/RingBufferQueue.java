/*
 * Stores elements in buffer from index first onward, wrapping at the end, with size counting how
 * many are held. addLast writes at (first + size) modulo the length and, when the array is full,
 * first copies the elements in order into one twice as long; removeFirst advances first. makeEmpty
 * clears every slot but keeps the current capacity.
 */
package nLogo.util;

/**
 * First-in first-out queue on a circular array that doubles when full. Every method is
 * synchronized, so one thread may add while another takes.
 */
public class RingBufferQueue {

  private Object[] buffer = new Object[16];
  private int first = 0;
  private int size = 0;

  public synchronized void addLast(Object o) {
    if (size == buffer.length) {
      Object[] bigger = new Object[buffer.length * 2];
      for (int i = 0; i < size; i++) {
        // Unrolls the ring so the oldest element lands at index 0: with first 10 and 16 slots,
        // buffer[10..15] go to bigger[0..5] and buffer[0..9] to bigger[6..15].
        bigger[i] = buffer[(first + i) % buffer.length];
      }
      buffer = bigger;
      first = 0;
    }
    buffer[(first + size) % buffer.length] = o;
    size++;
  }

  /**
   * Returns the oldest element without removing it; throws when the queue is empty.
   */
  public synchronized Object getFirst() {
    if (size == 0) {
      throw new java.util.NoSuchElementException();
    }
    return buffer[first];
  }

  public synchronized Object removeFirst() {
    // getFirst throws on an empty queue before any state changes.
    Object o = getFirst();
    // Clearing the slot drops the queue's reference to the removed element.
    buffer[first] = null;
    first = (first + 1) % buffer.length;
    size--;
    return o;
  }

  public synchronized boolean isEmpty() {
    return size == 0;
  }

  public synchronized void makeEmpty() {
    java.util.Arrays.fill(buffer, null);
    first = 0;
    size = 0;
  }

}
