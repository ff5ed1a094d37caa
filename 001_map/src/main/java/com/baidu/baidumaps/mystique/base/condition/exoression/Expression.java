/*
 * Base of the condition expression tree: call parse, then bindCondition with a mapping, then
 * value; expResult starts false.
 */
package com.baidu.baidumaps.mystique.base.condition.exoression;

import org.json.JSONObject;

public abstract class Expression {

	protected boolean expResult = false;

	public abstract void parse(final String expressionStr);

	public abstract void bindCondition(JSONObject mapping);

	public abstract boolean value();
}
