package nLogo.hubnet.com.ti.cn.network;

/**
 * REPLACEMENT of the calculator network library's settings (the library can't be had): where the
 * server is, and the HTTP proxy to reach it through, if any. A port in the url wins over port.
 */
public class NetworkSettings {
    /**
     * Plain values read directly by NetworkFacade through these package-level fields.
     */
    final String url;
    final int port;
    final String proxyHost;
    final int proxyPort;

    public NetworkSettings(String url, int port) {
        this(url, port, null, 0);
    }

    public NetworkSettings(String url, int port, String proxyHost, int proxyPort) {
        this.url = url;
        this.port = port;
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
    }
}
