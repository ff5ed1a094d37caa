/* Stand-in for the host maps app's request session (comcore generation). */
package com.baidu.mapframework.component.comcore.manager;

public class Session {
}
