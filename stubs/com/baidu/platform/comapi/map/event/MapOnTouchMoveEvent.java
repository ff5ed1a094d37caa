/*
 * Stand-in for the host map engine's MapOnTouchMoveEvent, posted on BMEventBus while a finger
 * drags the map.
 */
package com.baidu.platform.comapi.map.event;

public class MapOnTouchMoveEvent {
}
