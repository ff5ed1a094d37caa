/*
 * Stand-in for the host maps app's speech player (a device: not rebuilt). It keeps each text it is
 * asked to speak, in order, and logs it.
 */
package com.baidu.mapframework.tts;

import com.baidu.baidunavis.tts.TTSModel;
import com.baidu.platform.comapi.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class MapTTSPlayer {
    private static final MapTTSPlayer INSTANCE = new MapTTSPlayer();
    private final List<String> spoken = new ArrayList<>();

    public static MapTTSPlayer getInstance() {
        return INSTANCE;
    }

    public synchronized void playTTSText(TTSModel model) {
        spoken.add(model.getText());
        MLog.d("MapTTSPlayer", "speak: " + model.getText());
    }

    /** What was spoken so far, oldest first. */
    public synchronized List<String> getSpokenTexts() {
        return new ArrayList<>(spoken);
    }

    public synchronized void clear() {
        spoken.clear();
    }
}
