package nLogo.awt;

/**
 * A component that PrinterManager may print.
 */
public interface Printable {
}
