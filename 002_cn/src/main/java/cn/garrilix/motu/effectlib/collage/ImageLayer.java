/*
 * Describes one image slot of a collage template, built either from an entry of the JSON
 * ImageArray or from a typed-array resource, and lazily produces its mask and edit bitmaps. The
 * constructor reads extra fields that depend on the type: file names for MASK_TEMPLATE, a vertex
 * list for POLOGON_TEMPLATE and a rotation for FREE_TEMPLATE. getMaskBitmap and getEditBitmap both
 * go through createBitmap, which loads, scales and caches each bitmap. createBitmap also writes
 * mOriginalWidth/Height, which are shared by the two bitmaps.
 */
package cn.garrilix.motu.effectlib.collage;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;

import cn.garrilix.motu.material.model.ProductInformation;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageLayer {
    private String mNodeName;
    private String mMaskBitmapPath;
    private String mEditBitmapPath;
    private Bitmap mMaskBitmap;
    private Bitmap mEditBitmap;
	/**
	 * Filled only for POLOGON_TEMPLATE layers, one int per JSON entry in config order; stays null
	 * for other types and for layers built from resources.
	 */
	private ArrayList<Integer> mVertexArray;
	private ProductInformation mTemplate;

    private int mType;

	private int mWidth;
	private int mHeight;

	private int mCenterX;
	private int mCenterY;
	
	// 每次创建mask图片之后，记下原始大小
	// 适用于type=3
    private int mOriginalWidth;
    private int mOriginalHeight;

	// type=1
	private float mRotate;

	/**
	 * Values of the config's type field; any other value makes the JSON constructor read only size
	 * and centre.
	 */
	private static final int FREE_TEMPLATE = 1;
	private static final int POLOGON_TEMPLATE = 2;
	private static final int MASK_TEMPLATE = 3;

	public static final String NODE_PREFIX = "n";
	public static final String EDIT_PATH = "EditPic";
	public static final String MASK_PATH = "MaskPic";
	
	public static final String IMAGE_ARRAY = "ImageArray";
	public static final String IMAGE_TYPE = "type";
	public static final String VERTEX_ARRAY = "vertex";
	public static final String CENTRE = "centre";
	public static final String ROTATE = "rotate";
	public static final String SIZE = "size";

	public static final String SVG_SUFFIX = "svg";
	
	/**
	 * Reads entry index of ImageArray. A missing or mistyped key throws JSONException, which is
	 * printed and ends parsing at that point, so every later field keeps its default of 0 or null.
	 */
	public ImageLayer(ProductInformation pi,
			JSONObject jsonObject, int index, String folderPath) {
		try {
			
			mTemplate = pi;
			
			JSONArray imageArray = jsonObject.getJSONArray(ImageLayer.IMAGE_ARRAY);
			JSONObject imageConfig = imageArray.getJSONObject(index);
			mType = imageConfig.getInt(ImageLayer.IMAGE_TYPE);
			
			if (mType == ImageLayer.MASK_TEMPLATE) {
				String maskFileName = imageConfig.getString(ImageLayer.MASK_PATH);
				String editFileName = imageConfig.getString(ImageLayer.EDIT_PATH);
				// File names are joined to folderPath with a slash, and createBitmapFromPNG later
				// opens the result either as an asset path or as a file path.
				mMaskBitmapPath = folderPath + "/" + maskFileName;
				mEditBitmapPath = folderPath + "/" + editFileName;
				if (mMaskBitmapPath.endsWith(SVG_SUFFIX)) {
					// 节点名从1开始，因此+1
					mNodeName = ImageLayer.NODE_PREFIX + (index + 1);
				}
			} else if (mType == ImageLayer.POLOGON_TEMPLATE) {
				mVertexArray = new ArrayList<Integer>();
				JSONArray vertexArrayJson = imageConfig.getJSONArray(ImageLayer.VERTEX_ARRAY);
				for (int v = 0; v < vertexArrayJson.length(); v++) {
					mVertexArray.add(vertexArrayJson.getInt(v));
				}
			} else if (mType == ImageLayer.FREE_TEMPLATE) {
				mRotate = (float) imageConfig.getDouble(ImageLayer.ROTATE);
			}

			JSONArray sizeArray = imageConfig.getJSONArray(ImageLayer.SIZE);
			mWidth = sizeArray.getInt(0);
			mHeight = sizeArray.getInt(1);
			
			JSONArray centreArray = imageConfig.getJSONArray(ImageLayer.CENTRE);
			mCenterX = centreArray.getInt(0);
			mCenterY = centreArray.getInt(1);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Typed-array entries are read in this order: type, width, height, centre x, centre y, then
	 * optional mask and edit paths. With fewer than five entries all numbers stay 0.
	 */
	public ImageLayer(Context context, int id) {
	    Resources res = context.getResources();
	    TypedArray ta = res.obtainTypedArray(id);
	    int numAttrs = ta.length();
	    if (numAttrs >= 5){
	        mType = ta.getInt(0, 0);
	        mWidth = ta.getInt(1, 0);
	        mHeight = ta.getInt(2, 0);
	        mCenterX = ta.getInt(3, 0);
	        mCenterY = ta.getInt(4, 0);
	    }
	    if (numAttrs >= 6) {
	        mMaskBitmapPath = ta.getString(5);
	    }
        if (numAttrs >= 7) {
            mEditBitmapPath = ta.getString(6);
        }
        ta.recycle();
	}
	
	public int getType() {
		return mType;
	}
	
	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public int getCenterX() {
		return mCenterX;
	}

	public int getCenterY() {
		return mCenterY;
	}
	
	public int getOriginalWidth() {
		return mOriginalWidth;
	}
	
	public int getOriginalHeight() {
		return mOriginalHeight;
	}
	
	/**
	 * The first call fixes the bitmap, and later calls return the cached one whatever scale they
	 * pass.
	 */
	public Bitmap getMaskBitmap(Context context, float scale) {
		if (mMaskBitmap == null) {
			mMaskBitmap = createBitmap(context, mMaskBitmapPath, scale);
		}

		// When nothing could be loaded, an opaque black RGB_565 bitmap of the configured width and
		// height, at least 1x1, is used instead. It sets the original size only if no earlier load
		// set it.
		if (mMaskBitmap == null) {
			mMaskBitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.RGB_565);
			mMaskBitmap.eraseColor(Color.parseColor("#FF000000"));
			if (mOriginalHeight == 0 || mOriginalWidth == 0) {
				mOriginalWidth = mMaskBitmap.getWidth();
				mOriginalHeight = mMaskBitmap.getHeight();
			}
		}
		
		return mMaskBitmap;
	}

	public Bitmap getEditBitmap(Context context, float scale) {
	    if (mEditBitmap == null) {
	        mEditBitmap = createBitmap(context, mEditBitmapPath, scale);
	    }
	    return mEditBitmap;
	}
	
	private Bitmap createBitmap(Context context, String path, float scale) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		
		boolean isSVG = path.endsWith(SVG_SUFFIX);
		Bitmap originBitmap;
		
		if (isSVG) {
			originBitmap = createBitmapFromSVG(context, path, mNodeName);
		} else {
			originBitmap = createBitmapFromPNG(context, path);
		}
		
		if (originBitmap == null)
			return null;
		
		int width = originBitmap.getWidth();
		int height = originBitmap.getHeight();
		// Both sides use the same factor and truncate, so 400x300 at scale 0.5 gives 200x150 while
		// the original size stays 400x300.
		int scaledWidth = (int)(width * scale);
		int scaledHeight = (int)(height * scale);
		Bitmap retBitmap = Bitmap.createScaledBitmap(originBitmap, scaledWidth, scaledHeight, true);
		// createScaledBitmap can return the source itself when the size is unchanged, as at scale
		// 1, so recycling then would free the bitmap being returned.
		if (originBitmap != retBitmap) {
			originBitmap.recycle();
		}
		
		// Mask and edit loads both write these fields, so they hold the unscaled size of whichever
		// bitmap was built last.
		mOriginalWidth = width;
		mOriginalHeight = height;
		
		return retBitmap;
	}
	
	private Bitmap createBitmapFromSVG(Context context, String path, String nodeName) {
		if (TextUtils.isEmpty(path) || TextUtils.isEmpty(nodeName))
			return null;

		return null;
    }

	private Bitmap createBitmapFromPNG(Context context, String path) {
		if (TextUtils.isEmpty(path))
			return null;
		
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			// A layer built from a resource has no template; its paths name the app's own assets.
			if (mTemplate == null || mTemplate.isAssetType()) is = context.getAssets().open(path);
			else is = new FileInputStream(path);

			if (is != null) {
				bitmap = BitmapFactory.decodeStream(is);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	public ArrayList<Integer> getVertexArray() {
		return mVertexArray;
	}
	
	public float getRotate() {
		return mRotate;
	}
}
