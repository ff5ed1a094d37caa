/*
 * Watermark entry identified by an id and an asset path. Its bitmap is decoded from the app's
 * assets the first time it is requested and then kept in memory.
 */
package cn.garrilix.motu.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Watermark {

	private Context mContext;
	private String mId;
	private String mImagePath;
	private Bitmap mBitmap;	
	
	public static final String BLANK_WATERMARK_ID = "0.png";
	
	public Watermark(Context c, String id, String path){
		mContext = c;
		mId = id;
		mImagePath = path;
	}

	public String getId(){
		return mId;
	}
	
	public Bitmap getBitmap(){
		// When decoding fails the field stays null, so every later call tries the asset again.
		if(mBitmap == null)
			mBitmap = getBitmapFromPath(mContext, mImagePath);
		return mBitmap;
	}
	
	/**
	 * Returns null when the asset cannot be opened, which raises an IOException, or when
	 * BitmapFactory cannot decode the stream.
	 */
	private static final Bitmap getBitmapFromPath(Context context, String path){
		Bitmap b = null;

		try {
			InputStream is = new BufferedInputStream(context.getAssets().open(path));
			b = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return b;
	}
	
	public boolean isBlank(){
		// Blank means the id equals BLANK_WATERMARK_ID exactly. A null id throws a
		// NullPointerException here.
		return mId.equals(BLANK_WATERMARK_ID);
	}
}
