package nLogo.window;

import java.awt.Component;
import java.awt.FileDialog;

import nLogo.awt.InterfaceUtils;
import nLogo.util.UserCancelException;

public class FileMenu {

  /**
   * Asks for a file to import from or (save true) export to; returns its path.
   */
  public static String importExportDialog(Component owner, String title, String defaultName,
      boolean save) throws UserCancelException {
    FileDialog dialog = new FileDialog(InterfaceUtils.getFrame(owner), title,
        save ? FileDialog.SAVE : FileDialog.LOAD);
    dialog.setFile(defaultName);
    dialog.setVisible(true);
    if (dialog.getFile() == null) {
      throw new UserCancelException();
    }
    return dialog.getDirectory() + dialog.getFile();
  }

}
