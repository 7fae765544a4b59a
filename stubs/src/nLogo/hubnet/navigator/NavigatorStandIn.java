package nLogo.hubnet.navigator;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * STAND-IN for the classroom calculator server (the Navigator web service, which can't be had);
 * the calculators themselves are devices and are not rebuilt. It listens on this machine's
 * loopback address and answers forms (query or POST body):
 * <ul>
 * <li>login (user, password): checks the one account, answers a session id; 401 if wrong.</li>
 * <li>logoff (session); classdata (session, var, after): a header line of column names, then the
 * rows posted for var with a Row ID above after, tab separated and URL encoded; data (session,
 * var, value): the model sends value to the calculators' var. A session not logged in gets 401.
 * </li>
 * <li>calc (user, var, value): a stand-in calculator posts a row and gets its Row ID; calc (var)
 * alone: what the calculators last received for var.</li>
 * </ul>
 * Run: mvn -q exec:java -Dexec.mainClass=nLogo.hubnet.navigator.NavigatorStandIn
 * -Dexec.args="[port [user [password]]]" (default 8083 teacher hubnet).
 */
public class NavigatorStandIn
    implements HttpHandler {
    /**
     * All state is kept in memory only: sessions, rows, received values and lastId. handle is
     * synchronized, so requests are served one at a time, and Row IDs count up from 1. Query and
     * body parameters are merged, and a name repeated in the body overwrites the one from the
     * query. Every call other than login, calc and logoff must name a logged-in session.
     */
    private final HttpServer http;
    private final String user;
    private final String password;
    private final Vector sessions = new Vector();
    /** rows of String[] { Row ID, User ID, Variable, Value } */
    private final Vector rows = new Vector();
    private final Hashtable received = new Hashtable();
    private int lastId = 0;

    public NavigatorStandIn(int port, String user, String password) throws IOException {
        this.user = user;
        this.password = password;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void handle(HttpExchange exchange) throws IOException {
        String form = exchange.getRequestURI().getRawQuery() + "&"
            + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Hashtable p = new Hashtable();
        String[] pairs = form.split("&");
        for (int i = 0; i < pairs.length; i++) {
            int eq = pairs[i].indexOf('=');
            if (eq > 0) {
                p.put(pairs[i].substring(0, eq),
                    URLDecoder.decode(pairs[i].substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String call = exchange.getRequestURI().getPath().substring(1);
        String var = (String) p.get("var");
        int code = 200;
        StringBuffer answer = new StringBuffer();
        if (call.equals("login")) {
            if (user.equals(p.get("user")) && password.equals(p.get("password"))) {
                String session = Long.toString(System.nanoTime(), 36);
                sessions.addElement(session);
                answer.append(session);
            } else {
                code = 401;
                answer.append("Invalid user id or password");
            }
        } else if (call.equals("calc") && p.containsKey("value")) {
            rows.addElement(new String[] { Integer.toString(++lastId), (String) p.get("user"),
                var, (String) p.get("value") });
            answer.append(lastId);
        } else if (call.equals("calc")) {
            answer.append(received.containsKey(var) ? received.get(var) : "");
        } else if (call.equals("logoff")) {
            sessions.removeElement(p.get("session"));
        } else if (!sessions.contains(p.get("session"))) {
            code = 401;
            answer.append("Not logged in");
        } else if (call.equals("classdata")) {
            answer.append("Row ID\tUser ID\tVariable\tValue\n");
            int after = Integer.parseInt((String) p.get("after"));
            for (int i = 0; i < rows.size(); i++) {
                String[] row = (String[]) rows.elementAt(i);
                if (row[2].equals(var) && Integer.parseInt(row[0]) > after) {
                    for (int j = 0; j < row.length; j++) {
                        answer.append(URLEncoder.encode(String.valueOf(row[j]), StandardCharsets.UTF_8))
                            .append(j < row.length - 1 ? "\t" : "\n");
                    }
                }
            }
        } else if (call.equals("data")) {
            received.put(var, p.get("value"));
        } else {
            code = 404;
            answer.append("No such call: " + call);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        // A length of -1 tells HttpServer that no body follows, which is used for empty answers
        // such as those to logoff and data.
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8083;
        String user = args.length > 1 ? args[1] : "teacher";
        String password = args.length > 2 ? args[2] : "hubnet";
        new NavigatorStandIn(port, user, password);
        System.out.println("Navigator stand-in on http://localhost:" + port
            + "/ with the account " + user + " / " + password);
    }
}
