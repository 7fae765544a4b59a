package nLogo.util;

/**
 * Thrown when the user cancels a dialog that was to return a value.
 */
public class UserCancelException extends Exception {
}
