/*
 * A filter product model that builds a list of filter steps from a JSON config, bundled as an
 * asset or stored on the SD card. It marks itself initialized only when every step parses and
 * passes validation. The string constructor and reparse both go through init; reparse reloads the
 * config file from the product's image folder when that file exists. The path helpers build asset
 * or SD-card locations from the product type and id, and callers set the data bitmap and context.
 */
package cn.garrilix.motu.material.model;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.motu.effectlib.ImageFilterStep;
import cn.garrilix.motu.model.IMaterialModel;
import cn.garrilix.motu.utils.ProductConstant;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageFilters extends ProductInformation implements IMaterialModel{
	private String mClassName = null;
	private Bitmap mIconBitmap;
	private Bitmap mDataBitmap;
	private ArrayList<ImageFilterStep> mStepList;
	private int mConfigVersion;
	private int mEngineVersionCode;
	
	private boolean isSmooth = false;
	
	public ImageFilters() {

	}

	private Context mContext;
	public ImageFilters(String json, boolean bSdcard, Context context) {
		mContext = context;
		init(json, bSdcard);
	}

	/**
	 * This reads the image folder plus the product id plus "/config" and runs init again as an
	 * SD-card source. If there is no such file, the current state is kept.
	 */
	public void reparse() {
		String imageConfigFile;
		String sdcardImagePath = ProductConstant.getProductImgFolder(mProductType, true);
		imageConfigFile = sdcardImagePath + getProductId() + "/config";
		File file = new File(imageConfigFile);
		if (file.exists()) {
			String configData = ProductConstant.getJsonFromFilePath(file.getPath());
			init(configData, true);
		}
	}

	public ImageFilters(JSONObject json) {
		super(json);
	}

	private void init(String json, boolean bSdcard) {
		// The asset flag is set first, so it changes even when parsing later fails.
		setAssetType(!bSdcard);
		try {
			JSONObject jo = new JSONObject(json);
			mConfigVersion = jo.optInt("config_version", 1);

			// A config with a version above 1 is left uninitialized; a config with no version
			// counts as 1.
			if (mConfigVersion > 1) {
				setInitialized(false);
				return;
			}
			// The result is discarded. This call only requires a "name" object, because its
			// absence throws and fails initialization.
			jo.getJSONObject("name");
			mDescription = jo.optString("tag", "filter");
			isSmooth = jo.optBoolean("smooth", false);

			JSONArray ja = jo.getJSONArray("step");

			// The list is replaced before the loop, so a failure partway through leaves a partial
			// list while the filter is marked uninitialized.
			mStepList = new ArrayList<ImageFilterStep>();
			for (int i=0;i<ja.length();i++) {
				jo = ja.getJSONObject(i);
				ImageFilterStep step = new ImageFilterStep();
				step.isAssets = !bSdcard;
				step.mStepType = jo.getInt("operation");
				JSONArray paramArray = jo.optJSONArray("params");
				// A missing or empty params array leaves mStepParam unset.
				if (paramArray!=null && paramArray.length()>0) {
					step.mStepParam = new String[paramArray.length()];
					for (int j=0;j<paramArray.length();j++) {
						step.mStepParam[j] = paramArray.getString(j);
					}
				}

				// The first invalid step stops parsing and fails the whole filter.
				if (!step.isValidStep()) {
					setInitialized(false);
					return;
				}
				mStepList.add(step);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			setInitialized(false);
			return;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			setInitialized(false);
			return;
		}
		setInitialized(true);
	}


	
	@Override
	public String getIconFilePath() {
		if (isAssetType()) {
			// For example, a type path p and id 7 give the asset icon path filters/p/7.
			return "filters/" + mProductType.getPath() + "/" + mProductId;
		}
		return ProductConstant.getProductSingleIconFile(mProductType, mProductId);
	}

	public String getPath() {
		if (isAssetType()) {
			// Asset step images are in a parallel "_img" folder, such as filters/p_img/7/. Both
			// forms end with a slash so file names can be appended.
			return "filters/" + mProductType.getPath() + "_img" + "/" + mProductId + "/";
		}
		return ProductConstant.getProductImgFolder(mProductType, true)
				+ mProductId + "/";
	}

	@Override
	public Bitmap getIconBitmap() {
		return mIconBitmap;
	}

	@Override
	public Bitmap getDataBitmap() {
		return mDataBitmap;
	}

	public void setmDataBitmap(Bitmap mDataBitmap) {
		this.mDataBitmap = mDataBitmap;
	}

	public ArrayList<ImageFilterStep> getmStepList() {
		return mStepList;
	}

	public String getmClassName() {
		return mClassName;
	}

	public void setmClassName(String mClassName) {
		this.mClassName = mClassName;
	}

	public boolean isSmooth() {
		return isSmooth;
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}
}
