package nLogo.window.cc;

import nLogo.awt.IconButton;

/**
 * The button that clears the command center's output.
 */
final class RCCClearButton extends IconButton {
    private final RCCWidget widget;

    /**
     * Clears the Output from the component.
     */
    public final void action() {
        // output is created in addNotify after this button, so it can still be null if the button
        // acts before the layout finishes.
        if (widget.output != null) {
            widget.output.clearOutput();
        }
    }

    /**
     * Constructs the clear button.
     * @param widget  the given RCCWidget object (component)
     * @param imagePath  the image path passed to IconButton
     */
    RCCClearButton(RCCWidget widget, String imagePath) {
        super(imagePath);
        this.widget = widget;
    }

}
