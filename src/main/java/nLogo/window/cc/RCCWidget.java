package nLogo.window.cc;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.util.Vector;

import nLogo.agent.Observer;
import nLogo.agent.Patch;
import nLogo.agent.Turtle;
import nLogo.awt.Borders;
import nLogo.awt.IconButton;
import nLogo.awt.Label;
import nLogo.awt.Saveable;
import nLogo.awt.WidgetPanel;
import nLogo.event.CycleCCEvent;
import nLogo.event.CycleCCEventHandler;
import nLogo.event.DirtyEventRaiser;
import nLogo.event.LoadBeginEvent;
import nLogo.event.LoadBeginEventHandler;
import nLogo.util.Exceptions;
import nLogo.window.InterfaceColors;
import nLogo.window.InterfaceWidgetContainer;
import nLogo.window.OutputWidget;

/**
 * The Command Center widget.  It shows a title row with a clear button,
 * an output area, an agent prompt with a command line, and a history
 * prompt.
 *
 * @see WidgetPanel, OutputWidget
 */
public class RCCWidget extends WidgetPanel
		implements LoadBeginEventHandler, DirtyEventRaiser,
		CycleCCEventHandler, Saveable {
    OutputWidget output;
    private final ExecuteLine exLine = new RCCExecuteLine(this, true);
    private final LinePrompt prompt = new LinePrompt(exLine);

    /**
     * Returns the display name of the component.
     */
    public String classDisplayName() {
        return "Command Center";
    }

    /**
     * Re-paints the line prompt.
     */
    final void repaintPrompt() {
        prompt.repaint();
    }

    /**
     * Builds the widget's layout once it becomes displayable.
     */
    public void addNotify() {
        try {
            super.addNotify();
            setBackground(InterfaceColors.COMMAND_CENTER_BACKGROUND);
            displayName("Command Center");

            GridBagLayout gridbag = new GridBagLayout();
            setLayout(gridbag);
            GridBagConstraints c = new GridBagConstraints();
            // One GridBagConstraints is reused for every child. setConstraints copies it, so any
            // field left unchanged carries over to the next child and must be reset wherever it
            // should differ.
            c.insets = new Insets(3, 3, 0, 3);

            Label titleLabel = new Label("Command Center", true, false);
            IconButton clearButton = new RCCClearButton(this, null);
            clearButton.displayName("Clear");
            clearButton.setFont(new Font("Sans-serif", Font.PLAIN, 9));

            Panel rowPanel = new WidgetPanel();
            rowPanel.setLayout(new BorderLayout());
            rowPanel.add(titleLabel, BorderLayout.WEST);
            rowPanel.add(new WidgetPanel(), BorderLayout.CENTER);
            rowPanel.add(clearButton, BorderLayout.EAST);

            c.weightx = 2.0;
            c.fill = GridBagConstraints.BOTH;
            // REMAINDER makes the title row span the full width and end its row.
            c.gridwidth = GridBagConstraints.REMAINDER;
            gridbag.setConstraints(rowPanel, c);
            add(rowPanel);

            output = new OutputWidget();
            c.insets = new Insets(0, 3, 0, 3);
            c.gridwidth = GridBagConstraints.REMAINDER;
            // RELATIVE makes the output the next-to-last row, which leaves the last row for the
            // prompts. weighty 1.0 gives it all the extra height.
            c.gridheight = GridBagConstraints.RELATIVE;
            c.weighty = 1.0;
            c.anchor = GridBagConstraints.CENTER;
            c.fill = GridBagConstraints.BOTH;
            gridbag.setConstraints(output, c);
            add(output);

            HistoryPrompt historyPrompt = new HistoryPrompt(exLine);
            c.insets = new Insets(0, 3, 3, 0);
            // The last row is the prompt, the command line, then the history prompt. The weights
            // set for the output must be cleared so the prompt keeps its preferred size.
            c.gridwidth = 1;
            c.gridheight = 1;
            c.weightx = 0.0;
            c.weighty = 0.0;
            c.anchor = GridBagConstraints.SOUTHWEST;
            c.fill = GridBagConstraints.NONE;
            gridbag.setConstraints(prompt, c);
            add(prompt);
            // Only the command line takes extra width. It inherits gridwidth 1 from the prompt.
            c.weightx = 1.0;
            c.anchor = GridBagConstraints.CENTER;
            c.fill = GridBagConstraints.HORIZONTAL;
            gridbag.setConstraints(exLine, c);
            add(exLine);

            c.insets = new Insets(3, 3, 0, 3);
            // REMAINDER ends the last row after the history prompt.
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.weightx = 0.0;
            c.weighty = 0.0;
            c.anchor = GridBagConstraints.CENTER;
            c.fill = GridBagConstraints.NONE;
            gridbag.setConstraints(historyPrompt, c);
            add(historyPrompt);
        } catch (Exception ex) {
            Exceptions.handle(ex);
        }
    }

    /**
     * Paints the widget into the given Graphics context.
     */
    public void paint(Graphics g) {
        Borders.drawConvexRect(g, this);
        super.paint(g);
    }

    /**
     * Sets focus to the command line.
     */
    public void requestFocus() {
        // exLine is null only if this runs before the field initializers, as when called from a
        // superclass constructor.
        if (exLine != null) {
            exLine.requestFocus();
        }
    }

    /**
     * Handles "load begin" events.  In a command center, resets the 
     * list and the buffer of ExecuteLine component, changes the 
     * agent class to "Observer," repaints the prompt and clears the Output.
     */
    public void handleLoadBeginEvent(LoadBeginEvent e) {
        exLine.clearList();
        exLine.clearBuffer();
        // A newly loaded model always starts commands as the observer.
        exLine.agentClass(Observer.class);
        repaintPrompt();
        output.clearOutput();
    }

    /**
     * Handles CycleCCEvent events.  Changes the execution class 
     * for the Execution Line to {Observer, Turtle, Patch, Observer, ...} 
     * (cycling forward) or {Observer, Patch, Turtle, Observer, ...} 
     * (cycling backward).  Repaints the LinePrompt and brings focus to the 
     * command line.
     */
    public void handleCycleCCEvent(CycleCCEvent e) {
        // Agent classes are compared by identity. The forward order is observer, turtle, patch,
        // and the backward order is observer, patch, turtle. Any other agent class is left
        // unchanged, but the prompt is still repainted and focused.
        if (exLine.agentClass() == Observer.class) {
            exLine.agentClass(e.forward() ? Turtle.class : Patch.class);
        } else if (exLine.agentClass() == Turtle.class) {
            exLine.agentClass(e.forward() ? Patch.class : Observer.class);
        } else if (exLine.agentClass() == Patch.class) {
            exLine.agentClass(e.forward() ? Observer.class : Turtle.class);
        }
        repaintPrompt();
        exLine.requestFocus();
    }

    /**
     * Returns true: the subcomponents are zoomed along with the widget.
     */
    public boolean zoomSubcomponents() {
        return true;
    }

    /**
     * Saves the widget's bounds and current display name.
     */
    public String save() {
        StringBuffer s = new StringBuffer();
        s.append("CC-WINDOW\n");
        s.append(InterfaceWidgetContainer.boundsString(this));
        // A null or empty display name is saved as the literal NIL.
        if (displayName() != null && !displayName().equals("")) {
            s.append(displayName() + "\n");
        } else {
            s.append("NIL\n");
        }
        return new String(s);
    }

    /**
     * Sizes the widget from the saved bounds and returns it.
     */
    public Object load(Vector fields) {
        // Fields 1 to 4 hold x1, y1, x2, y2 as decimal text, and each is truncated toward zero.
        // For example, 10, 20, 410.9, 220 gives a size of 400 by 200. Only the size is applied,
        // not the position. A missing field or non-numeric text throws.
        int x1 = (int) Double.valueOf((String) fields.elementAt(1)).doubleValue();
        int y1 = (int) Double.valueOf((String) fields.elementAt(2)).doubleValue();
        int x2 = (int) Double.valueOf((String) fields.elementAt(3)).doubleValue();
        int y2 = (int) Double.valueOf((String) fields.elementAt(4)).doubleValue();
        setSize(x2 - x1, y2 - y1);
        return this;
    }

    /**
     * The output area; null until the widget is displayable.
     */
    public OutputWidget output() {
        return output;
    }
}
