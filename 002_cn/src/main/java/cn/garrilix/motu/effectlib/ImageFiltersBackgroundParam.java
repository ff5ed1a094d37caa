/*
 * Background-replacement parameters: the parsing file, the background file and an optional
 * boundary file, read by position.
 */
package cn.garrilix.motu.effectlib;

/**
 * 前景抠图后的背景替换参数
 */
public class ImageFiltersBackgroundParam extends BaseImageFiltersParam
{
	private String mParsingFilePath = null;
	private String mBackgroundFilePath = null;
	private String mBoundaryFilePath = null;
	/**
	 * Defaults to a bare file name until setMvcFilePath replaces it.
	 */
	private String mMvcFilePath = "mvc.data";
	
	public ImageFiltersBackgroundParam(String[] param)
	{
		super(param);
		// Only null, or an array of length other than 2 or 3, skips setInitialized, leaving the
		// base class's state.
		if ((null != param) && ( param.length == 2 || param.length == 3))
		{	
			mParsingFilePath = param[0];
			mBackgroundFilePath = param[1];
			if ( param.length == 3) {
				mBoundaryFilePath = param[2];
			}
			
			setInitialized(true);
			return;
		}
	}

	public String getParsingFilePath()
	{
		return mParsingFilePath;
	}
	
	public String getBackgroundFilePath()
	{
		return mBackgroundFilePath;
	}
	
	public String getBoundaryFilePath()
	{
		return mBoundaryFilePath;
	}
	
	public String getMvcFilePath() {
		return mMvcFilePath;
	}
	
	public void setMvcFilePath(String filePath) {
		mMvcFilePath = filePath;
	}
}
