/*
 * Stand-in for the host map engine's IndoorMapInfo: the indoor map entered, named only as a
 * listener argument.
 */
package com.baidu.platform.comapi.map;

public class IndoorMapInfo {
}
