/*
 * Callback that receives the selection result when picture selection finishes.
 */
package com.baidu.components.picture.basic;

import com.luck.picture.lib.basic.PictureCommonFragment;

/**
 * @describe: 交互能力
 */

public interface IBridgePictureBehavior {
    void onSelectFinish(PictureCommonFragment.SelectorResult result);
}
