/*
 * Integer codes that select an item entry animation; -1 means the default.
 */
package com.baidu.components.picture.animators;

public class AnimationType {
    public static final int ALPHA_IN_ANIMATION = 1;
    public static final int SLIDE_IN_BOTTOM_ANIMATION = 1 << 1;
    public static final int DEFAULT_ANIMATION = -1;
}
