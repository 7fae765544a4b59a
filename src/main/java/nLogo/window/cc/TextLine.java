/*
 * A hand-drawn single-line editor that keeps its text in a StringBuffer with a cursor and an
 * anchor and paints both itself. enableEvents makes key and mouse events arrive at the process
 * methods without listeners. After each edit it stores the key code, shift state or mouse event in
 * fields and raises its own events, and listeners read those fields back. Positions are character
 * offsets: xOf turns an offset into a pixel x using the font metrics, and offsetInBuffer turns a
 * click x back into an offset.
 */
package nLogo.window.cc;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import nLogo.awt.WidgetCanvas;
import nLogo.event.KeyEventRaiser;
import nLogo.event.MouseEventRaiser;
import nLogo.event.ShowPointEvent;
import nLogo.event.ShowPointEventRaiser;

/**
 * A drawn one-line text editor. It edits its buffer on the keys and the mouse, then raises
 * KeyEvent, MouseEvent and ShowPointEvent (with the cursor's point) for the ScrollingTextLine that
 * holds it. The selection runs from the anchor to the cursor while it is selected.
 */
class TextLine extends WidgetCanvas
    implements KeyEventRaiser, MouseEventRaiser, ShowPointEventRaiser {

  /**
   * Pixels of padding on every side; all x and y computations add it.
   */
  private static final int MARGIN = 2;

  private final StringBuffer buffer = new StringBuffer();
  /**
   * Kept within 0..buffer.length() by cursorPos(int).
   */
  private int cursorPos = 0;
  /**
   * The other end of the selection; anchor(int) sets it without clamping, so callers must pass a
   * valid offset.
   */
  private int anchor = 0;
  /**
   * While false, selectedText is empty and paint draws no highlight, even if anchor and cursor
   * differ.
   */
  private boolean selected = false;
  private boolean modShiftDown = false;
  /**
   * The key code of the last edit, read by listeners of the raised KeyEvent.
   */
  private int keycode = KeyEvent.VK_UNDEFINED;
  private MouseEvent mouseEvent = null;

  TextLine() {
    setFont(new Font("Monospaced", Font.PLAIN, 12));
    setBackground(Color.white);
    enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK
        | AWTEvent.MOUSE_MOTION_EVENT_MASK);
  }

  String text() {
    return buffer.toString();
  }

  void text(String text) {
    buffer.setLength(0);
    buffer.append(text);
    // The cursor moves to the end and the selection is dropped.
    cursorPos(buffer.length());
    anchor = cursorPos;
    selected = false;
    changed();
  }

  void append(String text) {
    buffer.append(text);
    // Unlike text(String), this leaves the anchor and the selection flag as they were.
    cursorPos(buffer.length());
    changed();
  }

  /**
   * Inserts at the cursor, in place of the selection if there is one.
   */
  void insert(String text) {
    // After deletion, cursorPos is the start of the removed range. Example: "abcdef" with anchor 1
    // and cursor 4 selected; inserting "X" gives "aXef" with the cursor at 2.
    deleteSelection();
    buffer.insert(cursorPos, text);
    cursorPos += text.length();
    anchor = cursorPos;
    changed();
  }

  int length() {
    return buffer.length();
  }

  int cursorPos() {
    return cursorPos;
  }

  void cursorPos(int pos) {
    // Clamps to the buffer: -1 becomes 0 and a value past the end becomes the length, so arrow
    // keys at the edges do nothing.
    cursorPos = Math.max(0, Math.min(pos, buffer.length()));
  }

  void anchor(int pos) {
    anchor = pos;
  }

  void selected(boolean selected) {
    this.selected = selected;
  }

  String selectedText() {
    // Gives the same text whether the anchor is before or after the cursor.
    return selected ? buffer.substring(Math.min(anchor, cursorPos), Math.max(anchor, cursorPos))
        : "";
  }

  boolean modShiftDown() {
    return modShiftDown;
  }

  void resetModifiers() {
    modShiftDown = false;
  }

  public int keycode() {
    return keycode;
  }

  public MouseEvent mouseEvent() {
    return mouseEvent;
  }

  public Point showPoint() {
    // The x of the cursor plus one more MARGIN, or 0 at the start, so the holder can scroll the
    // cursor into view; y is always 0.
    return new Point(cursorPos == 0 ? 0 : xOf(cursorPos) + MARGIN, 0);
  }

  /**
   * The position in the buffer nearest to x.
   */
  int offsetInBuffer(int x) {
    int i = 0;
    // Advances while the midpoint between offsets i and i+1 lies left of x, so a click past a
    // character's middle lands after it. Example: with 7-pixel glyphs, xOf gives 2, 9, 16; x 12
    // gives offset 1 because (9+16)/2 = 12 is not below 12, and x 13 gives offset 2.
    while (i < buffer.length() && (xOf(i) + xOf(i + 1)) / 2 < x) {
      i++;
    }
    return i;
  }

  private int xOf(int pos) {
    // Measures the whole prefix on each call, so the cost grows with the position.
    return MARGIN + getFontMetrics(getFont()).stringWidth(buffer.substring(0, pos));
  }

  private boolean deleteSelection() {
    // An empty selection counts as none: the flag is cleared and false is returned, so Backspace
    // and Delete remove a single character instead.
    if (!selected || anchor == cursorPos) {
      selected = false;
      return false;
    }
    int start = Math.min(anchor, cursorPos);
    buffer.delete(start, Math.max(anchor, cursorPos));
    // Both ends collapse to the start of the removed range.
    cursorPos = anchor = start;
    selected = false;
    return true;
  }

  private void changed() {
    // invalidate is needed because the preferred width grows with the text, and the next layout
    // must read it again.
    invalidate();
    repaint();
  }

  public Dimension getPreferredSize() {
    FontMetrics fm = getFontMetrics(getFont());
    // Text width plus the margin on both sides, plus one pixel for the cursor line at the end.
    return new Dimension(xOf(buffer.length()) + MARGIN + 1, fm.getHeight() + 2 * MARGIN);
  }

  public void paint(Graphics g) {
    FontMetrics fm = g.getFontMetrics(getFont());
    g.setFont(getFont());
    // A highlight is drawn only for a non-empty selection.
    if (selected && anchor != cursorPos) {
      g.setColor(Color.lightGray);
      int x1 = xOf(Math.min(anchor, cursorPos));
      g.fillRect(x1, MARGIN, xOf(Math.max(anchor, cursorPos)) - x1, fm.getHeight());
    }
    g.setColor(Color.black);
    g.drawString(buffer.toString(), MARGIN, MARGIN + fm.getAscent());
    // The cursor is a vertical line, one font height tall, at the cursor's x.
    g.drawLine(xOf(cursorPos), MARGIN, xOf(cursorPos), MARGIN + fm.getHeight() - 1);
  }

  protected void processKeyEvent(KeyEvent e) {
    // super is called first, so registered key listeners still receive every event.
    super.processKeyEvent(e);
    // Starts true; each branch that changes neither the text nor the cursor sets it to false.
    boolean edited = true;
    if (e.getID() == KeyEvent.KEY_PRESSED) {
      switch (e.getKeyCode()) {
        case KeyEvent.VK_LEFT: cursorPos(cursorPos - 1); break;
        case KeyEvent.VK_RIGHT: cursorPos(cursorPos + 1); break;
        case KeyEvent.VK_HOME: cursorPos(0); break;
        case KeyEvent.VK_END: cursorPos(buffer.length()); break;
        case KeyEvent.VK_BACK_SPACE:
          if (!deleteSelection() && cursorPos > 0) {
            buffer.deleteCharAt(--cursorPos);
          }
          break;
        case KeyEvent.VK_DELETE:
          if (!deleteSelection() && cursorPos < buffer.length()) {
            buffer.deleteCharAt(cursorPos);
          }
          break;
        // Up and Down change nothing here but count as edits, so the KeyEvent is still raised with
        // their code for listeners to act on.
        case KeyEvent.VK_UP: case KeyEvent.VK_DOWN: break;
        default: edited = false;
      }
      if (edited) {
        // Holding shift keeps the selection running from the unchanged anchor to the new cursor;
        // an edit without shift drops the selection.
        selected = e.isShiftDown();
      }
    } else if (e.getID() == KeyEvent.KEY_TYPED && e.getKeyChar() >= ' '
        && e.getKeyChar() != KeyEvent.VK_DELETE && !e.isControlDown()) {
      insert(String.valueOf(e.getKeyChar()));
    } else {
      edited = false;
    }
    if (edited) {
      // For a typed character getKeyCode is VK_UNDEFINED, so listeners see that code after typing.
      keycode = e.getKeyCode();
      modShiftDown = e.isShiftDown();
      changed();
      // The KeyEvent is raised first, then ShowPointEvent, so the holder can scroll to the new
      // cursor.
      new nLogo.event.KeyEvent(this).raise();
      new ShowPointEvent(this).raise();
    }
  }

  protected void processMouseEvent(MouseEvent e) {
    super.processMouseEvent(e);
    if (e.getID() == MouseEvent.MOUSE_PRESSED) {
      // Takes focus on a press, so that the keys that follow reach this line.
      requestFocus();
      modShiftDown = e.isShiftDown();
      // Without shift, a press puts both anchor and cursor at the click and clears the selection;
      // with shift, the anchor stays and the selection runs to the click.
      if (!modShiftDown) {
        selected = false;
        anchor = offsetInBuffer(e.getX());
      }
      cursorPos(offsetInBuffer(e.getX()));
      selected = selected || modShiftDown;
      repaint();
    }
    // Every mouse event, not only presses, is stored and raised again.
    mouseEvent = e;
    new nLogo.event.MouseEvent(this).raise();
  }

  protected void processMouseMotionEvent(MouseEvent e) {
    super.processMouseMotionEvent(e);
    if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
      // Dragging only marks the text as selected; this method does not move the cursor, and the
      // drag reaches listeners through the raised MouseEvent.
      selected = true;
      mouseEvent = e;
      new nLogo.event.MouseEvent(this).raise();
      new ShowPointEvent(this).raise();
    }
  }

}
