/*
 * Wraps a boolean expression string: parse builds an Expression tree through ExpressionFactory,
 * bindCondition evaluates it against a data mapping, and isTrue reports the result.
 */
package com.baidu.baidumaps.mystique.base.condition;

import com.baidu.baidumaps.mystique.base.condition.exoression.Expression;
import com.baidu.baidumaps.mystique.base.condition.exoression.ExpressionFactory;

import org.json.JSONObject;

public class IfCondition extends Condition {

	private String expressionStr;
	private Expression expression;

	@Override
	public void parse(final Object data) {
		try {
			expressionStr = (String) data;
			expression = ExpressionFactory.create((String) data);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void bindCondition(final JSONObject mapping) {
		try {
			// Any exception is swallowed, such as one thrown by an atom that is not a placeholder,
			// or the one raised when parse never set an expression.
			expression.bindCondition(mapping);
		} catch (final Exception e) {
		}
	}

	public boolean isTrue() {
		try {
			// Falls back to false whenever no expression was built.
			return expression.value();
		} catch (final Exception ignored) {
			return false;
		}
	}
}
