/*
 * recompileWidgets turns a flat list of widget lines into one Vector per block. Blocks are
 * separated by empty or blank lines. Decimals are truncated, names are lowercased and written
 * twice, and position pairs are split into fields, so "5 6" becomes 5, 6, 409, 41. A PLOT block
 * becomes two PLOT records whose second pair is the first plus a size: "10 20", "30 40" give 10,
 * 20, 40, 60. The truncated final SWITCH block gives null.
 */
package nLogo.filter;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class SLT_ResourcesTest {

  static Vector lines(String... l) {
    return new Vector(Arrays.asList(l));
  }

  @Test
  public void blocksComeOutInTheirTagsForms() {
    Vector out = SLT_Resources.recompileWidgets(lines(
        "MONITOR", "1", "2", "3.9", "4", "x", "Count", "7", "8", "",
        "SWITCH", "1", "2", "3", "4", "x", "Go?", "0", "  ",
        "SLIDER", "1", "2", "3", "4", "x", "Speed", "0", "99.9", "5", "0.5",
        "",
        "BUTTON", "1", "2", "3", "4", "Run", "Setup", "T", "1", "NIL",
        "",
        "GRAPHICS-WINDOW", "10 20",
        "",
        "TOOLBAR", "5 6",
        "",
        "CC-WINDOW", "7 8",
        "",
        "PLOT", "T", "1 2", "100 50", "T", "10 20", "30 40",
        "",
        "SWITCH", "1", "2"));
    List expected = Arrays.asList(
        lines("MONITOR", "1", "2", "3", "4", "count", "count"),
        lines("SWITCH", "1", "2", "3", "4", "go?", "go?", "1"),
        lines("SLIDER", "1", "2", "3", "4", "speed", "speed", "0", "99", "5", "0"),
        lines("BUTTON", "1", "2", "3", "4", "setup", "setup", "T", "1", "NIL"),
        lines("GRAPHICS-WINDOW", "10", "20", "212", "222", "50", "50", "2", "8"),
        lines("TOOLBAR", "5", "6", "409", "41"),
        lines("CC-WINDOW", "7", "8", "411", "43"),
        lines("PLOT", "1", "2", "101", "52", "plot1", "",
            "PLOT", "10", "20", "40", "60", "plot2"),
        null);
    assertEquals(expected, out);
  }

}
