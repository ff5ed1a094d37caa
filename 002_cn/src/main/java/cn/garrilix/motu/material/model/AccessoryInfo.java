/*
 * An accessory reference that stores an image URL and an asset flag. The icon URL is the image URL
 * with every "_img" removed, and equality compares only the URL and the flag.
 */
package cn.garrilix.motu.material.model;

import java.io.Serializable;

public class AccessoryInfo implements Serializable {

	private static final long serialVersionUID = 4697598539053839598L;
	
	public AccessoryInfo(String url, Boolean isAssert) {
		mUrl = url;
		mIsAssert = isAssert;
		mIconUrl = mUrl.replace("_img", "");
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof AccessoryInfo)) {
			return false;
		}
		AccessoryInfo ai = (AccessoryInfo) obj;
		
		return mUrl.equals(ai.mUrl) &&  mIsAssert == ai.mIsAssert;
	}
	@Override
	public int hashCode() {
		return mUrl.hashCode() * 31 + (mIsAssert ? 1 : 0);
	}
	public boolean mIsAssert;
	
	/*
	 * 含有"_img"时，为缩略图路径
	 */
	public String mUrl;
	public String mIconUrl;
}
