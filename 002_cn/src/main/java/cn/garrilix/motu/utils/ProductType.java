/*
 * Lists the product kinds the app handles, each tied to a path string and to a flag that
 * ProductConstant.getProductFlag computes from that path when the constant is created. The
 * predicate methods group the kinds by use: overlay items, frames, collages, filters, makeup and
 * those unpacked on each use. Several groups overlap, so one type can answer true to more than one
 * predicate.
 */
package cn.garrilix.motu.utils;

public enum ProductType {
    RECOMMAND("recommand"),
    PICKS("picks"),
    ALL("all"),
    STICKER("sticker"),
    ACCESSORY("accessory"),
    TEXT("text"),
    HOT("hot"),
    PURCHASED_DECORATION("purchased_decoration"),
    JIGSAW_BG("jigsaw_bg"),
    JIGSAW_F("jigsaw_frame"),
    JIGSAW_POSTER("jigsaw_poster"),
    JIGSAW_FREE("collage_free"),
    JIGSAW_SIMPLE("collage_simple"),
    JIGSAW_SIMPLE_3_4("collage_simple34"),
    JIGSAW_SIMPLE_1_1("collage_simple11"),
    JIGSAW_STICKER("jigsaw_sticker"),
    JIGSAW_JOINT("collage_joint"),
    JIGSAW_CLASSIC("collage_classic"),
    NB_MV("nb_mv"),
	NB_KTV("nb_ktv"),
	NB_NEWS("nb_news"),
	FRAME_N("frame_n"),
    FRAME_HV("frame_hv"),
    BUBBLE("bubble"),
    MOSAIC("mosaic"),
    SCRAWL("scrawl"),
    FONT("font"),
    EFFECT_PORTRAIT("effect_portrait"),
    EFFECT_CLASSIC("effect_classic"),
    EFFECT_SCENE("effect_scene"),
    EFFECT_ART("effect_art"),
    MAKEUP_FESTIVAL("makeup_festival"),
    MAKEUP_MOVIE("makeup_movie"),
    MAKEUP_CARTOON("makeup_cartoon"),
    MAKEUP_OTHERS("makeup_others"),

    RECENT("recent");


    private final String mPath;
    private int mFlag;
    ProductType(String path) {
        mPath = path;
        // Computed once per constant during class initialization; getFlag never recomputes it.
        mFlag = ProductConstant.getProductFlag(mPath);
    }
    public String getPath() {
        return mPath;
    }
    public int getFlag() {
    	return mFlag;
    }

    /**
     * 是否为可叠加商品
     */
    public boolean isAdd() {
        // Only these four are add items; every other type, RECENT included, counts as a single
        // item through isSingleItem.
        return this.equals(STICKER) ||
               this.equals(ACCESSORY) ||
               this.equals(TEXT) ||
               this.equals(HOT);
    }

    public boolean isFrame(){
        return this.equals(FRAME_N) || this.equals(FRAME_HV);
    }

    /**
     * 是否为拼图商品
     */
    public boolean isCollage() {
        // JIGSAW_POSTER and JIGSAW_STICKER are left out despite the shared JIGSAW prefix.
        return this.equals(JIGSAW_BG) ||
               this.equals(JIGSAW_F) ||
               this.equals(JIGSAW_FREE) ||
               this.equals(JIGSAW_SIMPLE) ||
               this.equals(JIGSAW_JOINT) ||
               this.equals(JIGSAW_CLASSIC) ||
               this.equals(JIGSAW_SIMPLE_1_1) ||
               this.equals(JIGSAW_SIMPLE_3_4);

    }

	/**
	 * 是否为简单拼图商品
	 */
	public boolean isSimpleCollage(){
		return this.equals(JIGSAW_SIMPLE) || this.equals(JIGSAW_SIMPLE_1_1) || this.equals(JIGSAW_SIMPLE_3_4);
	}
    /**
     * 是否为单图商品
     */
    public boolean isSingleItem() {
        return !isAdd();
    }

    /**
     * 是否为每次解压的商品
     */
    public boolean isUnpackProduct(){
        // Mixes single types with the filter, makeup and NB groups; JIGSAW_JOINT and the three
        // simple collages are the only collage types included.
        return (this.equals(BUBBLE) ||
                this.equals(SCRAWL) ||
                isNiubilityMood() ||
                this.equals(MOSAIC)||
                isImageFilter() ||
                isMakeup() ||
                this.equals(FONT)||
                this.equals(JIGSAW_JOINT) ||
                this.equals(JIGSAW_SIMPLE) ||
				this.equals(JIGSAW_SIMPLE_1_1) ||
				this.equals(JIGSAW_SIMPLE_3_4)
        );
    }

    public boolean isImageFilter(){
        return this.equals(EFFECT_PORTRAIT) ||
               this.equals(EFFECT_ART) ||
               this.equals(EFFECT_CLASSIC) ||
               this.equals(EFFECT_SCENE);
    }
    public boolean isMakeup(){
        return  this.equals(MAKEUP_FESTIVAL)||
                this.equals(MAKEUP_MOVIE)||
                this.equals(MAKEUP_CARTOON) ||
                this.equals(MAKEUP_OTHERS);

    }
    public boolean isNiubilityMood(){
        return this.equals(NB_KTV) ||
		       this.equals(NB_MV) ||
               this.equals(NB_NEWS);
    }
}
