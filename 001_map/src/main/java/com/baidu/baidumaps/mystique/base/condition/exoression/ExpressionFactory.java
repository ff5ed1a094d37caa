/*
 * Picks an Expression subclass for a condition string and parses it before returning, so the
 * result is ready for bindCondition. The checks run in a fixed order: negation, then or, then and,
 * then comparison, with SingleExpression as the fallback. Composite expressions call back here for
 * their parts, which builds the tree recursively.
 */
package com.baidu.baidumaps.mystique.base.condition.exoression;

import com.baidu.baidumaps.mystique.base.condition.utils.ExpressionUtils;

/**
 * @Description: 表达式工厂
 */
public class ExpressionFactory {

    public static Expression create(String expressionStr) {
        Expression expression;
        if (ExpressionUtils.isNotOp(expressionStr)) {
            expression = new NotExpression();
        } else if (ExpressionUtils.isOrOp(expressionStr)) {
            expression = new OrExpression();
        } else if (ExpressionUtils.isAndOp(expressionStr)) {
            expression = new AndExpression();
        } else if (ExpressionUtils.isCompareOpExp(expressionStr)) {
            expression = new CompareExpression();
        } else {
            expression = new SingleExpression();
        }
        expression.parse(expressionStr);
        return expression;
    }
}
