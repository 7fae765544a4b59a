/*
 * A NetworkException subclass with a message-only constructor.
 */
package nLogo.hubnet.com.ti.cn.network;

/**
 * REPLACEMENT of the calculator network library's exception (the library can't be had): the
 * server refused the account, or the session it asked for has ended.
 */
public class LoginNecessaryException extends NetworkException {
    public LoginNecessaryException(String message) {
        super(message);
    }
}
