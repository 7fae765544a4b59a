/*
 * Exercises HubNet end to end. Recorder puts every HubNet event into a static queue, and next
 * takes events from it until one of the wanted type arrives. hubnetReset starts the server:
 * computer clients log in as ServerListener objects on port 5000, calculators go through
 * NavigatorStandIn on port 8083, and WebServer serves the client page. Settings dialogs are
 * answered from the test thread while the reset runs on its own thread. end logs off, stops the
 * navigator, disposes windows and clears the queue, so that no test inherits ports or events from
 * the one before.
 */
package nLogo.hubnet;

import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import nLogo.agent.Observer;
import nLogo.event.*;
import nLogo.hubnet.client.ServerListener;
import nLogo.hubnet.navigator.NavigatorStandIn;
import nLogo.hubnet.server.WebServer;
import nLogo.nvm.LogoException;
import nLogo.window.Engine;
import nLogo.window.OutputWidget;

public class HubNetTest {

  /**
   * Shared by every test and filled from whichever thread raises the event; end clears it.
   */
  static final LinkedBlockingQueue<nLogo.event.Event> events = new LinkedBlockingQueue<>();

  static class Recorder implements HubNetLoginEventHandler, HubNetWidgetControlEventHandler,
      HubNetTextMessageEventHandler, HubNetDisconnectEventHandler, HubNetShowCCOptionEventHandler {
    public void handleHubNetLoginEvent(HubNetLoginEvent e) { events.add(e); }
    public void handleHubNetWidgetControlEvent(HubNetWidgetControlEvent e) { events.add(e); }
    public void handleHubNetTextMessageEvent(HubNetTextMessageEvent e) { events.add(e); }
    public void handleHubNetDisconnectEvent(HubNetDisconnectEvent e) { events.add(e); }
    public void handleHubNetShowCCOptionEvent(HubNetShowCCOptionEvent e) { events.add(e); }
  }

  final Engine engine = new Engine();
  NavigatorStandIn nav;

  @BeforeClass
  public static void listen() {
    // Registered once for the class; registering in each test would record every event several
    // times.
    nLogo.event.Event.addHandler(new Recorder());
  }

  @After
  public void end() {
    // Logging off closes port 5000, as the ConnectException checks show, and stopping nav frees
    // 8083 for the next test.
    if (engine.hubnetManager != null) {
      engine.hubnetManager.logoff();
    }
    if (nav != null) {
      nav.stop();
    }
    for (Window w : Window.getWindows()) {
      w.dispose();
    }
    events.clear();
  }

  <T> T next(Class<T> type) throws InterruptedException {
    // Consumes and drops events of other types; fails if nothing arrives within 10 s.
    while (true) {
      Object e = events.poll(10, TimeUnit.SECONDS);
      assertNotNull("no " + type.getSimpleName(), e);
      if (type.isInstance(e)) {
        return type.cast(e);
      }
    }
  }

  static void waitFor(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
      Thread.sleep(50);
    }
    assertTrue(condition.getAsBoolean());
  }

  static Dialog dialog(String title) throws InterruptedException {
    // Uses an array because the lambda can only capture effectively final locals. If several
    // dialogs match, the last one in the window list wins.
    Dialog[] found = { null };
    waitFor(() -> {
      for (Window w : Window.getWindows()) {
        if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
          found[0] = (Dialog) w;
        }
      }
      return found[0] != null;
    });
    return found[0];
  }

  /** The component of c named name, or labelled it. */
  static Component find(Container c, String name) {
    for (Component child : c.getComponents()) {
      if (name.equals(child.getName()) || child instanceof Button && name.equals(((Button) child).getLabel())
          || child instanceof Checkbox && name.equals(((Checkbox) child).getLabel())
          || name.isEmpty() && (child instanceof TextArea || child instanceof List)) {
        return child;
      }
      Component inside = child instanceof Container ? find((Container) child, name) : null;
      if (inside != null) {
        return inside;
      }
    }
    return null;
  }

  static void press(Dialog d, String label) {
    Component b = find(d, label);
    // Dispatched directly on the calling thread. This works because hubnetReset runs on a separate
    // thread.
    b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label));
  }

  static Thread async(Runnable r) {
    Thread t = new Thread(r);
    t.start();
    return t;
  }

  /** Runs hubnet reset with its dialog: computers, calculators, then the text fields given. */
  Thread reset(boolean comps, boolean calcs, String... fields) throws InterruptedException {
    // hubnetReset does not return until the settings dialog is answered, so it runs on its own
    // thread while this one fills the dialog. fields alternates field name and value, and the
    // caller joins the returned thread.
    Thread t = async(() -> engine.hubnetReset());
    Dialog d = dialog("HubNet Settings");
    ((Checkbox) find(d, "Computers")).setState(comps);
    ((Checkbox) find(d, "Calculators")).setState(calcs);
    for (int i = 0; i < fields.length; i += 2) {
      ((TextField) find(d, fields[i])).setText(fields[i + 1]);
    }
    press(d, "OK");
    return t;
  }

  void calcLogin() throws Exception {
    nav = new NavigatorStandIn(8083, "teacher", "secret");
    run("hubnetReset()");
    // Waits up to 10 s for the calculator login to finish before the test goes on.
    reset(false, true, "User ID", "teacher", "Password", "secret", "Host name", "http://localhost:8083/")
        .join(10000);
  }

  void run(String command) {
    engine.command(command, Observer.class);
  }

  /**
   * Passes only if the command throws a LogoException whose message contains the given text;
   * fail's AssertionError is not caught here.
   */
  void error(String command, String message) {
    try {
      run(command);
      fail(command);
    } catch (LogoException e) {
      assertTrue(e.getMessage(), e.getMessage().contains(message));
    }
  }

  static String get(String url) throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
    // Reads the error stream for codes other than 200, so the body can still be checked.
    try (InputStream in = c.getResponseCode() == 200 ? c.getInputStream() : c.getErrorStream()) {
      return new String(in.readAllBytes(), "UTF-8");
    }
  }

  Object fetch(String source, String tag) throws Exception {
    // Waits for a message, fetches it, then checks who sent it and its tag before returning the
    // value.
    waitFor(() -> engine.hubnet().messageWaiting());
    engine.hubnet().fetchMessage();
    assertEquals(source, engine.hubnet().getMessageSource());
    assertEquals(tag, engine.hubnet().getMessageTag());
    return engine.hubnet().getMessage();
  }

  @Test(timeout = 60000)
  public void hubnetMenuResetsAndOpensTheControlCenter() throws Exception {
    nLogo.window.App app = new nLogo.window.App();
    MenuItem reset = app.menuBar.getMenu(2).getItem(0);
    assertFalse(app.controlCenterItem.isEnabled());
    reset.dispatchEvent(new ActionEvent(reset, ActionEvent.ACTION_PERFORMED, "Reset"));
    // The Control Center item is enabled while a session is open and disabled again after logoff.
    assertTrue(app.controlCenterItem.isEnabled());
    app.controlCenterItem.dispatchEvent(
        new ActionEvent(app.controlCenterItem, ActionEvent.ACTION_PERFORMED, "Control Center"));
    dialog("HubNet Control Center");
    app.engine.hubnet().logoff();
    assertFalse(app.controlCenterItem.isEnabled());
  }

  @Test(timeout = 60000)
  public void resetAndLogin() throws Exception {
    nav = new NavigatorStandIn(8083, "teacher", "secret");
    run("hubnetReset()");
    assertTrue(next(HubNetShowCCOptionEvent.class).enabled());
    // A plain reset serves computers: port 5000 accepts connections and the web server returns the
    // client page.
    new Socket("localhost", 5000).close();
    assertEquals(200, ((HttpURLConnection) new URL("http://localhost:" + WebServer.PORT
        + "/clientApplet.html").openConnection()).getResponseCode());
    // calculators with a wrong password; the user edits the settings and logs in
    Thread t = reset(false, true, "User ID", "teacher", "Password", "wrong");
    Dialog d = dialog("Failed Login");
    assertTrue(((TextArea) find(d, "")).getText().contains("Invalid password or user id"));
    // Yes reopens the settings dialog for a retry, and the reset thread goes on to log in with the
    // corrected password.
    press(d, "Yes");
    d = dialog("HubNet Settings");
    ((TextField) find(d, "Password")).setText("secret");
    press(d, "OK");
    t.join(10000);
    assertTrue(engine.hubnet().loggedIn());
    // Calculator mode turns the Control Center option off and closes port 5000.
    assertFalse(next(HubNetShowCCOptionEvent.class).enabled());
    assertThrows(ConnectException.class, () -> new Socket("localhost", 5000));
    // computers with a missing client interface file
    t = reset(true, false, "Client interface file", "no/such.hubnet");
    d = dialog("Failed Login");
    assertTrue(((TextArea) find(d, "")).getText().contains("\"no/such.hubnet\" is an invalid file."));
    // No ends the reset without logging in.
    press(d, "No");
    t.join(10000);
    assertFalse(t.isAlive() || engine.hubnet().loggedIn());
    // Cancel keeps the settings and does not log in
    t = async(() -> engine.hubnetReset());
    press(dialog("HubNet Settings"), "Cancel");
    t.join(10000);
    assertFalse(engine.hubnet().loggedIn());
  }

  @Test(timeout = 60000)
  public void computers() throws Exception {
    run("hubnetReset()");
    ServerListener amy = new ServerListener("amy", "localhost", 5000);
    assertSame(amy, next(HubNetLoginEvent.class).getServerListener());
    // Without a set interface, clients get the lines of models/Client.hubnet.
    assertEquals(Files.readAllLines(Paths.get("models/Client.hubnet")), amy.clientInterface());
    new ServerListener("amy", "localhost", 5000);
    // A second login as amy is refused with a text message, not a login event.
    assertTrue(next(HubNetTextMessageEvent.class).getMessage().contains("already in use"));
    ServerListener bob = new ServerListener("bob", "localhost", 5000);
    next(HubNetLoginEvent.class);
    amy.sendWidgetControl(Double.valueOf(3), "speed");
    waitFor(() -> Boolean.TRUE.equals(engine.report("hubnet.messageWaiting()")));
    run("hubnet.fetchMessage()");
    assertEquals(3.0, engine.report("hubnet.message()"));
    assertEquals("amy", engine.report("hubnet.messageSource()"));
    assertEquals("speed", engine.report("hubnet.messageTag()"));
    run("hubnet.send('amy', 'location', 'left')");
    HubNetWidgetControlEvent e = next(HubNetWidgetControlEvent.class);
    assertEquals(Arrays.asList(amy, "left", "location"), Arrays.asList(e.getSource(), e.value(), e.widgetName()));
    // Sending to two users and broadcasting to both raise four events in an order the test does
    // not assume, hence the set.
    run("hubnet.send(['amy', 'bob'], 'location', 2)");
    run("hubnet.broadcast('location', [1, 2])");
    HashSet got = new HashSet();
    for (int i = 0; i < 4; i++) {
      e = next(HubNetWidgetControlEvent.class);
      got.add(Arrays.asList(e.getSource(), e.value()));
    }
    java.util.List pair = Arrays.asList(1.0, 2.0);
    assertEquals(new HashSet(Arrays.asList(Arrays.asList(amy, 2.0), Arrays.asList(bob, 2.0),
        Arrays.asList(amy, pair), Arrays.asList(bob, pair))), got);
    error("hubnet.send('carl', 'location', 1)", "carl is not a logged in user");
    // A runtime error also opens a dialog, which must be closed before the test goes on.
    press(dialog("Runtime Error"), "OK");
    // a new client interface ends the sessions; a client that logs in again gets it
    File file = File.createTempFile("client", ".hubnet");
    Files.write(file.toPath(), Arrays.asList("SLIDER size 1 9 3"));
    // Changing the client interface disconnects the current clients; carl, logging in afterwards,
    // receives the new file.
    run("hubnet.setClientInterface('COMPUTER', '" + file + "')");
    next(HubNetDisconnectEvent.class);
    ServerListener carl = new ServerListener("carl", "localhost", 5000);
    next(HubNetLoginEvent.class);
    assertEquals(Arrays.asList("SLIDER size 1 9 3"), carl.clientInterface());
    engine.hubnet().showControlCenter();
    List clients = (List) find(dialog("HubNet Control Center"), "");
    // Only carl is still connected, so he is the only entry in the Control Center's client list.
    waitFor(() -> Arrays.asList("carl").equals(Arrays.asList(clients.getItems())));
    assertTrue(get("http://localhost:" + WebServer.PORT + "/clientApplet.html").contains("port 5000"));
    // Drops earlier events, so that the next disconnect seen is the one caused by logoff.
    events.clear();
    run("hubnet.logoff()");
    assertSame(carl, next(HubNetDisconnectEvent.class).getSource());
    assertFalse(clients.isShowing());
    assertThrows(ConnectException.class, () -> new Socket("localhost", 5000));
  }

  @Test(timeout = 60000)
  public void calculators() throws Exception {
    calcLogin();
    error("hubnet.setTags(['A', 'bad name'])", "\"bad name\" is not the name of a calculator variable");
    error("hubnet.setTags([7])", "7 is not the name of a calculator variable");
    error("hubnet.messageWaiting()", "You did not supply any variables");
    // rows of the tags posted together, before the tags are set, arrive once each
    String calc = "http://localhost:8083/calc?";
    get(calc + "user=cat&var=Str1&value=hi+there");
    get(calc + "user=bob&var=L1&value=%7B1,2.5%7D");
    get(calc + "user=amy&var=A&value=42");
    get(calc + "user=dan&var=A&value=7");
    run("hubnet.setTags(['A', 'L1', 'Str1'])");
    // Rows posted before the tags were set are delivered grouped in the order the tags are given,
    // and by posting order within A. 42 arrives as an Integer, "{1,2.5}" as the list [1.0, 2.5]
    // and "hi+there" as "hi there".
    assertEquals(42, fetch("amy", "A"));
    assertEquals(7, fetch("dan", "A"));
    assertEquals(Arrays.asList(1.0, 2.5), fetch("bob", "L1"));
    assertEquals("hi there", fetch("cat", "Str1"));
    get(calc + "user=amy&var=B&value=1");
    // B is not a tag, so its row is never delivered.
    Thread.sleep(1000);
    assertFalse(engine.hubnet().messageWaiting());
    run("hubnet.broadcast('L2', [3, 4.5])");
    waitFor(() -> {
      try {
        // A broadcast list can be read back from the navigator as "{3,4.5}".
        return get(calc + "var=L2").equals("{3,4.5}");
      } catch (Exception ex) {
        return false;
      }
    });
    error("hubnet.broadcast('A', 'text')", "A in the calculator cannot hold data of this type: \"text\"");
    error("hubnet.broadcast('Str1', [1, 'a'])", "unknown data type");
    // after a reset the tags must be set again
    reset(false, true).join(10000);
    error("hubnet.messageWaiting()", "You did not supply any variables");
    get(calc + "user=eve&var=Str2&value=back");
    run("hubnet.setTags(['Str2'])");
    assertEquals("back", fetch("eve", "Str2"));
    // a restarted server has forgotten the session and refuses the data
    run("hubnet.setTags(null)");
    nav.stop();
    nav = new NavigatorStandIn(8083, "teacher", "secret");
    // A fresh OutputWidget, so the text checked afterwards comes only from this broadcast.
    engine.output = new OutputWidget();
    // The restarted navigator has no record of the session, so the broadcast fails, reports the
    // error and leaves the engine logged out.
    run("hubnet.broadcast('A', 7)");
    press(dialog("Runtime Error"), "OK");
    assertTrue(engine.output.text().contains("Could not send 7.0 due to an unknown error"));
    assertFalse(engine.hubnet().loggedIn());
  }

  @Test(timeout = 60000)
  public void errors() throws Exception {
    // The steps depend on each other: not logged in, then logged in with no data and nothing
    // fetched, then logged off again.
    error("hubnet.messageWaiting()", "Not logged in");
    run("hubnetReset()");
    error("hubnet.fetchMessage()", "There is no data to be waiting");
    error("hubnet.message()", "The data has not been fetched");
    error("hubnet.setClientInterface('TOASTER', 'x')", "TOASTER is not a valid node type");
    error("hubnet.setClientInterface('COMPUTER', 'nope.hubnet')", "\"nope.hubnet\" is an invalid file.");
    run("hubnet.logoff()");
    error("hubnet.broadcast('location', 1)", "Not logged in");
  }
}
