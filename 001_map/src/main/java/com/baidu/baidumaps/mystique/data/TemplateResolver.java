/*
 * Fills text templates from JSON data. A ternary expression goes to TernaryOpDataParser; a
 * template that is exactly one ${path} returns that path's value; embedded ${path} parts are each
 * replaced by their values; anything else comes back unchanged. Paths are dot-separated keys with
 * optional array indexes, and a path ending in .length() yields an array's size.
 */
package com.baidu.baidumaps.mystique.data;

import android.text.TextUtils;

import com.baidu.baidumaps.mystique.base.condition.utils.ExpressionUtils;
import com.baidu.baidumaps.mystique.base.condition.utils.TernaryOpDataParser;
import com.baidu.baidumaps.mystique.report.ExceptionLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateResolver {
    /**
     * Lazy match, so in "${a}-${b}" each placeholder is found separately; fullPlaceholderPattern
     * accepts only a whole string that is one placeholder with no $, { or } inside.
     */
    private static final Pattern placeholderPattern  = Pattern.compile("\\$\\{.*?\\}");
    private static final Pattern fullPlaceholderPattern = Pattern.compile("^\\$\\{[^\\$\\{\\}]*\\}$");
    /**
     * 替换指定模板 template
     * @param template template
     * @param data data
     * @return template 替换后的 string
     */
    public static String resolveTemplate(String template, JSONObject data) {
        // 优先解析表达式
        if (ExpressionUtils.isExpression(template)) {
            // Expressions are checked before the null-data test, so a ternary is still parsed with
            // null data, and any non-ternary expression resolves to an empty string.
            String expression = ExpressionUtils.getExpression(template);
            if (TernaryOpDataParser.seemTernaryOp(expression)) {
                return TernaryOpDataParser.parse(expression, data);
            }
            return "";
        }
        if (data == null || TextUtils.isEmpty(template)) {
            return "";
        }
        if (isPlaceholder(template)) {
            // Example: "${user.id}" with {"user":{"id":7}} gives "7"; a path that cannot be read
            // gives an empty string.
            Object value = evaluatePath(template,data);
            return value != null ? String.valueOf(value): "";
        }else if (hasPlaceholder(template)){
            return replacePlaceholders(template, data);
        }
        return template;
    }

    /**
     * 解析模板，获取 value
     *
     * @param template template
     * @param data data
     * @return template 的value object
     */
    public static Object resolveValue(String template, JSONObject data) {
        // Unlike resolveTemplate, the raw value is returned, so a JSONArray or number keeps its
        // type; a non-placeholder template is returned as given.
        if (data == null || TextUtils.isEmpty(template)) {
            return "";
        }
        if (isPlaceholder(template)) {
            return evaluatePath(template,data);
        }
        return  template;
    }

    private static Object getJsonValue(String[] keys, JSONObject json) throws JSONException {
        if (keys == null) {
            return "";
        }
        // Walks keys left to right: a plain key descends into a nested object, a bracketed key
        // into an array, and the final key returns its value. Example: keys ["list[2]","id"] reads
        // array list, takes element 2 as the new object, then returns its id.
        int compIndex = 0, editIndex = keys.length;

        JSONObject temp = json;
        JSONArray arrayTemp = null;
        while (compIndex <= editIndex - 1) {
            String currentkey = keys[compIndex++];
            if (TextUtils.isEmpty(currentkey)) {
                continue;
            } else if (currentkey.contains("[") || currentkey.contains("]")) {
                arrayTemp = temp.getJSONArray(getArrayName(currentkey));
                // 依次处理多维下标，如 a[0][1]
                while (currentkey.contains("[")) {
                    // 去掉数组的[]
                    int start = currentkey.indexOf("[") + "[".length();
                    // Example "a[0][1]": the first pass reads index 0 and leaves "[1]", still
                    // bracketed, so the walk steps into that inner array and the next pass reads
                    // index 1.
                    int end = currentkey.indexOf("]");
                    int index = 0;
                    // A non-numeric index or an index outside the array ends the lookup with an
                    // empty string instead of an exception.
                    try {
                        String indexStr = currentkey.substring(start, end);
                        index = Integer.parseInt(indexStr);
                    }catch (Exception e){
                        return "";
                    }
                    // 数组下标越界
                    if (index >= arrayTemp.length() || index < 0){
                        return "";
                    }
                    // 剩余未处理完
                    end++;
                    currentkey = currentkey.substring(end);
                    if (currentkey.contains("[")){
                        arrayTemp = arrayTemp.getJSONArray(index);
                    }else {
                        if (compIndex == editIndex) {// 如果是最后元素就直接返回
                            return arrayTemp.get(index);
                        }
                        temp = arrayTemp.getJSONObject(index);
                        break;
                    }
                }
            }else {
                if (compIndex == editIndex) {// 如果是最后元素就直接返回
                    return temp.get(keys[editIndex - 1]);
                }
                temp = temp.getJSONObject(currentkey);
            }
        }
        return temp.get(keys[editIndex - 1]);
    }

    private static String getArrayName(String arrayString){
        return arrayString.substring(0, arrayString.indexOf("["));
    }

    private static Object evaluatePath(String template,JSONObject data){
        // Strips the leading ${ and trailing }, so "${list.length()}" becomes "list.length()",
        // whose part before the last dot, "list", must resolve to a JSONArray for its size;
        // anything else gives 0.
        String expression = template.substring(2,template.length() - 1);
        if (expression.endsWith(".length()")){
            return getArrayLength(expression,data);
        }
        return  resolvePath(expression,data);
    }

    private static String replacePlaceholders(String template,JSONObject data){
        Matcher matcher = placeholderPattern.matcher(template);
        // 使用循环不断匹配给定的模式，直到找不到更多的匹配
        while (matcher.find()) {
            String placeholder = matcher.group();
            Object value = evaluatePath(placeholder,data);
            String jsonValue = value != null ? String.valueOf(value): "";
            // Each pass replaces every copy of the found placeholder and rescans the new string
            // from the start; a null value becomes an empty string.
            template =  template.replace(placeholder,jsonValue);
            matcher = placeholderPattern.matcher(template);
        }
        return template;
    }

    private static int getArrayLength(String expression,JSONObject data){
        String lengthExpression= expression.substring(0,expression.lastIndexOf("."));
        Object object = resolvePath(lengthExpression,data);
        if (object instanceof JSONArray){
            return  ((JSONArray) object).length();
        }
        return 0;
    }

    private static Object resolvePath(String template,JSONObject data){
        String[] keys= template.split("\\.");
        Object value = null;
        try {
            value = getJsonValue(keys, data);
        } catch (Exception e) {
            ExceptionLogger.getInstance().logException(e);
        }
        return value;
    }


    public static boolean isPlaceholder(String template){
        return !TextUtils.isEmpty(template) && template.startsWith("${") && fullPlaceholderPattern.matcher(template).matches();
    }

    private static boolean hasPlaceholder(String template){
        return !TextUtils.isEmpty(template) && placeholderPattern.matcher(template).find();
    }



}
