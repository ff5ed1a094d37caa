/*
 * Keeps one process-wide record of editing events with undo and redo: recordEvent pushes onto an
 * event stack, popEvent moves the top event to an undo stack and redoEvent moves it back.
 * uploadEvent joins the event names with "|" in the order they were pushed, logs the result and
 * collects the distinct English category names of the events for usage reporting. clear empties
 * both stacks and the category list; otherwise the list keeps growing across uploads.
 */
package cn.garrilix.motu.photowonder;

import android.text.TextUtils;

import com.baidu.motucommon.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class EventTracker {
    private static final String TAG = "EventTracker";
    private static final String EVENT_SEPARATOR = "|";

    public static final String TAG_BEATIFY_EFFECT = "beautify_effect";

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static EventTracker instance = new EventTracker();

    private final Stack<Event> eventStack = new Stack<Event>();
    private final Stack<Event> undoStack = new Stack<Event>();

    // store classifications user used
    private List<String> classifications = new ArrayList<String>();

    private EventTracker() {
    }

    public static EventTracker getInstance() {
        return instance;
    }

    public void recordEvent(Event event) {
        event.event.toLowerCase();
        // Recording an event does not clear the undo stack, so a later redo can still push back an
        // event that was undone earlier.
        eventStack.push(event);
    }

    public void popEvent() {
        if (!eventStack.isEmpty())
            undoStack.push(eventStack.pop());
    }

    public void redoEvent() {
        if (!undoStack.isEmpty())
            eventStack.push(undoStack.pop());
    }

    public void uploadEvent() {
        if (eventStack.isEmpty()) {
            return;
        }
        // A Stack iterates from bottom to top, so the oldest event comes first, and the separator
        // goes only between names, e.g. a, b, c give "a|b|c".
        Iterator<Event> events = eventStack.iterator();

        StringBuilder stringBuilder = new StringBuilder();

        while (events.hasNext()) {
            Event event = events.next();
            stringBuilder.append(event.event);
            if (events.hasNext()) {
                stringBuilder.append(EVENT_SEPARATOR);
            }

            String classification = getClassificationName(event.classification);
            // Each category is kept once, in the order it was first seen.
            if (classification != null && !classifications.contains(classification)) {
                classifications.add(classification);
            }

        }
        String eventStr = stringBuilder.toString();
        LogUtils.d(TAG, eventStr);

        for (int i = 0; i < classifications.size(); i++) {
            reportBeautifyUsage(classifications.get(i));
        }
    }

    public void clear() {
        eventStack.clear();
        undoStack.clear();
        classifications.clear();
    }

    public static class Event {
        public String event;
        public String classification;

        public Event(String event, String classification) {
            this.event = event;
            this.classification = classification;
        }
    }
    
    private void reportBeautifyUsage(String classification) {
    	//上报Beautify的使用率，当前不做上报
    }

    private String getClassificationName(String classification) {
        // Maps the five Chinese category labels to edit, beautify, decorate, frame and effect; an
        // empty, null or other label gives null and is skipped by uploadEvent.
        if (TextUtils.isEmpty(classification)) {
            return null;
        }

        switch (classification) {
            case "编辑":
                return "edit";
            case "美容":
                return "beautify";
            case "装饰":
                return "decorate";
            case "相框":
                return "frame";
            case "特效":
                return "effect";
        }
        return null;
    }

}
