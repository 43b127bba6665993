package markup;

/**
 * Thrown by MarkupParser when the markup it reads is broken.
 */
public class MarkupException extends Exception {
    public MarkupException(String message) {
        super(message);
    }
}
