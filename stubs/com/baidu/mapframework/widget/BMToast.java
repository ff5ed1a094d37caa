/* Stand-in for the host maps app's other toast. */
package com.baidu.mapframework.widget;

public class BMToast {
    public static void show(String text) {
        MToast.show(text);
    }
}
