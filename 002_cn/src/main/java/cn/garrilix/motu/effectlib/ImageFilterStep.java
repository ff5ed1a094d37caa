/*
 * Holds one filter step, a type code plus string parameters, and turns the parameters into the
 * matching BaseImageFiltersParam subclass.
 */
package cn.garrilix.motu.effectlib;

/*
 * 包含一个动作步骤的模型类, 即步骤的类型和参数。 具体到每一个不同的子类型， 参数差别很大， 由此类实现
 */
public class ImageFilterStep {
	public int mStepType;
	public String[] mStepParam;
	public boolean isAssets;
	private BaseImageFiltersParam mUnit;
	
	/**
	 * Builds mUnit as a side effect, so getUnit returns null or a stale unit until this runs.
	 * Unknown type codes return false and leave mUnit unchanged.
	 */
	public boolean isValidStep()
	{
		boolean isValid = true;
		
		switch (mStepType)
		{
		case 1:
		case 8:
			mUnit = new ImageFiltersFileValueParam(mStepParam);
			break;
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			mUnit = new ImageFiltersLayerParam(mStepParam);
			break;
			
		case 9:
		case 62:
			mUnit = new ImageFiltersBooleanParam(mStepParam);
			break;
			
		case 61:
		case 63:
			mUnit = new ImageFiltersBackgroundParam(mStepParam);
			break;
			
		default:
			return false;
		}
		
		if(null == mUnit || !mUnit.isInitialized())
		{
			isValid = false;
		}
		return isValid;
	}

	public BaseImageFiltersParam getUnit()
	{
		return mUnit;
	}
	
	public int getStepType()
	{
		return mStepType;
	}
}
