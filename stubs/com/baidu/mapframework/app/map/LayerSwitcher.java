/* Stand-in for the host maps app's map-layer settings that a page asks for while it is shown. */
package com.baidu.mapframework.app.map;

public class LayerSwitcher {
    public final int theme;
    public final int scene;
    public final int disable;

    LayerSwitcher(int theme, int scene, int disable) {
        this.theme = theme;
        this.scene = scene;
        this.disable = disable;
    }

    public static class Builder {
        private int theme;
        private int scene;
        private int disable;

        public Builder theme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder scene(int scene) {
            this.scene = scene;
            return this;
        }

        public Builder disable(int disable) {
            this.disable = disable;
            return this;
        }

        public LayerSwitcher build() {
            return new LayerSwitcher(theme, scene, disable);
        }
    }
}
