/*
 * Tag strings naming the for and if directives of a template.
 */
package com.baidu.baidumaps.mystique.base.condition;

public class ConditionConst {
	public static final String FOR_TAG = "mfor";
	public static final String IF_TAG = "mif";
}
