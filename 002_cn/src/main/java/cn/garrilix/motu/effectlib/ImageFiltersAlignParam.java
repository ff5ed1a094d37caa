/*
 * Step parameter taking its file path from the first entry and its position from the caller,
 * always marked initialized.
 */
package cn.garrilix.motu.effectlib;

public class ImageFiltersAlignParam extends BaseImageFiltersParam{

	private String mFilePath;
	private int mPosition;
	private int mAlpha = 255;
	
	public ImageFiltersAlignParam(int position, String[] param)
	{		
		super(param);
		mPosition = position;
		mFilePath = param[0];
		setInitialized(true);
	}
	
	public String getFilePath()
	{
		return mFilePath;
	}

	public int getPosition()
	{
		return mPosition;
	}
}
