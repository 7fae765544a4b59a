/*
 * A panel around a ScrollingTextLine that runs typed commands and keeps a history of them. Enter
 * calls execute, which reads the line and, if asked, echoes it with the agent-class prompt to the
 * engine's output. It then appends an ExecutionString to list, moves listPos past the end and
 * clears the line before running the command. cycleListBack and cycleListForward move listPos
 * through list and restore both the text and the agent class. HistoryPrompt and LinePrompt read
 * list and agentClass directly.
 */
package nLogo.window.cc;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import nLogo.awt.InterfaceUtils;
import nLogo.window.App;
import nLogo.window.Engine;

/**
 * The command line: Enter runs its text on the engine as the current agent class, echoes it to
 * the output when asked, and keeps it in the list of commands run so far.
 */
public class ExecuteLine extends Panel implements ExecutionListManager {

  final ScrollingTextLine line = new ScrollingTextLine();
  /** The ExecutionStrings run so far, oldest first. */
  final Vector list = new Vector();
  /**
   * Index into list of the entry shown; list.size() means past the newest entry, with an empty
   * line.
   */
  private int listPos = 0;
  private final boolean echoCommandsToOutput;
  /**
   * Commands run as the Observer class until setExecutionString or agentClass(Class) changes it.
   */
  private Class agentClass = nLogo.agent.Observer.class;

  public ExecuteLine(boolean echoCommandsToOutput) {
    this.echoCommandsToOutput = echoCommandsToOutput;
    setLayout(new BorderLayout());
    add(line, BorderLayout.CENTER);
    line.textLine.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          execute();
        }
      }
    });
  }

  public Dimension getPreferredSize() {
    Insets insets = line.getInsets();
    // Fixed width of 100; the height fits one text line plus the border insets.
    return new Dimension(100, line.textLine.getPreferredSize().height + insets.top
        + insets.bottom);
  }

  /**
   * Runs the line. An error is shown to the user; the line is cleared either way.
   */
  void execute() {
    String text = line.text();
    // A blank or whitespace-only line runs nothing and is not added to the history.
    if (text.trim().length() == 0) {
      return;
    }
    // The engine is taken from the enclosing frame, which must be an App.
    Engine engine = ((App) InterfaceUtils.getFrame(this)).engine;
    if (echoCommandsToOutput) {
      engine.output.append(LinePrompt.prompt(agentClass) + " " + text + "\n");
    }
    list.addElement(new ExecutionString(text, agentClass));
    listPos = list.size();
    // The line is cleared before the command runs, so it is empty even when the command throws.
    clearBuffer();
    try {
      engine.command(text, agentClass);
    } catch (Exception ex) {
      // Any exception goes to the engine's runtime error handling, with null for the other three
      // arguments.
      engine.runtimeError(null, null, null, ex);
    }
  }

  public void cycleListBack() {
    // Example: with three commands and listPos 3, pressing back shows index 2, then 1, then 0; at
    // 0, further presses do nothing.
    if (listPos > 0) {
      listPos--;
      setExecutionString((ExecutionString) list.elementAt(listPos));
    }
  }

  public void cycleListForward() {
    // Stepping past the newest entry clears the line and sets listPos to size, ready for a new
    // command.
    if (listPos < list.size() - 1) {
      listPos++;
      setExecutionString((ExecutionString) list.elementAt(listPos));
    } else {
      listPos = list.size();
      clearBuffer();
    }
  }

  public void setExecutionString(ExecutionString es) {
    line.text(es.string);
    // The agent class is restored too, so a recalled command runs as it did before.
    agentClass(es.agentClass);
  }

  public void clearList() {
    list.removeAllElements();
    listPos = 0;
  }

  public void clearBuffer() {
    line.text("");
  }

  public Class agentClass() {
    return agentClass;
  }

  public void agentClass(Class agentClass) {
    this.agentClass = agentClass;
  }

  public void requestFocus() {
    line.requestFocus();
  }

}
