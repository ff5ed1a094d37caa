/*
 * Evaluates a conjunction: parse splits the text on "&&" and builds one sub-expression per part
 * through ExpressionFactory, and bindCondition binds the parts in order and stops at the first
 * false one.
 */
package com.baidu.baidumaps.mystique.base.condition.exoression;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 形似 A && B && C...
 */
public class AndExpression extends Expression {

	boolean result = false;
	private final List<Expression> expressions = new ArrayList<Expression>();

	@Override
	public void parse(final String expressionStr) {
		final String[] conditions = expressionStr.split("&&");
		for (String condition : conditions) {
			condition = condition.trim();
			// A part starting with "(" loses its first and last characters, so "(a > 1)" becomes
			// "a > 1".
			if (condition.startsWith("(")) {
				condition = condition.substring(1, condition.length() - 1);
			}
			final Expression expression = ExpressionFactory.create(condition);
			expressions.add(expression);
		}
	}

	@Override
	public void bindCondition(final JSONObject mapping) {
		for (final Expression expression : expressions) {
			// Parts after the first false one are never bound against this mapping.
			expression.bindCondition(mapping);
			if (!expression.value()) {
				result = false;
				return;
			}
		}
		result = true;
	}

	@Override
	public boolean value() {
		return result;
	}
}
