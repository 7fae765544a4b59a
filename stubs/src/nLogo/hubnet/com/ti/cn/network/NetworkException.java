/*
 * A checked exception with a message-only constructor.
 */
package nLogo.hubnet.com.ti.cn.network;

/**
 * REPLACEMENT of the calculator network library's exception (the library can't be had): a
 * failed exchange with the server, or a request the server refused.
 */
public class NetworkException extends Exception {
    public NetworkException(String message) {
        super(message);
    }
}
