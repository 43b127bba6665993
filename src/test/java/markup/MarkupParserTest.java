package markup;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.Test;

public class MarkupParserTest {

    @Test
    public void readsTagsTextAndCdata() throws Exception {
        MarkupParser p = new MarkupParser("<p class='note'> Fish &x1; chips </p><![CDATA[a < b]]>");
        MarkupParser.entities.put("x1", TokenKind.AMP);
        assertEquals(Arrays.asList(TokenKind.TAG_OPEN, "p", "class", TokenKind.EQUALS, "note", TokenKind.GT),
                Arrays.asList(p.readText(), p.readToken(), p.readToken(), p.readToken(), p.readToken(), p.readToken()));
        assertEquals("Fish & chips", p.readText());
        assertEquals(Arrays.asList(TokenKind.TAG_OPEN, TokenKind.SLASH, "p", TokenKind.GT, TokenKind.TAG_OPEN, TokenKind.BANG),
                Arrays.asList(p.readText(), p.readToken(), p.readToken(), p.readToken(), p.readText(), p.readToken()));
        assertTrue(p.skipPast("[CDATA["));
        assertEquals("a < b", p.readCdata());
        assertNull(p.readText());
    }

    @Test
    public void eachTokenKind() throws Exception {
        MarkupParser p = new MarkupParser("?!/=>\"a&X1;b\" name>");
        MarkupParser.entities.put("x1", TokenKind.QUOT);
        assertEquals(Arrays.asList(TokenKind.QUESTION, TokenKind.BANG, TokenKind.SLASH, TokenKind.EQUALS, TokenKind.GT, "a\"b", "name", TokenKind.GT),
                Arrays.asList(p.readToken(), p.readToken(), p.readToken(), p.readToken(), p.readToken(), p.readToken(), p.readToken(), p.readToken()));
        p = new MarkupParser("<?!/= 'skipped' word>");
        assertEquals(Arrays.asList(TokenKind.TAG_OPEN, TokenKind.QUESTION, TokenKind.BANG, TokenKind.SLASH, TokenKind.EQUALS, true, true, TokenKind.GT),
                Arrays.asList(p.readTagToken(), p.readTagToken(), p.readTagToken(), p.readTagToken(), p.readTagToken(), p.readTagToken(), p.readTagToken(), p.readTagToken()));
    }

    @Test
    public void markersAndUnknownEntities() throws Exception {
        assertEquals("x]", new MarkupParser("x]]]>rest").readCdata());
        MarkupParser p = new MarkupParser("a-->b");
        assertTrue(p.skipPast("-->"));
        assertEquals("b", p.readText());
        assertFalse(new MarkupParser("a--").skipPast("-->"));
        assertTrue(new MarkupParser("").skipPast(""));
        assertTrue(((String) new MarkupParser("&Nope;").readText()).startsWith("&nope"));
    }

    @Test
    public void brokenMarkupIsReported() {
        List<Callable<Object>> broken = Arrays.asList(
                () -> new MarkupParser("no end").readCdata(),
                () -> new MarkupParser("a & b").readText(),
                () -> new MarkupParser("'open").readToken(),
                () -> new MarkupParser("'open").readTagToken(),
                () -> new MarkupParser("<").readToken(),
                () -> new MarkupParser("na\"me").readToken(),
                () -> new MarkupParser(" ").readToken(),
                () -> {
                    MarkupParser p = new MarkupParser("word");
                    p.readTagToken();
                    return p.readTagToken();
                });
        for (int i = 0; i < broken.size(); i++) {
            try {
                broken.get(i).call();
                fail("case " + i + " was not reported");
            } catch (Exception e) {
                assertTrue("case " + i + ": " + e, e instanceof MarkupException);
            }
        }
    }
}
