/*
 * Stand-in for the host map engine's BmDrawItem: something drawn on a BmLayer, found by its name.
 */
package com.baidu.platform.comapi.bmsdk;

public class BmDrawItem {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
