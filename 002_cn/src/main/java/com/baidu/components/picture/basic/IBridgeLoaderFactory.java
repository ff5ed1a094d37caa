/*
 * Callback that creates the IBridgeMediaLoader instance on request.
 */
package com.baidu.components.picture.basic;

import com.luck.picture.lib.loader.IBridgeMediaLoader;

/**
 * @describe：媒体加载器工厂
 */

public interface IBridgeLoaderFactory {
    IBridgeMediaLoader onCreateLoader();
}
