/*
 * Blocks the caller until the task ends, because setVisible on the modal dialog returns only after
 * the dialog is disposed. The task thread starts from windowOpened, so the dialog is already
 * showing before the task can finish and dispose it. An exception from the task goes to
 * Exceptions.handle, and the finally block still disposes the dialog.
 */
package nLogo.awt;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import nLogo.util.Exceptions;

/**
 * Runs a task in its own thread while a modal dialog shows the message, and returns when the task
 * has ended.
 */
public class ModalProgressTask {

  public ModalProgressTask(Frame frame, final Runnable task, String message) {
    final Dialog dialog = new Dialog(frame, "Working", true);
    dialog.setLayout(new BorderLayout());
    dialog.add(new java.awt.Label("  " + message + "  "), BorderLayout.CENTER);
    dialog.pack();
    InterfaceUtils.center(dialog, frame);
    dialog.addWindowListener(new WindowAdapter() {
      public void windowOpened(WindowEvent e) {
        new Thread("ModalProgressTask") {
          public void run() {
            try {
              task.run();
            } catch (Exception ex) {
              Exceptions.handle(ex);
            } finally {
              dialog.dispose();
            }
          }
        }.start();
      }
    });
    dialog.setVisible(true);
  }

}
