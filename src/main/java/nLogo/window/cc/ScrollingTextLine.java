package nLogo.window.cc;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.ScrollPane;
import java.util.Vector;

import nLogo.event.CompilerEventRaiser;
import nLogo.event.KeyEventRaiser;
import nLogo.event.MouseEventRaiser;
import nLogo.event.ShowPointEventRaiser;
import nLogo.util.Exceptions;
import nLogo.window.ProceduresWindow;

/**
 * A scroll pane without scroll bars holding a single TextLine.  It 
 * scrolls horizontally to keep the requested point visible and handles 
 * the key and mouse events of its text line.
 *
 * @see ExecuteLine
 */
class ScrollingTextLine extends ScrollPane
        implements nLogo.event.EventContainer, nLogo.event.KeyEventHandler,
        nLogo.event.MouseEventHandler,
        nLogo.event.CompilerEventHandler,
        nLogo.event.ShowPointEventHandler {
    /**
     * Sets the text of the line.
     *
     * @param text  text to be displayed
     * @see TextLine
     */
    void text(String text) {
        try {
            textLine.text(text);
        } catch (Exception ex) {
            Exceptions.handle(ex);
        }
    }

    /**
     * Returns the text of the line.
     */
    String text() {
        try {
            return textLine.text();
        } catch (Exception ex) {
            // Failures are handled here and read as an empty line.
            Exceptions.handle(ex);
            return "";
        }
    }

    /**
     * Appends text to a text field.
     *
     * @param text  input text to be appended
     * @see TextLine#append
     */
    void append(String text) {
        // Unlike text, append and insert let exceptions reach the caller.
        textLine.append(text);
    }

    /**
     * Inserts text to a text field.
     *
     * @param text  input text to be inserted
     * @see TextLine#insert
     */
    void insert(String text) {
        textLine.insert(text);
    }

    /**
     * Registers the handled event classes and adds the text line.
     */
    public void addNotify() {
        try {
            // addNotify can run more than once. removeAll keeps the text line as the only child.
            removeAll();
            super.addNotify();
            // Each event class is listed as both contained and excluded.
            eventsContained().addElement(nLogo.event.KeyEvent.class);
            eventsContained().addElement(nLogo.event.MouseEvent.class);
            eventsContained().addElement(nLogo.event.ShowPointEvent.class);
            eventsExcluded().addElement(nLogo.event.KeyEvent.class);
            eventsExcluded().addElement(nLogo.event.MouseEvent.class);
            eventsExcluded().addElement(nLogo.event.ShowPointEvent.class);
            add(textLine);
        } catch (Exception ex) {
            Exceptions.handle(ex);
        }
    }

    /**
     * Sets focus to the component.
     */
    public void requestFocus() {
        textLine.requestFocus();
    }

    /**
     * Handles mouse events.  Resets the modifier keys when the mouse is 
     * released; while dragging, moves the cursor to the mouse position 
     * and redraws the text line.
     *
     * @see Component#getGraphics
     * @see Component#update
     */
    public void handleMouseEvent(nLogo.event.MouseEvent e) {
        try {
            MouseEventRaiser r = (MouseEventRaiser) e.getSource();
            // Only events raised by a TextLine are handled. Others are ignored.
            if (r instanceof TextLine) {
                TextLine t = (TextLine) r;
                java.awt.event.MouseEvent mouseEvent = r.mouseEvent();
                if (mouseEvent != null) {
                    Point p = mouseEvent.getPoint();
                    // Mouse events other than release and drag are ignored.
                    switch (r.mouseEvent().getID()) {
                        case java.awt.event.MouseEvent.MOUSE_RELEASED: {
                            t.resetModifiers();
                            break;
                        }
                        case java.awt.event.MouseEvent.MOUSE_DRAGGED: {
                            // Dragging moves the cursor to the character under the mouse x
                            // position.
                            t.cursorPos(t.offsetInBuffer(p.x));
                            // getGraphics returns null while the line is not displayable. The
                            // context it returns is new, so it is disposed after the immediate
                            // redraw.
                            Graphics g = t.getGraphics();
                            if (g != null) {
                                t.update(g);
                                g.dispose();
                            }
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Exceptions.handle(ex);
        }
    }

    /**
     * Handles key events.  The up and down arrow keys cycle backwards/forwards 
     * through the execution list and set the cursor at the end of the text field.
     * Any other key deselects the text and moves the anchor to the cursor 
     * unless shift is down, then repaints the text line.
     *
     * @param e  raised event
     */
    public void handleKeyEvent(nLogo.event.KeyEvent e) {
        KeyEventRaiser r = (KeyEventRaiser) e.getSource();
        switch (r.keycode()) {
            // Up recalls the previous command and down recalls the next one, through the parent.
            // The parent must implement ExecutionListManager or the cast throws. The cursor then
            // goes to the end of the recalled text.
            case java.awt.event.KeyEvent.VK_UP: {
                ((ExecutionListManager) getParent()).cycleListBack();
                if (r instanceof TextLine) {
                    TextLine t = (TextLine) r;
                    t.cursorPos(t.length());
                }
                break;
            }
            case java.awt.event.KeyEvent.VK_DOWN: {
                ((ExecutionListManager) getParent()).cycleListForward();
                if (r instanceof TextLine) {
                    TextLine t = (TextLine) r;
                    t.cursorPos(t.length());
                }
                break;
            }
            default: {
                if (r instanceof TextLine) {
                    TextLine t = (TextLine) r;
                    // With shift held, the selection is kept so it can extend from the anchor.
                    if (!t.modShiftDown()) {
                        t.selected(false);
                        t.anchor(t.cursorPos());
                    }
                    t.repaint();
                }
            }
        }
        // The pane is repainted after every key, including the arrows.
        repaint();
    }

    /**
     * Handles compiler events.  Fetches the first error of the procedures 
     * window but does nothing further with it.
     */
    public void handleCompilerEvent(nLogo.event.CompilerEvent e) {
        CompilerEventRaiser raiser = (CompilerEventRaiser) e.getSource();
        if (raiser.widget() != null) {
            if (raiser.widget() instanceof ProceduresWindow) {
                if (raiser.getErrorCount() != 0) {
                    raiser.getError(0);
                }
            }
        }
    }

    /**
     * Handles "show point" events by scrolling horizontally so the 
     * point is visible.
     */
    public void handleShowPointEvent(nLogo.event.ShowPointEvent e) {
        try {
            // Layout runs first so that the viewport size and scroll position are current.
            doLayout();
            Point p = ((ShowPointEventRaiser) e.getSource()).showPoint();
            Point scrollpos = getScrollPosition();
            Dimension viewportsize = getViewportSize();
            Insets insets = getInsets();
            int x = scrollpos.x;
            // The visible range runs from x to x plus the viewport width less the side insets. For
            // example, with x 100, width 200 and no insets, a point at 50 scrolls to 50, a point
            // at 350 scrolls to 150, and a point at 250 leaves the position unchanged. The
            // vertical position never changes.
            if (p.x < x) {
                x = p.x;
                setScrollPosition(x, scrollpos.y);
            } else if (p.x > x + viewportsize.width - insets.left - insets.right) {
                x = p.x - (viewportsize.width - insets.left - insets.right);
                setScrollPosition(x, scrollpos.y);
            }
        } catch (Exception ex) {
            Exceptions.handle(ex);
        }
    }

    /**
     * The text line shown in this scroll pane.
     */
    final TextLine textLine = new TextLine();
    private Vector eventsContained = new Vector();
    private Vector eventsExcluded = new Vector();

    /**
     * Returns the eventsContained vector.
     * @return eventsContained the vector of event classes this 
     *         container handles.
     */
    public Vector eventsContained() {
        return eventsContained;
    }

    /**
     * Sets the eventsContained vector.
     * @param e  the vector of event classes this container handles.
     */
    public void eventsContained(Vector e) {
        eventsContained = e;
    }

    /**
     * Returns the eventsExcluded vector.
     * @return eventsExcluded the vector of event classes 
     *         excluded from this container.
     */
    public Vector eventsExcluded() {
        return eventsExcluded;
    }

    /**
     * Sets the eventsExcluded vector.
     * @param e  the vector of event classes excluded from this container.
     */
    public void eventsExcluded(Vector e) {
        eventsExcluded = e;
    }

    /**
     * Constructs the scroll pane without scroll bars.
     */
    ScrollingTextLine() {
        // With no scroll bars, the view moves only through setScrollPosition calls such as the one
        // in handleShowPointEvent.
        super(ScrollPane.SCROLLBARS_NEVER);
        textLine.setName("ownedByScrollingTextLine");
    }
}
