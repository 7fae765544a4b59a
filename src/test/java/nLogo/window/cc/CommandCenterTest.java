/*
 * Drives one shared App window through its command center by sending synthesized key and mouse
 * events straight to the line, prompts and buttons, and in one test real input through a Robot. It
 * then checks the echoed output, the agent class, history recall, the reset on opening a model,
 * save and reopen round trips, compile errors on leaving the procedures tab, and printed pages.
 * start() builds and shows the App once and looks up the shared components. open() reopens MODEL
 * and re-lays it out before every test. The tests therefore depend on app.open keeping these same
 * component objects alive.
 */
package nLogo.window.cc;

import static org.junit.Assert.*;

import java.awt.*;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import org.junit.*;

import nLogo.agent.*;
import nLogo.awt.CardStackTest;
import nLogo.event.*;
import nLogo.event.Event;
import nLogo.window.App;

public class CommandCenterTest {

  /**
   * Relative to the working directory; saved files are compared byte for byte with this file, and
   * the window title is expected to end in its file name.
   */
  static final String MODEL = "models/Example.model";
  /**
   * These fields are looked up once in start() and reused by every test, never looked up again
   * after a reopen.
   */
  static App app;
  static ExecuteLine ex;
  static TextLine t;
  static LinePrompt prompt;
  static HistoryPrompt history;

  @BeforeClass
  public static void start() throws Exception {
    // The App is built and shown on the AWT event thread, and invokeAndWait blocks until then, so
    // find() below sees the complete component tree.
    EventQueue.invokeAndWait(() -> {
      app = new App();
      app.setVisible(true);
    });
    // find gives null when no such component exists, and the first test that uses the field would
    // then fail with a NullPointerException.
    ex = find(app, ExecuteLine.class);
    t = find(app, TextLine.class);
    prompt = find(app, LinePrompt.class);
    history = find(app, HistoryPrompt.class);
  }

  @AfterClass
  public static void stop() {
    app.dispose();
  }

  @Before
  public void open() throws Exception {
    app.open(MODEL);
    // Validating on the event thread makes bounds and scroll sizes current before the tests that
    // check getBounds or scroll positions.
    EventQueue.invokeAndWait(() -> app.validate());
  }

  /**
   * Depth first in child order: a match nested inside an earlier child is returned before a later
   * sibling; null when nothing matches.
   */
  static <T> T find(Container c, Class<T> k) {
    for (Component child : c.getComponents()) {
      Object found = k.isInstance(child) ? child
          : child instanceof Container ? find((Container) child, k) : null;
      if (found != null) {
        return k.cast(found);
      }
    }
    return null;
  }

  /**
   * Component.dispatchEvent handles the event on the calling thread, so the effect is visible as
   * soon as this returns and no keyboard focus is needed; navigation and editing keys use
   * KEY_PRESSED, and text goes through KEY_TYPED in type().
   */
  static void key(int code, int mods) {
    t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_PRESSED, 0, mods, code, KeyEvent.CHAR_UNDEFINED));
  }

  static void type(String s) {
    for (char c : s.toCharArray()) {
      t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
    }
  }

  static void enter(String s) {
    type(s);
    key(KeyEvent.VK_ENTER, 0);
  }

  /**
   * y is fixed at 5 with one click of button 1, so only x varies; editingInTheLine uses 0 and 1000
   * to land before the first character and past the last.
   */
  static void mouse(Component c, int id, int x, int mods) {
    c.dispatchEvent(new MouseEvent(c, id, 0, mods, x, 5, 1, false, MouseEvent.BUTTON1));
  }

  static String out() {
    return app.engine.output.text();
  }

  @Test
  public void enterRunsEchoesAndShows() {
    enter("show(2 + 3)");
    // Each command is echoed behind its agent prompt, here "O> " for the observer, followed by
    // what it shows, every line ending in a newline.
    assertEquals("O> show(2 + 3)\n5\n", out());
    assertEquals("", t.text());
  }

  @Test(timeout = 20000)
  public void errorIsShownAndLineStaysUsable() throws Exception {
    enter("nosuch()");
    assertTrue(out(), out().contains("ERROR: ") && out().contains("nosuch"));
    Button ok = null;
    // Polls every 50 ms for the Runtime Error dialog; if it never appears, the 20 s timeout ends
    // the test.
    while (ok == null) {
      Thread.sleep(50);
      for (Window w : Window.getWindows()) {
        if (w instanceof Dialog && w.isShowing() && ((Dialog) w).getTitle().equals("Runtime Error")) {
          ok = find(w, Button.class);
        }
      }
    }
    // Pressing OK through an ActionEvent closes the dialog, and the next command must still run
    // and echo.
    ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, "OK"));
    enter("show(1)");
    assertTrue(out().endsWith("O> show(1)\n1\n"));
  }

  @Test
  public void upDownAndHistoryRecall() {
    enter("show(1)");
    enter("show(2)");
    key(KeyEvent.VK_UP, 0);
    assertEquals("show(2)", t.text());
    // After UP, UP gives show(1), a third UP stays on the oldest entry, and DOWN past the newest
    // entry clears the line.
    key(KeyEvent.VK_UP, 0);
    key(KeyEvent.VK_UP, 0);
    assertEquals("show(1)", t.text());
    key(KeyEvent.VK_DOWN, 0);
    assertEquals("show(2)", t.text());
    key(KeyEvent.VK_DOWN, 0);
    assertEquals("", t.text());
    // The prompt click changes the agent class to Turtle, yet the history labels each entry with
    // the prompt it ran under, newest first.
    mouse(prompt, MouseEvent.MOUSE_PRESSED, 2, 0);
    mouse(history, MouseEvent.MOUSE_PRESSED, 2, 0);
    assertEquals("O> show(2)", history.menu.getItem(0).getLabel());
    MenuItem item = history.menu.getItem(1);
    item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, ""));
    // Detaches the popup menu; picking show(1), which ran as observer, restores both its text and
    // the Observer class.
    history.remove(history.menu);
    assertEquals("show(1)", t.text());
    assertSame(Observer.class, ex.agentClass());
  }

  @Test
  public void promptClickCyclesAgentClass() {
    mouse(prompt, MouseEvent.MOUSE_PRESSED, 2, 0);
    // Each prompt click steps Observer to Turtle to Patch and back to Observer.
    assertSame(Turtle.class, ex.agentClass());
    mouse(prompt, MouseEvent.MOUSE_PRESSED, 2, 0);
    assertSame(Patch.class, ex.agentClass());
    enter("pcolor = pxcor + 10");
    // For the patch at pxcor 3, pcolor becomes 3 + 10 = 13.
    assertEquals(13.0, app.engine.graphicsWindow.patchColor(3, -2), 0);
    assertTrue(out().startsWith("P> pcolor"));
    mouse(prompt, MouseEvent.MOUSE_PRESSED, 2, 0);
    assertSame(Observer.class, ex.agentClass());
  }

  @Test
  public void clearEmptiesOutput() {
    enter("show(7)");
    RCCClearButton clear = find(app, RCCClearButton.class);
    // Both a press and a release are sent to the clear button, and the output must be empty
    // afterwards.
    mouse(clear, MouseEvent.MOUSE_PRESSED, 2, 0);
    mouse(clear, MouseEvent.MOUSE_RELEASED, 2, 0);
    assertEquals("", out());
  }

  @Test
  public void editingInTheLine() {
    type("abcd");
    // Trace: the caret goes between b and c and X is inserted, giving abXcd; Home plus two
    // shift-rights selects ab; Z replaces the selection, giving ZXcd; End plus Backspace gives
    // ZXc.
    key(KeyEvent.VK_LEFT, 0);
    key(KeyEvent.VK_LEFT, 0);
    type("X");
    assertEquals("abXcd", t.text());
    key(KeyEvent.VK_HOME, 0);
    key(KeyEvent.VK_RIGHT, KeyEvent.SHIFT_DOWN_MASK);
    key(KeyEvent.VK_RIGHT, KeyEvent.SHIFT_DOWN_MASK);
    assertEquals("ab", t.selectedText());
    type("Z");
    key(KeyEvent.VK_END, 0);
    key(KeyEvent.VK_BACK_SPACE, 0);
    assertEquals("ZXc", t.text());
    mouse(t, MouseEvent.MOUSE_PRESSED, 0, 0);
    // Dragging from x 0 to x 1000 runs past the end of the text, so the whole line is selected and
    // Delete then empties it.
    mouse(t, MouseEvent.MOUSE_DRAGGED, 1000, MouseEvent.BUTTON1_DOWN_MASK);
    mouse(t, MouseEvent.MOUSE_RELEASED, 1000, 0);
    assertEquals("ZXc", t.selectedText());
    key(KeyEvent.VK_DELETE, 0);
    assertEquals("", t.text());
    // 300 characters overflow the viewport, so the pane must scroll right far enough to keep the
    // caret point visible, and Home must scroll back to 0.
    type("x".repeat(300));
    ScrollPane pane = ex.line;
    int x = pane.getScrollPosition().x;
    assertTrue(x > 0 && t.showPoint().x <= x + pane.getViewportSize().width);
    key(KeyEvent.VK_HOME, 0);
    assertEquals(0, pane.getScrollPosition().x);
  }

  @Test
  public void openResetsCommandCenterAndSlidersAreGlobals() {
    enter("show(1)");
    mouse(prompt, MouseEvent.MOUSE_PRESSED, 2, 0);
    type("abc");
    // The reopen here is made by raising the open event itself, and it must clear the history, the
    // line, the agent class and the output.
    new nLogo.event.OpenFileEvent(app.fileMenu, MODEL).raise();
    assertEquals(0, ex.list.size());
    assertEquals("", t.text());
    assertSame(Observer.class, ex.agentClass());
    assertEquals("", out());
    assertEquals(new Rectangle(5, 5, 610, 380), app.commandCenter.getBounds());
    assertEquals(2, app.engine.sliders.size());
    // Multiplying density by 0 checks that the slider name resolves as a global without changing
    // the sum.
    enter("setup(); show(go() + density * 0 + ticks + shade)");
    assertTrue(out(), out().endsWith("\n276\n"));
  }

  @Test
  public void saveThenReopenGivesSameModel() throws Exception {
    File file = File.createTempFile("nlogo", ".model");
    file.deleteOnExit();
    // Saving an unchanged model must reproduce the model file exactly.
    app.save(file.getPath());
    assertEquals(read(MODEL), read(file.getPath()));
    String procedures = app.proceduresWindow.text() + "function extra() { show(9); }\n";
    app.proceduresWindow.text(procedures);
    app.commandCenter.setSize(300, 200);
    app.save(file.getPath());
    // Opening MODEL in between makes the following open read the saved file rather than keep the
    // edited state in memory.
    app.open(MODEL);
    app.open(file.getPath());
    assertEquals(procedures, app.proceduresWindow.text());
    assertEquals(new Dimension(300, 200), app.commandCenter.getSize());
    // The file stores right and bottom edges: the bounds 5,5,610,380 give 615 and 385, and a size
    // of 300 by 200 gives 305 and 205.
    assertEquals(read(MODEL).replace("615\n385", "305\n205"),
        read(file.getPath()).replace("function extra() { show(9); }\n", ""));
    enter("extra()");
    assertTrue(out().endsWith("9\n"));
  }

  static String read(String path) throws Exception {
    return new String(Files.readAllBytes(new File(path).toPath()));
  }

  @Test(timeout = 20000)
  public void leavingProceduresCompilesAndShowsErrors() throws Exception {
    // A one-element array lets the lambda keep the last CompilerEvent, since a lambda cannot
    // assign a local variable.
    final CompilerEvent[] seen = new CompilerEvent[1];
    Event.addHandler((CompilerEventHandler) e -> seen[0] = e);
    app.cardStack.selectNthItem(App.PROCEDURES_TAB);
    assertTrue(app.proceduresWindow.isShowing());
    app.proceduresWindow.text("function f( {");
    // Leaving the procedures tab compiles the text; the bad source fills errorText and raises one
    // error from the procedures window.
    app.cardStack.selectNthItem(App.INTERFACE_TAB);
    assertTrue(app.proceduresWindow.errorText().startsWith("Error: "));
    CompilerEventRaiser raiser = (CompilerEventRaiser) seen[0].getSource();
    assertSame(app.proceduresWindow, raiser.widget());
    assertEquals(1, raiser.getErrorCount());
    // An empty invokeAndWait waits until events queued before it have run, so the switch back to
    // the procedures tab has happened before the check.
    EventQueue.invokeAndWait(() -> { });
    assertEquals(App.PROCEDURES_TAB, app.cardStack.getSelectedItemNumber());
    app.proceduresWindow.text("function f() { show(4); }");
    app.cardStack.selectNthItem(App.INTERFACE_TAB);
    EventQueue.invokeAndWait(() -> { });
    assertEquals(App.INTERFACE_TAB, app.cardStack.getSelectedItemNumber());
    assertEquals("", app.proceduresWindow.errorText());
    enter("f()");
    assertTrue(out().endsWith("4\n"));
  }

  @Test(timeout = 30000)
  public void printGoesToTheSelectedTab() throws Exception {
    MenuItem print = app.fileMenu.getItem(2);
    Runnable printing = () -> print.dispatchEvent(
        new ActionEvent(print, ActionEvent.ACTION_PERFORMED, "Print..."));
    // Printing must show exactly one dialog from each tab.
    assertEquals(1, CardStackTest.dialogsClosed(printing));
    app.cardStack.selectNthItem(App.PROCEDURES_TAB);
    assertEquals(1, CardStackTest.dialogsClosed(printing));
    // An empty procedures text prints no dark pixels, while two short lines print more than 20.
    assertEquals(0, dark(""));
    assertTrue(dark("show(1)\nshow(2)") > 20);
    String fits = "x".repeat(50); // a line twice as wide as one that fits is whole on the page
    assertEquals(2 * dark(fits), dark(fits + fits));
  }

  @Test(timeout = 30000)
  public void notAModelIsRefusedAndAFailedSaveIsTold() throws Exception {
    enter("show(1)");
    File file = File.createTempFile("nlogo", ".txt");
    file.deleteOnExit();
    // The text contains a section name from model files but is not a model, so opening it must
    // show one dialog and leave the widgets, title, path, history and output as they were.
    Files.write(file.toPath(), "a\n\nCC-WINDOW\n".getBytes());
    Object[] widgets = app.widgets.toArray();
    assertEquals(1, CardStackTest.dialogsClosed(() -> app.open(file.getPath())));
    assertArrayEquals(widgets, app.widgets.toArray());
    assertEquals("nLogo: Example.model", app.getTitle());
    assertEquals(MODEL, app.path);
    assertEquals(1, ex.list.size());
    assertTrue(out().endsWith("show(1)\n1\n"));
    // The target lies under a regular file, so it cannot be created; one dialog is shown and the
    // path stays MODEL.
    assertEquals(1, CardStackTest.dialogsClosed(() -> app.save(file.getPath() + "/x.model")));
    assertEquals(MODEL, app.path);
  }

  /**
   * Real clicks on the prompts (the history still empty) leave the keys with the line, and a
   * command picked from the history takes them back to it.
   */
  @Test(timeout = 30000)
  public void promptsLeaveTheKeysWithTheLine() throws Exception {
    // Robot sends real system events, which need the window on screen, with 40 ms between actions.
    Robot robot = new Robot();
    robot.setAutoDelay(40);
    click(robot, t, 5);
    click(robot, prompt, 5);
    click(robot, history, 5);
    robot.keyPress(KeyEvent.VK_4);
    robot.keyRelease(KeyEvent.VK_4);
    robot.keyPress(KeyEvent.VK_ENTER);
    robot.keyRelease(KeyEvent.VK_ENTER);
    robot.waitForIdle();
    // The prompt click made the agent a turtle, and the typed 4 still reached the line, so the
    // output is "T> 4".
    assertEquals("T> 4\n", out());
    click(robot, app.engine.output, 5);
    click(robot, history, 5);
    // Clicks 10 px below the history prompt, where the test expects the first item of the popup;
    // that item must give the line back its text and the keys.
    click(robot, history, history.getHeight() + 10);
    robot.keyPress(KeyEvent.VK_ENTER);
    robot.keyRelease(KeyEvent.VK_ENTER);
    robot.waitForIdle();
    assertEquals("T> 4\nT> 4\n", out());
  }

  /**
   * Clicks 5 px in from the component's left edge, y pixels down from its top, then waits until
   * the event queue is idle.
   */
  static void click(Robot robot, Component c, int y) {
    Point p = c.getLocationOnScreen();
    robot.mouseMove(p.x + 5, p.y + y);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    robot.waitForIdle();
  }

  /** Prints the text through PrinterManager's page, clipped to its imageable area as a print
   *  job's Graphics is; returns the number of dark pixels. */
  static int dark(String text) throws Exception {
    // A 612 by 792 page at 72 per inch; the clip 72,72,468,648 leaves one-inch margins, since 612
    // − 72 − 468 = 72 and 792 − 72 − 648 = 72.
    BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
    Graphics g = page.getGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, 612, 792);
    g.setClip(72, 72, 468, 648);
    app.proceduresWindow.text(text);
    CardStackTest.printPage(app.proceduresWindow, g);
    int n = 0;
    for (int x = 0; x < 612; x++) {
      for (int y = 0; y < 792; y++) {
        // A pixel counts as dark when its blue channel is below 128; the page starts white, so
        // only printed marks count.
        n += (page.getRGB(x, y) & 0xff) < 128 ? 1 : 0;
      }
    }
    return n;
  }

}
