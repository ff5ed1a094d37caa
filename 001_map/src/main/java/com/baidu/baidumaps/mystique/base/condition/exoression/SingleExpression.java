/*
 * Evaluates one placeholder atom: bindCondition resolves the placeholder against the mapping
 * through TemplateResolver and turns the resolved value into true or false.
 */
package com.baidu.baidumaps.mystique.base.condition.exoression;

import android.text.TextUtils;

import com.baidu.baidumaps.mystique.data.TemplateResolver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 形似 A 或 !A<br>
 * 此情况为原子条件
 */
public class SingleExpression extends Expression {

	private String singleConditionMap;

	private Object singleCondition;

	@Override
	public void parse(final String singleConditionMap) {
		this.singleConditionMap = singleConditionMap;
	}

	@Override
	public void bindCondition(final JSONObject mapping) {
		// 表达式占位符替换时已经把NOT操作符去除
		if (TemplateResolver.isPlaceholder(singleConditionMap)) {
			// 把模板里的key替换为真实的数据后获取表达式的true/false, 单值表达式
			final Object value = TemplateResolver.resolveValue(
                    singleConditionMap, mapping);
            singleCondition = value;
			// Truth rules: null is false, and a string is true only if it is non-empty and differs
			// from the placeholder text itself. A Boolean is used as is, and a number is true
			// unless it equals zero. Any JSONObject or JSONArray is true, even an empty one, and
			// any other type is false.
			if (value == null) {
				expResult = false;
			} else {
				if (value instanceof String) {
					final String stringValue = (String) value;
                    expResult = (!TextUtils.isEmpty(stringValue))
                            && !TextUtils.equals(stringValue,
                            singleConditionMap);
				} else if (value instanceof Boolean) {
                    expResult = (Boolean) value;
				} else if (value instanceof Number) {
                    expResult = ((Number) value).doubleValue() != 0;
				} else if (value instanceof JSONObject
						|| value instanceof JSONArray) {
                    expResult = true;
				} else {
                    expResult = false;
				}
			}
		} else {
            // Text that is not a placeholder sets false and then throws; AndExpression and
            // OrExpression let this propagate, and IfCondition and TernaryCondition catch it.
            expResult = false;
			throw new RuntimeException("wrong single expression");
		}
	}

	@Override
	public boolean value() {
		return expResult;
	}
}
