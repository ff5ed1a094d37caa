/*
 * Reads a for directive's settings from a JSON object, then resolves its list template against a
 * data mapping into the JSONArray kept in listArray. Call parse before bindCondition, because
 * bindCondition resolves the list string that parse fills in.
 */
package com.baidu.baidumaps.mystique.base.condition;

import com.baidu.baidumaps.mystique.data.TemplateResolver;
import com.baidu.baidumaps.mystique.report.ExceptionLogger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * For Condition in the view template.<br/>
 * <br/>
 * For binding, the binding expression must resolve to JSONArray.
 * 
 */
public class ForCondition extends Condition {

	public static class Child {
		public Child(final int index, final Object data) {
			this.index = index;
			this.data = data;
		}

		public final int index;
		public final Object data;
	}

	public String list = "";
	public String item = "";
	public String index = "";
	public JSONArray listArray = null;

	@Override
	public void parse(final Object data) {
		try {
			final JSONObject json = (JSONObject) data;
			list = json.getString("list");
			item = json.getString("item");
			// getString throws on a missing key, and the error is only logged: fields read before
			// that key keep their values, and the rest stay empty.
			index = json.getString("index");
		} catch (Exception e) {
			ExceptionLogger.getInstance().logException(e);
		}
	}

	@Override
	public void bindCondition(final JSONObject mapping) {
		try {
			final String listString = TemplateResolver.resolveTemplate(
					list, mapping);
			// Text that is not a JSON array throws here and is ignored, so listArray keeps its
			// prior value, which is null on first use.
			listArray = new JSONArray(listString);
		} catch (Exception ignored) {
		}
	}
}
