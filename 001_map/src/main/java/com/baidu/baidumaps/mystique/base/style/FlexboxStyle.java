/*
 * Turns CSS-like flexbox keywords from the style map into integer codes held in public fields for
 * the layout code to read. Each property falls back to its default keyword when the key is
 * missing. The switch-based properties give an unrecognised keyword code 0, the same code as
 * flex-start.
 */
package com.baidu.baidumaps.mystique.base.style;

import android.content.Context;

import java.util.Map;

public class FlexboxStyle extends LayoutStyle {

    // flex-direction：值为 row 时横向，其余为纵向。默认是 row。
    public int flexDirection;
    // flex-wrap：值为 nowrap 时不换行，其余为换行。默认是 nowrap。
    public int flexWrap;
    // justify-content：值可以是 flex-start、flex-end、center、space-between、space-around。默认是 flex-start。
    public int justifyContent;
    // align-items：值可以是 flex-start、flex-end、center、baseline、stretch。默认是 flex-start。
    public int alignItems;
    // align-content：值可以是 flex-start、flex-end、center、space-between、space-around、stretch。默认是 flex-start。
    public int alignContent;

    @Override
    public void parse(Context context, Map<String, Object> map) throws Exception {
        // super.parse runs first, so a base-style failure stops parsing before any flex field is
        // set.
        super.parse(context, map);
        // Only the exact string "row" gives 0; "column", "row-reverse" or a typo all give 2.
        String flexDirection = optString(map, "flexDirection", "row");
        if ("row".equals(flexDirection)) {
            this.flexDirection = 0;
        } else {
            this.flexDirection = 2;
        }

        // Likewise only "nowrap" gives 0; "wrap", "wrap-reverse" or anything else gives 1.
        String flexWrap = optString(map, "flexWrap", "nowrap");
        if ("nowrap".equals(flexWrap)) {
            this.flexWrap = 0;
        } else {
            this.flexWrap = 1;
        }

        String justifyContent = optString(map, "justifyContent", "flex-start");
        int contentFlag;
        // optString returns the non-null default for a missing or null entry, so this String
        // switch never receives null.
        switch (justifyContent) {
            case "flex-start":
                contentFlag = 0;
                break;
            case "flex-end":
                contentFlag = 1;
                break;
            case "center":
                contentFlag = 2;
                break;
            case "space-between":
                contentFlag = 3;
                break;
            case "space-around":
                contentFlag = 4;
                break;
            default:
                // An unknown value such as "start" lands here and gives 0.
                contentFlag = 0;
        }
        this.justifyContent = contentFlag;

        String alignItems = optString(map, "alignItems", "flex-start");
        int alignFlag;
        // The first three codes match justifyContent, but here 3 means baseline and 4 means
        // stretch rather than space-between and space-around.
        switch (alignItems) {
            case "flex-start":
                alignFlag = 0;
                break;
            case "flex-end":
                alignFlag = 1;
                break;
            case "center":
                alignFlag = 2;
                break;
            case "baseline":
                alignFlag = 3;
                break;
            case "stretch":
                alignFlag = 4;
                break;
            default:
                alignFlag = 0;
        }

        this.alignItems = alignFlag;
        // alignContent is the only property with six codes, stretch taking 5; the initial 0 is
        // always overwritten by the switch.
        int alignContentFlag = 0;
        switch (optString(map, "alignContent", "flex-start")) {
            case "flex-start":
                alignContentFlag = 0;
                break;
            case "flex-end":
                alignContentFlag = 1;
                break;
            case "center":
                alignContentFlag = 2;
                break;
            case "space-between":
                alignContentFlag = 3;
                break;
            case "space-around":
                alignContentFlag = 4;
                break;
            case "stretch":
                alignContentFlag = 5;
                break;
            default:
                alignContentFlag = 0;
        }
        this.alignContent = alignContentFlag;

    }
}
