/*
 * File path with an optional alpha in the second entry; -1 means 255.
 */
package cn.garrilix.motu.effectlib;

public class ImageFiltersFileValueParam extends BaseImageFiltersParam{

	private String mFilePath;
	private int mAlpha = 255;
	
	public ImageFiltersFileValueParam(String[] param)
	{
		super(param);
		if (param.length > 0) {
			mFilePath = param[0];
		}
		if(param.length == 2){
			// Throws NumberFormatException on non-numeric text; values outside -1..255 leave the
			// step uninitialized.
			mAlpha = Integer.parseInt(param[1]);
			if(mAlpha > 255 || mAlpha < -1){
				setInitialized(false);
				return;
			}
		}
		
		if(mAlpha == -1){
			mAlpha = 255;
		}
		
		setInitialized(true);
	}
	
	public String getFilePath()
	{
		return mFilePath;
	}

	public int getAlpha(){
		return mAlpha;
	}
}
