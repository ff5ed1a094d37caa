/*
 * Declares the two share modes, GRID and DIRECT, as an enum.
 */
package map.android.baidu.school.share;

/**
 * Description: 封装了一些关于分享的基本常量
 *
 */
public class SocialConstants {
        public enum SHARE_MODE {
        GRID,
        DIRECT
    }

}
