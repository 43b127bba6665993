package markup;

/**
 * Reads one string a character at a time. Past the last character next() returns '\000' and end()
 * turns true; back() steps back over the last character read, the end marker included.
 */
public class CharReader {
    private final String text;
    private int position;

    public CharReader(String text) {
        this.text = text;
    }

    public char next() {
        char c = position < text.length() ? text.charAt(position) : '\000';
        position++;
        return c;
    }

    public void back() {
        if (position > 0) {
            position--;
        }
    }

    public boolean end() {
        return position > text.length();
    }

    public MarkupException syntaxError(String message) {
        return new MarkupException(message + " at character " + position);
    }
}
