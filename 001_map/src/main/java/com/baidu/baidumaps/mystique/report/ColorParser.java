/*
 * Turns a color string into an int and rethrows any parse failure as an unchecked
 * RuntimeException.
 */
package com.baidu.baidumaps.mystique.report;

import android.graphics.Color;

/**
 * 把String转为color
 *
 */
public class ColorParser {
    /**
     * 把String转为color
     * @param colorStr String
     * @return int
     * @throws RuntimeException
     */
    public static int parseColor(String colorStr) throws RuntimeException {
        try {
            return Color.parseColor(colorStr);
        } catch (Exception e) {
            // The new message appends the rejected input, so a log shows which string failed.
            throw new RuntimeException(e.getMessage() + " " + colorStr);
        }
    }
}
