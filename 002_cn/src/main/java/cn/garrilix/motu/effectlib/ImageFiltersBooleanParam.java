/*
 * Parameter that marks itself initialized whatever the array holds.
 */
package cn.garrilix.motu.effectlib;

public class ImageFiltersBooleanParam extends BaseImageFiltersParam {

	private boolean mHasFilter = true;
	
	public ImageFiltersBooleanParam(String[] param)
	{
		super(param);
		setInitialized(true);
	}
}
