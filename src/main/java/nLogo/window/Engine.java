/*
 * Runs the model's procedures and typed commands as JavaScript in one Nashorn engine and converts
 * script values into Doubles and lists for the rest of the program. compile builds a fresh global
 * scope with the built-in wrappers, the slider values and the procedures, and installs it only
 * when all of them evaluate; command, report, setGlobal and getGlobal then work in whichever scope
 * is installed. Patch commands go to the GraphicsWindow, which loops over the patches and calls
 * back into eval. The methods that drive the script engine are synchronized on the Engine, and
 * HubNet calls go through a manager that hubnetReset creates.
 */
package nLogo.window;

import java.awt.Frame;
import java.util.Map;
import java.util.Vector;

import javax.script.Bindings;
import javax.script.ScriptEngine;
import javax.script.ScriptException;

import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;
import org.openjdk.nashorn.api.scripting.ScriptObjectMirror;

import nLogo.agent.Dump;
import nLogo.event.*;
import nLogo.nvm.LogoException;
import nLogo.util.ArrayList;

/**
 * STAND-IN for the modelling language's engine (its compiler, virtual machine and world), which is
 * not rebuilt here. It runs the model's procedures and the typed commands as JavaScript through the
 * Nashorn script engine, and offers the scripts only what the program's parts need:
 * show(x) and print(x) write to the Command Center's output, the model's sliders are global
 * variables, and patch(x, y, color) / clearPatches() colour the patch grid of the graphics window.
 * A patch command runs once for each patch, with pxcor, pycor and pcolor set. hubnetReset() and
 * the hubnet object (hubnet.messageWaiting(), fetchMessage(), message(), messageSource(),
 * messageTag(), send(users, tag, value), broadcast(tag, value), setClientInterface(type, file),
 * setTags(list), logoff()) are the HubNet commands.
 */
public class Engine implements GraphicsModeEventRaiser, GraphicsModeEventHandler,
    SavePlotEventRaiser, SavePlotEventHandler, SaveBehaviorsEventRaiser, SaveBehaviorsEventHandler,
    HubNetShowCCOptionEventRaiser {

  /**
   * Each wrapper calls back through the engine binding that compile puts in the scope; send,
   * broadcast and setTags pass values through logo() so that arrays and numbers arrive as lists
   * and Doubles.
   */
  private static final String BUILT_INS =
      "function show(x) { engine.show(x, true); }\n"
      + "function print(x) { engine.show(x, false); }\n"
      + "function patch(x, y, c) { engine.graphicsWindow.setPatchColor(x, y, c); }\n"
      + "function clearPatches() { engine.graphicsWindow.clearPatches(); }\n"
      + "function hubnetReset() { engine.hubnetReset(); }\n"
      + "var hubnet = { messageWaiting: function() { return engine.hubnet().messageWaiting(); },\n"
      + " fetchMessage: function() { engine.hubnet().fetchMessage(); },\n"
      + " message: function() { return engine.hubnet().getMessage(); },\n"
      + " messageSource: function() { return engine.hubnet().getMessageSource(); },\n"
      + " messageTag: function() { return engine.hubnet().getMessageTag(); },\n"
      + " send: function(n, t, m) { engine.hubnet().send(engine.logo(n), t, engine.logo(m)); },\n"
      + " broadcast: function(t, m) { engine.hubnet().broadcast(t, engine.logo(m)); },\n"
      + " setClientInterface: function(n, f) { engine.hubnet().setClientInterface(n, f); },\n"
      + " setTags: function(t) { engine.setTags(engine.logo(t)); },\n"
      + " logoff: function() { engine.hubnet().logoff(); } };\n";

  public final GraphicsWindow graphicsWindow = new GraphicsWindow();
  public final JobManager jobManager = new JobManager(this);
  /** The main window, owner of the engine's dialogs. */
  public Frame frame;
  /** Where show and print write; none until the Command Center is built. */
  public OutputWidget output;
  /** The model's SLIDER blocks, each a Vector of its fields as the model file holds them. */
  public final Vector sliders = new Vector();

  private final ScriptEngine script = new NashornScriptEngineFactory().getScriptEngine();
  private String procedures = "";

  public Engine() {
    Event.addHandler(this);
    // Installs a scope with the built-ins before any model is loaded, so typed commands can run at
    // once.
    compile("");
  }

  public String procedures() {
    return procedures;
  }

  /**
   * Compiles the procedures into a fresh global scope that holds the built-ins and the sliders'
   * values. On an error the new procedures are kept as text but the old scope stays in force.
   */
  public synchronized void compile(String source) {
    // A fresh scope on every compile means globals that earlier scripts set do not survive a
    // recompile.
    Bindings scope = script.createBindings();
    scope.put("engine", this);
    for (int i = 0; i < sliders.size(); i++) {
      Vector fields = (Vector) sliders.elementAt(i);
      // The seventh field of a slider block becomes the global's name and the tenth, parsed as a
      // Double, its value; a tenth field that is not a number throws NumberFormatException, which
      // this method does not catch.
      scope.put((String) fields.elementAt(6), Double.valueOf((String) fields.elementAt(9)));
    }
    // Stored before evaluation, so procedures() returns the new text even when it fails to
    // compile.
    procedures = source;
    try {
      script.eval(BUILT_INS, scope);
      script.eval(source, scope);
    } catch (ScriptException e) {
      // Thrown before setBindings, so a failed compile leaves the previous scope installed.
      throw new LogoException(e.getMessage());
    }
    // From here on this scope is the one that eval, put and get use.
    script.setBindings(scope, javax.script.ScriptContext.ENGINE_SCOPE);
  }

  /**
   * Runs a command as the given agent class. A turtle command runs for no one: the stand-in keeps
   * no turtles.
   */
  public synchronized void command(String source, Class agentClass) {
    if (agentClass == nLogo.agent.Turtle.class) {
      // Returns without running anything and without an error.
      return;
    }
    if (agentClass == nLogo.agent.Patch.class) {
      graphicsWindow.askPatches(this, source);
      return;
    }
    // Any other agent class runs the source once, in the global scope.
    eval(source);
  }

  /**
   * Runs a reporter and returns its value: a Double for a number, a list for an array.
   */
  public synchronized Object report(String source) {
    return toLogo(eval(source));
  }

  public synchronized void setGlobal(String name, Object value) {
    // Writes into the installed scope, so the value is lost at the next compile.
    script.put(name, value);
  }

  public synchronized Object getGlobal(String name) {
    return toLogo(script.get(name));
  }

  /**
   * Package-private and unconverted, so askPatches can run each patch's command directly.
   */
  Object eval(String source) {
    try {
      return script.eval(source);
    } catch (ScriptException e) {
      throw new LogoException(e.getMessage());
    }
  }

  /**
   * Called by show(x) and print(x) in scripts.
   */
  public void show(Object value, boolean readable) {
    // The readable flag is true for show and false for print.
    String text = Dump.logoObject(toLogo(value), readable);
    if (output != null) {
      output.append(text + "\n");
    } else {
      // Before the Command Center exists, the text goes to standard output.
      System.out.println(text);
    }
  }

  /**
   * Tells the user of an error in running the model's code, in the output and in a dialog.
   */
  public void runtimeError(Object owner, Object context, Object instruction, final Exception ex) {
    // Falls back to the exception's toString when it has no message.
    final String message = ex.getMessage() != null ? ex.getMessage() : ex.toString();
    if (output != null) {
      output.append("ERROR: " + message + "\n");
    }
    // The output line is appended on the calling thread; only the dialog is queued onto the AWT
    // event thread.
    java.awt.EventQueue.invokeLater(new Runnable() {
      public void run() {
        nLogo.awt.OptionDialog.show(frame, "Runtime Error", message, new String[] { "OK" });
      }
    });
  }

  static Object toLogo(Object value) {
    // Arrays are converted element by element and recursively, so [1, [2]] becomes a list holding
    // 1.0 and a list holding 2.0.
    if (value instanceof ScriptObjectMirror && ((ScriptObjectMirror) value).isArray()) {
      ArrayList list = new ArrayList();
      for (Object element : ((Map) value).values()) {
        list.addElement(toLogo(element));
      }
      return list;
    }
    if (value instanceof Number) {
      // Every Number becomes a Double: an Integer 3 from a script comes back as 3.0.
      return Double.valueOf(((Number) value).doubleValue());
    }
    // Strings and all other values pass through unchanged.
    return value;
  }

  // The engine handles these events of BehaviorSpace's windows: it turns its view painting on
  // and off, and writes the CSV files.
  public void handleGraphicsModeEvent(GraphicsModeEvent e) {
    // graphicsOn is volatile, so the painter sees the change from this thread.
    graphicsWindow.graphicsOn = e.graphicsOn();
  }

  public void handleSavePlotEvent(SavePlotEvent e) {
    writeFile(e.path(), e.graph().exportCSV());
  }

  /**
   * Writes the behavior reporter as the first line, then the run data.
   */
  public void handleSaveBehaviorsEvent(SaveBehaviorsEvent e) {
    // The reporter is quoted as a CSV field with its quotes doubled: say "hi" becomes "say
    // ""hi""".
    writeFile(e.path(), "\"" + e.behaviorCode().replace("\"", "\"\"") + "\"\n" + e.data());
  }

  private void writeFile(String path, String text) {
    // The writer is closed even on failure; a failed write is only printed, not shown to the user.
    try (java.io.FileWriter writer = new java.io.FileWriter(path)) {
      writer.write(text);
    } catch (Exception ex) {
      nLogo.util.Exceptions.handle(ex);
    }
  }

  /** HubNet, made by the first hubnet reset. */
  public nLogo.hubnet.HubNetManager hubnetManager;

  /**
   * hubnet reset (also the HubNet menu's Reset): the first one creates the manager, which logs in
   * with its settings; later ones show the settings dialog and log in again.
   */
  public void hubnetReset() {
    // Only the first reset builds the manager; later ones call reset(true) on the same one.
    if (hubnetManager == null) {
      hubnetManager = new nLogo.hubnet.HubNetManager(this);
    } else {
      hubnetManager.reset(true);
    }
  }

  /**
   * What the hubnet calls of scripts go to (the HubNet menu's Control Center calls its
   * showControlCenter()).
   */
  public nLogo.hubnet.HubNetInterface hubnet() {
    if (hubnetManager == null) {
      // Every HubNet call before the first reset fails with this message.
      throw new LogoException("Not logged in.  Please use the hubnet-reset command.");
    }
    return hubnetManager;
  }

  /** hubnet set tags: each tag must be the name of a calculator variable. */
  public void setTags(ArrayList tags) {
    // Called only for its check that a manager exists.
    hubnet();
    // A null list skips the loop and is passed on as null.
    for (int i = 0; tags != null && i < tags.size(); i++) {
      Object tag = tags.elementAt(i);
      // Any tag that is not a String fails here before any tag is set, as does a String that
      // validCalcVarName rejects.
      if (!(tag instanceof String && hubnetManager.validCalcVarName((String) tag))) {
        throw new LogoException(Dump.logoObject(tag, true)
            + " is not the name of a calculator variable.");
      }
    }
    hubnetManager.setTags(tags);
  }

  /** A script's value as the model's: a Double for a number, a list for an array. */
  public Object logo(Object value) {
    // toLogo is package-private and static; scripts reach the conversion through this public
    // method on the engine binding.
    return toLogo(value);
  }

}
