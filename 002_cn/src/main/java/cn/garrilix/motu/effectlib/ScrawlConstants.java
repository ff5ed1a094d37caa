/*
 * Integer ids for brush types: scrawl brushes 1–6, mosaic brushes 7–11 and an image brush at 100,
 * with range checks that tell the families apart.
 */
package cn.garrilix.motu.effectlib;

/**
 * 原涂鸦的刷子种类#含滤镜
 * 
 * @globalfield int SCRAWL_PEN_NORMAL -- 正常 
 * @globalfield int SCRAWL_PEN_GLOW -- 光芒 
 * @globalfield int SCRAWL_PEN_HOLLOW -- 涂鸦油漆 
 * @globalfield int SCRAWL_PEN_ALPHA -- 蜡笔 
 * @globalfield int SCRAWL_PEN_BLUR -- 模糊 
 * @globalfield int SCRAWL_PEN_SHADOW -- 阴影 
 */
public class ScrawlConstants {
	/**
	 * 普通刷
	 */
	public static final int SCRAWL_PEN_NORMAL = 1;
	/**
	 * 光芒刷
	 */
	public static final int SCRAWL_PEN_GLOW = 2;
	/**
	 * 涂鸦油漆刷
	 */
	public static final int SCRAWL_PEN_HOLLOW = 3;
	/**
	 * 蜡笔刷
	 */
	public static final int SCRAWL_PEN_ALPHA = 4;
	/**
	 * 模糊刷
	 */
	public static final int SCRAWL_PEN_BLUR = 5;
	/**
	 * 阴影刷
	 */
	public static final int SCRAWL_PEN_SHADOW = 6;

	/** 以下新增Mosaic - paint type */
	/**
	 * 可重复效果笔
	 */
	public static final int MOSAIC_PEN_REPEAT = 7;
	/**
	 * 普通效果笔
	 */
	public static final int MOSAIC_PEN_NORMAL = 8;
	/**
	 * 多角效果笔
	 */
	public static final int MOSAIC_PEN_ANGLE = 9;
	/**
	 * 粉笔效果笔
	 */
	public static final int MOSAIC_PEN_PAINT = 10;
	/**
	 * 模糊效果笔
	 */
	public static final int MOSAIC_PEN_BLUR = 11;

	/**
	 * 特殊的brush_id，因为需要图片资源作为刷子，在调用相关api时，需要特别区别
	 */
	public static final int SCRAWL_PEN_IMAGE = 100;
	
	/**
	 * 判断给定的SCRAWLPEN是否是普通的刷子（custom_scrawl_pen）
	 * 
	 * @param scrawlPen
	 * @return
	 */
	public static boolean isNormalScrawlBrush(int scrawlPen) {
		// The bounds are SCRAWL_PEN_NORMAL through SCRAWL_PEN_SHADOW, so adding a scrawl
		// brush means widening them.
		return scrawlPen >= SCRAWL_PEN_NORMAL && scrawlPen <= SCRAWL_PEN_SHADOW;
	}

	/**
	 * 判断给定的SCRAWLPEN是否是图片刷子（custom_scrawl_pen）
	 * 
	 * @param scrawlPen
	 * @return
	 */
	public static boolean isImageScrawlBrush(int scrawlPen) {
		return scrawlPen == SCRAWL_PEN_IMAGE;
	}

	/**
	 * 判断给定的brush_id是否是scrawl的brush
	 * 
	 * @param scrawlPen
	 * @return
	 */
	public static boolean isScrawlBrush(int scrawlPen) {
		// Mosaic ids and any unknown id return false.
		if (isNormalScrawlBrush(scrawlPen)) {
			return true;
		} else if (isImageScrawlBrush(scrawlPen)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 判断给定的brush_id是否属于MosaicBrush
	 * 
	 * @param mosaicPen
	 * @return
	 */
	public static boolean isMosaicBrush(int mosaicPen) {
		// The bounds are MOSAIC_PEN_REPEAT through MOSAIC_PEN_BLUR; the ranges do not
		// overlap, so an id belongs to at most one family.
		return mosaicPen >= MOSAIC_PEN_REPEAT && mosaicPen <= MOSAIC_PEN_BLUR;
	}
}
