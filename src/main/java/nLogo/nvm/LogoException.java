/*
 * Unchecked exception that carries the message shown for a failed model script.
 */
package nLogo.nvm;

/**
 * An error in running the model's code, with the message shown to the user.
 */
public class LogoException extends RuntimeException {

  public LogoException(String message) {
    super(message);
  }

}
