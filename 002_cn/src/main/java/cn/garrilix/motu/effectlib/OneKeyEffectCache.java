/*
 * Keeps effect results as PNG files in the temp directory, keyed by label. sIncludeLabels lists
 * the labels allowed to be cached and is filled by addInclude. sLabels lists the labels written
 * since the last clear, so get returns a bitmap only for a label in both sets. clear forgets only
 * the written labels: eligible labels stay eligible, but their old files are no longer read.
 */
package cn.garrilix.motu.effectlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import cn.garrilix.lib.Directories;
import cn.garrilix.lib.utils.BitmapUtils;
import cn.garrilix.lib.utils.ImageFileUtils;
import cn.garrilix.motu.exception.OtherException;
import cn.garrilix.motu.exception.SDCardFullException;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class OneKeyEffectCache {
	private static final int MAX_SIZE = 9999;
	private static Set<String> sLabels = new HashSet<String>();
	private static Set<String> sIncludeLabels = new HashSet<String>();

	public static void addInclude(String label) {
		sIncludeLabels.add(label);
	}
	
	public static void add(Context cx, String label, Bitmap bm) {
		if (sIncludeLabels.contains(label)) {
			addToFile(cx, label, bm);
		}
	}
	
	public static Bitmap get(Context cx, String label) {
		if (!sIncludeLabels.contains(label)) {
			return null;
		}
		Bitmap ret = getFromFile(cx, label);
		if (ret == null) {
			return null;
		}
		if (ret.isRecycled()) {
			return null;
		}
		return ret;
	}
	
	public static void clear() {
		sLabels.clear();
	}
	
	private static Uri getFileUri(String label) {
		// Results are read back from the temp path + label + ".png".
		String fileName = Directories.getTempPath() + label + ".png";
		Uri source = Uri.fromFile(new File(fileName));
		return source;
	}
	
	private static void addToFile(Context cx, String label, Bitmap bm) {
		sLabels.remove(label);
		try {
			ImageFileUtils.saveImage(cx, bm, Directories.getTempPath(), label, 1, 100);
			sLabels.add(label);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OtherException e) {
			e.printStackTrace();
		} catch (SDCardFullException e) {
			e.printStackTrace();
		}
	}
	
	private static Bitmap getFromFile(Context cx, String label) {
		Bitmap ret = null;
		if (sLabels.contains(label)) {
			Uri uri = getFileUri(label);
			try {
				// MAX_SIZE is passed as both bounds of the sampled read; a failed read or an
				// OutOfMemoryError leaves null.
				ret = BitmapUtils.getBitmapSample(cx, uri, MAX_SIZE, MAX_SIZE);
			} catch (Exception e1) {
				e1.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}	
		return ret;
	}
}
