/* Stand-in for the host maps app's share constants: how the share panel shows and where it shares to. */
package com.baidu.baidumaps.share.social;

public class SocialConstants {
    public enum SHARE_MODE {
        GRID,
        DIRECT
    }

    public enum SHARE_TYPE {
        WEIXIN_FRIEND,
        WEIXIN_TIMELINE,
        QQ_SHARE
    }
}
