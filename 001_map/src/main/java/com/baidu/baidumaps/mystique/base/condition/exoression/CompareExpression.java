/*
 * Compares two values named in a binary comparison such as "a >= b". parse splits the text into
 * left and right key strings with ExpressionUtils and takes the operator from the text between
 * them. bindCondition looks both keys up in the mapping, compares them as strings or as numbers,
 * and stores the outcome in expResult for value to return. Mixed or unsupported types and unknown
 * operators give false.
 */
package com.baidu.baidumaps.mystique.base.condition.exoression;

import android.text.TextUtils;

import com.baidu.baidumaps.mystique.base.condition.utils.ExpressionUtils;

import org.json.JSONObject;

/**
 * @Description: 比大小表达式
 */
public class CompareExpression extends Expression {

    public static final String EQUAL = "==";
    public static final String NOT_EQUAL = "!=";
    public static final String GREATER = ">";
    public static final String LESSER = "<";
    public static final String GREATER_OR_EQUAL = ">=";
    public static final String LESSER_OR_EQUAL = "<=";

    private Object leftVar, rightVar;

    private String operator, leftVarMap, rightVarMap;

    public CompareExpression() {
    }

    @Override
    public void parse(String expressionStr) {
        // If the split does not yield exactly two parts, operator stays null and every bind gives
        // false.
        String[] varSplit = ExpressionUtils.splitOpExpression(expressionStr);
        if (varSplit.length != 2) {
            return;
        }
        this.leftVarMap = varSplit[0];
        this.rightVarMap = varSplit[1];
        // The operator is the text from the end of the untrimmed left part to the first occurrence
        // of the right part after it. For example, parts "a " and " b" of "a >= b" give substring(2, 4),
        // which is ">=". Operators must match exactly, so any spacing left in the operator matches
        // none of them.
        int index = expressionStr.indexOf(rightVarMap, this.leftVarMap.length());
        this.operator = expressionStr.substring(this.leftVarMap.length(), index);
        this.leftVarMap = this.leftVarMap.trim();
        this.rightVarMap = this.rightVarMap.trim();
    }

    @Override
    public void bindCondition(JSONObject mapping) {
        if (TextUtils.isEmpty(operator)) {
            expResult = false;
            return;
        }
        leftVar = ExpressionUtils.getObjValue(leftVarMap, mapping);
        rightVar = ExpressionUtils.getObjValue(rightVarMap, mapping);
        // Two strings are ordered by String.compareTo, which compares char by char, so "10" < "9"
        // is true.
        if (leftVar instanceof String && rightVar instanceof String) {
            String leftStrVal = (String) leftVar;
            String rightStrVal = (String) rightVar;
            if (TextUtils.equals(operator, EQUAL)) {
                expResult = TextUtils.equals(leftStrVal, rightStrVal);
            } else if (TextUtils.equals(operator, NOT_EQUAL)) {
                expResult = !TextUtils.equals(leftStrVal, rightStrVal);
            } else if (TextUtils.equals(operator, GREATER)) {
                expResult = leftStrVal.compareTo(rightStrVal) > 0;
            } else if (TextUtils.equals(operator, LESSER)) {
                expResult = leftStrVal.compareTo(rightStrVal) < 0;
            } else if (TextUtils.equals(operator, GREATER_OR_EQUAL)) {
                expResult = leftStrVal.compareTo(rightStrVal) >= 0;
            } else if (TextUtils.equals(operator, LESSER_OR_EQUAL)) {
                expResult = leftStrVal.compareTo(rightStrVal) <= 0;
            } else {
                expResult = false;
            }
            return;
        }
        // Numbers are widened to double, so an integer 1 and a double 1.0 compare equal; a string
        // against a number falls through to false.
        if (ExpressionUtils.isNum(leftVar) && ExpressionUtils.isNum(rightVar)) {
            double leftNum = getNumValue(leftVar);
            double rightNum = getNumValue(rightVar);
            if (TextUtils.equals(operator, EQUAL)) {
                expResult = leftNum == rightNum;
            } else if (TextUtils.equals(operator, NOT_EQUAL)) {
                expResult = leftNum != rightNum;
            } else if (TextUtils.equals(operator, GREATER)) {
                expResult = leftNum > rightNum;
            } else if (TextUtils.equals(operator, LESSER)) {
                expResult = leftNum < rightNum;
            } else if (TextUtils.equals(operator, GREATER_OR_EQUAL)) {
                expResult = leftNum >= rightNum;
            } else if (TextUtils.equals(operator, LESSER_OR_EQUAL)) {
                expResult = leftNum <= rightNum;
            } else {
                expResult = false;
            }
            return;
        }
        expResult = false;
    }

    @Override
    public boolean value() {
        return expResult;
    }

    /**
     * Callers check isNum first; the value must be a Number or this cast throws.
     */
    private double getNumValue(Object numVar) {
        return ((Number) (numVar)).doubleValue();
    }
}
