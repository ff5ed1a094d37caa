/*
 * Holds process-wide UI state in static fields: whether the screen is in list or map mode,
 * starting in list mode, and a separate small-card flag. Changing the mode broadcasts it on the
 * event bus, while the small-card flag changes without any event.
 */
package map.android.baidu.school.util;

import com.baidu.platform.comapi.util.BMEventBus;

import map.android.baidu.school.event.IntHolder;

public class UiModeHelper {
    private static int            mode              = UiMode.LIST_MODE;
    private static boolean        isSmallCardMode;

    public static int getUiMode() {
        return mode;
    }

    public static void setUiMode(int mode) {
        // The event is posted before the field is stored, so getUiMode may still return the old
        // value while post runs; subscribers should read the new mode from the IntHolder.
        BMEventBus.getInstance().post(new IntHolder(mode));
        UiModeHelper.mode = mode;
    }

    public static boolean isSmallCardMode() {
        return isSmallCardMode;
    }

    public static void setSmallCardMode(boolean isSmallCardMode) {
        UiModeHelper.isSmallCardMode = isSmallCardMode;
    }

    /**
     * setUiMode accepts any int; only these two values are defined.
     */
    public class UiMode {
        public static final int MAP_MODE  = 2;
        public static final int LIST_MODE = 1;
    }
}
