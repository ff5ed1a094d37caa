/*
 * Evaluates a disjunction: parse splits the text on "||" and builds a sub-expression per part
 * through ExpressionFactory, and bindCondition binds the parts in order and returns true at the
 * first true one.
 */
package com.baidu.baidumaps.mystique.base.condition.exoression;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 形似 A || B || C...
 */
public class OrExpression extends Expression {

    boolean result = false;
    private final List<Expression> expressions = new ArrayList<Expression>();

    @Override
    public void parse(final String expressionStr) {
        final String[] conditions = expressionStr.split("\\|\\|");
        for (String condition : conditions) {
            // Empty pieces are skipped, such as the first piece produced by a leading "||".
            if (TextUtils.isEmpty(condition)) {
                continue;
            }
            condition = condition.trim();
            if (wrapsWhole(condition)) {
                // A part wrapped whole in one pair of parentheses loses that pair, so "(a)" becomes
                // "a".
                condition = condition.substring(1, condition.length() - 1);
            }
            final Expression expression = ExpressionFactory.create(condition);
            expressions.add(expression);
        }
    }

    @Override
    public void bindCondition(final JSONObject mapping) {
        for (final Expression expression : expressions) {
            // Parts after the first true one are not bound; if none is true, or there are no
            // parts, the result is false.
            expression.bindCondition(mapping);
            if (expression.value()) {
                result = true;
                return;
            }
        }
        result = false;
    }

    @Override
    public boolean value() {
        return result;
    }

    private static boolean wrapsWhole(final String s) {
        if (!s.startsWith("(") || !s.endsWith(")")) {
            return false;
        }
        int depth = 0;
        for (int i = 0; i < s.length(); i++) {
            final char c = s.charAt(i);
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
                if (depth == 0) {
                    return i == s.length() - 1;
                }
            }
        }
        return false;
    }
}
