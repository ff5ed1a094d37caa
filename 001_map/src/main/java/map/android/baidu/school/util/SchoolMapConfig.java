/*
 * Persists whether the barrage switch is on, in a preferences store named by TRACK_CONFIG, through
 * one lazily created instance.
 */
package map.android.baidu.school.util;

import com.baidu.platform.comapi.map.config.Preferences;

import map.android.baidu.school.BaseComAPIManage;

public class SchoolMapConfig {
    private static final String TRACK_CONFIG = "school_map_pref";

    private static final String BARRAGE_SWITCH = "barrage_switch";

    private final Preferences mPreferences;

    private SchoolMapConfig() {
        // The store is built on the first getInstance call, so the context from BaseComAPIManage
        // must exist by then.
        mPreferences = Preferences.build(BaseComAPIManage.getInstance().getContext(), TRACK_CONFIG);
    }

    public static SchoolMapConfig getInstance() {
        return Holder.INSTANCE;
    }

    public void setBarrageSwitch(boolean isOpen) {
        mPreferences.putBoolean(BARRAGE_SWITCH, isOpen);
    }

    public boolean isBarrageSwitch() {
        // Returns true when nothing has ever been saved.
        return mPreferences.getBoolean(BARRAGE_SWITCH, true);
    }

    private static class Holder {
        static final SchoolMapConfig INSTANCE = new SchoolMapConfig();
    }
}
