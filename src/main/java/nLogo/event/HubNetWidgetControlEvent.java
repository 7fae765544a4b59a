/*
 * Event carrying a widget name and a value of any type, both set once in the constructor;
 * beHandledBy reaches its handler by casting it to HubNetWidgetControlEventHandler.
 */
package nLogo.event;

public class HubNetWidgetControlEvent extends Event {

  private String widgetName;
  private Object value;

  /**
   * Standard interface method.
   */
  public void beHandledBy(EventHandler handler) {
    ((HubNetWidgetControlEventHandler) handler).handleHubNetWidgetControlEvent(this);
  }

  public String widgetName() {
    return widgetName;
  }

  public Object value() {
    return value;
  }

  /**
   * Constructor.
   *
   * @param source
   */
  public HubNetWidgetControlEvent(HubNetWidgetControlEventRaiser source, Object value, String widgetName) {
    super(source);
    // The constructor takes the value before the widget name, so call sites must pass them in that
    // order.
    this.value = value;
    this.widgetName = widgetName;
  }

}
