/*
 * Product information for jigsaw materials; the constructors pass straight to ProductInformation,
 * and the icon path comes from ProductConstant using the product type and id.
 */
package cn.garrilix.motu.effectlib;

import android.content.Context;

import cn.garrilix.motu.material.model.ProductInformation;
import cn.garrilix.motu.utils.ProductConstant;

import org.json.JSONObject;

public class Jigsaw extends ProductInformation
{
	public Jigsaw()
	{
		super();
	}

	public Jigsaw( String s, boolean b, Context c )
	{
		super( s, b, c );
	}

	public Jigsaw( JSONObject json ) {
		super(json);
	}

	@Override
	public String getIconFilePath()
	{
		return ProductConstant.getProductSingleIconFile( mProductType, mProductId );
	}
}
