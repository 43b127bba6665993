package app.feed;

/**
 * One item of a remote feed, as RemoteFeed reads it.
 */
public class FeedItem {
    private String title;
    private String link;
    private String description;
    private String source;
    private String image;
    private String category;

    public FeedItem(String title, String link, String description, String source, String image, String category) {
        this.title = title;
        this.link = link;
        this.description = description;
        this.source = source;
        this.image = image;
        this.category = category;
    }

    public String toString() {
        return "FeedItem[title=" + title + ", link=" + link + ", description=" + description + ", source=" + source
                + ", image=" + image + ", category=" + category + "]";
    }
}
