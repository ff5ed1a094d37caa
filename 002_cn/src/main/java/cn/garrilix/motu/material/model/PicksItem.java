/*
 * Groups a list of products under a type name and maps that name to a display string and to a
 * ProductType. Both mappings compare the name with exact string equality. Any name they do not
 * recognize falls through to the makeup string and the makeup type.
 */
package cn.garrilix.motu.material.model;

import android.content.Context;

import cn.garrilix.motu.photowonder.R;
import cn.garrilix.motu.utils.ProductType;

import java.util.List;

/*
 * Picks下每个分类的信息，主要有两点，包括显示在程序中的描述 & 何种类型商品
 */
public class PicksItem {
	/**
	 * The list is stored as passed, not copied, so changes the caller makes show through
	 * getElementList.
	 */
	private List<ProductInformation> mElementList;
	private String mTypeName;

	public PicksItem(List<ProductInformation> infoList, String typeName) {
		mElementList = infoList;
		mTypeName = typeName;
	}

	public List<ProductInformation> getElementList() {
		return mElementList;
	}

	public String getTypeDesc(Context context) {
		int resId;

		// mTypeName must be non-null, because equals is called on it.
		if (mTypeName.equals("tiezhi")) {
			resId = R.string.picks_accessory;
		} else if (mTypeName.equals("pintu") || mTypeName.equals("new_pintu")) {
			resId = R.string.picks_jigsaw;
		} else if (mTypeName.equals("dapian")) {
			resId = R.string.picks_niubility;
		} else if (mTypeName.equals("biankuang")) {
			resId = R.string.picks_frame;
		} else if (mTypeName.equals("wenzipaopao")) {
			resId = R.string.picks_text_bubble;
		} else if (mTypeName.equals("masaike")) {
			resId = R.string.picks_mosaic;
		} else if (mTypeName.equals("tuya")) {
			resId = R.string.picks_scrawl;
		} else if (mTypeName.equals("lvjing")) {
			resId = R.string.effect;
		} else {
			resId = R.string.title_activity_ghost_makeup;
		}
		
		return context.getString(resId);
	}

	public ProductType getProductType() {
		if (mTypeName.equals("tiezhi")) {
			return ProductType.HOT;
		} else if (mTypeName.equals("pintu")) {
			return ProductType.JIGSAW_BG;
		} else if(mTypeName.equals("new_pintu")) {
			return ProductType.JIGSAW_SIMPLE;
		} else if (mTypeName.equals("dapian")) {
			return ProductType.NB_NEWS;
		} else if (mTypeName.equals("biankuang")) {
			return ProductType.FRAME_HV;
		} else if (mTypeName.equals("wenzipaopao")) {
			return ProductType.BUBBLE;
		} else if (mTypeName.equals("masaike")) {
			return ProductType.MOSAIC;
		} else if (mTypeName.equals("tuya")) {
			return ProductType.SCRAWL;
		} else if (mTypeName.equals("lvjing")) {
			return ProductType.EFFECT_PORTRAIT;
		}
		
		// 其他类型返回假妆类型
		return ProductType.MAKEUP_FESTIVAL;
	}
}
