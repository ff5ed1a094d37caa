/*
 * Stand-in for the host map engine's ItsMapObj: a tapped traffic (road condition) object, named
 * only as a MapViewListener argument.
 */
package com.baidu.platform.comapi.map;

public class ItsMapObj {
}
