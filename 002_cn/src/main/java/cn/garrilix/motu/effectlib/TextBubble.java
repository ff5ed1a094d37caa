/*
 * Represents one text bubble material, built on ProductInformation plus a TextBubbleStyleParameter
 * parsed from JSON or a TypedArray. The download flag set by the constructor decides how
 * setProductId builds mIconUrl and mZipUrl: storage folders for downloaded bubbles, the product
 * type's asset path for built-in ones. getIconBitmap and getDataBitmap then load from those paths
 * on first use and cache the result.
 */
package cn.garrilix.motu.effectlib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;

import cn.garrilix.lib.utils.BitmapUtils;
import cn.garrilix.motu.material.model.ProductInformation;
import cn.garrilix.motu.material.widget.MaterialPreloadIconWidget;
import cn.garrilix.motu.model.IMaterialModel;
import cn.garrilix.motu.photowonder.R;
import cn.garrilix.motu.utils.ProductConstant;
import cn.garrilix.motu.utils.ProductType;

import java.io.File;

import org.json.JSONObject;

public class TextBubble extends ProductInformation implements IMaterialModel{

    private static final long serialVersionUID = 4979939776906261735L;
    
    /**
     * Stays null for the no-arg, JSONObject and three-argument constructors; setProductId reads
     * mFileName from it, so it must be set first.
     */
    private TextBubbleStyleParameter mParam = null;
    
    private Context mContext;
    private Bitmap mIconBitmap;
    private Bitmap mDataBitmap;
    private Bitmap cacheBitmap;
    
    private MaterialPreloadIconWidget materialPreloadIconWidget;
	
    public TextBubble(){  	
    }
    
	public TextBubble(JSONObject obj) {
		super(obj);
	}

	public TextBubble(String jsonObject, boolean isLocal, Context context) {
		super(jsonObject, isLocal, context);
	}
    
    /**
     * Used for downloaded bubbles; a missing file name marks the bubble uninitialized, which makes
     * loadFromConfigPath return null.
     */
    public TextBubble(String j){
    	mProductType = ProductType.BUBBLE;
    	setDownload(true);
        parseJson(j);
        if(getmParam().mFileName == null){
            setInitialized(false);
        }
    }
    
    /**
     * Used for built-in bubbles, whose paths later resolve inside assets.
     */
    public TextBubble(TypedArray j){
    	mProductType = ProductType.BUBBLE;
    	setDownload(false);

        parseTypedArray(j);
        if(getmParam().mFileName == null){
            setInitialized(false);
        }
    }
    
    

    public Context getmContext() {
		return mContext;
	}


	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}
	
	public boolean parseJson(String j){
        // Also sets the download flag, so parsing JSON into a built-in bubble switches it to
        // storage paths.
        setDownload(true);
        
        setmParam(new TextBubbleStyleParameter(j));
        return true;
    }
    
    public boolean parseTypedArray(TypedArray j){
        setmParam(new TextBubbleStyleParameter(j));;
        return true;
    }


	public TextBubbleStyleParameter getmParam() {
		return mParam;
	}
	
	public void setmParam(TextBubbleStyleParameter mParam) {
		this.mParam = mParam;
	}
	
	@Override
	public String getIconFilePath(){
		return ProductConstant.getProductSingleIconFile(mProductType, mProductId);
	}
	
	@Override
	public int getBackgroundId(){
		return R.drawable.material_bubble_background;
	}

	@Override
	public Bitmap getIconBitmap() {
		if(mIconBitmap != null)
			return mIconBitmap;
		
		// Built-in icons need a context; without one, null is returned and nothing is cached, so a
		// later call can succeed after setmContext.
		if(!isDownload()){
			if(getmContext() == null)
				return null;
			mIconBitmap = BitmapUtils.getBitmapFromAssets(getmContext(), mIconUrl);
		}else{		
			// Downloaded icons are read with getBitmapFromEncrypt, while downloaded data bitmaps
			// use getBitmapFromSdcard.
			mIconBitmap = BitmapUtils.getBitmapFromEncrypt(mIconUrl);
		}
		
		return mIconBitmap;
	}

	@Override
	public Bitmap getDataBitmap() {
		if(mDataBitmap != null)
			return mDataBitmap;
		
		if(!isDownload()){
			// Same context rule as the icon: no context gives null and leaves the cache empty.
			if(getmContext() == null)
				return null;
			mDataBitmap = BitmapUtils.getBitmapFromAssets(getmContext(), mZipUrl);
		}else{		
			mDataBitmap = BitmapUtils.getBitmapFromSdcard(mZipUrl);
		}
		
		return mDataBitmap;
	}
	

	@Override
	public void setProductId(int productId) {
		super.setProductId(productId);
        if(isDownload()){
            // Example with id 12 and file name a.png: downloaded gives icon folder plus "12" and
            // image folder plus "12/a.png"; built-in gives type path plus "/a.png" and plus
            // "_img/a.png".
            mIconUrl = ProductConstant.getProductIconFolder(mProductType)+productId;
            mZipUrl = ProductConstant.getProductImgFolder(mProductType, true)+productId+"/"+getmParam().mFileName;
        }else{
            mIconUrl = mProductType.getPath()+"/"+getmParam().mFileName;
            mZipUrl =  mProductType.getPath()+"_img/"+getmParam().mFileName;
        }
        // Copies the id into the style parameter, keeping it in step with this product.
        getmParam().setBubbleId(productId);
	}
	
	/**
	 * 读取配置
	 * @param configPath config文件所在目录，目录名为素材id
	 * @return 读取成功的气泡，失败时为null
	 */
	public static TextBubble loadFromConfigPath(File configPath, Context context){
		// The folder name must be the numeric product id, since Integer.parseInt throws
		// NumberFormatException otherwise.
		File conf = new File(configPath.getPath()+"/config");
        if(conf.exists() && conf.isFile()){
            String str = ProductConstant.getJsonFromFilePath(conf.getPath());
            if(str != null){
				TextBubble mb = new TextBubble(str);
				mb.setmContext(context);
                mb.setProductId(Integer.parseInt(configPath.getName()));
                // Records when config was last changed.
                mb.mLastModified = conf.lastModified();
                mb.setUsedMode();
                
                // Returns null when config is missing, is not a file, cannot be read as a string,
                // or parses into an uninitialized bubble.
                if(mb.isInitialized()){
                	return mb;
                }
            }
        }
        return null;
	}

	/**
	 * Nothing in this class fills or reads cacheBitmap; it is only held for callers.
	 */
	public void setCacheBitmap(Bitmap bitmap) {
		this.cacheBitmap = bitmap;
	}
	public Bitmap getCacheBitmap() {
		return this.cacheBitmap;
	}


	public MaterialPreloadIconWidget getMaterialPreloadIconWidget() {
		return materialPreloadIconWidget;
	}


	public void setMaterialPreloadIconWidget(
			MaterialPreloadIconWidget materialPreloadIconWidget) {
		this.materialPreloadIconWidget = materialPreloadIconWidget;
	}
}
