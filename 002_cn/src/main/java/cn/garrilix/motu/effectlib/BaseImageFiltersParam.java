/*
 * Base for filter parameter holders with an initialized flag; the constructor ignores its array.
 */
package cn.garrilix.motu.effectlib;

public abstract class BaseImageFiltersParam {
    private boolean mInitialized;

    public boolean isInitialized() {
        return mInitialized;
    }

    public void setInitialized(boolean initialized) {
        this.mInitialized = initialized;
    }

    public BaseImageFiltersParam (String[] parameters) {
    }
}
