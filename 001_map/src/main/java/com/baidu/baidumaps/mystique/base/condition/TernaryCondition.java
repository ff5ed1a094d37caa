/*
 * Evaluates a "condition ? first : second" string. parse splits it at the first "?" and the first
 * ":" into an Expression and two value keys. bindCondition evaluates the expression and looks up
 * the string for the chosen branch only, and value returns that string. An empty part or any
 * failure during binding calls invalid, after which value always returns an empty string. Calls
 * must go parse, then bindCondition, then value.
 */
package com.baidu.baidumaps.mystique.base.condition;

import android.text.TextUtils;

import com.baidu.baidumaps.mystique.base.condition.exoression.Expression;
import com.baidu.baidumaps.mystique.base.condition.exoression.ExpressionFactory;
import com.baidu.baidumaps.mystique.base.condition.utils.ExpressionUtils;

import org.json.JSONObject;

/**
 * @Description: 三目运算条件类
 */
public class TernaryCondition extends Condition {

    private Expression expression;
    private String firstValMap, firstVal, secondValMap, secondVal;
    private boolean isValid = true;

    public TernaryCondition() {
    }

    @Override
    public void parse(Object data) {
        // Non-string input leaves the object valid but with no expression, so a later
        // bindCondition fails and marks it invalid.
        if (!(data instanceof String)) {
            return;
        }
        String str = (String) data;
        // Example: "a > 1 ? b : c" gives expression text "a > 1 " (trimmed before create),
        // firstValMap "b" and secondValMap "c".
        int leftQuot = str.indexOf("?");
        if (leftQuot < 0) {
            invalid();
            return;
        }
        String expressionStr = str.substring(0, leftQuot);
        if (TextUtils.isEmpty(expressionStr.trim())) {
            invalid();
            return;
        }
        expression = ExpressionFactory.create(expressionStr.trim());
        int colonIdx = str.indexOf(":");
        if (colonIdx <= leftQuot) {
            invalid();
            return;
        }
        this.firstValMap = str.substring(leftQuot + 1, colonIdx).trim();
        if (TextUtils.isEmpty(firstValMap)) {
            invalid();
            return;
        }
        this.secondValMap = str.substring(colonIdx + 1).trim();
        if (TextUtils.isEmpty(secondValMap)) {
            invalid();
        }
    }

    @Override
    public void bindCondition(JSONObject mapping) {
        if (!isValid) {
            return;
        }
        try {
            expression.bindCondition(mapping);
            if (expression.value()) {
                firstVal = ExpressionUtils.getStringValue(firstValMap, mapping);
            } else {
                secondVal = ExpressionUtils.getStringValue(secondValMap, mapping);
            }

        } catch (Exception e) {
            invalid();
        }
    }

    public String value() {
        if (!isValid) {
            return "";
        }
        // Re-reads the expression result to pick the branch, so only the string that bindCondition
        // fetched for that branch is returned; before any binding this yields null.
        if (expression.value()) {
            return firstVal;
        }
        return secondVal;
    }

    /**
     * Clears the expression, keys and values, and marks the condition invalid for good; nothing
     * sets isValid back to true.
     */
    private void invalid() {
        this.expression = null;
        this.firstValMap = "";
        this.firstVal = "";
        this.secondValMap = "";
        this.secondVal = null;
        this.isValid = false;
    }
}
