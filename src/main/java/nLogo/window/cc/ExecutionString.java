/*
 * An immutable pair of command text and agent class; ExecuteLine stores these as history entries
 * and replays them through setExecutionString.
 */
package nLogo.window.cc;

/**
 * A command of the Command Center and the agent class it runs as.
 */
public class ExecutionString {

  public final String string;
  public final Class agentClass;

  public ExecutionString(String string, Class agentClass) {
    this.string = string;
    this.agentClass = agentClass;
  }

}
