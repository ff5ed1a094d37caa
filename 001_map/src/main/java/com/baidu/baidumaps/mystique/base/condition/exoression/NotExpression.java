/*
 * Negates one inner expression. parse accepts only "!x" with no parentheses, "&&" or "||" (so
 * "!a && b" is an and of "!a" and "b"), or "!(x)" with a single wrapping pair, and builds the inner expression from x. Any other text leaves no inner
 * expression, and value then returns false rather than a negation.
 */
package com.baidu.baidumaps.mystique.base.condition.exoression;

import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 形似 !A
 */
public class NotExpression extends Expression {

    private static final Pattern EXPRESSION_PATTEN1 = Pattern.compile("^\\![^\\(\\)&|]+$");
    /**
     * Examples: "!a" and "!(a == 1)" both match and are stripped to their inner text, while "!(a)
     * && b" matches neither pattern.
     */
    private static final Pattern EXPRESSION_PATTEN2 = Pattern.compile("^\\!\\([^\\(\\)]+\\)$");

    private Expression valueExp;

    @Override
    public void parse(final String expressionStr) {
        if (EXPRESSION_PATTEN1.matcher(expressionStr).matches()) {
            valueExp = ExpressionFactory.create(expressionStr.substring(1));
        } else if (EXPRESSION_PATTEN2.matcher(expressionStr).matches()) {
            valueExp = ExpressionFactory.create(expressionStr.substring(2, expressionStr.length() - 1));
        }
    }

    @Override
    public void bindCondition(JSONObject mapping) {
        if (valueExp != null) {
            valueExp.bindCondition(mapping);
        }
    }

    @Override
    public boolean value() {
        if (valueExp == null) {
            return false;
        }
        return !valueExp.value();
    }

    /**
     * 是否带有否定操作符
     */
    public static boolean isNotExp(String str) {
        return EXPRESSION_PATTEN1.matcher(str).matches() || EXPRESSION_PATTEN2.matcher(str).matches();
    }
}
