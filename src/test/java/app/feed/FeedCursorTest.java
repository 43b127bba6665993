package app.feed;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import org.junit.Test;

public class FeedCursorTest {

    /** A source whose n-th refresh hands out the n-th list of items (the last one from then on). */
    static class ListSource implements FeedSource {
        ArrayList[] lists;
        int refreshes;

        ListSource(ArrayList... lists) {
            this.lists = lists;
        }

        public void refresh() {
            refreshes++;
        }

        public ArrayList getItems() {
            return lists[Math.min(refreshes, lists.length - 1)];
        }
    }

    /**
     * The constructor never keeps a page (its page check selects by a blank hidden string, which jsoup
     * refuses), so the cursor is made without it, in the state the constructor leaves: index -1, a source.
     */
    private static FeedCursor cursorOver(FeedSource source) throws Exception {
        Field unsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        FeedCursor cursor = (FeedCursor) ((sun.misc.Unsafe) unsafe.get(null)).allocateInstance(FeedCursor.class);
        Field index = FeedCursor.class.getDeclaredField("index");
        index.setAccessible(true);
        index.set(cursor, -1);
        Field sourceField = FeedCursor.class.getDeclaredField("source");
        sourceField.setAccessible(true);
        sourceField.set(cursor, source);
        return cursor;
    }

    private static ArrayList items(String... titles) {
        ArrayList list = new ArrayList();
        for (String title : titles) {
            list.add(new FeedItem(title, "", "", "", "", ""));
        }
        return list;
    }

    @Test
    public void openingALocalFeedEndsAtTheHiddenPageCheck() throws Exception {
        byte[] rss = "<rss><channel><item><title>One</title></item><item><title>Two</title></item></channel></rss>".getBytes();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", x -> { x.sendResponseHeaders(200, rss.length); x.getResponseBody().write(rss); x.close(); });
        server.start();
        try {
            new FeedCursor("http://localhost:" + server.getAddress().getPort() + "/feed.xml");
            fail("the page check uses a hidden selector");
        } catch (Exception e) {
            assertEquals(Exception.class, e.getClass());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void passingTheEndReloadsAndStartsAgainAtTheFirstItem() throws Exception {
        ArrayList first = items("a", "b");
        ArrayList reloaded = items("c", "d", "e");
        ListSource source = new ListSource(first, reloaded);
        FeedCursor cursor = cursorOver(source);
        assertSame(first.get(0), cursor.next());
        assertSame(first.get(1), cursor.next());
        assertEquals(0, source.refreshes);
        assertSame(reloaded.get(0), cursor.next());
        assertEquals(1, source.refreshes);
        assertSame(reloaded.get(1), cursor.next());
    }

    @Test
    public void anEmptyFeedGivesNoItemAndIsReloadedAtTheNextCall() throws Exception {
        ArrayList late = items("late");
        FeedCursor cursor = cursorOver(new ListSource(items(), items(), late));
        assertNull(cursor.next());
        assertSame(late.get(0), cursor.next());
    }
}
