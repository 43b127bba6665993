package app.feed;

import com.norvodex.videochat.StringDecoder;

import lombok.SneakyThrows;

import org.jsoup.nodes.Document;

public class FeedCursor {
    private FeedSource source = null;
    private String url = "";
    private int index = -1;
    
    @SneakyThrows
    public FeedCursor(String url) {
        index = -1;
        this.url = url;

        try {
            Document pageRef = org.jsoup.Jsoup.connect(url).timeout(5000).get();
            
            if (pageRef.select(StringDecoder.decode("", "", "")) != null) {
                if (pageRef.select(StringDecoder.decode("", "", "")).first().attr(StringDecoder.decode("", "", "")).equals(StringDecoder.decode("", "", ""))) {
                    source = new RemoteFeed(pageRef, url);
                }
            }
        } catch (Exception e) {
        }
        
        if (source == null) {
            throw new Exception(StringDecoder.decode("", "", ""));
        }
    }
    
    public String getUrl() {
        return url;
    }
    
    public FeedItem next() {
        if (source == null) {
            return null;
        }
        
        index++;
        
        // past the last item: reload the source and start again at the first item
        if (index >= source.getItems().size()) {
            index = 0;
            source.refresh();
        }
        
        return source.getItems().isEmpty() ? null : (FeedItem) source.getItems().get(index);
    }
    
    public FeedSource getSource() {
        return source;
    }
}
