/*
 * Holds the HubNet settings with their defaults and lets the user edit them in a modal dialog.
 * display blocks until the dialog is disposed; afterwards attemptLogin tells the caller whether OK
 * was pressed, and only in that case have the fields been overwritten from the form. Pressing
 * Cancel or closing the window leaves every setting as it was.
 */
package nLogo.hubnet;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import nLogo.awt.InterfaceUtils;
import nLogo.window.Engine;

/**
 * The HubNet settings: which nodes take part, the calculator server's account, host name and
 * proxy, and the computers' client interface file. display() edits them in a modal dialog; OK
 * asks for a login with them, Cancel does not.
 */
public class HubNetProperties {
    private Engine nle;
    private boolean useCalcs = false;
    private boolean useComps = true;
    private String userId = "";
    private String password = "";
    /** The calculator server, which may carry its port: host:port. */
    private String hostName = "localhost:8083";
    private String proxyHost = "";
    private int proxyPort = 80;
    private String clientInterface = "models/Client.hubnet";
    /**
     * Reads true until a dialog is cancelled or closed, and returns to true only when OK is
     * pressed.
     */
    private boolean attemptLogin = true;

    public HubNetProperties(Engine nle) {
        this.nle = nle;
    }

    public boolean useCalcs() { return useCalcs; }

    public boolean useComps() { return useComps; }

    public String userId() { return userId; }

    public String password() { return password; }

    public String hostName() { return hostName; }

    public String proxyHost() { return proxyHost; }

    public int proxyPort() { return proxyPort; }

    public String clientInterface() { return clientInterface; }

    public boolean attemptLogin() { return attemptLogin; }

    public void display() {
        final Dialog dialog = new Dialog(InterfaceUtils.getFrame(nle), "HubNet Settings", true);
        // Two columns with as many rows as needed: the checkboxes fill the first row, then each
        // call to field adds a label and its text field as one row.
        Panel fields = new Panel(new GridLayout(0, 2, 5, 5));
        final Checkbox comps = new Checkbox("Computers", useComps);
        final Checkbox calcs = new Checkbox("Calculators", useCalcs);
        fields.add(comps);
        fields.add(calcs);
        final TextField file = field(fields, "Client interface file", clientInterface);
        final TextField user = field(fields, "User ID", userId);
        final TextField pass = field(fields, "Password", password);
        pass.setEchoChar('*');
        final TextField host = field(fields, "Host name", hostName);
        final TextField pHost = field(fields, "Proxy host", proxyHost);
        final TextField pPort = field(fields, "Proxy port", Integer.toString(proxyPort));
        ActionListener buttons = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // An AWT Button's action command defaults to its label, so this compares against
                // the button text "OK".
                attemptLogin = "OK".equals(e.getActionCommand());
                if (attemptLogin) {
                    useComps = comps.getState();
                    useCalcs = calcs.getState();
                    clientInterface = file.getText();
                    userId = user.getText();
                    password = pass.getText();
                    // Host names are trimmed, but the user ID and password are stored exactly as
                    // typed.
                    hostName = host.getText().trim();
                    proxyHost = pHost.getText().trim();
                    try {
                        // An entry such as "8o" throws here, so the port keeps its previous value
                        // (80 by default) while the other fields are still saved.
                        proxyPort = Integer.parseInt(pPort.getText().trim());
                    } catch (NumberFormatException ex) {
                        // keeps the old port
                    }
                }
                dialog.dispose();
            }
        };
        Panel row = new Panel();
        String[] labels = { "OK", "Cancel" };
        for (int i = 0; i < labels.length; i++) {
            Button b = new Button(labels[i]);
            b.addActionListener(buttons);
            row.add(b);
        }
        // Closing the window is treated the same as Cancel.
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                attemptLogin = false;
                dialog.dispose();
            }
        });
        dialog.setLayout(new BorderLayout(5, 5));
        dialog.add(fields, BorderLayout.CENTER);
        dialog.add(row, BorderLayout.SOUTH);
        dialog.pack();
        InterfaceUtils.center(dialog, InterfaceUtils.getFrame(nle));
        // Because the Dialog is modal, this call returns only after one of the handlers above
        // disposes it.
        dialog.setVisible(true);
    }

    /**
     * A labelled text field, named after its label.
     */
    private static TextField field(Panel fields, String label, String value) {
        // The field is 20 columns wide, and its component name is the label text.
        TextField field = new TextField(value, 20);
        field.setName(label);
        fields.add(new Label(label));
        fields.add(field);
        return field;
    }
}
