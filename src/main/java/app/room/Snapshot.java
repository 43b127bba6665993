package app.room;

import java.util.HashMap;

public class Snapshot {
    private String name;
    private HashMap values;
    private int timestamp;

    public Snapshot(String name, HashMap values) {
        this.name = name;
        this.values = values;
        this.timestamp = timeutil.Clock.currentTime();
    }

    public String getName() {
        return name;
    }

    public HashMap getValues() {
        return values;
    }

    public int getTimestamp() {
        return timestamp;
    }
}
