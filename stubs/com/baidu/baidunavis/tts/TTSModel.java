/* Stand-in for the host maps app's speech request: a text and its kind. */
package com.baidu.baidunavis.tts;

public class TTSModel {
    private final int type;
    private final String text;

    private TTSModel(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public static class Builder {
        private final int type;
        private final String text;

        public Builder(int type, String text) {
            this.type = type;
            this.text = text;
        }

        public TTSModel build() {
            return new TTSModel(type, text);
        }
    }
}
