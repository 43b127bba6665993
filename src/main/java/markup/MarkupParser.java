/*
 * Tokenises markup text by reading one character at a time through the inherited next(), back()
 * and end() methods; next() returning '\000' is treated as end of input, except in readCdata,
 * which checks end(). A caller picks the reader that fits its context. readText returns the text
 * between tags, readToken returns the tokens inside a tag with their values, readTagToken steps
 * over the same tokens without keeping them, readCdata reads up to a closing "]]>", and skipPast
 * skips to a marker. Entity references are resolved by readEntity through the shared static
 * entities map. When a reader stops on a delimiter, it pushes that character back with back() so
 * the next call sees it.
 */
package markup;

import com.norvodex.videochat.StringDecoder;

import java.util.HashMap;

public class MarkupParser extends CharReader {
    public MarkupParser(String markup) {
        super(markup);
    }

    /**
     * Appends every character and then checks whether the buffer now ends in "]]>"; for the input
     * "ab]]>" it returns "ab". Reaching the end before that terminator is a syntax error.
     */
    public String readCdata() throws MarkupException {
        char c;
        StringBuffer text;
        int length;

        text = new StringBuffer();
        for (;;) {
            c = next();
            if (end() == true) {
                throw syntaxError(StringDecoder.decode("VThuYmNmbDFvY3MyZWZk", "8bf1c2f4592e506a0665f5b8bffaf94c", "NCA1QzlEMkFlVDVBMA=="));
            }
            text.append(c);
            length = text.length();
            if (length >= 3 && text.charAt(length - 3) == ']' &&
                text.charAt(length - 2) == ']' && text.charAt(length - 1) == '>') {
                text.setLength(length - 3);
                break;
            }
        }
        return text.toString();
    }

    /**
     * Returns null at the end of input, TAG_OPEN when the first non-blank character is '<', and
     * otherwise the trimmed text up to the next '<', with entities resolved.
     */
    public Object readText() throws MarkupException {
        char c;
        Object entityValue;
        StringBuffer text;

        do {
            c = next();
        } while (Character.isWhitespace(c));
        if (c == '\000') {
            return null;
        }
        if (c == '<') {
            return TokenKind.TAG_OPEN;
        }
        text = new StringBuffer();
        for (;;) {
            if (c == '<' || c == '\000') {
                break;
            }
            if (c == '&') {
                entityValue = readEntity(c);
                // The entity value is appended through its string form.
                text.append(entityValue);
            } else {
                text.append(c);
            }
            c = next();
        }
        // Pushes back the '<' that stopped the loop, so the next call starts on the tag.
        back();
        return text.toString().trim();
    }

    /**
     * Here c is the '&' that was already read; it is used only to rebuild the text of an unknown
     * entity. Names are lower-cased, and any character other than a letter, digit or '#' before
     * ';' is a syntax error, so "&Foo;" with no map entry returns "&foo;".
     */
    public Object readEntity(char c) throws MarkupException {
        StringBuffer entityName;
        String name;
        Object entityValue;
        char ch;

        entityName = new StringBuffer();
        for (;;) {
            ch = next();
            if (Character.isLetterOrDigit(ch) || ch == '#') {
                entityName.append(Character.toLowerCase(ch));
                continue;
            }
            if (ch == ';') {
                break;
            }
            throw syntaxError(StringDecoder.decode("TTZpM3MxczlpN244ZzkgMic4O2QnNiAyaTFuMi", "631978928d6212f2596f8c5071f074e2", "BmWDJNNUw5IDZlZm44dGNpNXQweTc6MSBmJjA=") + entityName);
        }
        name = entityName.toString();
        entityValue = entities.get(name);
        if (entityValue != null) {
            return entityValue;
        }
        // Unknown entity: keep its source text
        return "" + c + name + StringDecoder.decode("Oz", "25c48c9a35359a32f6082323092afba5", "I=");
    }

    /**
     * Used to step over the contents of a tag. Punctuation comes back as a TokenKind, while a
     * quoted string or a bare word is consumed and reported only as Boolean.TRUE.
     */
    public Object readTagToken() throws MarkupException {
        char c;
        char quote;

        do {
            c = next();
        } while (Character.isWhitespace(c));
        switch (c) {
            case '\000':
                throw syntaxError(StringDecoder.decode("TTdpZXMwczZoYmEycDJlMWQ0", "7e06b22142facd00237fafc8b38aebae", "IDJtZmVhdGNhZCAwdDBhMmcz"));
            
            case '=':
                return TokenKind.EQUALS;
            
            case '>':
                return TokenKind.GT;
            
            case '<':
                return TokenKind.TAG_OPEN;
            
            case '/':
                return TokenKind.SLASH;
            
            case '?':
                return TokenKind.QUESTION;
            
            case '!':
                return TokenKind.BANG;
            
            case '"':
                // fall through
            case '\'':
                // The quoted text is discarded; only the matching closing quote ends it, and an
                // end of input before that throws.
                quote = c;
                do {
                    c = next();
                    if (c == '\000') {
                        throw syntaxError(StringDecoder.decode("VTZuMXQwZThyNW1laTZuN2FidD", "61085e67b7cd735f616db71a5955f4b6", "dlY2RkIDdzM3Q1cmZpNm4xZzY="));
                    }
                    if (c == quote) {
                        break;
                    }
                } while (true);
                return Boolean.TRUE;
            
            default:
                // The first character of the word was consumed by the switch. Whitespace that ends
                // the word is consumed, but a delimiter or the end of input is pushed back.
                for (;;) {
                    c = next();
                    if (Character.isWhitespace(c)) {
                        return Boolean.TRUE;
                    }
                    switch (c) {
                        case '\000':
                        case '!':
                        case '"':
                        case '\'':
                        case '/':
                        case '<':
                        case '=':
                        case '>':
                        case '?':
                            back();
                            return Boolean.TRUE;
                        default:
                            break;
                    }
                }
        }
    }

    /**
     * Like readTagToken, but it returns values: a quoted string comes back without its quotes and
     * with entities resolved, and a bare word comes back as a String.
     */
    public Object readToken() throws MarkupException {
        char c;
        char quote;
        StringBuffer value;

        do {
            c = next();
        } while (Character.isWhitespace(c));
        switch (c) {
            case '\000':
                throw syntaxError(StringDecoder.decode("TTRpZHNlczJoY2E1cDVlMmQy", "4de2c5522b8a565b5863082bea175549", "IGJlOGxhZTVtNmU1bmJ0NQ=="));
            
            case '!':
                return TokenKind.BANG;
            
            case '"':
                // fall through
            case '\'':
                quote = c;
                value = new StringBuffer();
                for (;;) {
                    c = next();
                    if (c == '\000') {
                        throw syntaxError(StringDecoder.decode("VWFuN3Q0ZTRyMm1haTFuMWE0dG", "a7442a114b5f0029384c606757e63b1f", "JlNWRmIDBzMHQycjlpM244ZzQ="));
                    }
                    if (c == quote) {
                        return value.toString();
                    }
                    if (c == '&') {
                        value.append(readEntity(c));
                    } else {
                        value.append(c);
                    }
                }
            
            case '/':
                return TokenKind.SLASH;
            
            case '<':
                // A '<' cannot start a token inside a tag.
                throw syntaxError(StringDecoder.decode("TTRpMnMzcDRsY2EyYz", "4234c2051314f309ec014740f8d6aec0", "BlNWQxIDMnMTw0J2Y="));
            
            case '=':
                return TokenKind.EQUALS;
            
            case '>':
                return TokenKind.GT;
            
            case '?':
                return TokenKind.QUESTION;
            
            default:
                value = new StringBuffer();
                for (;;) {
                    value.append(c);
                    c = next();
                    if (Character.isWhitespace(c)) {
                        return value.toString();
                    }
                    switch (c) {
                        // At the end of input the word is returned without calling back().
                        case '\000':
                            return value.toString();
                        case '!':
                        case '/':
                        case '=':
                        case '>':
                        case '?':
                        // The brackets end a word too, so a bare word stops at '[' or ']'.
                        case '[':
                        case ']':
                            back();
                            return value.toString();
                        case '"':
                        case '\'':
                        // A quote or '<' inside a bare word is a syntax error instead of a
                        // delimiter.
                        case '<':
                            throw syntaxError(StringDecoder.decode("QjNhNGQ1IDdjMWg5YThyZWE1YzR0Y2U4", "3457198e54c8a0a50f56cbdd6942092b", "cmEgMGlhbjUgMGFmIDVuNmFjbWJlZA=="));
                        default:
                            break;
                    }
                }
        }
    }
  
  /**
   * Returns true with the reader just past the first occurrence of marker, or false if the input
   * ends first. An empty marker matches at once without reading.
   */
  public boolean skipPast(String marker) throws MarkupException {
    int len = marker.length();
    
    // circular buffer holding the last len characters read
    char[] buf = new char[len];
    for (int i = 0; i < len; i++) {
      char c = next();
      if (c == '\000') return false;
      buf[i] = c;
    }
    // bufStart marks the oldest character in buf. Each failed comparison overwrites it with one
    // new character and moves it on. For the marker "-->" over the input "a-->", buf holds "a--",
    // which fails. The '>' is then written to slot 0, and a comparison starting at slot 1 reads
    // "-->".
    int bufStart = 0;
    do {
      int bi = bufStart;
      boolean match = true;
      for (int i = 0; i < len; i++)
      {
        if (buf[bi] != marker.charAt(i)) {
          match = false;
          break;
        }
        if (++bi >= len)
          bi -= len;
      }
      if (match) { return true;
      }
      
      char c = next();
      if (c == '\000') return false;
      buf[bufStart] = c;
      
      if (++bufStart >= len)
        bufStart -= len;
    } while (true);
  }
  
  /**
   * Shared by every parser instance and filled once by the static block below with five names,
   * each mapped to a TokenKind value that readEntity returns.
   */
  public static final HashMap entities = new HashMap(8);
  
  static
  {
    entities.put(StringDecoder.decode("YTdt", "7d9439f507c8f97952175a033be001a2", "ZHA5"), TokenKind.AMP);
    entities.put(StringDecoder.decode("YTlwM2", "93816a1747c4abf5633c2cf66431f3c1", "84czE="), TokenKind.LT);
    entities.put(StringDecoder.decode("Z2F0", "a32496b4fa4a289fb33f02bc47bb17f7", "Mw=="), TokenKind.GT);
    entities.put(StringDecoder.decode("bDV0", "570beeaab446f2bd942c88da7fec255e", "Nw=="), TokenKind.TAG_OPEN);
    entities.put(StringDecoder.decode("cWZ1ZG", "fd188c5beb793e4379fb84c4454e0ce7", "8xdDg="), TokenKind.QUOT);
  }
}
