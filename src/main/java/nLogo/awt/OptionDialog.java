/*
 * Builds a document-modal dialog whose buttons each record their index and dispose it; because
 * setVisible blocks until the dialog is disposed, show can read the choice right afterwards.
 */
package nLogo.awt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A modal message with a row of buttons.
 */
public final class OptionDialog {

  /**
   * Shows the message and returns the index of the button pressed, or -1 when the window is
   * closed without one.
   */
  public static int show(Window owner, String title, String message, String[] buttons) {
    final Dialog dialog = new Dialog(owner, title, Dialog.ModalityType.DOCUMENT_MODAL);
    // A one-element array lets the listeners, which can only capture final locals, write the
    // answer; it stays -1 unless a button is pressed.
    final int[] choice = { -1 };
    dialog.setLayout(new BorderLayout(5, 5));
    TextArea text = new TextArea(message, 4, 50, TextArea.SCROLLBARS_NONE);
    text.setEditable(false);
    dialog.add(text, BorderLayout.CENTER);
    Panel row = new Panel(new RowLayout(3, .5f, 1f));
    for (int i = 0; i < buttons.length; i++) {
      final int index = i;
      Button b = new Button(buttons[i]);
      b.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          choice[0] = index;
          dialog.dispose();
        }
      });
      row.add(b);
    }
    dialog.add(row, BorderLayout.SOUTH);
    dialog.addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(java.awt.event.WindowEvent e) {
        dialog.dispose();
      }
    });
    dialog.pack();
    // The dialog is centred over the owner only when the owner is a Frame; any other owner, such
    // as a Dialog, leaves it centred on the screen.
    InterfaceUtils.center(dialog, owner instanceof Frame ? (Frame) owner : null);
    dialog.setVisible(true);
    return choice[0];
  }

}
