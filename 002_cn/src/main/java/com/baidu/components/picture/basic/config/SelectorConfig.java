/*
 * The picker's selection, shared by its page and its bottom bar.
 */
package com.baidu.components.picture.basic.config;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class SelectorConfig {
    /** The pictures picked so far, in the order they were picked. */
    public static List<LocalMedia> selectedResult = new ArrayList<>();
}
