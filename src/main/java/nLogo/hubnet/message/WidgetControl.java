/*
 * An immutable value-and-tag pair sent in both directions over HubNet's object streams; its value
 * must itself be serializable, or writeObject throws NotSerializableException.
 */
package nLogo.hubnet.message;

/**
 * A widget's value, sent between the server and a client: a client's change of one of its
 * widgets, or the model's message to a client widget. The tag names the widget.
 */
public class WidgetControl
    implements java.io.Serializable {
    private final Object value;
    private final String tag;

    public WidgetControl(Object value, String tag) {
        this.value = value;
        this.tag = tag;
    }

    public Object value() {
        return value;
    }

    public String tag() {
        return tag;
    }
}
