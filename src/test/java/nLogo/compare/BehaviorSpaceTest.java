/*
 * Drives the BehaviorSpace windows through AWT the way a user would. open builds an Engine with
 * three sliders a, b and c, compiles MODEL and shows the setup panel. Actions are posted to the
 * event queue as ActionEvents, ItemEvents and mouse events, and the tests poll Window.getWindows()
 * until a dialog or frame appears or closes. Components are found by class and by their index in a
 * depth-first walk, so indexes follow the layout order. Experiments end in an EvaluationFrame,
 * whose fitness landscape is painted into an image and sampled one 40-pixel cell at a time. The
 * last test checks DataSet arithmetic directly.
 */
package nLogo.compare;

import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.*;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import nLogo.util.Utils;
import nLogo.window.Engine;
import nLogo.window.graphing.GraphWidget;

public class BehaviorSpaceTest {

  static {
    // Set when the class loads, so it is in place before any FileDialog is created; save later
    // drives such a dialog through setFile and setVisible(false).
    System.setProperty("sun.awt.disableGtkFileDialogs", "true");
  }

  /**
   * setup resets t and increments runs; runs is never reset, so a reporter of "runs" gives each
   * run's ordinal. go advances t, colours patch (0, 0) with 15 and sleeps for delay milliseconds,
   * so a test can slow runs down enough to watch progress mid-experiment.
   */
  static final String MODEL = "var t, runs = 0, delay = 0; function setup() { t = 0; runs++; clearPatches(); }\n"
      + "function go() { t++; patch(0, 0, 15); java.lang.Thread.sleep(delay); }";

  /**
   * JUnit makes a new instance per test, so every test gets a fresh Engine with empty slider
   * lists.
   */
  Engine engine = new Engine();
  BehaviorSpace bs;

  @After
  public void closeAll() throws Exception {
    // Disposes on the event thread and waits for it, so a later test's waitFor cannot pick up a
    // window left over from this one.
    EventQueue.invokeAndWait(() -> {
      for (Window w : Window.getWindows()) w.dispose();
    });
  }

  /**
   * Builds the record that engine.sliders holds: the SLIDER tag, four numeric fields, the name
   * twice, then min, max, current value and increment, all as strings.
   */
  static Vector slider(String name, String min, String max, String value, String inc) {
    Vector v = new Vector();
    for (String f : new String[] { "SLIDER", "10", "10", "150", "43", name, name, min, max, value, inc })
      v.addElement(f);
    return v;
  }

  /** Opens the setup window on a model with the sliders a, b and c. */
  SetupPanel open(String minA) {
    // Only a's minimum is a parameter; every test passes "0", which gives the range [ 0.0, 10.0 ]
    // that the error text in setupEditsSliderValues quotes.
    engine.sliders.addElement(slider("a", minA, "10", "3", "1"));
    engine.sliders.addElement(slider("b", "0", "10", "0.5", "0.1"));
    engine.sliders.addElement(slider("c", "0", "10", "7", "1"));
    engine.compile(MODEL);
    bs = new BehaviorSpace(engine, null);
    bs.showSetupFrame();
    return bs.setupPanel;
  }

  /**
   * Sets a descriptor's list without going through SliderDialog, and keeps orderedValues (from
   * Utils.sortNumbers) in step with values, because the descriptor holds both. For example, "5, 0,
   * 0" keeps that run order in values.
   */
  void values(int slider, String list) {
    SliderDescriptor d = (SliderDescriptor) bs.sliderDescriptors.elementAt(slider);
    d.values = SliderDescriptor.parseString(list);
    d.orderedValues = Utils.sortNumbers(d.values);
  }

  /**
   * Walks in pre-order: a matching container is added before its own descendants, so the indexes
   * used by find follow the order of the component tree.
   */
  static Vector<Component> all(Container c, Class type) {
    Vector<Component> found = new Vector<>();
    for (Component child : c.getComponents()) {
      if (type.isInstance(child)) found.add(child);
      if (child instanceof Container) found.addAll(all((Container) child, type));
    }
    return found;
  }

  static Component find(Container c, Class type, int index) {
    return all(c, type).elementAt(index);
  }

  /**
   * Polls up to 500 times at 20 ms, about 10 s, and then fails. A non-null title is compared after
   * a cast to Dialog, so titles only work with Dialog types.
   */
  static Window waitFor(Class type, String title) throws Exception {
    for (int i = 0; i < 500; i++) {
      for (Window w : Window.getWindows())
        if (type.isInstance(w) && w.isShowing()
            && (title == null || title.equals(((Dialog) w).getTitle())))
          return w;
      Thread.sleep(20);
    }
    throw new AssertionError("no window " + type + " " + title);
  }

  /**
   * Queued rather than run with invokeAndWait, so the test thread is not blocked when the action
   * opens a modal dialog and waits inside the event thread.
   */
  static void later(Runnable r) {
    EventQueue.invokeLater(r);
  }

  static void edt(Runnable r) throws Exception {
    EventQueue.invokeAndWait(r);
  }

  /**
   * Presses every button whose trimmed label matches, each through its own queued event, and
   * returns at once; callers must wait for the effect themselves.
   */
  static void press(Container c, String label) {
    for (Component b : all(c, Button.class))
      if (((Button) b).getLabel().trim().equals(label))
        later(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label)));
  }

  /** Waits for a message dialog, returns its text and presses its OK. */
  static String message(String title) throws Exception {
    Dialog d = (Dialog) waitFor(Dialog.class, title);
    String text = ((TextArea) find(d, TextArea.class, 0)).getText();
    press(d, "OK");
    // Waits up to 5 s for the dialog to close, so that a following message call with the same
    // title finds the next dialog and not this one.
    for (int i = 0; i < 250 && d.isShowing(); i++) Thread.sleep(20);
    return text;
  }

  static void item(ItemSelectable source, Object item) {
    later(() -> ((Component) source).dispatchEvent(
        new ItemEvent(source, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED)));
  }

  static void choose(Choice choice, String item) throws Exception {
    // select only changes what is shown and does not notify listeners, so the ItemEvent is sent by
    // hand. The empty invokeAndWait then returns only after that queued event has been dispatched,
    // because the queue is first in, first out.
    edt(() -> choice.select(item));
    item(choice, item);
    edt(() -> { });
  }

  static void text(Container c, int index, String s) {
    ((TextField) find(c, TextField.class, index)).setText(s);
  }

  /**
   * Fails if the window is still showing after about 10 s.
   */
  static void waitGone(Window w) throws Exception {
    for (int i = 0; i < 500 && w.isShowing(); i++) Thread.sleep(20);
    assertFalse(w.isShowing());
  }

  @Test(timeout = 30000)
  public void setupEditsSliderValues() throws Exception {
    SetupPanel panel = open("0");
    java.awt.List list = (java.awt.List) find(panel, java.awt.List.class, 0);
    assertEquals("a:   3.0", list.getItem(0));
    assertEquals("b:   0.5", list.getItem(1));
    press(panel, "Edit Slider Values...");
    SliderDialog dialog = (SliderDialog) waitFor(SliderDialog.class, null);
    // TextField 0 is the values list; "x" is not a number.
    text(dialog, 0, "1, x");
    press(dialog, "Done");
    assertEquals("The following fields contain non-numbers:\nValues list", message("Slider Value Error"));
    // 20 lies outside a's range of 0 to 10.
    text(dialog, 0, "1, 20");
    press(dialog, "Done");
    assertTrue(message("Slider Value Error").startsWith(
        "The following fields contain values that are outside of a's range, [ 0.0, 10.0 ]: Values List."));
    ((Checkbox) find(dialog, Checkbox.class, 1)).setState(true);
    // With the range checkbox set, fields 1 to 3 are first, last and increment. Here 5 > 2 and the
    // increment is 0, so both faults raise dialogs, which are taken in turn.
    text(dialog, 1, "5");
    text(dialog, 2, "2");
    text(dialog, 3, "0");
    press(dialog, "Done");
    assertTrue(message("Slider Value Error").startsWith("First value is greater than last value."));
    assertTrue(message("Slider Value Error").startsWith("Increment must be greater than zero.\nFirst value"));
    text(dialog, 1, "9");
    text(dialog, 2, "10");
    text(dialog, 3, "0.1");
    press(dialog, "Done");
    waitGone(dialog);
    assertEquals("a:   From 9.0 to 10.0 by increments of 0.1", list.getItem(0));
    // a has 11 values and b and c one each, so 11 × 1 × 1 runs.
    assertEquals("Total runs: 11", ((Label) find(panel, Label.class, 1)).getText());  // 9 + 0.1 * 10 is 10
    press(panel, "Edit Slider Values...");
    dialog = (SliderDialog) waitFor(SliderDialog.class, null);
    // The reopened dialog shows the last value that was saved; the 9 typed next is dropped by
    // Cancel, which the unchanged list line confirms.
    assertEquals("10.0", ((TextField) find(dialog, TextField.class, 2)).getText());
    text(dialog, 2, "9");
    press(dialog, "Cancel");
    waitGone(dialog);
    assertEquals("a:   From 9.0 to 10.0 by increments of 0.1", list.getItem(0));
  }

  @Test(timeout = 30000)
  public void toolsMenuOpensSetupForTheLoadedModel() throws Exception {
    nLogo.window.App app = new nLogo.window.App();
    app.open("models/Example.model");
    app.proceduresWindow.text("function go() { return 4; }");
    // Menu 1, item 0 is the one that opens the setup frame; the list then shows the sliders of
    // Example.model.
    MenuItem item = app.menuBar.getMenu(1).getItem(0);
    edt(() -> item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, "BehaviorSpace")));
    SetupFrame frame = (SetupFrame) waitFor(SetupFrame.class, null);
    java.awt.List list = (java.awt.List) find(frame, java.awt.List.class, 0);
    assertEquals("density:   50.0", list.getItem(0));
    assertEquals("shade:   55.0", list.getItem(1));
    waitUntil(() -> app.engine.procedures().startsWith("function go"));  // CompileAllEvent
    // Raised on the event thread and waited for, so the old frame has been closed before the
    // assertion reads it.
    edt(() -> new nLogo.event.OpenFileEvent(app.fileMenu, "models/Example.model").raise());
    assertFalse(frame.isDisplayable());  // opening a model closes the old model's setup
  }

  /**
   * Returns the text of the first Label in tree order that starts with prefix, or null when there
   * is none.
   */
  static String label(Container c, String prefix) {
    for (Component l : all(c, Label.class))
      if (((Label) l).getText().startsWith(prefix)) return ((Label) l).getText();
    return null;
  }

  static void waitUntil(java.util.function.BooleanSupplier condition) throws Exception {
    // Polls for at most about 10 s and then asserts, so a timeout fails with a message instead of
    // running into the test's own timeout.
    for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) Thread.sleep(20);
    assertTrue(condition.getAsBoolean());
  }

  @Test(timeout = 30000)
  public void runPerformsEveryCombination() throws Exception {
    SetupPanel panel = open("0");
    // a in {1, 2}, b in {0, 5} and c fixed at 7 give 4 runs.
    values(0, "1, 2");
    values(1, "0, 5");
    press(panel, "Run Experiment");
    assertEquals("Please enter a behavior reporter.", message("Experiment Error"));
    text(panel, 0, "a * t + b");
    text(panel, 1, "x");
    press(panel, "Run Experiment");
    assertEquals("The time limit must be a number.", message("Experiment Error"));
    text(panel, 1, "3");
    // At 40 ms per go the runs are slow enough for the progress dialog to be read mid-run.
    engine.setGlobal("delay", 40);
    press(panel, "Run Experiment");
    ProgressDialog progress = (ProgressDialog) waitFor(ProgressDialog.class, null);
    // Run 2 is a = 1, b = 5, so b varies faster than a. At t = 1 the reporter gives 1 × 1 + 5 = 6,
    // which is the graph point the condition looks for.
    waitUntil(() -> "Performing run 2 out of 4".equals(label(progress, "Performing"))
        && label(progress, "b:") != null && label(progress, "b:").endsWith("5.0")
        && progress.graph.exportCSV().contains("Behavior Pen,1.0,6.0"));
    assertEquals("a:   1.0", label(progress, "a:"));
    // The time limit is 3, so the elapsed count is between 0 and 3.
    assertTrue(label(progress, "Time clicks elapsed: ").matches("Time clicks elapsed: [0-3]"));
    Checkbox view = (Checkbox) find(progress, Checkbox.class, 0);
    // setState does not fire listeners, so item sends the event. Graphics stay off while the
    // experiment runs and are switched back on once the EvaluationFrame appears.
    view.setState(false);
    item(view, "view graphics?");
    waitUntil(() -> !engine.graphicsWindow.graphicsOn);
    EvaluationFrame ef = (EvaluationFrame) waitFor(EvaluationFrame.class, null);
    assertFalse(progress.isShowing());
    assertTrue(engine.graphicsWindow.graphicsOn);
    assertEquals(15.0, engine.graphicsWindow.patchColor(0, 0), 0);
    // Run keys are the a, b, c values, each followed by a space. Points are taken for t = 0 to 3,
    // so a = 2, b = 5 gives 2t + 5 = 5, 7, 9, 11.
    assertEquals("[5.0, 7.0, 9.0, 11.0]", ef.getRunDataDirect("2.0 5.0 7.0 ").dataPoints.toString());
    assertEquals("[0.0, 2.0, 4.0, 6.0]", ef.getRunDataDirect("2.0 0.0 7.0 ").dataPoints.toString());
    assertEquals("[0.0, 1.0, 2.0, 3.0]", ef.getRunDataDirect("1.0 0.0 7.0 ").dataPoints.toString());
    // Abort
    ef.dispose();
    // With a limit of 1000 clicks at 40 ms each, this run is still going when Abort is pressed.
    text(panel, 1, "1000");
    press(panel, "Run Experiment");
    ProgressDialog second = (ProgressDialog) waitFor(ProgressDialog.class, null);
    press(second, "Abort");
    waitGone(second);
    // Gives the aborted experiment time to finish, then checks that it never opened results.
    Thread.sleep(300);
    for (Window w : Window.getWindows()) assertFalse(w instanceof EvaluationFrame && w.isShowing());
  }

  /** Run r measures r twice; a runs 0, 3, 6, 9, 10 and b 5, 0, 0 (b fastest). */
  @Test(timeout = 30000)
  public void repeatedAndRangeValuesKeepRunsApart() throws Exception {
    SetupPanel panel = open("0");
    SliderDescriptor a = (SliderDescriptor) bs.sliderDescriptors.elementAt(0);
    // Switches a to range form by setting the fields directly: 0 to 10 by 3.
    a.inListForm = false;
    a.firstValue = 0;
    a.lastValue = 10;
    a.increment = 3;
    values(1, "5, 0, 0");
    text(panel, 0, "runs");
    text(panel, 1, "1");
    press(panel, "Run Experiment");
    EvaluationFrame ef = (EvaluationFrame) waitFor(EvaluationFrame.class, null);
    // 15 runs, with b fastest. a = 10 comes last, so runs 13 to 15, and with b = 5 first it is run
    // 13.
    assertEquals(13, ef.getRunDataDirect("10.0 5.0 7.0 ").lastValue, 0);
    // The second run of a repeated combination gets the key suffix " 1". For a = 0 it is run 3;
    // the plain key is run 2.
    assertEquals(3, ef.getRunDataDirect("0.0 0.0 7.0  1").lastValue, 0);
    Vector<Component> menus = all(ef, Choice.class);
    choose((Choice) menus.elementAt(6), "a");
    choose((Choice) menus.elementAt(5), "b");
    // b's sorted values 0, 0, 5 give three rows from the bottom, with the repeat in row 1. Cell
    // (4, 1) is a = 10's second b = 0 run, which is run 15 and the highest final value, so it is
    // fully blue.
    assertEquals(255, blue(ef, 4, 1));
    GraphWidget graph = (GraphWidget) find(ef, GraphWidget.class, 0);
    hover(ef, 0, 1);
    assertEquals("a = 0.0,   b = 0.0,   final = 3.0", label(ef, "a = "));
    // Hovering plots that run; at t = 1 its value is 3.
    assertTrue(graph.exportCSV().contains("default,1.0,3.0\n"));
    hover(ef, 1, 1);
    assertEquals("a = 3.0,   b = 0.0,   final = 6.0", label(ef, "a = "));
    assertTrue(graph.exportCSV().contains("default,1.0,6.0\n"));
  }

  /** Only a varied, over 5, 2, 2: the landscape is one row of cells, the repeat drawn too. */
  @Test(timeout = 30000)
  public void oneVariedSliderGivesOneRow() throws Exception {
    SetupPanel panel = open("0");
    values(0, "5, 2, 2");
    text(panel, 0, "a");
    text(panel, 1, "0");
    press(panel, "Run Experiment");
    EvaluationFrame ef = (EvaluationFrame) waitFor(EvaluationFrame.class, null);
    choose((Choice) all(ef, Choice.class).elementAt(6), "a");
    // Only a is varied, so the landscape is one row of 40-pixel cells.
    assertEquals(40, ef.fitnessLandscape.getHeight());
    // The columns are a's sorted values 2, 2 and 5. Column 2 holds a = 5, the largest constant
    // behavior, so it is fully blue.
    assertEquals(255, blue(ef, 2, 0));
  }

  /** Runs a = 1, 2, 3; b = 0, 5; c = 7, 8 for two clicks, behavior a*t + b*c - 37. */
  EvaluationFrame experiment() throws Exception {
    SetupPanel panel = open("0");
    // 3 × 2 × 2 = 12 runs.
    values(0, "1, 2, 3");
    values(1, "0, 5");
    values(2, "7, 8");
    text(panel, 0, "a * t + b * c - 37");
    text(panel, 1, "2");
    press(panel, "Run Experiment");
    EvaluationFrame ef = (EvaluationFrame) waitFor(EvaluationFrame.class, null);
    Vector<Component> menus = all(ef, Choice.class);
    // Choices 6 and 5 in tree order pick the landscape's two sliders, leaving c as the only one
    // not shown on the landscape.
    choose((Choice) menus.elementAt(6), "a");
    choose((Choice) menus.elementAt(5), "b");
    return ef;
  }

  /** Blue level of the landscape's cell (column, row counted from the bottom). */
  static int blue(EvaluationFrame ef, int column, int row) throws Exception {
    FitnessLandscape fl = ef.fitnessLandscape;
    // Paints on the event thread into an offscreen RGB image and samples the centre of a cell.
    // Rows count up from the bottom, so in an 80-pixel-high landscape row 1 is sampled at y = 80 -
    // 40 - 20 = 20. The low byte is the blue channel.
    BufferedImage image = new BufferedImage(fl.getWidth(), fl.getHeight(), BufferedImage.TYPE_INT_RGB);
    edt(() -> fl.paint(image.getGraphics()));
    return image.getRGB(column * 40 + 20, fl.getHeight() - row * 40 - 20) & 0xff;
  }

  static void hover(EvaluationFrame ef, int column, int row) throws Exception {
    FitnessLandscape fl = ef.fitnessLandscape;
    // Moves the mouse to the same cell centre that blue samples, so hover and blue address the
    // same cell.
    edt(() -> fl.dispatchEvent(new MouseEvent(fl, MouseEvent.MOUSE_MOVED, 0, 0,
        column * 40 + 20, fl.getHeight() - row * 40 - 20, 0, false)));
  }

  static void check(EvaluationFrame ef, int index) throws Exception {
    Checkbox box = (Checkbox) find(ef, Checkbox.class, index);
    // setState does not notify listeners, so the ItemEvent follows, and the empty invokeAndWait
    // waits until it has been handled.
    edt(() -> box.setState(true));
    item(box, box.getLabel());
    edt(() -> { });
  }

  @Test(timeout = 30000)
  public void evaluationRanksRunsOnTheLandscape() throws Exception {
    EvaluationFrame ef = experiment();
    Vector<Component> menus = all(ef, Choice.class);
    // final value, high: a=3, b=5 (4) brightest, a=1, b=0 (-35) black
    assertEquals(255, blue(ef, 2, 1));
    assertEquals(0, blue(ef, 0, 0));
    choose((Choice) menus.elementAt(1), "Low");
    assertEquals(255, blue(ef, 0, 0));
    assertEquals(0, blue(ef, 2, 1));
    // c is still at its first value, 7. a = 1, b = 5 gives 2 + 35 - 37 = 0, the closest to zero,
    // so full blue; a = 3, b = 5 gives 4, which shows as 226.
    choose((Choice) menus.elementAt(1), "Near 0");
    assertEquals(255, blue(ef, 0, 1));
    assertEquals(226, blue(ef, 2, 1));
    choose((Choice) menus.elementAt(0), "Minimum value");  // -2 for every run with b=5
    assertEquals(255, blue(ef, 2, 1));
    check(ef, 3);  // rank by slope: linear, increasing
    // Every run's slope is a, whatever b is, so the a = 3 column is bright in both rows and a = 1
    // is black.
    assertEquals(255, blue(ef, 2, 0));
    assertEquals(255, blue(ef, 2, 1));
    assertEquals(0, blue(ef, 0, 1));
    choose((Choice) menus.elementAt(3), "Decreasing");
    assertEquals(255, blue(ef, 0, 1));
    assertEquals(0, blue(ef, 2, 0));
    // c held at 8 on its comparison slider, then hover a=3, b=5: 3*2 + 5*8 - 37 = 9
    Vector<Component> sliders = all(ef, ComparisonSlider.class);
    // Only c is off the landscape's axes, so it alone gets a comparison slider.
    assertEquals(1, sliders.size());
    Scrollbar bar = (Scrollbar) find((Container) sliders.elementAt(0), Scrollbar.class, 0);
    edt(() -> {
      // setValue does not fire listeners, so the adjustment event is sent by hand; position 1 is
      // c's second value, 8.
      bar.setValue(1);
      bar.dispatchEvent(new AdjustmentEvent(bar, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 1));
    });
    check(ef, 2);
    choose((Choice) menus.elementAt(0), "Final value");
    hover(ef, 2, 1);
    assertEquals("a = 3.0,   b = 5.0,   final = 9.0", label(ef, "a = "));
  }

  /** Presses an export button and saves under the name given in the file dialog. */
  static String save(EvaluationFrame ef, String button) throws Exception {
    press(ef, button);
    // The export opens a FileDialog titled "Exporting". Setting its file and hiding it on the
    // event thread returns from the dialog as if a file had been chosen.
    FileDialog dialog = (FileDialog) waitFor(FileDialog.class, "Exporting");
    edt(() -> {
      dialog.setFile("bs-export-test.csv");
      dialog.setVisible(false);
    });
    File file = new File(dialog.getDirectory(), dialog.getFile());
    // Waits until the export has written something, then flushes the queue before reading the file
    // and deleting it.
    waitUntil(() -> file.length() > 0);
    edt(() -> { });
    String text = new String(Files.readAllBytes(file.toPath()));
    file.delete();
    return text;
  }

  @Test(timeout = 30000)
  public void evaluationPlotsFitsAndExports() throws Exception {
    EvaluationFrame ef = experiment();
    check(ef, 0);  // best-fit line
    hover(ef, 1, 1);  // a=2, b=5, c=7: -2, 0, 2
    assertEquals("pen,x,y\ndefault,0.0,-2.0\ndefault,1.0,0.0\ndefault,2.0,2.0\n"
        + "Best-fit line,0.0,-2.0\nBest-fit line,2.0,2.0\n", save(ef, "Export Plot"));
    check(ef, 1);  // superimpose
    hover(ef, 0, 1);
    hover(ef, 2, 1);
    String plot = ((GraphWidget) find(ef, GraphWidget.class, 0)).exportCSV();
    // Run 1 is a = 1 and run 2 is a = 3, both with b = 5 and c = 7. At t = 2 that gives 2 + 35 -
    // 37 = 0 and 6 + 35 - 37 = 4.
    assertTrue(plot.contains("run 1,2.0,0.0\n") && plot.contains("run 2,2.0,4.0\n"));
    String[] rows = save(ef, "Export Behavior Data").split("\n");
    assertEquals("\"a * t + b * c - 37\"", rows[0]);
    assertEquals("a,b,c,[last],[min],[max],[average],[clicks],[all run data]", rows[1]);
    // The quoted reporter line, a header line and one line for each of the 12 runs.
    assertEquals(14, rows.length);
    // a = 2, b = 5, c = 7 goes -2, 0, 2: last 2, min -2, max 2, average 0 and 2 clicks, followed
    // by all of its points.
    assertTrue(java.util.Arrays.asList(rows).contains("2.0,5.0,7.0,2.0,-2.0,2.0,0.0,2,-2.0,0.0,2.0"));
    // exponential fit on the run with data of both signs
    check(ef, 3);
    Choice curve = (Choice) find(ef, Choice.class, 2);
    edt(() -> curve.select(1));
    item(curve, "Exponential");
    assertTrue(message("Evaluation Error").contains("both positive and negative data"));
    edt(() -> { });
    // After the error the curve choice goes back to index 0 and curveType stays LINEAR.
    assertEquals(0, curve.getSelectedIndex());
    assertEquals(EvaluationFrame.LINEAR, ef.curveType);
  }

  static DataSet data(double... ys) {
    Vector v = new Vector();
    // Each y is boxed into the Vector that the DataSet constructor takes.
    for (double y : ys) v.addElement(y);
    return new DataSet(v);
  }

  @Test
  public void dataSetStatisticsAndFits() {
    DataSet d = data(1, 2, 2, 5);
    // For 1, 2, 2, 5: the average is 10 / 4 = 2.5, and timeClicks is 3, one less than the number
    // of points.
    assertArrayEquals(new double[] { 1, 5, 2.5, 5, 3 },
        new double[] { d.minValue, d.maxValue, d.avgValue, d.lastValue, d.timeClicks }, 1e-12);
    d.calculateLinearStatistics();
    // Fitted over x = 0 to 3, the slope is 6 / 5 = 1.2 and the intercept 2.5 - 1.8 = 0.7, so the
    // line runs from 0.7 to 4.3. The squared residuals 0.09 + 0.01 + 1.21 + 0.49 add up to 1.8.
    assertArrayEquals(new double[] { 1.2, 1.8, 0.7, 4.3 },
        new double[] { d.a, d.chi2, d.bestFitLineY1, d.bestFitLineY2 }, 1e-9);
    d = data(-2, -4, -8);
    d.calculateExponStatistics();
    assertFalse(d.badExponData);
    // -2, -4, -8 is exactly -2 times 2 to the power x, so the rate is ln 2, the misfit is 0 and
    // the last curve point is -8.
    assertEquals(Math.log(2), d.exponA, 1e-12);
    assertEquals(0, d.exponChi2, 1e-12);
    assertEquals(-8, (Double) d.bestFitCurvePoints.lastElement(), 1e-9);
    d = data(-1, 0, 1);
    d.calculateExponStatistics();
    // Data that contains zero and both signs is flagged as unusable for the exponential fit.
    assertTrue(d.badExponData);
  }
}
