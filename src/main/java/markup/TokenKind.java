package markup;

/**
 * The marks MarkupParser hands back in place of text. Each prints as the character it stands for, so an
 * entity whose value is a TokenKind expands to that character.
 */
public enum TokenKind {
    TAG_OPEN('<'), EQUALS('='), GT('>'), SLASH('/'), QUESTION('?'), BANG('!'), AMP('&'), LT('<'), QUOT('"');

    private final char character;

    TokenKind(char character) {
        this.character = character;
    }

    public String toString() {
        return String.valueOf(character);
    }
}
