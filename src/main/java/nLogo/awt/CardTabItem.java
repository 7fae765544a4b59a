/*
 * A single tab button that carries its card key, its index in the strip and the component it
 * shows. Selecting it switches the CardStack card, updates the pressed state in CardTab and
 * focuses the component. It paints itself as a trapezoid tab whose bottom lies 3 pixels above its
 * lower edge.
 */
package nLogo.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import nLogo.util.Exceptions;

public class CardTabItem
extends ButtonWidget {

  public String key = null;
  public int number = -1;
  private CardStack stack;
  private CardTab tab;
  public Component component ;

  public void key(String aKey) {
    key = new String(aKey);
  }

  protected CardStack stack() {
    return stack;
  }

  public void stack(CardStack aStack) {
    stack = aStack;
  }

  public void tab(CardTab aTab) {
    tab = aTab;
  }

  public boolean forever() {
    return true;
  }

  public Dimension getPreferredSize() {
    return new Dimension(100,25);
  }

  /**
   * Clears lastItemDown first, so picking the tab that is already selected leaves nothing for
   * goBack. Picking another tab has itemButtonDown set lastItemDown to the tab just left.
   */
  public void action() {
    tab.lastItemDown = null;
    doAction();
  }

  public void doAction() {
    stack.selectItem(this);
    tab.itemButtonDown(this);
    if ( !(buttonUp()) ) {
      component.requestFocus();
    }
  }

  public void paint(Graphics g) {
    if (InterfaceUtils.drawStringIsBuggy()) {
      Graphics offG = InterfaceUtils.beginOffScreenDrawing(this,g);
      render(offG);
      InterfaceUtils.endOffScreenDrawing(this);
    } else {
      render(g);
    }
  }

  public CardTabItem() {
    super();
  }

  public CardTabItem
      (String aName,Component aComponent,String aKey,CardTab aTab,CardStack aStack) {
    super();
    component = aComponent;
    key(aKey);
    displayName(aName);
    tab(aTab);
    stack(aStack);
  }

  public void render(Graphics g) {
    try {
      g.setColor(getForeground());
      g.setFont(new Font(getFont().getName(),Font.BOLD,getFont().getSize()));
      Dimension d = getSize();
      FontMetrics fm = g.getFontMetrics();
      int labelHeight = fm.getMaxDescent() + fm.getMaxAscent();
      // r is 10 pixels taller than the item, so r.height - 13 equals the height minus 3, the same
      // line CardTab draws its strip along. For a 100x25 item, the trapezoid runs from x 10..90 at
      // y 2 down to x 0..99 at y 22.
      Rectangle r = new Rectangle(0,0,getSize().width,getSize().height + 10);
      Rectangle r2 = new Rectangle(-10,getSize().height - 3,
          getSize().width + 20,20);
      if (buttonUp()) {
        Borders.drawConvexRect(g,Color.black,Color.gray,r);
        Borders.drawConvexRect(g,Color.black,Color.lightGray,r2);
        g.setColor(getBackground());
        g.fillRect(0,0,r.width,r.height - 13);
        g.setColor(Color.gray);
        int xPoints[] = {10,r.width - 10,r.width - 1,0};
        int yPoints[] = {2,2,r.height - 13,r.height - 13};
        g.fillPolygon(xPoints,yPoints,4);
      } else {
        Borders.drawConvexRect(g,Color.black,Color.lightGray,r);
        g.setColor(getBackground());
        g.fillRect(0,0,r.width,r.height - 13);
        g.setColor(Color.lightGray);
        int xPoints[] = {10,r.width - 10,r.width - 1,0};
        int yPoints[] = {2,2,r.height - 11,r.height - 11};
        g.fillPolygon(xPoints,yPoints,4);
      }
      g.setColor(Color.darkGray);
      g.drawLine(0,r.height - 13,10,2);
      g.drawLine(10,2,r.width - 10,2);
      g.drawLine(r.width - 10,2,r.width - 1,r.height - 13);
      g.setColor(Color.white);
      g.drawLine(1,r.height - 13,11,3);
      g.drawLine(11,3,r.width - 9,3);
      g.setColor(Color.black);
      g.drawLine(r.width - 9,2,r.width,r.height - 13);
      g.setColor(getForeground());
      // Centers the label horizontally. Vertically, for a 25-pixel height and a 14-pixel label,
      // the baseline is 15/2 + 7 + 3 = 17.
      g.drawString(displayName(),
          d.width/2 - (fm.stringWidth(displayName())/2),(d.height - 10)/2 + labelHeight/2 +3);
    } catch (Exception e) { Exceptions.handle(e); }
  }

}
