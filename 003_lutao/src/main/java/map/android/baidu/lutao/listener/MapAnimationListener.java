/*
 * Callback that signals a map animation has finished and carries no data.
 */
package map.android.baidu.lutao.listener;

/**
 * 地图动画
 */

public interface MapAnimationListener {
    void onMapAnimationFinish();
}
