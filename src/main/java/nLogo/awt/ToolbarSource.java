/*
 * Lets a view supply the toolbar placed above it.
 */
package nLogo.awt;

/**
 * A view that brings its own toolbar to the CardStack.
 */
public interface ToolbarSource {
  public Toolbar getToolbar();
}
