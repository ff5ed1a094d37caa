package com.baidu.baidumaps.mystique.base.condition;

import org.json.JSONObject;

/**
 * Condition of a directive
 */
public abstract class Condition {

	/**
	 * parse execution items from the binding expression
	 */
	public abstract void parse(Object data);

	/**
	 * bind the data context to resolve the real value of the Condition.
	 */
	public abstract void bindCondition(JSONObject mapping);
	
}
