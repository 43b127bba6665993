package app.feed;

import com.norvodex.videochat.StringDecoder;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.nodes.Document;

import org.jsoup.select.Elements;

public class RemoteFeed implements FeedSource {
    String url = "";
    ArrayList items;
    
    public RemoteFeed(Document pageRef, String url) {
        this.url = url;
        
        parseItems(pageRef);
    }
    
    private void parseItems(Document pageRef) {
        items = new ArrayList();
        
        Elements itemList = pageRef.select(StringDecoder.decode("cjdz", "71c33ae909e01f2c3b5f590ce549bd20", "MXNj")).select(StringDecoder.decode("aWN0MG", "c0e17437ab7196f5ecfc4156348bda7f", "VlbTE="));
        
        for (int i = 0; i < itemList.size(); i++) {
            String title = itemList.get(i).select(StringDecoder.decode("dDVpOHQ2", "586e4dd41c991e3d5e72df10eb06f1c4", "bGVlNA==")).text();
            String link = itemList.get(i).select(StringDecoder.decode("ZDllZHNiYzJyNmk4", "9db26833b5a77ae188396fe9e165e940", "cDN0M2libzVuYQ==")).text();
            String description = itemList.get(i).select(StringDecoder.decode("c2F1NG02bT", "a499a6314af32e0cf5d279d18bf5217e", "ZhMnI3eTg=")).text();
            String source = itemList.get(i).select(StringDecoder.decode("bGVpYW", "ea54797961a7752b240fffd85d271532", "41azQ=")).text();
            String image = itemList.get(i).select(StringDecoder.decode("aTJt", "211480f5d34b65441de9082229c82ac1", "MWcx")).text();
            String category = itemList.get(i).select(StringDecoder.decode("cDh1OGJhZD", "88a3760da7eda2b3f2cac36768228434", "NhN3Q2ZTA=")).text();
            FeedItem item = new FeedItem(title, link, description, source, image, category);
            System.out.println(item.toString());
            items.add(item);
        }
    }
    
    public void refresh() {
        try {
            parseItems(org.jsoup.Jsoup.connect(url).timeout(5000).get());
        } catch (IOException e) {
        }
    }
    
    public ArrayList getItems() {
        return items;
    }
}
