/* Stand-in for the host maps app's page scroll status: where a sheet over the map rests (NULL before it first rests). */
package com.baidu.mapframework.widget;

public enum PageScrollStatus {
    TOP,
    MID,
    BOTTOM,
    NULL
}
