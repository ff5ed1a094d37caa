/*
 * Stand-in for the host map engine's MapMoveEvent, posted on BMEventBus when the user moves the
 * map.
 */
package com.baidu.platform.comapi.map.event;

public class MapMoveEvent {
}
