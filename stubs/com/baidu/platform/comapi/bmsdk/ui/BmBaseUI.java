/*
 * Stand-in for the host map engine's BmBaseUI: a UI element inside a draw item, named only as a
 * click argument.
 */
package com.baidu.platform.comapi.bmsdk.ui;

public class BmBaseUI {
}
