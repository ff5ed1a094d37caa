/*
 * Callback that receives the selection result when picture selection finishes.
 */
package com.baidu.components.picture.basic;

/**
 * @describe: 交互能力
 */

public interface IBridgePictureBehavior {
    void onSelectFinish(PictureCommonFragment.SelectorResult result);
}
