/* Stand-in for the host maps app's statistics: keeps what it is given, in order, and logs it. */
package com.baidu.mapframework.statistics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ControlLogStatistics {
    private static final ControlLogStatistics INSTANCE = new ControlLogStatistics();

    /** One logged event: its key and arguments. */
    public static class Event {
        public final String key;
        public final JSONObject args;

        Event(String key, JSONObject args) {
            this.key = key;
            this.args = args;
        }
    }

    private final List<Event> events = new ArrayList<>();

    public static ControlLogStatistics getInstance() {
        return INSTANCE;
    }

    public synchronized void addLogWithArgs(String key, JSONObject args) {
        events.add(new Event(key, args));
        Log.i("statistics", key + " " + args);
    }

    public synchronized List<Event> getEvents() {
        return new ArrayList<>(events);
    }

    public synchronized void clear() {
        events.clear();
    }
}
