package app.feed;

import java.util.ArrayList;

public interface FeedSource {
    public void refresh();
    public ArrayList getItems();
}
