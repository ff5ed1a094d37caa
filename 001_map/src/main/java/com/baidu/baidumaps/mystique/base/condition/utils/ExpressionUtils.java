/*
 * Classifies and unwraps the text pieces of condition expressions written as {{...}}, and turns
 * operands into values. An operand becomes a Double when it looks like a number, the text between
 * its quotes when quoted, a value from TemplateResolver when it is a placeholder, and null
 * otherwise. The is* checks test a string for the comparison, not, and, or operators.
 */
package com.baidu.baidumaps.mystique.base.condition.utils;

import android.text.TextUtils;

import com.baidu.baidumaps.mystique.base.condition.exoression.NotExpression;
import com.baidu.baidumaps.mystique.data.TemplateResolver;

import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 表达式工具类
 */
public class ExpressionUtils {

    private static final String AND_OP = "&&";
    private static final String OR_OP = "||";
    private static final String NOT_OP = "!";

    /**
     * The whole string must start with {{ and end with }}, e.g. "{{a>1}}".
     */
    private static final Pattern EXPRESSION_PATTEN = Pattern.compile("^\\{\\{.*\\}\\}$");
    /**
     * Matches runs of =, <, > and ! characters, so "a>=1" splits into "a" and "1".
     */
    private static final Pattern OPERATOR_PATTEN = Pattern.compile("[=<>!]+");
    /**
     * Accepts an optional sign, then an integer without a leading zero with an optional fraction,
     * or 0.x with a nonzero digit, or a bare 0; "01" and "0.0" do not match, "1." does.
     */
    private static final Pattern NUMBER_PATTEN = Pattern.compile("^[-+]?([1-9]\\d*\\.?\\d*|0\\.\\d*[1-9]\\d*|0)$");
    private static final Pattern STR_PATTEN = Pattern.compile("^\".*\"$|^'.*'$");

    /**
     * Number is tried before quotes, so 12 gives 12.0 while '12' gives the string "12".
     */
    public static Object getObjValue(String text, JSONObject data) {
        if (NUMBER_PATTEN.matcher(text).find()) {
            return Double.parseDouble(text);
        } else if (STR_PATTEN.matcher(text).find()) {
            return getString(text);
        } else if (TemplateResolver.isPlaceholder(text)) {
            return TemplateResolver.resolveValue(text, data);
        } else {
            return null;
        }
    }

    public static String getStringValue(String text, JSONObject data) {
        if (STR_PATTEN.matcher(text).find()) {
            return getString(text);
        } else {
            return TemplateResolver.resolveTemplate(text, data);
        }
    }

    /**
     * 是否是表达式
     */
    public static boolean isExpression(String expressionStr) {
        return !TextUtils.isEmpty(expressionStr) && EXPRESSION_PATTEN.matcher(expressionStr).find();
    }

    /**
     * 获取表达式
     */
    public static String getExpression(String expressionStr) {
        // Drops two characters from each end; callers should check isExpression first, because
        // input shorter than two characters throws.
        return expressionStr.substring(2, expressionStr.length() - 2);
    }

    /**
     * 表达式拆分
     */
    public static String[] splitOpExpression(String op) {
        // The operator itself is not returned: "a==b" gives ["a", "b"].
        return OPERATOR_PATTEN.split(op);
    }

    /**
     * 是否是比较表达式
     */
    public static boolean isCompareOpExp(String expressionStr) {
        return !TextUtils.isEmpty(expressionStr) && OPERATOR_PATTEN.matcher(expressionStr).find();
    }

    /**
     * 是否是非操作
     */
    public static boolean isNotOp(String expressionStr) {
        return !TextUtils.isEmpty(expressionStr) && NotExpression.isNotExp(expressionStr);
    }

    /**
     * Strips the first and last character: "'ab'" gives "ab"; empty or one-character input throws
     * inside and yields "".
     */
    private static String getString(String str) {
        String value = "";
        try {
            value = str.substring(1, str.length() - 1);
        } catch (Exception exception) {
            // do nothing
        }
        return value;
    }

    /**
     * 是否是或操作
     */
    public static boolean isOrOp(String expressionStr) {
        // Matches the operator anywhere, including inside quoted operands.
        return !TextUtils.isEmpty(expressionStr) && expressionStr.contains(OR_OP);
    }

    /**
     * 是否是与操作
     */
    public static boolean isAndOp(String expressionStr) {
        return !TextUtils.isEmpty(expressionStr) && expressionStr.contains(AND_OP);
    }

    /**
     * True for any Number, such as the Double from getObjValue; null gives false.
     */
    public static boolean isNum(Object obj) {
        return obj instanceof Number;
    }
}
