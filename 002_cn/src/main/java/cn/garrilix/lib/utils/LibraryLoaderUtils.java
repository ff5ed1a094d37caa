/*
 * Loads a native library by name through ReLinker, using the application from
 * FilterApplicationController.
 */
package cn.garrilix.lib.utils;

import com.getkeepsafe.relinker.ReLinker;

/**
 * 加载库的工具类
 *
 */
public class LibraryLoaderUtils {
	
	public static void loadLibrary(String libName) {
		ReLinker.loadLibrary(FilterApplicationController.getApplication(),libName);
	}
	

}
