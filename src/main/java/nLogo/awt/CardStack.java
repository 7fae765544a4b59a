/*
 * Shows a strip of tab buttons above a card container and keeps the two in step. Each added
 * component is wrapped in a ViewPanel, with its toolbar when it is a ToolbarSource. The wrapped
 * component is then registered under one generated key, both as a tab item and as a card. Clicking
 * a tab calls back into selectItem, which flips the card, while CardTab tracks which button is
 * pressed. Both children are built in addNotify, so components can be added only after addNotify
 * has run.
 */
package nLogo.awt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Panel;

import nLogo.event.PrintEvent;
import nLogo.event.PrintEventHandler;
import nLogo.util.Exceptions;

public class CardStack
extends Panel
implements PrintEventHandler {

  private CardTab tab = null;
  private CardStackContainer stackContainer = null;
  private int numTabs = 0;
  
  public void addNotify() {
    try {
      super.addNotify();
      setLayout(new BorderLayout());
      tab = new CardTab();
      add(tab,"North");
      stackContainer = new CardStackContainer();
      add(stackContainer,"Center");
    } catch (Exception e) { Exceptions.handle(e); } 
  }

  public void addStackComponent(String aDisplayName,Component aComponent) {
    try {
      addStackComponent(aDisplayName,aComponent,null);
    } catch (Exception e) { Exceptions.handle(e); } 
  }

  public void addStackComponent
      (String aDisplayName,Component aComponent,CardTabItem aTabItem) {
    try {
      // Keys run key-0, key-1 and so on in insertion order, and CardTab numbers its items from 0
      // the same way, so tab number n and key-n name the same card.
      String aTabKey = "key-" + numTabs;
      tab.addTabItem(aDisplayName,aComponent,aTabKey,this,aTabItem);
      boolean switchToTab = false;
      if (numTabs == 0) {
        switchToTab = true;
      }
      ViewPanel aViewPanel = new ViewPanel();
      if ( aComponent instanceof ToolbarSource ) {
        Toolbar aToolbar = ((ToolbarSource) aComponent).getToolbar();
        aViewPanel.addToolbar(aToolbar);
      }
      aViewPanel.addView(aComponent);
      stackContainer.addComponentToStack(aViewPanel,aTabKey,switchToTab);
      numTabs++;
    } catch (Exception e) { Exceptions.handle(e); } 
  }

  public void selectItem(CardTabItem aTabItem) {
    try {
      stackContainer.showComponent(aTabItem.key);
    } catch (Exception e) { Exceptions.handle(e); } 
  }

  public void selectNthItem(int aNumber) {
    tab.nthItemAction(aNumber);
  }

  public int getSelectedItemNumber() {
    return tab.getNumberOfSelectedTab();
  }

  private final CardTabItem getSelectedItem() {
    return tab.getSelectedTab();
  }

  public void requestFocus() {
    stackContainer.requestFocus();
  }	

  /**
   * Reselects the tab that was left most recently, and doAction then records the tab being left,
   * so repeated calls toggle between the last two tabs.
   */
  public void goBack() {
    if (tab.lastItemDown != null) {
      tab.lastItemDown.doAction();
    }
  }	

  public void handlePrintEvent(PrintEvent aPrintEvent) {
    Component aComponent = getSelectedItem().component;
    if (aComponent instanceof Printable) {
      PrinterManager.print((Printable)aComponent);
    }
  }

}
