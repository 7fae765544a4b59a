/*
 * Lays out tab items left to right and tracks which one is pressed: currentItemDown is the
 * selected item and lastItemDown is the one it replaced, which CardStack.goBack returns to. Items
 * get consecutive numbers from 0 in the order added, and nthItemAction and getNumberOfSelectedTab
 * find them by that number. When selection moves to a different item, the previous item's
 * component is stored as the backgrounded view and a BackgroundViewEvent is raised, so listeners
 * can read backgroundedView() and foregroundedView().
 */
package nLogo.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Rectangle;

import nLogo.event.BackgroundViewEvent;
import nLogo.event.BackgroundViewEventRaiser;
import nLogo.util.Exceptions;

public class CardTab 
extends WidgetPanel
implements BackgroundViewEventRaiser {

  int numTabs = 0;
  Object backgroundedView;
  public Component component;
  CardTabItem currentItemDown = null;
  CardTabItem lastItemDown = null;

  public void addNotify() {
    try {
      super.addNotify();
      FlowLayout aFlowLayout = new FlowLayout(FlowLayout.LEFT);
      aFlowLayout.setHgap(3);
      aFlowLayout.setVgap(0);
      setLayout(aFlowLayout);
    } catch (Exception e) { Exceptions.handle(e); } 
  }

  public Object backgroundedView() {
    return backgroundedView;
  }

  public void backgroundedView(Object anObject) {
    backgroundedView = anObject;
  }

  public Object foregroundedView() {
    if (currentItemDown != null) {
      return currentItemDown.component;
    }
    return null;
  }

  public void addTabItem
      (String aDisplayName,Component aComponent,String aTabKey,CardStack aStack,CardTabItem aTabItem) {
    if (aTabItem == null) {
      aTabItem = new CardTabItem(aDisplayName,aComponent,aTabKey,this,aStack);
      aTabItem.number = numTabs;
    } else {
      aTabItem.component = aComponent;
      aTabItem.key(aTabKey);
      aTabItem.displayName(aDisplayName);
      aTabItem.tab(this);
      aTabItem.stack(aStack);
      aTabItem.number = numTabs;
    }
    add(aTabItem);
    // The first item starts pressed. currentItemDown is set before itemButtonDown, so oldCurrent
    // equals the item and no background event is raised.
    if (numTabs == 0) {
      currentItemDown = aTabItem;
      lastItemDown = aTabItem;
      itemButtonDown(aTabItem);
    }
    numTabs++;
  }

  public void paint(Graphics g) {
    g.setColor(Color.white);
    g.fillRect(0,0,getSize().width,getSize().height);
    // The strip starts 5 pixels left of the panel and is 10 pixels wider, so its side edges fall
    // outside. Only its top 3 pixels show, along the bottom edge.
    Rectangle r2 = new Rectangle(-5,getSize().height - 3,getSize().width + 10,20);
    Borders.drawConvexRect(g,Color.black,Color.lightGray,r2);
    super.paint(g);
  }

  public void itemButtonDown(CardTabItem anItem) {
    try {
      CardTabItem oldCurrent = currentItemDown;
      currentItemDown = anItem;
      if ((oldCurrent != null) && (oldCurrent != anItem)) {
        backgroundedView(oldCurrent.component);
        BackgroundViewEvent evt = new BackgroundViewEvent(this);
        evt.raise();
        oldCurrent.buttonUp(true);
        lastItemDown = oldCurrent;
      }
      // Presses the new item only if it is up, so clicking the tab that is already selected leaves
      // it pressed.
      if (currentItemDown.buttonUp()) {
        currentItemDown.buttonUp(false);
      }
    } catch (Exception e) { Exceptions.handle(e); }
  }

  public void nthItemAction(int aNumber) {
    try {
      for (int i = 0; i < getComponentCount(); i++) {
        CardTabItem anItem = (CardTabItem) getComponent(i);
        if (anItem.number == aNumber) {
          anItem.action();
          break;
        }
      }
    } catch (Exception e) { Exceptions.handle(e); }
  }

  /**
   * Returns the number of the first item whose button is down, or -1 when none is. A child that is
   * not a CardTabItem makes the cast throw, which is handled and also yields -1.
   */
  public int getNumberOfSelectedTab() {
    try {
      for (int i = 0; i < getComponentCount(); i++) {
        CardTabItem anItem = (CardTabItem) getComponent(i);
        if (!(anItem.buttonUp())) {
          return anItem.number;
        }
      }
    } catch (Exception e) { Exceptions.handle(e); }
    return -1;
  }

  protected CardTabItem getSelectedTab() {
    try {
      for (int i = 0; i < getComponentCount(); i++) {
        CardTabItem anItem = (CardTabItem) getComponent(i);
        if (!(anItem.buttonUp())) {
          return anItem;
        }
      }
    } catch (Exception e) { Exceptions.handle(e); }
    return null;
  }

}
