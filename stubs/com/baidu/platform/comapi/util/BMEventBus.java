/* Stand-in for the host maps app's event bus: an event goes, on the main thread, to each subscriber registered for its class. */
package com.baidu.platform.comapi.util;

import com.baidu.mapframework.nirvana.module.Module;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.Background;

public class BMEventBus {
    public interface OnEvent {
        void onEvent(Object event);
    }

    private static final BMEventBus INSTANCE = new BMEventBus();
    private final Map<Object, List<Class<?>>> subscribers = new LinkedHashMap<>();

    public static BMEventBus getInstance() {
        return INSTANCE;
    }

    public synchronized void regist(Object subscriber, Module module, Class<?>... eventTypes) {
        subscribers.put(subscriber, new ArrayList<>(Arrays.asList(eventTypes)));
    }

    public synchronized void unregist(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        Background.post(() -> {
            List<OnEvent> targets = new ArrayList<>();
            synchronized (this) {
                for (Map.Entry<Object, List<Class<?>>> e : subscribers.entrySet()) {
                    for (Class<?> type : e.getValue()) {
                        if (type.isInstance(event)) {
                            targets.add((OnEvent) e.getKey());
                            break;
                        }
                    }
                }
            }
            for (OnEvent target : targets) {
                target.onEvent(event);
            }
        });
    }
}
