/*
 * Stand-in for the host map view's built-in compass overlay: keeps the JSON data (position and
 * hide time) that the code sets.
 */
package com.baidu.platform.comapi.map;

public class CompassOverlay extends InnerOverlay {
    private String data;

    public CompassOverlay() {
        super(0);
    }

    @Override
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
