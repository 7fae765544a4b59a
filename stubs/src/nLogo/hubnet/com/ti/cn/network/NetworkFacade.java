package nLogo.hubnet.com.ti.cn.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * REPLACEMENT of the calculator network library's facade (the library can't be had). It speaks
 * HTTP to the class server (stubs: nLogo.hubnet.navigator.NavigatorStandIn): each call POSTs a
 * form to url/call and reads the text answer; 401 means the account or session was refused.
 */
public class NetworkFacade {
    /**
     * login stores the answer text as the session, and later calls send it. logoff clears it
     * before calling, so it is null afterwards even if the call fails. Any IOException turns into
     * a NetworkException that keeps its cause.
     */
    private final NetworkSettings settings;
    private String session;

    public NetworkFacade(NetworkSettings settings) {
        this.settings = settings;
    }

    public void login(String userId, String password) throws NetworkException {
        session = call("login", new String[] { "user", userId, "password", password });
    }

    /**
     * Ends the session, if there is one.
     */
    public void logoff() throws NetworkException {
        if (session != null) {
            String ending = session;
            session = null;
            call("logoff", new String[] { "session", ending });
        }
    }

    /**
     * The rows the calculators posted for the variable after the row lastRowId, oldest first:
     * each a Hashtable from the server's column names ("Row ID", ...) to the texts.
     */
    public Vector getClassData(String variable, String lastRowId) throws NetworkException {
        String[] lines = call("classdata",
            new String[] { "session", session, "var", variable, "after", lastRowId }).split("\n");
        String[] columns = lines[0].split("\t");
        Vector rows = new Vector();
        for (int i = 1; i < lines.length; i++) {
            String[] fields = lines[i].split("\t", -1);
            Hashtable row = new Hashtable();
            for (int j = 0; j < columns.length; j++) {
                row.put(columns[j], URLDecoder.decode(fields[j], java.nio.charset.StandardCharsets.UTF_8));
            }
            rows.addElement(row);
        }
        return rows;
    }

    /**
     * Sends data to the calculators' variable: a number, a string, or a list of numbers, which
     * travels as {1,2,3}.
     */
    public void putData(String variable, Object data) throws NetworkException {
        call("data", new String[] { "session", session, "var", variable, "value", text(data) });
    }

    private static String text(Object data) {
        if (data instanceof Number) {
            double d = ((Number) data).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? Long.toString((long) d) : Double.toString(d);
        }
        if (data instanceof List) {
            StringBuffer buf = new StringBuffer("{");
            for (Object element : (List) data) {
                buf.append(buf.length() > 1 ? "," : "").append(text(element));
            }
            return buf.append("}").toString();
        }
        return String.valueOf(data);
    }

    private String call(String name, String[] params) throws NetworkException {
        try {
            URL base = new URL(settings.url);
            URL url = new URL(base.getProtocol(), base.getHost(),
                base.getPort() == -1 ? settings.port : base.getPort(), "/" + name);
            HttpURLConnection conn = (HttpURLConnection) (settings.proxyHost == null
                ? url.openConnection()
                : url.openConnection(new Proxy(Proxy.Type.HTTP,
                    new InetSocketAddress(settings.proxyHost, settings.proxyPort))));
            StringBuffer form = new StringBuffer();
            for (int i = 0; i < params.length; i += 2) {
                form.append(i > 0 ? "&" : "").append(params[i]).append('=')
                    .append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
            }
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            String answer = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
            if (code == 401) {
                throw new LoginNecessaryException(answer);
            } else if (code != 200) {
                throw new NetworkException("the server refused (" + code + "): " + answer);
            }
            return answer;
        } catch (IOException e) {
            NetworkException ne = new NetworkException("socket was closed");
            ne.initCause(e);
            throw ne;
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            in.transferTo(bytes);
            in.close();
        }
        return bytes.toString("UTF-8");
    }
}
