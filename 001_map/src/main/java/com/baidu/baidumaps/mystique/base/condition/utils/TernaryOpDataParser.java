/*
 * Detects and evaluates ternary "cond ? a : b" strings against JSON data. seemTernaryOp is a
 * textual filter, and parse runs TernaryCondition's parse, bindCondition and value in that order,
 * returning "" if any step throws.
 */
package com.baidu.baidumaps.mystique.base.condition.utils;

import android.text.TextUtils;

import com.baidu.baidumaps.mystique.base.condition.TernaryCondition;

import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 三目运算数据解析器
 */
public class TernaryOpDataParser {

    /**
     * Needs at least one character before the ? and a : somewhere after it.
     */
    public static final Pattern TERNARY_PATTEN = Pattern.compile(".+\\?.*:.*");

    /**
     * 数据绑定
     */
    public static String parse(String op, JSONObject jsonObject) {
        String result = "";
        try {
            TernaryCondition cd = new TernaryCondition();
            cd.parse(op);
            cd.bindCondition(jsonObject);
            result = cd.value();
        } catch (Exception ignore) {
            // do nothing
        }
        return result;
    }

    public static boolean seemTernaryOp(String str) {
        return TERNARY_PATTEN.matcher(str).find() && checkValid(str);
    }

    /**
     * Requires exactly one ? and exactly one : with non-empty text on both sides. "x?1:2" splits
     * into ["x","1:2"] and ["x?1","2"] and passes. "a?b?c:d" and "a?b:" fail, the latter because
     * split drops the trailing empty piece.
     */
    private static boolean checkValid(String str){
        if (TextUtils.isEmpty(str)) {
            return false;
        }

        try {
            String[] splitByQuestions = str.split("\\?");
            if (splitByQuestions.length != 2) {
                return false;
            }

            if (TextUtils.isEmpty(splitByQuestions[0]) || TextUtils.isEmpty(splitByQuestions[1])) {
                return false;
            }

            String[] splitByColon = str.split(":");
            if (splitByColon.length != 2) {
                return false;
            }
            return !(TextUtils.isEmpty(splitByColon[0]) || TextUtils.isEmpty(splitByColon[1]));
        }catch (Exception ignored){
            return false;
        }

    }
}
