/*
 * Layer parameter with path, type, effect and alpha, read by index.
 */
package cn.garrilix.motu.effectlib;

public class ImageFiltersLayerParam extends BaseImageFiltersParam{

	private String mFilePath;
	private int mLayerEffect;
	private int mLayerType;
	private int mAlpha = 255;
	
	public ImageFiltersLayerParam(String[] param)
	{
		super(param);
		if(param.length < 4){
			setInitialized(false);
			return;
		}
		mFilePath = param[0];
		// Checks run in order: type 1..3, effect 1..11, then alpha -1..255. The first failure
		// returns uninitialized, and non-numeric text throws NumberFormatException.
		mLayerType = Integer.parseInt(param[1]);
		if(mLayerType > 3 || mLayerType < 1){
			setInitialized(false);
			return;
		}
		mLayerEffect = Integer.parseInt(param[2]);
		if(mLayerEffect > 11 || mLayerEffect < 1){
			setInitialized(false);
			return;
		}
		mAlpha = Integer.parseInt(param[3]);
		if(mAlpha > 255 || mAlpha < -1){
			setInitialized(false);
			return;
		}
		
		if(mAlpha == -1){
			mAlpha = 255;
		}
		
		// Reached only when all ranges pass; the array must then hold exactly four entries.
		if(null != param && param.length == 4)
		{
			setInitialized(true);
		}
		else
		{
			setInitialized(false);
		}
	}
	
	public String getFilePath()
	{
		return mFilePath;
	}
	
	public int getLayerEffect()
	{
		return mLayerEffect;
	}

	public int getLayerType()
	{
		return mLayerType;
	}

	public int getAlpha(){
		return mAlpha;
	}
}
