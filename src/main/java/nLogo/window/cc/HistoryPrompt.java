/*
 * A small canvas drawing a downward triangle. Each press builds a fresh popup menu from
 * ExecuteLine's list, newest entry first. Choosing an item puts that command and its agent class
 * back on the line and gives the line focus.
 */
package nLogo.window.cc;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import nLogo.awt.WidgetCanvas;

/**
 * A small arrow; a click lists the commands run so far, newest first, and picking one puts it on
 * the command line.
 */
class HistoryPrompt extends WidgetCanvas {

  private final ExecuteLine exLine;
  PopupMenu menu = null;

  HistoryPrompt(ExecuteLine exLine) {
    this.exLine = exLine;
    setFocusable(false);
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        showHistory();
      }
    });
  }

  void showHistory() {
    // The previous popup is detached before a new one is built, so menus do not pile up on the
    // component.
    if (menu != null) {
      remove(menu);
    }
    menu = new PopupMenu();
    // Walks from the end of the list so that the newest command is at the top.
    for (int i = exLine.list.size() - 1; i >= 0; i--) {
      // Declared final so that each listener captures its own entry.
      final ExecutionString es = (ExecutionString) exLine.list.elementAt(i);
      MenuItem item = new MenuItem(LinePrompt.prompt(es.agentClass) + " " + es.string);
      item.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          exLine.setExecutionString(es);
          exLine.requestFocus();
        }
      });
      menu.add(item);
    }
    add(menu);
    // With an empty history nothing is shown, though the empty menu is still attached.
    if (menu.getItemCount() > 0) {
      menu.show(this, 0, getHeight());
    }
  }

  public Dimension getPreferredSize() {
    return new Dimension(16, 16);
  }

  public void paint(Graphics g) {
    // The triangle has its corners at (3,5), (13,5) and (8,11), inside the 16 by 16 preferred
    // size.
    g.fillPolygon(new int[] { 3, 13, 8 }, new int[] { 5, 5, 11 }, 3);
  }

}
