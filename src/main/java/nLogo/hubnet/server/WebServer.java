/*
 * Runs a small HTTP server on the loopback address that answers every request path, either with a
 * page telling a student how to join the named activity or with a plain 404 reply. The constructor
 * binds and starts serving at once, the server calls handle for each request, and shutdown stops
 * it.
 */
package nLogo.hubnet.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import nLogo.hubnet.CompConnection;

/**
 * Serves the client page of each activity named in CompConnection.currentActivities at
 * http://localhost:PORT/name: it tells a student how to join with the HubNet client.
 */
public class WebServer
    implements HttpHandler {
    public static final int PORT = 9180;
    private final HttpServer http;

    public WebServer() throws IOException {
        // Binding to the loopback address means only this machine can connect; a backlog of 0 lets
        // the system pick its default, and an IOException comes out if the port is already taken.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        http.createContext("/", this);
        http.start();
    }

    public void handle(HttpExchange exchange) throws IOException {
        // Drops the leading slash, so a request for /fire gives the name fire and a request for /
        // gives the empty name.
        String name = exchange.getRequestURI().getPath().substring(1);
        byte[] page;
        if (CompConnection.currentActivities.contains(name)) {
            page = ("<html><head><title>HubNet client</title></head><body>\n"
                + "<h1>HubNet activity " + name + "</h1>\n"
                + "<p>Start the HubNet client, give your user name, and connect to "
                + exchange.getLocalAddress().getHostName() + " port 5000.</p>\n"
                + "</body></html>\n").getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
            // The length sent here must equal the number of bytes written below, and the headers
            // must go out before the body stream is used.
            exchange.sendResponseHeaders(200, page.length);
        } else {
            page = ("No such page: " + name + "\n").getBytes("UTF-8");
            exchange.sendResponseHeaders(404, page.length);
        }
        OutputStream out = exchange.getResponseBody();
        out.write(page);
        // Closing the body stream ends the exchange.
        out.close();
    }

    public void shutdown() {
        http.stop(0);
    }
}
