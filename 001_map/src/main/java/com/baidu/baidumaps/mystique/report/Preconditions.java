/*
 * Throws IllegalArgumentException when the expression is false; String.valueOf turns a null
 * message into the text "null".
 */
package com.baidu.baidumaps.mystique.report;

/**
 * 参数校验工具
 *
 */
public final class Preconditions {
    public static void checkArgument(boolean expression, String message) throws IllegalArgumentException {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }
}
