/*
 * Holds one text block of a collage template, parsed from a JSON object: target rectangle, text,
 * size, optional font, a position code, colour and a colour-filter flag. getGravity turns the 1-9
 * position code into Android Gravity flags, and the other getters return the parsed values
 * unchanged.
 */
package cn.garrilix.motu.effectlib.collage;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;

import cn.garrilix.motu.material.model.ProductInformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextLayer {
	private Rect mRect;
	private Bitmap mTextBitmap;
	private String mText;
	private int mTextSize;
	private String mTextFont = null;
	private int mTextColor;
	private ProductInformation mTemplate;
	
	// 配置文件中的位置值
	public static final int LEFT_TOP = 1;
	public static final int TOP_CENTER = 2;
	public static final int TOP_RIGHT = 3;
	public static final int LEFT_CENTER = 4;
	public static final int MID_CENTER = 5;
	public static final int RIGHT_CENTER = 6;
	public static final int LEFT_BOTTOM = 7;
	public static final int BOTTOM_CENTER = 8;
	public static final int BOTTOM_RIGHT = 9;
	
	private int mGravity;
	
	public static final String TEXT_RECT = "rect";
	public static final String TEXT = "text";
	public static final String TEXT_SIZE = "textSize";
	public static final String TEXT_FONT = "font";
	public static final String TEXT_GRAVITY = "gravity";
	public static final String TEXT_COLOR = "textColor";
	public static final String COLOR_FILTER_ENABLED = "color_filter_enabled";
	private Boolean mColorFilterEnabled = true;
	
	/**
	 * rect is read as [left, top, right, bottom]. A missing required key throws JSONException,
	 * which is printed and leaves the remaining fields at their defaults.
	 */
	public TextLayer(ProductInformation pi, JSONObject jsonObject, String folderPath) {
		try {
			
			mTemplate = pi;
			
			JSONArray textRect = jsonObject.getJSONArray(TextLayer.TEXT_RECT);
			mRect = new Rect(textRect.getInt(0), textRect.getInt(1), textRect.getInt(2), textRect.getInt(3));

			mText = jsonObject.getString(TextLayer.TEXT);

			mTextSize = jsonObject.getInt(TextLayer.TEXT_SIZE);

			// optString yields an empty string, not null, when font is absent.
			mTextFont = jsonObject.optString(TextLayer.TEXT_FONT);

			// 读取配置文件
			mGravity = jsonObject.optInt(TextLayer.TEXT_GRAVITY);

			// Color.parseColor throws IllegalArgumentException for an unrecognised colour string,
			// and the JSONException catch does not handle it, so it propagates out of the
			// constructor.
			mTextColor = Color.parseColor(jsonObject.getString(TextLayer.TEXT_COLOR));
			
			// 默认启用颜色滤镜，可在json中关闭
			mColorFilterEnabled = jsonObject.optBoolean(COLOR_FILTER_ENABLED, true);
						
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public Rect getRect() {
		return mRect;
	}
	
	public int getTextColor() {
		return mTextColor;
	}
	
	public String getText() {
		return mText;
	}

	public int getTextSize() {
		return mTextSize;
	}

	public String getTextFont() {
		return mTextFont;
	}
	
	// 把配置中的位置值转换为Gravity
	public int getGravity(){
	    // Codes run row by row over a 3x3 grid, so 5 is the centre and 9 is bottom-right. An
	    // absent gravity key reads as 0 and, like any code outside 1-9, falls to the default.
	    switch(mGravity){

		case LEFT_TOP: return Gravity.LEFT | Gravity.TOP;
		case TOP_CENTER: return Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		case TOP_RIGHT: return Gravity.RIGHT | Gravity.TOP;
		case LEFT_CENTER: return Gravity.LEFT | Gravity.CENTER_VERTICAL;
		case MID_CENTER: return Gravity.CENTER;
		case RIGHT_CENTER: return Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		case LEFT_BOTTOM: return Gravity.LEFT | Gravity.BOTTOM;
		case BOTTOM_CENTER: return Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		case BOTTOM_RIGHT: return Gravity.RIGHT | Gravity.BOTTOM;

		default: return Gravity.LEFT | Gravity.CENTER_VERTICAL;
		}
	}
	
	public boolean getColorFilterEnabled() {
		return mColorFilterEnabled;
	}
}
