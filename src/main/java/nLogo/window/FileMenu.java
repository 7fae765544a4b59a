/*
 * Builds the File menu and routes its four items through one actionPerformed that compares the
 * action command with each label. Open asks for a file and raises an OpenFileEvent with its path,
 * Save writes through App.save to the current path or to one it asks for, Print raises a
 * PrintEvent, and Quit ends the program.
 */
package nLogo.window;

import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import nLogo.awt.InterfaceUtils;
import nLogo.event.OpenFileEvent;
import nLogo.event.OpenFileEventRaiser;
import nLogo.event.PrintEvent;
import nLogo.event.PrintEventRaiser;
import nLogo.util.Exceptions;
import nLogo.util.UserCancelException;

/**
 * The File menu of the main window: Open, Save, Print and Quit.
 */
public class FileMenu extends Menu implements ActionListener, OpenFileEventRaiser,
    PrintEventRaiser {

  private final App app;

  public FileMenu(App app) {
    super("File");
    this.app = app;
    // Each item gets a keyboard shortcut on the given key.
    addItem("Open...", KeyEvent.VK_O);
    addItem("Save", KeyEvent.VK_S);
    addItem("Print...", KeyEvent.VK_P);
    addSeparator();
    addItem("Quit", KeyEvent.VK_Q);
  }

  private void addItem(String label, int key) {
    MenuItem item = new MenuItem(label, new MenuShortcut(key));
    item.addActionListener(this);
    add(item);
  }

  /**
   * The action command is the item's label, so these strings must match the labels given to
   * addItem.
   */
  public void actionPerformed(ActionEvent e) {
    try {
      String command = e.getActionCommand();
      if (command.equals("Open...")) {
        // The dialog's cancel throws UserCancelException before the event is raised, so nothing
        // opens.
        new OpenFileEvent(this, importExportDialog(app, "Open", "*.model", false)).raise();
      } else if (command.equals("Save")) {
        // Asks for a file only while the model has no path; after the first save, Save writes to
        // that path without asking.
        app.save(app.path != null ? app.path
            : importExportDialog(app, "Save", "Untitled.model", true));
      } else if (command.equals("Print...")) {
        new PrintEvent(this).raise();
      } else if (command.equals("Quit")) {
        // Exits at once, without asking to save.
        System.exit(0);
      }
    } catch (UserCancelException ex) {
      // Cancelling a dialog is not an error and is ignored silently.
      return;
    } catch (Exception ex) {
      // Any other failure is only printed to standard error.
      Exceptions.handle(ex);
    }
  }

  /**
   * Asks for a file to read (or to write, when export is true) and returns its path.
   */
  public static String importExportDialog(Component c, String title, String defaultName,
      boolean export) throws UserCancelException {
    FileDialog dialog = new FileDialog(InterfaceUtils.getFrame(c), title,
        export ? FileDialog.SAVE : FileDialog.LOAD);
    dialog.setFile(defaultName);
    dialog.setVisible(true);
    // FileDialog gives a null file when the user cancels.
    if (dialog.getFile() == null) {
      throw new UserCancelException();
    }
    // Joins the chosen directory and file name into the returned path.
    return dialog.getDirectory() + dialog.getFile();
  }

}
