package nLogo.agent;

/**
 * The agent class a command runs as; the Command Center's prompt names it.
 */
public class Patch {
}
