/*
 * Maps material category names to numeric flags and ProductType values, builds the SD-card folder
 * and file paths where each material's icons, images and configs live, and scans those folders and
 * the app assets to list the materials present on the device. Name and flag lookups go through two
 * static tables that are built lazily on first use and then shared by every caller. All path
 * helpers start from Directories.getMaterialFolderPath() plus the type's path, and the listing
 * methods build ProductInformation objects from those paths through MaterialFactory or
 * constructors, confirm them with isLocalProduct and sort them. Several listing and checking
 * methods also delete image files that have no matching icon, so calling them can change the disk.
 * The decoration order saved for ProductType.HOT through SettingUtil is read by
 * initSortedDecorations and edited by removeItemFromDecorationSortList.
 */
package cn.garrilix.motu.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.garrilix.lib.Directories;
import cn.garrilix.lib.utils.BitmapUtils;
import cn.garrilix.motu.collage.model.CollageTemplate;
import cn.garrilix.motu.download.encrypt.MaterialEncrypt;
import cn.garrilix.motu.effectlib.MaterialFactory;
import cn.garrilix.motu.material.model.ImageFilters;
import cn.garrilix.motu.material.model.ProductInformation;
import cn.garrilix.motu.material.net.Decoration;
import cn.garrilix.motu.photowonder.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Holds only static members; all state lives in the two lazily built lookup tables below.
 */
public class ProductConstant {

	private static final String TAG = "ProductConstant";

    /**
     * Flag-to-name table filled by initPathFlagMap; it stays null until the first flag or path
     * lookup, and every lookup method checks for null before using it.
     */
    private static SparseArray<String> mPathFlagMap;

    /**
     * Name-to-ProductType table filled by initProductTypeMap; it uses the same name strings as the
     * flag table, so a flag reaches its ProductType in two steps, flag to name to type.
     */
    private static Map<String, ProductType> mProductTypeMap;

	public static final int ERROR_OK = 0;
	public static final int ERROR_NOT_EXIST = 1;
	public static final int ERROR_INVALID_PARAM = 2;

    /**
     * Callback for code that deletes a product; it passes the product's numeric type together with
     * its ProductInformation.
     */
    public interface OnProductDeleteListener{
        void onDeleteFinish(int type,ProductInformation productInfo);
    }

	/**
	 * Inserted between a type's path and the "_img/" or "_conf/" suffix to keep purchased items
	 * apart from free ones, for example "<path>.charge_img/" instead of "<path>_img/".
	 */
	public static final String PURCHASED_EXT = ".charge";

	/**
	 * Category names; each is a key in both lookup tables, so a new category needs a matching
	 * entry in initPathFlagMap and initProductTypeMap.
	 */
	public static final String RECENT = "recent";
	public static final String RECOMMAND = "recommand";
	public static final String PICKS = "picks";
	public static final String ALL = "all";
	public static final String ACCESSORY = "accessory";
	public static final String STICKER = "sticker";
	public static final String TEXT = "text";
	public static final String HOT = "hot";
	public static final String PURCHASED_DECORATION = "purchased_decoration";

	public static final String JIGSAW_BG = "jigsaw_bg";
	public static final String JIGSAW_F = "jigsaw_frame";
	public static final String JIGSAW_POSTER = "jigsaw_poster";
	public static final String JIGSAW_FREE = "collage_free";
	public static final String JIGSAW_SIMPLE = "collage_simple";
	public static final String JIGSAW_SIMPLE_1_1 = "collage_simple11";
	public static final String JIGSAW_SIMPLE_3_4 = "collage_simple34";
	public static final String JIGSAW_STICKER = "jigsaw_sticker";
	public static final String JIGSAW_JOINT = "collage_joint";
	public static final String JIGSAW_CLASSIC = "collage_classic";

	public static final String NB_MV = "nb_mv";
	public static final String NB_KTV = "nb_ktv";
	public static final String NB_NEWS = "nb_news";

	public static final String FRAME_N = "frame_n";
	public static final String FRAME_HV = "frame_hv";

	public static final String BUBBLE = "bubble";

	public static final String MOSAIC = "mosaic";
	public static final String SCRAWL = "scrawl";

	public static final String EFFECT_PORTRAIT = "effect_portrait";
	public static final String EFFECT_CLASSIC  = "effect_classic";
	public static final String EFFECT_SCENE    = "effect_scene";
	public static final String EFFECT_ART      = "effect_art";

	public static final String MAKEUP_FESTIVAL = "makeup_festival";
	public static final String MAKEUP_MOVIE    = "makeup_movie";
	public static final String MAKEUP_CARTOON  = "makeup_cartoon";
	public static final String MAKEUP_OTHERS   = "makeup_others";

	public static final String FONT = "font";

    /**
     * Numeric flags paired one-to-one with the names above in initPathFlagMap; the values are not
     * contiguous, which is why a SparseArray holds them.
     */
    public static final int I_RECOMMEND = 39; //推荐
    public static final int I_PICKS = 1111; //精选
	public static final int I_ALL = 37;
	public static final int I_ACCESSORY = 1;
	public static final int I_STICKER = 5;
	public static final int I_TEXT = 3;
	public static final int I_HOT = 6;

	public static final int I_JIGSAW_BG = 11;
	public static final int I_JIGSAW_F = 13;
	public static final int I_JIGSAW_POSTER = 23;
	public static final int I_JIGSAW_FREE = 25;
	public static final int I_JIGSAW_SIMPLE = 51;
	public static final int I_JIGSAW_SIMPLE_1_1 = 56;
	public static final int I_JIGSAW_SIMPLE_3_4 = 55;
	public static final int I_JIGSAW_STICKER = 52;
	public static final int I_JIGSAW_JOINT = 53;
	public static final int I_JIGSAW_CLASSIC = 54;

    public static final int I_PURCHASED_DECORATION = 45; //已购买的装饰类商品，包含贴纸,装饰品和文字？

    public static final int I_NB_MV = 41;
    public static final int I_NB_KTV = 42;
    public static final int I_NB_NEWS = 43;

	public static final int I_FRAME_N = 7;
	public static final int I_FRAME_HV = 9;

	public static final int I_BUBBLE = 61;

	public static final int I_MOSAIC = 71;
	public static final int I_SCRAWL = 81;

	public static final int I_EFFECT_PORTRAIT = 91;
	public static final int I_EFFECT_CLASSIC  = 92;
	public static final int I_EFFECT_SCENE    = 93;
	public static final int I_EFFECT_ART      = 94;

    public static final int I_MAKEUP_FESTIVAL = 111;
    public static final int I_MAKEUP_MOVIE    = 112;
    public static final int I_MAKEUP_CARTOON  = 113;
    public static final int I_MAKEUP_OTHERS   = 114;

    public static final int I_FONT = 121;
    /**
     * 添加了商品之后，需要相应的处理进行到下面方法
     */
    private static void initPathFlagMap(){
        // Builds the table only once; later calls return at once and keep the existing entries.
        if(mPathFlagMap!=null){
            return;
        }
        // Each put pairs a flag with its name; a flag left out here makes getProductPath return
        // null and getProductFlag fall back to I_ACCESSORY.
        mPathFlagMap = new SparseArray<String>();
        mPathFlagMap.put(I_RECOMMEND, RECOMMAND);
        mPathFlagMap.put(I_PICKS, PICKS);
        mPathFlagMap.put(I_ALL, ALL);
        mPathFlagMap.put(I_ACCESSORY, ACCESSORY);
        mPathFlagMap.put(I_STICKER, STICKER);
        mPathFlagMap.put(I_PURCHASED_DECORATION, PURCHASED_DECORATION);
        mPathFlagMap.put(I_TEXT, TEXT);
        mPathFlagMap.put(I_HOT, HOT);
        mPathFlagMap.put(I_JIGSAW_BG, JIGSAW_BG);
        mPathFlagMap.put(I_JIGSAW_F, JIGSAW_F);
        mPathFlagMap.put(I_JIGSAW_POSTER, JIGSAW_POSTER);
        mPathFlagMap.put(I_JIGSAW_FREE, JIGSAW_FREE);
        mPathFlagMap.put(I_JIGSAW_SIMPLE, JIGSAW_SIMPLE);
        mPathFlagMap.put(I_JIGSAW_SIMPLE_1_1, JIGSAW_SIMPLE_1_1);
        mPathFlagMap.put(I_JIGSAW_SIMPLE_3_4, JIGSAW_SIMPLE_3_4);
        mPathFlagMap.put(I_JIGSAW_STICKER, JIGSAW_STICKER);
        mPathFlagMap.put(I_JIGSAW_JOINT, JIGSAW_JOINT);
        mPathFlagMap.put(I_JIGSAW_CLASSIC, JIGSAW_CLASSIC);
        mPathFlagMap.put(I_NB_MV, NB_MV);
        mPathFlagMap.put(I_NB_KTV, NB_KTV);
        mPathFlagMap.put(I_NB_NEWS, NB_NEWS);
        mPathFlagMap.put(I_FRAME_N, FRAME_N);
        mPathFlagMap.put(I_FRAME_HV, FRAME_HV);
        mPathFlagMap.put(I_BUBBLE, BUBBLE);
        mPathFlagMap.put(I_MOSAIC, MOSAIC);
        mPathFlagMap.put(I_SCRAWL, SCRAWL);
        mPathFlagMap.put(I_FONT, FONT);
        mPathFlagMap.put(I_EFFECT_PORTRAIT, EFFECT_PORTRAIT);
        mPathFlagMap.put(I_EFFECT_CLASSIC, EFFECT_CLASSIC);
        mPathFlagMap.put(I_EFFECT_SCENE, EFFECT_SCENE);
        mPathFlagMap.put(I_EFFECT_ART, EFFECT_ART);
        mPathFlagMap.put(I_MAKEUP_FESTIVAL, MAKEUP_FESTIVAL);
        mPathFlagMap.put(I_MAKEUP_MOVIE, MAKEUP_MOVIE);
        mPathFlagMap.put(I_MAKEUP_CARTOON, MAKEUP_CARTOON);
        mPathFlagMap.put(I_MAKEUP_OTHERS, MAKEUP_OTHERS);
    }
    /**
     * 添加了商品之后，需要相应的处理进行到下面方法
     */
    private static void initProductTypeMap(){
        // Same build-once guard as the flag table; it must hold a key for every name that
        // initPathFlagMap can return.
        if(mProductTypeMap!=null){
            return;
        }
        mProductTypeMap = new HashMap<String, ProductType>();
        mProductTypeMap.put(RECOMMAND, ProductType.RECOMMAND);
        mProductTypeMap.put(PICKS, ProductType.PICKS);
        mProductTypeMap.put(ALL, ProductType.ALL);
        mProductTypeMap.put(ACCESSORY, ProductType.ACCESSORY);
        mProductTypeMap.put(STICKER, ProductType.STICKER);
        mProductTypeMap.put(TEXT, ProductType.TEXT);
        mProductTypeMap.put(HOT, ProductType.HOT);
        mProductTypeMap.put(PURCHASED_DECORATION, ProductType.PURCHASED_DECORATION);
        mProductTypeMap.put(JIGSAW_BG, ProductType.JIGSAW_BG);
        mProductTypeMap.put(JIGSAW_F, ProductType.JIGSAW_F);
        mProductTypeMap.put(JIGSAW_POSTER, ProductType.JIGSAW_POSTER);
        mProductTypeMap.put(JIGSAW_FREE, ProductType.JIGSAW_FREE);
        mProductTypeMap.put(JIGSAW_SIMPLE, ProductType.JIGSAW_SIMPLE);
        mProductTypeMap.put(JIGSAW_SIMPLE_1_1, ProductType.JIGSAW_SIMPLE_1_1);
        mProductTypeMap.put(JIGSAW_SIMPLE_3_4, ProductType.JIGSAW_SIMPLE_3_4);
        mProductTypeMap.put(JIGSAW_STICKER, ProductType.JIGSAW_STICKER);
        mProductTypeMap.put(JIGSAW_JOINT, ProductType.JIGSAW_JOINT);
        mProductTypeMap.put(JIGSAW_CLASSIC, ProductType.JIGSAW_CLASSIC);
        mProductTypeMap.put(NB_MV, ProductType.NB_MV);
        mProductTypeMap.put(NB_KTV, ProductType.NB_KTV);
        mProductTypeMap.put(NB_NEWS, ProductType.NB_NEWS);
        mProductTypeMap.put(FRAME_N, ProductType.FRAME_N);
        mProductTypeMap.put(FRAME_HV, ProductType.FRAME_HV);
        mProductTypeMap.put(BUBBLE, ProductType.BUBBLE);
        mProductTypeMap.put(MOSAIC, ProductType.MOSAIC);
        mProductTypeMap.put(SCRAWL, ProductType.SCRAWL);
        mProductTypeMap.put(FONT, ProductType.FONT);
        mProductTypeMap.put(EFFECT_PORTRAIT, ProductType.EFFECT_PORTRAIT);
        mProductTypeMap.put(EFFECT_CLASSIC, ProductType.EFFECT_CLASSIC);
        mProductTypeMap.put(EFFECT_SCENE, ProductType.EFFECT_SCENE);
        mProductTypeMap.put(EFFECT_ART, ProductType.EFFECT_ART);
        mProductTypeMap.put(MAKEUP_FESTIVAL, ProductType.MAKEUP_FESTIVAL);
        mProductTypeMap.put(MAKEUP_MOVIE, ProductType.MAKEUP_MOVIE);
        mProductTypeMap.put(MAKEUP_CARTOON, ProductType.MAKEUP_CARTOON);
        mProductTypeMap.put(MAKEUP_OTHERS, ProductType.MAKEUP_OTHERS);
    }



    /**
     * Reverse lookup from a name to its flag by a linear scan over the table's values, stopping at
     * the first match. For example "sticker" yields 5, while an empty path or an unknown name such
     * as "foo" yields the default I_ACCESSORY (1).
     */
    public static int getProductFlag(String path){
        int flag = I_ACCESSORY;
        if(TextUtils.isEmpty(path)){
             return flag;
        }
        if(mPathFlagMap==null){
            initPathFlagMap();
        }
        // SparseArray has no lookup by value, so every entry is compared in key order until one
        // matches.
        for(int index = 0; index<mPathFlagMap.size();index++){
            String str = mPathFlagMap.valueAt(index);
            if(str.equals(path)){
                flag = mPathFlagMap.keyAt(index);
                break;
            }
        }
        return flag;

    }

    /**
     * Direct SparseArray lookup; for example 121 gives "font", and a flag with no entry gives
     * null.
     */
    public static String getProductPath(int flag){
        if(mPathFlagMap==null){
            initPathFlagMap();
        }
        return mPathFlagMap.get(flag);
    }

    /**
     * Lookup from a name to its ProductType. A null or empty name gives ProductType.ACCESSORY, and
     * a non-empty name missing from the table gives null, because HashMap.get returns null for
     * absent keys.
     */
    public static ProductType getProductType(String path){
        if(mProductTypeMap==null){
            initProductTypeMap();
        }
        ProductType pt = ProductType.ACCESSORY;
        // The ACCESSORY default applies only to empty input, not to unknown names.
        if(TextUtils.isEmpty(path)){
            return pt;
        }
        return mProductTypeMap.get(path);
    }

    /**
     * Resolves a flag in two steps, flag to name and then name to type. For example 39 gives
     * "recommand" and then ProductType.RECOMMAND.
     */
    public static ProductType getProductType(int flag){
        if(mProductTypeMap==null){
            initProductTypeMap();
        }
        // An unmapped flag yields a null name here, which the string overload turns into ACCESSORY
        // through its empty check.
        String path= getProductPath(flag);
        return getProductType(path);
    }

	/**
	 * Icon folder of a type, "<material folder><type path>/"; the result is the same whichever
	 * isFree value is passed.
	 */
	public static String getProductIconFolder(ProductType pt, boolean isFree) {
		return Directories.getMaterialFolderPath() + pt.getPath() + "/";
	}

	public static String getProductIconFolder(ProductType pt) {
		return getProductIconFolder(pt, true);
	}

	/**
	 * Per-id subfolder of the icon folder; for id 7 this is "<material folder><type path>/7/".
	 */
	public static String getProductIconFolder(ProductType pt, int id) {
		return getProductIconFolder(pt) + id + "/";
	}

    @Deprecated
    public static String getProductImgFolder(ProductType pt) {
        return getProductImgFolder(pt, true);
    }

    /**
     * Image folder of a type; free items use "<type path>_img/" and purchased items use "<type
     * path>.charge_img/" under the material folder.
     */
    public static String getProductImgFolder(ProductType pt, boolean isFree) {
    	if(isFree){
    		return Directories.getMaterialFolderPath() + pt.getPath() + "_img/";
    	}else{
    		return Directories.getMaterialFolderPath() + pt.getPath() + PURCHASED_EXT + "_img/";
    	}
    }

    /**
     * Config folder of a type; it follows the same free and purchased naming as the image folder,
     * ending in "_conf/" or ".charge_conf/".
     */
    public static String getProductConfFolder(ProductType pt, boolean isFree) {
    	if(isFree){
    		return Directories.getMaterialFolderPath() + pt.getPath() + "_conf/";
    	}else{
    		return Directories.getMaterialFolderPath() + pt.getPath() + PURCHASED_EXT + "_conf/";
    	}
    }

    public static String getProductConfFolder(ProductType pt) {
        return getProductConfFolder(pt, true);
    }

    /**
     * Config file of one product, named by its id inside the config folder chosen by the product's
     * type and free flag.
     */
    public static String getProductConfFile(ProductInformation pi){
    	return getProductConfFolder(pi.mProductType, pi.mIsFree) + pi.mProductId;
    }

	/**
	 * Builds on the per-id icon folder and appends the id again, so id 7 gives "<material
	 * folder><type path>/7/7/".
	 */
	public static String getPackageIconFolder(ProductType pt, int id) {
		return getProductIconFolder(pt, id) + id + "/";
	}


	/**
	 * Package image folder under the per-id icon folder; id 7 gives "<material folder><type
	 * path>/7/7_img/". isLocalProduct pairs files here with files in getPackageIconFolder by name.
	 */
	public static String getPackageImgFolder(ProductType pt, int id) {
		return getProductIconFolder(pt, id) + id + "_img/";
	}


	/**
	 * Index 0 or a negative index gives the plain "icon" name, and positive indexes are appended,
	 * so index 2 gives "icon2".
	 */
	public static String getPackageIconFile(ProductType pt, int id, int index) {
		if(index > 0) {
			return getProductIconFolder(pt, id) + "icon" + index;
		}
		return getProductIconFolder(pt, id) + "icon";
	}


	/**
	 * Unlike the icon file, the index is always appended, so index 0 gives "thumb0".
	 */
	public static String getPackageThumbFile(ProductType pt, int id, int index) {
		return getProductIconFolder(pt, id) + "thumb" + index;
	}

	public static String getProductSingleIconFile(ProductType pt, int id) {
		return getProductIconFolder(pt) + id;
	}

	public static String getProductSingleImgFile(ProductType pt, boolean isFree, int id) {
		return getProductImgFolder(pt, isFree) + id;
	}

	/**
	 * Preview file sits beside the single icon file and shares its name plus "_preview"; for id 12
	 * this is "<icon folder>12_preview".
	 */
	public static String getProductSinglePreviewFile(ProductType pt, int id) {
		return getProductSingleIconFile(pt, id) + "_preview";
	}

    /**
     * Reads a whole text file with the platform default charset. Returns null when the file is
     * missing or reading fails, and returns "" for an empty file.
     */
    public static String getJsonFromFilePath(String path){

    File f = new File(path);
	    if(!f.exists()){
	    	return null;
	    }

	    try {
	    	StringBuilder strConfig = new StringBuilder();
	    	InputStream is = new FileInputStream(path);
	    	BufferedReader br = new BufferedReader(new InputStreamReader(is));
	    	String line = null;

	    	// readLine strips line endings, so a '\n' is added back after every line; the result
	    	// therefore always ends in '\n' when the file has any content.
	    	while ( (line=br.readLine() ) != null) {
					strConfig.append(line).append('\n');
	    	}
	    	is.close();
	    	return strConfig.toString();

	    } catch (FileNotFoundException e1) {
			e1.printStackTrace();
	    } catch (IOException e) {
			e.printStackTrace();
	    }
	    return null;
	}




    /**
     * Same line-by-line read as getJsonFromFilePath, but from a stream the caller supplies; on
     * success the stream is closed here, so the caller must not reuse it.
     */
    public static String getJsonFromStream(InputStream is){
        if(is==null){
            return null;
        }

        try {
            StringBuilder strConfig = new StringBuilder();
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line = null;

            while ( (line=br.readLine() ) != null) {
                    strConfig.append(line).append('\n');
            }
            // Closing the InputStream also ends the reader wrapped around it.
            is.close();
            return strConfig.toString();

        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lists purchased accessory, sticker and text packages. Every file in each type's purchased
     * config folder is read as JSON and parsed into a Decoration, then kept only when
     * isLocalProduct finds its images on disk, and the combined list is sorted.
     */
    public static List<ProductInformation> getLocalPurchasedProduct(Context contex){
    	List<ProductInformation> resultList = new ArrayList<ProductInformation>();
    	// Only these three decoration types are ever scanned for purchased configs.
    	ProductType[] typeList = new ProductType[] { ProductType.ACCESSORY, ProductType.STICKER, ProductType.TEXT};
    	for(ProductType productType : typeList){
	    	List<File> purchasedList = null;
	    	File tmp = new File(getProductConfFolder(productType, false));
			// listFiles returns null when the folder is missing, and such a type is skipped like
			// an empty folder.
			File[] folderList = tmp.listFiles();
			if(folderList!=null && folderList.length > 0){
				purchasedList = Arrays.asList(folderList);
			}
			if(purchasedList == null || purchasedList.size() ==0){
				continue;
			}

			for(File file : purchasedList ){
				String str = ProductConstant.getJsonFromFilePath(file.getPath());
				ProductInformation pi = null;
				if(str != null){
					try {
						// Any exception from parsing a config skips only that file, so one bad
						// config does not stop the scan.
						pi = new Decoration(str, true, contex);
					} catch (Exception e) {
						e.printStackTrace();
						continue;
					}
					pi.mIsFree = false;
					pi.mState = ProductInformation.ProductState.DOWNLOAD_SUCCESS;
					pi.mLastModified = file.lastModified();
					pi.mProductType = productType;
					// A config alone is not enough: the package must also have an image with a
					// matching icon, and this check may delete unmatched images.
					if(isLocalProduct(pi.mProductType, pi.mProductId, pi.mIsFree)){
						resultList.add(pi);
					}
				}
			}
    	}
		// Sorted through ProductInformation's natural ordering via sort().
		sort(resultList);
    	return resultList;
    }


    /**
     * Variant limited to one type: it accepts HOT, ACCESSORY, STICKER, TEXT or ALL, where ALL
     * expands to the three decoration types. Configs are parsed as plain ProductInformation, and
     * only file I/O errors are caught per file.
     */
    public static List<ProductInformation> getLocalPurchasedProduct(Context contex, ProductType pt){
    	List<ProductInformation> resultList = new ArrayList<ProductInformation>();
    	ProductType[] typeList = null;

    	// Chooses which purchased config folders to scan; the loop below reads every file in each
    	// chosen folder.
    	if(pt == ProductType.HOT){
    		typeList = new ProductType[] { ProductType.HOT };
    	}else if(pt == ProductType.ACCESSORY){
    		typeList = new ProductType[] { ProductType.ACCESSORY };
    	}else if(pt == ProductType.STICKER ){
    		typeList = new ProductType[] { ProductType.STICKER };
    	}else if(pt ==ProductType.TEXT){
    		typeList = new ProductType[] { ProductType.TEXT };
    	}else if(pt ==ProductType.ALL){
    		typeList = new ProductType[] { ProductType.ACCESSORY, ProductType.STICKER, ProductType.TEXT};
    	}

    	// Each chosen type's purchased config folder is listed, and an empty or missing folder is
    	// skipped.
    	for(ProductType productType : typeList){
	    	List<File> purchasedList = null;
	    	String folder_path = getProductConfFolder(productType, false);
	    	File tmp = new File(folder_path);
			File[] folderList = tmp.listFiles();
			if(folderList!=null && folderList.length > 0){
				purchasedList = Arrays.asList(folderList);
			}
			if(purchasedList == null || purchasedList.size() ==0){
				continue;
			}

			for(File file : purchasedList ){
				String folder = file.getPath();
				if(!new File(folder).exists()){
					continue;
				}
			    try {
			    	StringBuilder strConfig = new StringBuilder();
			    	InputStream is = new FileInputStream(folder);
			    	InputStreamReader reader = new InputStreamReader(is);
			    	BufferedReader br = new BufferedReader(reader);
			    	String line = null;

			    	while ( (line=br.readLine() ) != null) {
							strConfig.append(line).append('\n');
			    	}
			    	is.close();

			    	String s = strConfig.toString();

					// The JSON text read above becomes a ProductInformation that is then marked as
					// purchased and downloaded, with its type taken from the folder that was
					// scanned.
					ProductInformation pi = new ProductInformation(s, true, contex);
					pi.mIsFree = false;
					pi.mState = ProductInformation.ProductState.DOWNLOAD_SUCCESS;
					pi.mLastModified = file.lastModified();
					pi.mProductType = productType;
					if(isLocalProduct(pi.mProductType, pi.mProductId, pi.mIsFree)){
						resultList.add(pi);
					}
			    } catch (FileNotFoundException e) {
					e.printStackTrace();
			    } catch (IOException e) {
					e.printStackTrace();
			    }
			}
    	}
			sort(resultList);
    	return resultList;
    }


    public static void sort(List<ProductInformation> list){
    	Collections.sort(list);
    }

	/**
	 * Lists local materials of one type. Package types (pt.isAdd()) and ALL are read from free
	 * config files through MaterialFactory and may include purchased packages. Every other type is
	 * treated as single items whose image file must have an icon of the same name. The result is
	 * always sorted.
	 */
	public static List<ProductInformation> getLocalProduct(ProductType pt, Boolean isShowCharges, Context c) {
		List<ProductInformation> returnList = new ArrayList<ProductInformation>();

		// Package branch: items are defined by config files, and isLocalProduct confirms that
		// their images exist.
		if (pt.isAdd() ||pt ==ProductType.ALL) {
    		List<File> infos = new ArrayList<File>();
	    	ProductType[] typeList = null;

	    	if(pt == ProductType.HOT){
	    		typeList = new ProductType[] { ProductType.HOT };
	    	}else if(pt == ProductType.ACCESSORY){
	    		typeList = new ProductType[] { ProductType.ACCESSORY };
	    	}else if(pt == ProductType.STICKER ){
	    		typeList = new ProductType[] { ProductType.STICKER };
	    	}else if(pt ==ProductType.TEXT){
	    		typeList = new ProductType[] { ProductType.TEXT };
	    	}else if(pt ==ProductType.ALL){
	    		typeList = new ProductType[] { ProductType.ACCESSORY, ProductType.STICKER, ProductType.TEXT};
	    	}

	    	// For ALL this runs three times, once for each of accessory, sticker and text.
	    	for(int i=0;i< typeList.length;i++){
	    		ProductType t = typeList[i];
				// The file list is reused for every type, so it is emptied first to avoid
				// reprocessing the previous type's configs.
				infos.clear();
				String folder_path = getProductConfFolder(t);
				File tmp = new File(folder_path);
				File[] folderList = tmp.listFiles();
				if(folderList!=null){
					infos.addAll(Arrays.asList(folderList));
				}
				for(int j = 0; j<infos.size();j++){
					String folder = infos.get(j).getPath();
					if(!new File(folder).exists()){
						continue;
					}
				    try {
				    	StringBuilder strConfig = new StringBuilder();
				    	InputStream is = new FileInputStream(folder);
				    	BufferedReader br = new BufferedReader(new InputStreamReader(is));
				    	String line = null;

				    	while ( (line=br.readLine() ) != null) {
				    		strConfig.append(line).append('\n');
				    	}
				    	is.close();

				    	String s = strConfig.toString();

						// Builds the material from the config text; the factory receives the type
						// t so it can choose the concrete subclass.
						ProductInformation pi = MaterialFactory.createMaterial(s, true, c, t);
						pi.mIsFree = true;
						pi.mLastModified = new File(folder).lastModified();
						pi.mProductType = t;
						pi.mIsFree = true;
						if(isLocalProduct(pi.mProductType, pi.mProductId, pi.mIsFree)){
							returnList.add(pi);
						}
				    } catch (FileNotFoundException e) {
						e.printStackTrace();
				    } catch (IOException e) {
						e.printStackTrace();
				    }
				}
        	}
        	// Purchased packages are added before sorting so that free and purchased items end up
        	// in one ordering.
        	if(isShowCharges){
        		returnList.addAll(ProductConstant.getLocalPurchasedProduct(c, pt));
        	}
	    	sort(returnList);
		}else{
			// Single-item branch: the image file name is the product id, and an icon file with the
			// same name must exist in the icon folder.
			ProductType[] typeList = {pt};

			for (ProductType t : typeList) {

				String sdcardIconPath = getProductIconFolder(t);
				String sdcardImagePath = getProductImgFolder(t, true);

				File file = new File(sdcardImagePath);
				File[] imgList = file.listFiles();

				if (imgList != null) {
					for (File f : imgList) {
						// Example: image files "12" and "abc" with only icon "12" present; "12" is
						// added and "abc" is deleted as invalid. If "abc" had an icon it would
						// survive, but it would be skipped when the id is parsed.
						File tmp = new File(sdcardIconPath + f.getName());
						// add itself only when thumb exists
						if (tmp.exists()) {
							ProductInformation pi = MaterialFactory.createMaterial(t,f.getPath());

							try {
								// A non-numeric name is logged and skipped, and its file is kept.
								pi.mProductId = Integer.valueOf(f.getName());
							} catch (NumberFormatException e) {
								e.printStackTrace();
								continue;
							}
							pi.mProductType = t;
							pi.mLastModified = f.lastModified();
							pi.mIsFree = true;
							// Fonts are listed only once initialized; every other type is listed
							// as soon as its id parses.
							if(pi.mProductType != ProductType.FONT || pi.isInitialized()){
								returnList.add(pi);
							}
						}
						else {
							// delete invalid
							f.delete();
						}
					}
				}

				// Purchased images come from the ".charge_img" folder but are still checked
				// against the same icon folder used for free items.
				if (isShowCharges) {
					sdcardImagePath = getProductImgFolder(t, false);

					file = new File(sdcardImagePath);
					imgList = file.listFiles();

					if (imgList != null) {
						for (File f : imgList) {
							// A purchased image without a matching icon is deleted just like a
							// free one.
							File tmp = new File(sdcardIconPath + f.getName());
							// add itself only when thumb exists
							if (tmp.exists()) {
								ProductInformation pi = MaterialFactory.createMaterial(t,f.getPath());
								try {
									pi.mProductId = Integer.valueOf(f.getName());
								} catch (NumberFormatException e) {
									e.printStackTrace();
									continue;
								}
								pi.mProductType = t;
								pi.mLastModified = f.lastModified();
								pi.mIsFree = false;
								if(pi.mProductType != ProductType.FONT || pi.isInitialized()){
									returnList.add(pi);
								}
							}
							else {
								// delete invalid
								f.delete();
							}
						}
					}
				}
			}
			sort(returnList);
		}
		return returnList;

	}

	/**
	 * Lists the free collage templates bundled in assets for a given picture count. It lists
	 * "collage/<free path>/<picNum>", and each file name there is the template id, with the image
	 * found under the matching "_img/<picNum>/" path.
	 */
	public static List<ProductInformation> getLocalCollageFreeTemplate(Context context, int picNum){
		ArrayList<ProductInformation> productList = new ArrayList<ProductInformation>();
		AssetManager am = context.getAssets();
		// Folder names combine the type path and the picture count; for picNum 3 the listing reads
		// "collage/<free path>/3".
		String path = "collage/" + ProductType.JIGSAW_FREE.getPath() + "/" + picNum;
        String[] iconList;
        try {
            iconList = am.list(path);
            if(iconList!=null && iconList.length>0){
            	for (String filename : iconList) {
            		if(!TextUtils.isEmpty(filename)){
            			// Assets are not encrypted files on the SD card, so setAssetType(true)
            			// below marks where the image must be loaded from.
            			ProductInformation pi = MaterialFactory
            					.createMaterial(ProductType.JIGSAW_FREE, "collage/" + ProductType.JIGSAW_FREE.getPath() + "_img/" + picNum + "/" + filename);
            			pi.mProductId = Integer.valueOf(filename);
            			pi.mProductType = ProductType.JIGSAW_FREE;
	            		pi.mProductName = filename;
	            		pi.mIsFree = true;
	            		pi.setAssetType(true);
        				// Only CollageTemplate results are kept, and their config JSON is loaded
        				// before they are returned.
        				if(pi instanceof CollageTemplate){
        					CollageTemplate template = (CollageTemplate) pi;
        					template.getConfigJson(context);
        					productList.add(template);
        				}
            		}
            	}
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return productList;
	}

	/**
	 * Lists collage templates of a type that can hold supportNum pictures. Downloaded templates
	 * come first, then bundled asset templates unless fromMaterialCenter is true. The SD part is
	 * sorted before the asset items are appended, so the asset items always follow it in listing
	 * order.
	 */
	public static List<ProductInformation> getLocalCollageProduct(ProductType pt, Context context, int supportNum, boolean fromMaterialCenter){
		ArrayList<ProductInformation> productList = new ArrayList<ProductInformation>();

		// product online
		String sdcardIconPath =	getProductIconFolder(pt);
		String sdcardImagePath = getProductImgFolder(pt,true);
		File file = new File(sdcardImagePath);
        File[] folderList = file.listFiles();
        if (folderList != null) {
            for (File f : folderList) {
                File tmp = new File(sdcardIconPath + f.getName());
                // add itself only when thumb exists
                if (tmp.exists()) {
                	// The same icon-pairing rule as getLocalProduct applies: an image without an
                	// icon is deleted, and a non-numeric name is skipped.
                	ProductInformation pi = MaterialFactory.createMaterial(pt ,f.getPath());
                	try{
                		pi.mProductId = Integer.valueOf(f.getName());
                	} catch (NumberFormatException e) {
						e.printStackTrace();
						continue;
					}
                	pi.mProductType = pt;
                	pi.mLastModified = f.lastModified();
                	pi.mIsFree = true;
                	pi.setShowInMaterialCenter(fromMaterialCenter);
                	pi.setAssetType(false);
	            	if(pi instanceof CollageTemplate){
	            		CollageTemplate template = (CollageTemplate) pi;
	            		template.getConfigJson(context);
	            		// A downloaded template must pass isValid and support the requested
	            		// picture count; a template that fails is left out but not deleted.
	            		if(template.isValid()  && template.isSupportImageNumbers(context, supportNum)){
		            		template.setThumbnailId(supportNum);
		                    productList.add(template);
	            		}
	            	}
                }
                // delete invalid
                else {
                	f.delete();
                }
            }

            // Sorting happens here, before asset templates are added, so bundled templates are
            // never reordered among downloaded ones.
            if (productList.size() > 0) {
            	Collections.sort(productList);
            }
        }

        // The material center shows only downloaded items, so bundled assets are skipped for it.
        if(!fromMaterialCenter){
	     // product in assets
		AssetManager am = context.getAssets();
		String[] iconList;

	        try {
	            iconList = am.list("collage/" + pt.getPath());

	            if(iconList!=null && iconList.length>0){
	                    for (String filename : iconList) {
	                    	if(!TextUtils.isEmpty(filename)){
	                    		ProductInformation pi = MaterialFactory
	                    				.createMaterial(pt, "collage/" + pt.getPath() + "_img/" + filename);
	                    		pi.mProductId = Integer.valueOf(filename);
	                    		pi.mProductType = pt;
	                    		pi.mIsFree = true;
	                    		pi.setShowInMaterialCenter(fromMaterialCenter);
	                    		pi.setAssetType(true);
	                    		if(pi instanceof CollageTemplate){
	                    			CollageTemplate template = (CollageTemplate) pi;
		                        	// Background templates are loaded without their config JSON;
		                        	// every other asset template loads it before the picture-count
		                        	// check.
		                        	if(template.mProductType != ProductType.JIGSAW_BG){
		                        		template.getConfigJson(context);
		                        	}

	                    			if(template.isSupportImageNumbers(context, supportNum)){
	                    				template.setThumbnailId(supportNum);
	                                    productList.add(template);
	                    			}
	                    		}
	                        }
	                    }
	            	}

	        } catch (IOException e) {
	            e.printStackTrace();
	        }
        }

		return productList;
	}

	/**
	 * Lists makeup filters of a type from the SD card and, unless fromMaterialCenter is true, from
	 * "filters/<type path>" in assets. Downloaded filters are sorted before the asset filters are
	 * appended.
	 */
	public static List<ProductInformation> getLocalMakeupProduct(ProductType pt, Context context, boolean fromMaterialCenter){
		ArrayList<ProductInformation> productList = new ArrayList<ProductInformation>();

		String sdcardIconPath =	getProductIconFolder(pt);
		String sdcardImagePath = getProductImgFolder(pt,true);
		File file = new File(sdcardImagePath);
        File[] folderList = file.listFiles();
        if (folderList != null) {
            for (File f : folderList) {
                File tmp = new File(sdcardIconPath + f.getName());
                // add itself only when thumb exists
                if (tmp.exists()) {
                	ProductInformation pi = MaterialFactory.createMaterial(pt ,f.getPath());
                	try{
                		pi.mProductId = Integer.valueOf(f.getName());
                	} catch (NumberFormatException e) {
						e.printStackTrace();
						continue;
					}
                	pi.mProductType = pt;
                	pi.mLastModified = f.lastModified();
                	pi.mIsFree = true;
                	pi.setShowInMaterialCenter(fromMaterialCenter);
                	pi.setAssetType(false);
	            	if(pi instanceof ImageFilters){
	            		ImageFilters template = (ImageFilters) pi;
	            		// A downloaded filter that fails to initialize has its image file deleted,
	            		// so it is gone from later scans as well.
	            		if(template.isInitialized()){
		                    productList.add(template);
	            		}else{
	            			f.delete();
	            		}
	            	}
                }
                // delete invalid
                else {
                	f.delete();
                }
            }

            if (productList.size() > 0) {
            	Collections.sort(productList);
            }
        }


        // Asset filters are added without any initialization check, in the order AssetManager
        // lists them.
        if(!fromMaterialCenter){
		AssetManager am = context.getAssets();
		String[] iconList;

	        try {
	            iconList = am.list("filters/" + pt.getPath());

	            if(iconList!=null && iconList.length>0){
                    	for (String filename : iconList) {
                    		if(!TextUtils.isEmpty(filename)){
                    			ProductInformation pi = MaterialFactory
                    					.createMaterial(pt ,"filters/" + pt.getPath() + "_img/" + filename, context, true);
                    			pi.mProductId = Integer.valueOf(filename);
                    			pi.mProductType = pt;
                    			pi.mIsFree = true;
                    			pi.setShowInMaterialCenter(fromMaterialCenter);
                    			pi.setAssetType(true);
                        		if(pi instanceof ImageFilters){
            	            		ImageFilters template = (ImageFilters) pi;
            	                    productList.add(template);
                        		}
                        	}
                    	}
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
        }
		return productList;
	}

	/**
	 * Returns raw image files for frame and jigsaw background or frame types, newest first. It
	 * returns an empty list when MaterialEncrypt reports the material is not on the SD card or
	 * when pt is any other type.
	 */
	public static List<File> getLocalProductFileList(ProductType pt, Boolean isShowCharges, Context c) {
		List<File> resultList = new ArrayList<File>();

		// The key is set up before the SD-card check, and both happen before any folder is listed.
		MaterialEncrypt.initKey(c);
		if(!MaterialEncrypt.isOnSDcard()){
			return resultList;
		}
		ProductType[] typeList = null;

		// Either frame type selects both frame folders, HV first then N, so the lists merge before
		// sorting.
		if(pt == ProductType.FRAME_N  || pt == ProductType.FRAME_HV){
    		typeList = new ProductType[] { ProductType.FRAME_HV, ProductType.FRAME_N};
    	}else if(pt == ProductType.JIGSAW_BG){
			typeList = new ProductType[] {ProductType.JIGSAW_BG};
    	}else if(pt == ProductType.JIGSAW_F){
    		typeList = new ProductType[] {ProductType.JIGSAW_F};
    	}

		if(typeList == null){
			return resultList;
		}

		for(int j = 0; j< typeList.length; j++){

			ProductType t =typeList[j];
			String sdcardIconPath = getProductIconFolder(t);
			String sdcardImagePath = getProductImgFolder(t, true);

			File file = new File(sdcardImagePath);
			File[] imgList = file.listFiles();

			if (imgList != null) {
				for (File f : imgList) {
					// An image without its icon is deleted during the scan, so the returned list
					// contains only paired files.
					File tmp = new File(sdcardIconPath + f.getName());
					// add itself only when thumb exists
					if (tmp.exists()) {
						resultList.add(f);
					}else {
						// delete invalid
						f.delete();
					}
				}
			}

			if (isShowCharges) {
				sdcardImagePath = getProductImgFolder(t, false);

				file = new File(sdcardImagePath);
				imgList = file.listFiles();

				if (imgList != null) {
					for (File f : imgList) {
						File tmp = new File(sdcardIconPath + f.getName());
						// add itself only when thumb exists
						if (tmp.exists()) {
							resultList.add(f);
						}
						else {
							// delete invalid
							f.delete();
						}
					}
				}
			}
		}

		// Sorts by modification time, newest first; for example files stamped 200 and 100 come out
		// as 200 then 100, and equal stamps keep their relative order because Collections.sort is
		// stable.
		Collections.sort(resultList, new Comparator<File>(){
			public int compare(File object1, File object2){
				if (object1.lastModified() > object2.lastModified()){
					return -1;
				}else if(object1.lastModified() < object2.lastModified()){
					return 1;
				}
				return 0;
			}
		});

		return resultList;
	}

	/**
	 * Decides whether a product's files are on disk. Single-item types need their image file, or a
	 * non-empty directory at that path. Package types need their config file plus at least one
	 * package image that has a same-named icon, and the scan deletes unmatched images it passes
	 * before finding one.
	 */
	public static boolean isLocalProduct(ProductType pt, int id, boolean isFree) {

		// Id -4 is accepted without touching the file system.
		if(id == -4){
			return true;
		}

		// Single items are stored as one image file per id in the type's image folder.
		if(pt.isSingleItem()){

			File packageFile = new File(getProductSingleImgFile(pt, isFree, id));
			if(packageFile.exists()){
				if(!packageFile.isDirectory()){
					return true;
				}else{
					File[] files = packageFile.listFiles();
					if(files != null && files.length > 0){
						return true;
					}
				}
			}
		}else{

			// The config file must exist first; without it the package image folder is never
			// examined.
			if(new File(getProductConfFolder(pt,isFree) + id).exists()){

	    		String sdIconPathString = getPackageIconFolder(pt,id);
	    		String sdImgPathString = getPackageImgFolder(pt,id);

				File file = new File(sdImgPathString);
				File[] imgList = file.listFiles();

				if (imgList != null) {
					// Stops at the first image with a matching icon, so only unmatched images
					// listed before it are deleted.
					for (File f : imgList) {
						File tmp = new File(sdIconPathString + f.getName());
						if (tmp.exists()) {
							return true;
						}else {
							// delete invalid
							f.delete();
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Convenience overload that reads type, id and free flag from the product.
	 */
	public static boolean isLocalProduct(ProductInformation pi) {
		return isLocalProduct(pi.mProductType, pi.mProductId, pi.mIsFree);
	}

	public static void updateProductDownloadState(ProductInformation productInfos) {
	}



    /**
    	 * <p>从已排序好的装饰商品列表中删除已删除掉的商品，即将id置为0</p>
    	 * @param materialId
    	 */
    	private static void removeItemFromDecorationSortList(int materialId) {
    		// Replaces every occurrence of the id in the stored HOT order with 0 rather than
    		// removing the entry, so the other entries keep their positions, and then saves the
    		// array back. An empty stored value leaves everything unchanged.
    		String str = SettingUtil.getMaterialJson(ProductType.HOT);
    		if (TextUtils.isEmpty(str)) {
    			return;
    		}
    		JSONArray json;
    		try {
    			json = new JSONArray(str);
    			int length = json.length();
    			for (int i = 0; i < length; i++) {
    				// optInt returns 0 for entries that are not numbers, so such entries never
    				// match a real id and are left alone.
    				int id = json.optInt(i);
    				if (id == materialId) {
    					// 置ID为0
        			json.put(i, 0);
    				}
    			}
    			// The whole array is rewritten even when no entry matched.
    			SettingUtil.setMaterialJson(ProductType.HOT,json.toString());

    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    	}

	/**
	 * Returns a copy without null or empty strings; for example ["a", "", null, "b"] gives ["a",
	 * "b"]. Null or zero-length input gives null, while input made only of empty strings gives a
	 * zero-length array.
	 */
	public static String[] filterEmptyElement(String[] array) {
		if(array==null|| array.length==0)
			return null;
	    List<String> list = Arrays.asList(array);
	    List<String> filteredList = new ArrayList<String>();
	    if(list!=null && list.size()>0){
		    for(String s : list){
		    	if(s!=null && s.length()>0){
		    		filteredList.add(s);
		    	}
		    }
	    }else{
	    	return null;
	    }
	    // A new array is built, so the caller's array is left unchanged.
	    array = new String[filteredList.size()];
	    filteredList.toArray(array);
	    return array;
	}

	/**
	 * Reads the product id from the name of the folder holding an image; for example
	 * ".../37/bg.png" gives 37. A missing file or a non-numeric folder name gives 0.
	 */
	public static int getProductIdFromImagePath(String path) {
		File file = new File(path);
		if (file.exists()) {
			// Only the direct parent folder is used; the file's own name is ignored.
			String str = file.getParentFile().getName();
			try {
	        	int id = Integer.valueOf(str);
	        	return id;
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return 0;
			}

		} else {
			return 0;
		}
	}

	/**
     * <p>获取已排好序的装饰商品资源列表</p>
     */
    public static List<ProductInformation> initSortedDecorations(Context c) {
		// Builds the decoration list used for display: local accessories, stickers and text
		// (purchased included) are sorted, a default accessory with id 0 is appended, and products
		// whose ids appear in the saved HOT order are then moved to the end in that order. A null
		// context gives an empty list.
		List<ProductInformation> list = new ArrayList<ProductInformation>();
		List<ProductInformation> result = new ArrayList<ProductInformation>();
		if (c == null) return result;

		// initData
		ProductType[] mTypes = { ProductType.ACCESSORY, ProductType.STICKER,
				ProductType.TEXT };
		for (int i = 0; i < mTypes.length; i++) {
			list = ProductConstant.getLocalProduct(mTypes[i], true, c);
			result.addAll(list);
		}

		// This sort sets the base order; the HOT reordering below works on top of it.
		Collections.sort(result);

        // add 默认附件
        ProductInformation pi = new ProductInformation();
        // Id 0 marks the built-in default accessory, which is also the value
        // removeItemFromDecorationSortList writes over deleted ids, so a zeroed entry in the HOT
        // order moves this default item.
        pi.mProductId = 0;
        pi.mProductType = ProductType.ACCESSORY;
        pi.mProductName = c.getString(R.string.local_accessory);
        result.add(pi);

        // products listed in the hot json are moved to the end, in json order
	    String str = SettingUtil.getMaterialJson(ProductType.HOT);
		// With no saved order the sorted list is returned as is.
		if (!str.trim().equals("")) {
			JSONArray ja;
			try {
				ja = new JSONArray(str);

				// Indexed by id; when two products share an id, the later one in the list is the
				// one kept here.
				LinkedHashMap<Integer, ProductInformation> map = new LinkedHashMap<Integer, ProductInformation>();
				for (int i = 0; i < result.size(); i++) {
					map.put(result.get(i).mProductId, result.get(i));
				}
				list.clear();
				// Example: sorted ids [3, 5, 8, 0] and HOT order [8, 9, 3] give [5, 0, 8, 3]. Id 9
				// has no product and is ignored, and a repeated id is moved only once because
				// remove returns null the second time.
				for (int i = 0; i < ja.length(); i++) {
					int id = ja.getInt(i);
					ProductInformation p = map.remove(id);
					if (p != null) {
						list.add(p);
					}
				}
				// Removing and re-adding moves the listed products to the end in JSON order. If
				// getInt fails partway, the exception skips these two steps and the sorted order
				// is kept.
				result.removeAll(list);
				result.addAll(list);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

   /**
    * Loads the background bitmap of a free collage template, either as a copy of the asset image
    * or by decrypting the SD-card single image file for the product's type, free flag and id.
    */
   public static Bitmap getCollageFreeBg(Context c, ProductInformation pi){
    	Bitmap bmp = null;
    	// The asset flag set during listing decides the source; asset images use the
    	// "collage/<type path>_img/<id>" path.
    	if(pi.isAssetType()){
    		bmp = BitmapUtils.getBitmapCopy(BitmapUtils.getBitmapFromAssets
    				(c, "collage/" + pi.mProductType.getPath() + "_img/" + pi.mProductId), true);
    	}else{
    		bmp = BitmapUtils.getBitmapFromEncrypt(ProductConstant.getProductSingleImgFile(pi.mProductType,pi.mIsFree,pi.mProductId));
    	}

    	return bmp;
    }

}
