/*
 * Pairs writing a widget's model-file block with reading one back from its lines.
 */
package nLogo.awt;

import java.util.Vector;

/**
 * A widget written to and read from the model file: save() gives its block, load() takes the
 * block's lines (tag first, then x1, y1, x2, y2 and the rest).
 */
public interface Saveable {
  public String save();
  public Object load(Vector fields);
}
