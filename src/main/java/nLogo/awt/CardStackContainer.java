/*
 * Holds each tab's panel as a CardLayout card under its tab key, so showComponent(key) brings that
 * panel forward. The layout is created in addNotify, so showComponent needs addNotify to have run.
 */
package nLogo.awt;

import java.awt.CardLayout;
import java.awt.Component;
import java.util.Hashtable;

import nLogo.util.Exceptions;

public class CardStackContainer
extends WidgetPanel {

  CardLayout layout = null;
  String key = null;
  Hashtable hashtable = new Hashtable();

  public void addNotify() {
    try {
      super.addNotify();
      layout = new CardLayout();
      layout.setVgap(0);
      layout.setHgap(0);
      setLayout(layout);
    } catch (Exception e) { Exceptions.handle(e); } 
  }

  public void addComponentToStack
      (Component aComponent,String aKey,boolean switchToTab) {
    try {
      add(aComponent,aKey);
    } catch (Exception e) { Exceptions.handle(e); } 
  }

  public void showComponent(String tabKey) {
    layout.show(this,tabKey);
  }

  /**
   * CardLayout leaves only the shown card visible, so focus goes to the current tab's panel.
   */
  public void requestFocus() {
    Component[] comps = getComponents();
    for (int i = 0; i < comps.length; i++) {
      if (comps[i].isVisible()) {
        comps[i].requestFocus();
        break;
      }
    }
  }	

}
