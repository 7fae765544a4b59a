package nLogo.window.cc;

/**
 * The command line of an RCCWidget; keeps the widget's prompt 
 * repainted whenever the line's contents change.
 */
final class RCCExecuteLine extends ExecuteLine {
    private final RCCWidget widget;

    /**
     * Repaints the widget's prompt after cycling forward 
     * through commands in the execution list.
     */
    public final void cycleListForward() {
        // The superclass updates the line first, so the repaint shows the new state.
        super.cycleListForward();
        widget.repaintPrompt();
    }

    /**
     * Repaints the widget's prompt after cycling backward 
     * through commands in the execution list.
     */
    public final void cycleListBack() {
        super.cycleListBack();
        widget.repaintPrompt();
    }

    /**
     * Sets the execution string and repaints the widget's prompt.
     */
    public final void setExecutionString(ExecutionString es) {
        super.setExecutionString(es);
        widget.repaintPrompt();
    }

    /**
     * Constructs the command line for an RCCWidget.
     * @param widget  the given RCCWidget object (component)
     * @param echoCommandsToOutput  set to true whenever a command is 
     *                echoed to the Output window
     */
    public RCCExecuteLine(RCCWidget widget, boolean echoCommandsToOutput) {
        // widget is assigned only after the superclass constructor returns, so these overrides
        // must not run during that constructor.
        super(echoCommandsToOutput);
        this.widget = widget;
    }
}
