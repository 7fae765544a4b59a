/*
 * Builds the main frame, wires the Tools and HubNet menus to the Engine, and loads and saves model
 * files. open reads a file, checks it for the separator line, clears the engine's sliders and the
 * widget list, rebuilds both from the blocks after the separator, and compiles the text before it.
 * save writes the procedures, the separator and every entry of widgets back in that same layout,
 * so the order of widgets is the file's block order. The event handlers bring the Procedures tab
 * forward on compile errors and turn the Control Center item on and off.
 */
package nLogo.window;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import nLogo.awt.CardStack;
import nLogo.awt.OptionDialog;
import nLogo.awt.Saveable;
import nLogo.compare.BehaviorSpace;
import nLogo.event.CompilerEvent;
import nLogo.event.CompilerEventHandler;
import nLogo.event.CompilerEventRaiser;
import nLogo.event.HubNetShowCCOptionEvent;
import nLogo.event.HubNetShowCCOptionEventHandler;
import nLogo.event.LoadBeginEvent;
import nLogo.event.LoadBeginEventRaiser;
import nLogo.event.OpenFileEvent;
import nLogo.event.OpenFileEventHandler;
import nLogo.util.Exceptions;
import nLogo.window.cc.RCCWidget;

/**
 * The main window: the Interface tab (the Command Center) and the Procedures tab, with the File,
 * Tools and HubNet menus. A model file holds the procedures, the SEPARATOR line, then the widget blocks separated
 * by blank lines. Run with an optional model file path.
 */
public class App extends Frame
    implements OpenFileEventHandler, LoadBeginEventRaiser, CompilerEventHandler,
    HubNetShowCCOptionEventHandler {

  public static final String SEPARATOR = "// ---- interface ----";
  public static final int INTERFACE_TAB = 0, PROCEDURES_TAB = 1;

  public final Engine engine = new Engine();
  public final MenuBar menuBar = new MenuBar();
  public final FileMenu fileMenu = new FileMenu(this);
  public final CardStack cardStack = new CardStack();
  public final InterfaceWidgetContainer interfacePanel = new InterfaceWidgetContainer();
  public final RCCWidget commandCenter = new RCCWidget();
  public final ProceduresWindow proceduresWindow = new ProceduresWindow(engine);
  /**
   * The model's widget blocks in file order: the Saveables, and the other blocks (the sliders and
   * any unknown ones) as Vectors of their lines, written back as they are.
   */
  public final Vector widgets = new Vector();
  /** HubNet > Control Center, enabled while computers are logged in. */
  public final MenuItem controlCenterItem = new MenuItem("Control Center");
  /** BehaviorSpace of the loaded model, made when Tools > BehaviorSpace is first chosen. */
  public BehaviorSpace behaviorSpace = null;
  /** The model file, or null. */
  public String path = null;

  public App() {
    super("nLogo");
    // Gives the engine this frame as the owner of its dialogs.
    engine.frame = this;
    menuBar.add(fileMenu);
    Menu tools = new Menu("Tools");
    MenuItem behaviorSpaceItem = new MenuItem("BehaviorSpace");
    behaviorSpaceItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Made on first use and thrown away by open, so it always belongs to the loaded model.
        if (behaviorSpace == null) {
          behaviorSpace = new BehaviorSpace(engine, proceduresWindow);
        }
        behaviorSpace.showSetupFrame();
      }
    });
    tools.add(behaviorSpaceItem);
    menuBar.add(tools);
    Menu hubnet = new Menu("HubNet");
    MenuItem resetItem = new MenuItem("Reset");
    resetItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          engine.hubnetReset();
        } catch (Exception ex) {
          // The menu reports a failed reset like a script error, in the output and in a dialog.
          engine.runtimeError(null, null, null, ex);
        }
      }
    });
    controlCenterItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        engine.hubnet().showControlCenter();
      }
    });
    // Stays off until a HubNetShowCCOptionEvent turns it on.
    controlCenterItem.setEnabled(false);
    hubnet.add(resetItem);
    hubnet.add(controlCenterItem);
    menuBar.add(hubnet);
    setMenuBar(menuBar);
    add(cardStack, BorderLayout.CENTER);
    // Makes the frame displayable before the cards are added to the stack.
    addNotify();
    cardStack.addStackComponent("Interface", interfacePanel);
    cardStack.addStackComponent("Procedures", proceduresWindow);
    interfacePanel.add(commandCenter);
    commandCenter.setBounds(5, 5, 560, 300);
    // With the Command Center already in widgets, saving before any model is opened still writes
    // its block.
    widgets.addElement(commandCenter);
    // From here on, show and print in scripts write to the Command Center.
    engine.output = commandCenter.output();
    setSize(640, 480);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      }
    });
  }

  public void handleOpenFileEvent(OpenFileEvent e) {
    open(e.path());
  }

  /**
   * Loads a model: raises LoadBeginEvent, hands the CC-WINDOW block to the Command Center, keeps
   * the SLIDER blocks as the engine's sliders, then compiles the procedures. A file that is not a
   * model is refused, and the open model stays.
   */
  public void open(String path) {
    try {
      // Reads with the platform's default charset, the same one save writes with.
      String text = new String(Files.readAllBytes(new File(path).toPath()));
      // The separator must be followed by a newline; a separator on the file's last line without
      // one is not found.
      int sep = text.indexOf(SEPARATOR + "\n");
      if (sep < 0) {
        // Thrown before any state is touched, so a refused file leaves the open model as it was.
        throw new IOException("it has no line " + SEPARATOR + ", so it is not a model");
      }
      new LoadBeginEvent(this).raise();
      engine.sliders.removeAllElements();
      behaviorSpace = null;
      widgets.removeAllElements();
      // Splits on lines that are empty or only whitespace; "SLIDER\na\n\nCC-WINDOW\n5\n5" gives
      // two blocks.
      String[] blocks = text.substring(sep + SEPARATOR.length() + 1).split("\n\\s*\n");
      for (int i = 0; i < blocks.length; i++) {
        // A blank line right after the separator makes an empty first block, which is skipped.
        if (blocks[i].trim().length() == 0) {
          continue;
        }
        Vector fields = new Vector(Arrays.asList(blocks[i].split("\n")));
        if (fields.elementAt(0).equals("CC-WINDOW")) {
          commandCenter.load(fields);
          // The second and third lines of a CC-WINDOW block are its x and y position.
          commandCenter.setLocation(Integer.parseInt((String) fields.elementAt(1)),
              Integer.parseInt((String) fields.elementAt(2)));
          widgets.addElement(commandCenter);
        } else {
          if (fields.elementAt(0).equals("SLIDER")) {
            engine.sliders.addElement(fields);
          }
          // A SLIDER block goes into both lists: the engine reads its fields, and save writes it
          // back line by line.
          widgets.addElement(fields);
        }
      }
      // Everything before the separator is the procedures.
      proceduresWindow.text(text.substring(0, sep));
      // compile can throw; the catch below then reports it, and path and title keep their old
      // values.
      proceduresWindow.compile();
      this.path = path;
      setTitle("nLogo: " + new File(path).getName());
      validate();
    } catch (Exception ex) {
      tell("Could not open " + path, ex);
    }
  }

  /**
   * Writes the model: the procedures, the separator, then each widget's block.
   */
  public void save(String path) {
    try {
      StringBuffer s = new StringBuffer(proceduresWindow.text());
      // Keeps the separator on a line of its own when the procedures do not end with a newline.
      if (s.length() > 0 && s.charAt(s.length() - 1) != '\n') {
        s.append('\n');
      }
      s.append(SEPARATOR + "\n");
      for (int i = 0; i < widgets.size(); i++) {
        Object widget = widgets.elementAt(i);
        // A newline before every block after the first puts the blank line that open splits on.
        s.append(i > 0 ? "\n" : "");
        if (widget instanceof Saveable) {
          s.append(((Saveable) widget).save());
        } else {
          for (int j = 0; j < ((Vector) widget).size(); j++) {
            // Each stored line is written with its newline, so a block read by open comes back as
            // it was read.
            s.append(((Vector) widget).elementAt(j) + "\n");
          }
        }
      }
      Files.write(new File(path).toPath(), s.toString().getBytes());
      // Reached only when the write succeeded, so a failed save keeps the old path.
      this.path = path;
      setTitle("nLogo: " + new File(path).getName());
    } catch (Exception ex) {
      tell("Could not save " + path, ex);
    }
  }

  /**
   * Tells the user of a file that could not be opened or saved.
   */
  private void tell(String what, Exception ex) {
    // Prints the stack trace first, then shows the message in a modal dialog.
    Exceptions.handle(ex);
    OptionDialog.show(this, "File", what + ":\n" + ex, new String[] { "OK" });
  }

  /**
   * A compile error of the procedures brings their tab to the front.
   */
  public void handleCompilerEvent(CompilerEvent e) {
    if (((CompilerEventRaiser) e.getSource()).getErrorCount() > 0) {
      // The tab switch is queued onto the AWT event thread instead of being done here.
      EventQueue.invokeLater(new Runnable() {
        public void run() {
          cardStack.selectNthItem(PROCEDURES_TAB);
        }
      });
    }
  }

  public void handleHubNetShowCCOptionEvent(HubNetShowCCOptionEvent e) {
    controlCenterItem.setEnabled(e.enabled());
  }

  public static void main(String[] args) {
    App app = new App();
    if (args.length > 0) {
      // The model is loaded before the window is shown.
      app.open(args[0]);
    }
    app.setVisible(true);
  }

}
