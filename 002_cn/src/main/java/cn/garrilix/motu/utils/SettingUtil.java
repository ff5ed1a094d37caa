/*
 * Stores the app's user settings, feature flags, badge states, timestamps and cached JSON
 * configuration in Android SharedPreferences, using pairs of static getters and setters. init must
 * run first, because it saves the application context that almost every method uses to open a
 * named preferences file. Only getLastAppVersion, getNewUserMark and setNewUserMark open their
 * file through a Context passed by the caller. Values are spread over several files: most go in
 * SETTING, and others go in AD_INFO, MV_INFO, SETTING_AD, SETTING_CHARGING, the material, effect,
 * emoji and collage files, SETTING_SCENARIO_CONFIG, and the default preferences used by getGuid.
 * Each getter supplies its own default for a missing key, and most setters write synchronously
 * with commit. Two pieces of state live only in memory: the single AdConfigUpdateListener, which
 * setAdConfigs and setAdRemoved fire, and the makeup camera guide flag.
 */
package cn.garrilix.motu.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.garrilix.lib.Directories;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Holds only static members. A stored value is identified by a key string and the file it is
 * written to, so each getter and setter pair must agree on both. Reading a key with a different
 * type than it was written with makes SharedPreferences throw ClassCastException.
 */
public class SettingUtil {

    /**
     * Set only by init, which stores the caller's application context instead of the caller
     * itself, so no Activity is kept alive by this static field. It stays null until init runs, so
     * every method that dereferences it throws NullPointerException before then.
     */
    private static Context mAppContext;
    /**
     * Prepended to the int keys used by save and both getBoolean overloads, so key 20 is stored as
     * settings_20 in the SETTING file.
     */
    private static final String PREFIX = "settings_";
    private static final String AD_REMOVE = "ad_remove";
    /**
     * Name of the main preferences file. Most keys in this class live here, and getSettings opens
     * this same file, so keys written inline and keys written through getSettings share one
     * namespace.
     */
    private static final String SETTING = "setting";
    private static final String SAVEORIGNALKEY = "save_orignal";
    private static  final String SIZEKEY="size_ind";
    public static final String EFFECT_REMOVER = "effect_remover";
    public static final String REDEYEREMOVE = "redeyeremove";
    public static final String SKINWHITE = "skinwhite";
    public static final String THIN = "thin";
    public static final String AUTO_BEAUTY_LEVEL = "autobeautylevel_306";
    public static final String AUTO_BEAUTY_NEW = "autobeautynew";
    public static final String EYEENLARGE = "eyeenlarge";
    public static final String SKINSMOOTH = "skinsmooth";
    private static final String CAMERA_FRONT = "camera_front";
    private static final String LOG_SAVED = "LOG_SAVED";
    private static final String SAVE_TYPE_SETTING = "SAVE_TYPE";
    private static final String CAMERA_TYPE_SETTING = "CAMERA_TYPE";
    private static final String CAMERA_SOUND_SETTING = "CAMERA_SOUND";
    public static final String SHARE_SHARED = "share";
    public static final String SHARE_PREF = "share_pref";
    private static final String FIRST_LOGIN_DATE = "FIRST_LOGIN_DATE";
    public static final String SHARE_TOPIC = "share_topic";
    public static final String FIRST_START = "PW_FirstStartTips";
    private static final String EMOJI_FIRST = "emoji_first";
    /**
     * Used as a preferences file name, not as a key. setHaveNewMv, getNewMvInfo and setShareId
     * keep their int values in this file.
     */
    public static final String MV_INFO = "MV_INFO";
    /**
     * Used here as the name of a preferences file. It holds the ad timestamps, the ad
     * configuration string under the literal key context, the touchswitch_new value and the first
     * launch time.
     */
    public static final String AD_INFO = "AD_INFO";
    private static final String FACE_GUIDE = "face_guide";
    private static final String FACE_GUIDE_N_TIME_USE = "face_guide_n_use";
    private static final String FACE_COUPLE_GUIDE = "face_couple_guide";
    private static final String FACE_COUPLE_GUIDE_N_TIME_USE = "face_couple_guide_n_use";
    private static final String REMOVER_GUIDE_SHOWED = "remover_guide_showed";
    /**
     * Suffix that turns a type path into a per-type counter key. A path p is stored as p_count.
     * getMaterialNewCount, addMaterialNewCount and setMaterialNewCount must all use it the same
     * way.
     */
    private static final String MATERIAL_NEW_COUNT="_count";
    private static final String REPORT_ALIVE_TIME = "alive_report_time";
    private static final String MATERIAL_THEME_GUIDE="material_theme_guide";
    /**
     * Suffix for the per-type sort string. A path p is stored as p_sort_json.
     */
    private static final String MATERIAL_JSON="_sort_json";
    private static final String WELCOME_GUIDE_VERSION = "welcome_guide_version";
    private static final String DIRECTORY_IS_DEFAULT="directory_is_default";
    private static final String DIRECTORY_DEFAULT_PATH="directory_default_path";
    private static final String MATERIAL_FIRST_DOWNLOAD_SUCCESS = "new_material_first_download_success";
    private static final String FRAME_FIRST_DOWNLOAD_SUCCESS = "frame_first_download_success";
    /**
     * Prefix for getTagNewShowed and setTagNewShowed keys. A name x becomes tag_new_x.
     */
    private static final String TAG_NEW="tag_new_";
    private static final String RESULT_PAGE_GUIDE_VIEW_SHOWED = "result_page_guide_view_showed";
    public static final String WEIBO_SHARE_TYPE = "weibo_sharetype_333";
    public static final String WEIXIN_SHARE_TYPE = "weixin_sharetype_333";
    private static final String HONGBAO_ADJUST_TOAST = "hongbao_toast";
    public static final String MOTU_WELCOMEPAGE_ITEM = "motu_welcomepage_item_type";
    public static final String MOTU_JIGSAW = "motu_jigsaw";
    public static final String MOTU_CAMERA = "motu_camera333";
    public static final String MOTU_EXTERNAL = "motu_emotion334";
    public static final String MOTU_PICK = "motu_pick321";
    public static final String MOTU_MV = "motu_mv330";
    public static final String MOTU_ITEMSTORE = "motu_itemstore316";
    private static final String WELCOME_GUIDE_VER = "welcome_guide_335";
    private static final String MV_SHAREID = "mShareId";
    public static final String NEW_MV = "mv_red_point";
    private static final String IMAGE_SIZE_INDEX = "img_size_ind";
    private static final String NEW_MATERIAL_STATUS = "new_material_status";
    private static final String NEW_USER_MARK = "new_user_mark";
    public static final String FIRST_LAUNCH_TIME = "first_launch_time";
    public static final String ORGANIC_USER_STATUS = "organic_user_status";
    public static final String SWIPE_CARD_CLICKED_STATUS = "swipe_card_clicked_status";
    public static final String RATE_DIALOG_RECORD = "rate_dialog_record";
    public static final String RATE_DIALOG_RECORD_NEW = "rate_dialog_record_new";
    public static final String INSTALL_OR_UPGRADE_TIME = "install_or_upgrade_time";
    public static final String SCENERY_CARD_CONFIG = "scenery_card_config";
    public static final String SCENARIO_STRATEGEY_CONFIG = "scenario_strategey_config";
    public static final String SENT_NOTIFICATION_INFO = "sent_notification_info";
    /**
     * Key inside the AD_INFO file. It reads back as -1 when never set, while the load timestamp
     * next to it defaults to 0.
     */
    private static final String AD_INFO_TIMESTAMP = "timestamp";

    /**缓存打点记录时间 */
    private static final String AD_INFO_LOAD_TIMESTAMP = "load_timestamp";

    public static String DAPIAN_START = "dapian_start";
    public static String DAPIAN_FIRST_START = "dapian_first_start";
    public static String DAPIAN_MOOD_FIRST_START = "dapian_mood_first_start";

    /**
     * Name of a separate preferences file. getAllLabel returns its whole content, and no method in
     * this class writes to it.
     */
    private static final String SETTING_LOG = "settinglog";

    public static final String MATERIAL_FIRST_ENTER = "material_first_enter314";


    /**
     * Separate file for the pop ad flags, counts and times and for the alive report timestamp.
     * These keys are not visible through getSettings.
     */
    private static final String SETTING_AD = "settings_ad";
    private static final String USER_CLOSED_CHARGING = "user_closed_charging";
    private static final String CHARGING_ALERT_SHOW_DATE = "charging_alert_shown_date";
    private static final String CHARGING_ALERT_FIRST_SHOW_DATE = "charging_alert_first_shown_date";
    /**
     * Separate file for the charging alert dates and the user-closed flag.
     */
    private static final String SETTING_CHARGING = "settings_charging";
    /**
     * Kept only in memory and never persisted. It starts as true in every new process, so the
     * guide it gates is offered again after each restart until setShowMakeupCameraGuide clears it.
     */
    private static boolean showMakeupCameraGuide = true;

    private static final String LAST_MOSAIC = "last_mosaic";
    private static final String LAST_SCRAWL = "last_scrawl";

    private static final String MATERIAL_MANAGE_TIP_SHOWN_PURCHASED = "mm_tip_shown_purchased";
    private static final String MATERIAL_MANAGE_TIP_SHOWN_FREE = "mm_tip_shown_free";


    /**
     * Int keys for save and getBoolean. Each key becomes PREFIX plus its number, so
     * KEY_CONTROLLER_TOUCHCAP reads and writes settings_21. The numbers must stay distinct, or two
     * settings end up sharing one stored key.
     */
    public static final int KEY_CONTROLLER_TOUCHCAP = 21;
    public static final int KEY_SETTINGS_GRID = 20;
    public static final int KEY_SETTINGS_FIRST_CAMERA = 24;
    public static final int KEY_CAPTURE_FRONT = 23;
    public static final int KEY_CAPTURE_DELAY = 22;


    /**
     * Values stored by setCameraSound. CAMERA_SOUND is what getCameraSound returns when nothing
     * has been stored.
     */
    public static final int CAMERA_MUTE = 0;
    public static final int CAMERA_SOUND = 1;
    /**
     * The only two values getSaveType passes through. Any other stored int reads back as
     * SAVE_TYPE_JPG.
     */
    public static final int SAVE_TYPE_JPG = 0;
    public static final int SAVE_TYPE_PNG = 1;
    public static final int SAVE_OK = 0x01;
    public static final int SAVE_CANCEL = 0x02;
    public static final int CAMERA_TYPE_UNKNOWN = 0;
    public static final int CAMERA_TYPE_SYS = 1;
    public static final int CAMERA_TYPE_PW = 2;
    public static final int SAVE_UNKONWN = 0x03;
    //第一次弹出pw提示框
    private static final String POWERFUL_TIP = "super_camera_dialog313";
    private static final String MATERIAL_OLD_SHOWED = "old_user_guide313";
    private static final String MATERIAL_OLD_USE_SHOWED = "material_old_use_showed";
    private static final String OLD_MATERIAL_UMENGCOUNT = "keep_old_material";
    public static final String MATERIAL_TIME = "material_time313";
    private static final String MATERIAL_CHECK_TIME = "last_material_check";
    public static final String MOTU_SELECTED_WATERMARK = "motu_selected_watermark";
    private static final String WATERMARK_SETTING_SHOWN = "watermark_setting_shown";
    private static final String WATERMARK_ALERT_SHOWN ="watermark_alert_shown";

    /**
     * The lock flag of each effect tag goes in SETTING_EFFECT. The string set of app names for the
     * same tag goes in SETTING_EFFECT_UNLOCK_APPS, and effectsToUnlockForAppName walks the second
     * file while checking the first.
     */
    private static final String SETTING_EFFECT = "effect_setting";
    private static final String SETTING_EFFECT_UNLOCK_APPS = "effect_setting_unlock_apps";
    /**
     * File shared by the product-used flags, keyed by the decimal productId, and the material lock
     * flags, keyed by materialID. Both kinds of key therefore live in one namespace.
     */
    private static final String SETTING_MATERIAL = "material_use";

    /**
     * Suffix of the per-type key that holds a JSON array of newly downloaded product ids. The add,
     * remove, clear and check methods below all use it.
     */
    public static final String IS_EFFECT_NEW_SHOWED = "_effect_new_download_showed";
    private static final String WELCOME_PAGE_POP_AD_SHOW = "welcome_page_pop_ad_show";
    private static final String WELCOME_PAGE_POP_AD_SHOW_TIME = "welcome_page_pop_ad_show_time";
    private static final String WELCOME_PAGE_POP_AD_SHOW_COUNT = "welcome_page_pop_ad_show_count";
    private static final String SAVE_SHARE_POP_AD_SHOW = "save_share_pop_ad_show";
    private static final String SAVE_SHARE_POP_AD_SHOW_TIME = "save_share_pop_ad_show_time";
    private static final String SAVE_SHARE_POP_AD_SHOW_COUNT = "save_share_pop_ad_show_count";

    public static final String IS_TEXT_BUBBLE_NEW_SHOWED = "is_text_bubble_new_showed3310";
    public static final String IS_DECORATION_NEW_SHOWED = "is_decoration_new_showed314";
    public static final String IS_MOSAICLE_NEW_SHOWED = "is_MOSAIC_new_showed360";
    public static final String IS_SCRAWL_NEW_SHOWED = "is_scrawl_new_showed339";
    public static final String IS_LONG_LEG_GUIDE_SHOWED = "is_long_leg_guide_showed321";
    public static final String IS_AUTO_BEAUTY_NEW_TIP_SHOWED = "is_auto_beauty_new_tip_showed";
    public static final String IS_AUTO_BEAUTY_NEW_SHOWED = "is_auto_beauty_new_showed";

    /**
     * Prefix for getFunctionNewShowed and setFunctionNewShowed keys. A name x becomes
     * 361function_new_x.
     */
    private static final String FUNCTION_NEW="361function_new_";

    public static final String IS_NEED_COPY_MV_ASSET = "is_need_copy_mv_asset_322";
    public static final String IS_NEED_SHOW_MV_TIPS = "is_need_show_mv_tips_330";

    private static final String JIGSAW_TEMPLATE_NEW = "is_template_show_new";
    private static final String JIGSAW_FREESTYLE_NEW = "is_freestyle_show_new";
    private static final String JIGSAW_JOINT_NEW = "is_joint_show_new";
    private static final String JIGSAW_POSTER_NEW = "is_poster_show_new";
    private static final String TV_MOOD_NEW = "is_tv_mood_show_new";

    public static final String IS_WONDERMARKET_NEW_SHOWED = "is_wondermarket_new_showed";

    private static final String PLUGIN_UPDATE_REMIND_LATER = "plugin_remind_later_";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, which fits in int arithmetic before it is widened to
     * long. getPluginUpdateNeed2Show adds it to the stored remind-later time.
     */
    private static final long PLUGIN_UPDATE_INTERVAL = 24 * 60 * 60 * 1000; // 24小时

    private static final String SETTING_NOTIFICATION = "notification"; //通知中心总开关
    private static final String SETTING_NOTIFICATION_NEW_PHOTO = "notification.photo"; //是否收到新照片的通知提醒
    private static final String SETTING_NOTIFICATION_NEW_SCREENSHOT = "notification.screenshot"; //是否收到新截屏的通知提醒

    private static final String SNS_PAGE_HAS_SHOWN = "sns_page_has_shown"; //SNS界面是否已经显示过
    private static final String SNS_SHARE_CARD_HINT_SHOWN = "sns_share_card_hint_shown"; //SNS界面是否已经展示过分享卡片的小红点
    private static final String SCREEN_DEFAULT_STRATEGY = "screen_default_strategy"; //屏保之初是否有初始化过设置
    /**
     * Values of the SETTING_NOTIFICATION key. getNotificationOpenType returns
     * NOTIFICATION_TYPE_OPEN when nothing is stored.
     */
    public static final int NOTIFICATION_TYPE_OPEN = 1;//开启通知
    public static final int NOTIFICATION_TYPE_CLOSE = 2; //禁用通知

    private static final String SETTING_ACTIVITY_SHOWN_VERSION = "setting_activity_shown_version";
    private static final String COLLAGE_TEMPLATE_MOVED = "collage_template_moved";
    private static final String WELCOME_BANNER_INFO = "welcome_banner_info";
    private static final String SHENGDAN_DATA_GENERATED = "shengdan_generated";
    private static final String CHECKIN_TIME = "last_checkin_time";

    private static final String PASTA_REFERRER = "pasta_referrer";
    private static final String PASTA_KEY_SIGN = "pasta_key_sign";
    private static final String PASTA_KEY_SIGNATURE = "pasta_key_signature";
    private static final String PASTA_INSTALL_INFO = "pasta_install_info";

    private static final String LOCAL_APPS_UPLOAD_DATE = "local_apps_upload_date";
    private static final String VIDEO_USED_STATE = "video_used_state";
    private static final String SCREEN_SAVER_CONFIG = "screen_saver_config";
    private static final String SCREEN_SAVER_ENABLED = "screen_saver_enabled";
    private static final String SCREEN_SAVER_FBID = "screen_saver_fbid";

    private static final String WATER_REFLECTION_ALPHA = "water_reflection_alpha";
    private static final String WATER_REFLECTION_DIRECTION = "water_reflection_direction";
    private static final String WATER_REFLECTION_USE = "water_reflection_use";
    
    /**
     * Separate file for the scenario strategy config and the sent notification info. Both of its
     * setters use apply instead of commit.
     */
    private static final String SETTING_SCENARIO_CONFIG = "setting_scenario_config";

    private static final String DU_SWIPE_INIT_STATUS = "du_swipe_init_status";
    private static final String DU_SWIPE_CONFIG_JSON = "du_swipe_config_json";
    private static final String MEET_CONFIG_JSON = "meet_config_json";

    /**
     * Must run before any method that uses mAppContext. Calling it again replaces the stored
     * context with the application context of the new caller.
     */
    public static void init(Context con) {
        mAppContext = con.getApplicationContext();
    }

    /**
     * Writes under PREFIX + key in SETTING. For example, save(KEY_SETTINGS_GRID, true) stores
     * settings_20 = true. commit blocks the calling thread until the file is written.
     */
    public static void save(int key, boolean value) {
        SharedPreferences sp = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        sp.edit().putBoolean(PREFIX + key, value).commit();
    }

    /**
     * Returns false for a key that was never saved. The overload below lets the caller choose that
     * default instead.
     */
    public static boolean getBoolean(int key) {
        SharedPreferences sp = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        return sp.getBoolean(PREFIX + key, false);
    }

    public static boolean getBoolean(int key, boolean defaultValue) {
        SharedPreferences sp = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        return sp.getBoolean(PREFIX + key, defaultValue);
    }


    /**
     * Stores an int in the MV_INFO file, not a boolean. getNewMvInfo returns 0 when nothing has
     * been stored.
     */
    public static void setHaveNewMv(int isHaveNew){
    	SharedPreferences.Editor mEditor = mAppContext.getSharedPreferences(SettingUtil.MV_INFO, Context.MODE_PRIVATE).edit(); 
    	mEditor.putInt(SettingUtil.NEW_MV, isHaveNew);
    	mEditor.commit();
    }
    
    public static int getNewMvInfo(){	
    	return mAppContext.getSharedPreferences(SettingUtil.MV_INFO, Context.MODE_PRIVATE).getInt(SettingUtil.NEW_MV, 0);
    }
    
    public static void setShareId(int shareId){
    	SharedPreferences.Editor mEditor = mAppContext.getSharedPreferences(SettingUtil.MV_INFO, Context.MODE_PRIVATE).edit(); 
    	mEditor.putInt(SettingUtil.MV_SHAREID, shareId);
    	mEditor.commit();
    }
    
    
    
    /**
     * Returns -1 when never set, unlike getAdInfoLoadTimestamp, which returns 0. A caller testing
     * for -1 depends on this default.
     */
    public static long getAdInfoTimeStamp() {
        return mAppContext.getSharedPreferences(AD_INFO, Context.MODE_PRIVATE).getLong(AD_INFO_TIMESTAMP, -1);
    }

    public static void setAdInfoTimeStamp(long time) {
        SharedPreferences.Editor mEditor = mAppContext.getSharedPreferences(AD_INFO, Context.MODE_PRIVATE).edit();
        mEditor.putLong(AD_INFO_TIMESTAMP, time);
        mEditor.commit();
    }

    /**
     * Returns 0 when no load time has been recorded.
     */
    public static long getAdInfoLoadTimestamp() {
        return mAppContext.getSharedPreferences(AD_INFO, Context.MODE_PRIVATE).getLong(AD_INFO_LOAD_TIMESTAMP, 0);
    }

    public static void setAdInfoLoadTimestamp(long time) {
        SharedPreferences.Editor mEditor = mAppContext.getSharedPreferences(AD_INFO, Context.MODE_PRIVATE).edit();
        mEditor.putLong(AD_INFO_LOAD_TIMESTAMP, time);
        mEditor.commit();
    }

    /**
     * The show time and the show count are separate keys in SETTING_AD, with no increment helper.
     * The caller reads getWelcomePagePopAdShowCount, adds one and writes the result back through
     * setWelcomePagePopAdShowCount.
     */
    public static long getWelcomePagePopAdShowTimestamp() {
        return mAppContext.getSharedPreferences(SETTING_AD, Context.MODE_PRIVATE).getLong(WELCOME_PAGE_POP_AD_SHOW_TIME, 0);
    }

    public static void setWelcomePagePopAdShowTimestamp(long timestamp) {
        mAppContext.getSharedPreferences(SETTING_AD, Context.MODE_PRIVATE).edit().putLong(WELCOME_PAGE_POP_AD_SHOW_TIME, timestamp).commit();
    }

    public static void setWelcomePagePopAdShowCount(int count) {
        mAppContext.getSharedPreferences(SETTING_AD, Context.MODE_PRIVATE).edit().putInt(WELCOME_PAGE_POP_AD_SHOW_COUNT, count).commit();
    }

    public static int getWelcomePagePopAdShowCount() {
        return mAppContext.getSharedPreferences(SETTING_AD, Context.MODE_PRIVATE).getInt(WELCOME_PAGE_POP_AD_SHOW_COUNT, 0);
    }

    public static void setShowWelcomePagePopAd(boolean showAd) {
        mAppContext.getSharedPreferences(SETTING_AD, Context.MODE_PRIVATE).edit().putBoolean(WELCOME_PAGE_POP_AD_SHOW, showAd).commit();
    }

    /**
     * Defaults to false, so the welcome pop ad is off until setShowWelcomePagePopAd(true) has been
     * committed.
     */
    public static boolean shouldShowWelcomePagePopAd() {
        return mAppContext.getSharedPreferences(SETTING_AD, Context.MODE_PRIVATE).getBoolean(WELCOME_PAGE_POP_AD_SHOW, false);
    }

    /**
     * Mirrors the welcome pop ad keys for the save-and-share pop ad. The time defaults to 0 and
     * the count defaults to 0 in SETTING_AD.
     */
    public static void setSaveSharePopAdShowTime(long timestamp) {
        mAppContext.getSharedPreferences(SETTING_AD, Context.MODE_PRIVATE).edit().putLong(SAVE_SHARE_POP_AD_SHOW_TIME, timestamp).commit();
    }

    public static long getSaveSharePopAdShowTime() {
        return mAppContext.getSharedPreferences(SETTING_AD, Context.MODE_PRIVATE).getLong(SAVE_SHARE_POP_AD_SHOW_TIME, 0);
    }

    public static void setSaveSharePopAdShowCount(int count) {
        mAppContext.getSharedPreferences(SETTING_AD, Context.MODE_PRIVATE).edit().putInt(SAVE_SHARE_POP_AD_SHOW_COUNT, count).commit();
    }

    public static int getSaveSharePopAdShowCount() {
        return mAppContext.getSharedPreferences(SETTING_AD, Context.MODE_PRIVATE).getInt(SAVE_SHARE_POP_AD_SHOW_COUNT, 0);
    }

    public static void setShowSaveSharePopAd(boolean showAd) {
        mAppContext.getSharedPreferences(SETTING_AD, Context.MODE_PRIVATE).edit().putBoolean(SAVE_SHARE_POP_AD_SHOW,showAd).commit();
    }

    /**
     * Defaults to false, like the welcome flag. Nothing turns this ad on except an explicit
     * setShowSaveSharePopAd(true).
     */
    public static boolean shouldShowSaveSharePopAd() {
        return mAppContext.getSharedPreferences(SETTING_AD, Context.MODE_PRIVATE).getBoolean(SAVE_SHARE_POP_AD_SHOW, false);
    }

    /**
     * Returns 0 when no charging alert date has been stored. The first-shown date below uses the
     * same default.
     */
    public static long getChargingAlertShownDate() {
        return mAppContext.getSharedPreferences(SETTING_CHARGING, Context.MODE_PRIVATE)
                .getLong(CHARGING_ALERT_SHOW_DATE, 0);
    }

    public static void setChargingAlertShownDate(long date) {
        mAppContext.getSharedPreferences(SETTING_CHARGING, Context.MODE_PRIVATE).edit()
                .putLong(CHARGING_ALERT_SHOW_DATE, date).commit();
    }

    /**
     * Defaults to false, which means the charging setting counts as not closed by the user.
     */
    public static boolean hasUserClosedChargingSetting() {
        return mAppContext.getSharedPreferences(SETTING_CHARGING, Context.MODE_PRIVATE)
                .getBoolean(USER_CLOSED_CHARGING, false);
    }

    public static void setUserClosedChargingSetting(boolean closed) {
        mAppContext.getSharedPreferences(SETTING_CHARGING, Context.MODE_PRIVATE).edit()
                .putBoolean(USER_CLOSED_CHARGING, closed).commit();
    }

    public static long getChargingFirstAlertShowDate() {
        return mAppContext.getSharedPreferences(SETTING_CHARGING, Context.MODE_PRIVATE)
                .getLong(CHARGING_ALERT_FIRST_SHOW_DATE, 0);
    }

    public static void setChargingFirstAlertShowDate(long date) {
        mAppContext.getSharedPreferences(SETTING_CHARGING, Context.MODE_PRIVATE).edit()
                .putLong(CHARGING_ALERT_FIRST_SHOW_DATE, date).commit();
    }
    
    /**
     * Stored under the literal key touchswitch_new in AD_INFO. Returns the string "2" when nothing
     * has been written.
     */
    public static String getRecommendAdtype(){
    	return mAppContext.getSharedPreferences(SettingUtil.AD_INFO, Context.MODE_PRIVATE).getString("touchswitch_new", "2");
    }
    
    public static void setRecommendAdType(String touchSwitch) { 
    	SharedPreferences.Editor mEditor = mAppContext.getSharedPreferences(SettingUtil.AD_INFO, Context.MODE_PRIVATE).edit();
    	mEditor.putString("touchswitch_new", touchSwitch);
    	mEditor.commit();
    }
  
    /**
     * Fired synchronously, on the thread that calls setAdConfigs or setAdRemoved, after the new
     * value has been committed.
     */
    public static interface AdConfigUpdateListener {
    	void onUpdated();
    }
    
    /**
     * Only one listener is kept. setAdConfigUpdateListener replaces any earlier one, and passing
     * null stops notifications.
     */
    private static AdConfigUpdateListener mAdConfigUpdateListener;
    /**
     * Reads the literal key context from AD_INFO. Returns null until setAdConfigs has stored a
     * value.
     */
    public static String getAdConfigs() {
        return mAppContext.getSharedPreferences(SettingUtil.AD_INFO, Context.MODE_PRIVATE).getString("context", null);
    }

    /**
     * Stores the string and notifies only when config is non-null and differs from the saved
     * string. A null config is ignored and keeps the old value, and repeating the same string
     * neither writes nor fires the listener. For example, setting A and then A again fires once,
     * and setting B afterwards fires a second time.
     */
    public static void setAdConfigs(String config) {
    	SharedPreferences sp = mAppContext.getSharedPreferences(SettingUtil.AD_INFO, Context.MODE_PRIVATE);
    	String old = sp.getString("context", null);
    	
    	if(config != null && !config.equals(old)){
    		SharedPreferences.Editor mEditor = sp.edit();
    		mEditor.putString("context", config);
    		mEditor.commit();
    		// Runs after commit, so a call to getAdConfigs inside onUpdated already returns the
    		// new string.
    		if(mAdConfigUpdateListener != null) {
				mAdConfigUpdateListener.onUpdated();
			}
        }
    }
    
    public static void setAdConfigUpdateListener(AdConfigUpdateListener listener) {
    	mAdConfigUpdateListener = listener;
    }
    
    /**
     * Returns three square size tiers, chosen by DisplayUtils.sScreenHeight. A height of exactly
     * 1280 still gets the smaller set. The three entries match the index values 0, 1 and 2 that
     * getSizeIndex normally hands back.
     */
    public static Point[] getImageSizeArray() {
        // 屏幕高度大于1280时使用更大的尺寸档位
        if (DisplayUtils.sScreenHeight <= 1280) {
            return new Point[] { new Point(1000, 1000), new Point(1400, 1400),
                    new Point(1800, 1800) };
        } else {
            return new Point[] { new Point(1800, 1800), new Point(2400, 2400),
                    new Point(3000, 3000) };
        }
    }
    
    /**
     * Converts the chosen tier into width and height. On a 1920-pixel-tall screen, stored index 2
     * gives {3000, 3000}. On a 1280-pixel one, index 1 gives {1400, 1400}.
     */
    public static int[] getImageSizeSetting() {
        Point[] sizeArray = getImageSizeArray();
        // Middle tier, used when getSizeIndex throws, for example when init has not run or the
        // stored value has another type.
        int sizeIndex = 1;//默认为中等
        try {
            sizeIndex = SettingUtil.getSizeIndex();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return new int[] { sizeArray[sizeIndex].x, sizeArray[sizeIndex].y };
    }
    
    @Deprecated
    public static boolean getSaveOrignalImgeSetting() {
    	return false;  //不保存原图，直接返回 false
    }

    @Deprecated
    public static void setSaveOrignalImgeSetting(boolean isCheck) {
        SharedPreferences.Editor mEditor = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit(); 
        mEditor.putBoolean(SAVEORIGNALKEY, isCheck);
        mEditor.commit();
    }
    
    /**
     * Reads the legacy key size_ind. Returns -1 when it is absent.
     */
    public static int getOldSizeIndex() {
    	return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getInt(SIZEKEY, -1);
    }
    
    public static int getSizeIndex() {
        //处理旧版本数据兼容
            SharedPreferences sp=mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
            // Migrates or corrects the stored tier before returning it, so getImageSizeSetting can
            // index the three-entry array.
            int sizeIndex;
            // A legacy size_ind of exactly 4 is removed and replaced by the default index 1. That
            // index is also written to img_size_ind, so this branch runs only once. Any other
            // legacy value is left in place, and the new key is read instead.
            if(sp.contains(SIZEKEY) && getOldSizeIndex() == 4){
                SharedPreferences.Editor mEditor = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit();
                mEditor.remove(SIZEKEY).commit();
                sizeIndex = getDefaultSizeIndex();
                SettingUtil.setSizeIndex(sizeIndex);
            }else{
                // When img_size_ind is absent, this read already yields the default 1.
                sizeIndex = sp.getInt(IMAGE_SIZE_INDEX, getDefaultSizeIndex());
                //保护措施，防止升级过程中，尺寸索引异常
                if (sizeIndex == -1 || sizeIndex > 2) {
                    // Reached for -1 or any stored value above 2. For example, a stored 3 returns
                    // 1. The corrected value is returned but not written back.
                    sizeIndex = getDefaultSizeIndex();
                }
            }
        return sizeIndex;
    }

    /**
     * Index 1, the middle of the three tiers from getImageSizeArray.
     */
    public static int getDefaultSizeIndex() {
        return 1;
    }

    public static void setSizeIndex(int index) {
        SharedPreferences.Editor mEditor = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit();
        mEditor.putInt(IMAGE_SIZE_INDEX, index);
        mEditor.commit();
    }
    
    public static int getSaveType() {
        // Reads SAVE_TYPE, with JPG as the default when nothing is stored.
        int type = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE)
                .getInt(SAVE_TYPE_SETTING, SAVE_TYPE_JPG);
        // Out-of-range values read back as JPG. For example, a stored 5 returns SAVE_TYPE_JPG (0),
        // and the stored 5 itself is not rewritten.
        if (type != SAVE_TYPE_JPG && type != SAVE_TYPE_PNG) {
            type = SAVE_TYPE_JPG;
        }
        return type;
    }

    public static void setSaveType(int index) {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,
                Context.MODE_PRIVATE);
        settings.edit().putInt(SAVE_TYPE_SETTING, index).commit();
    }

    public static void setCameraType(int index){
    	
    	SharedPreferences settings = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
    	settings.edit().putInt(CAMERA_TYPE_SETTING, index).commit();
    	
    }

    /**
     * No range check is done here, unlike getSaveType. Whatever int setCameraSound stored is
     * returned, and CAMERA_SOUND (1) is returned when nothing is stored.
     */
    public static int getCameraSound() {
        int  type = mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE)
                .getInt(CAMERA_SOUND_SETTING, CAMERA_SOUND);
        return type;
    }

    public static void setCameraSound(int index) {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,
                Context.MODE_PRIVATE);
        settings.edit().putInt(CAMERA_SOUND_SETTING, index).commit();
    }
    /**
     * Returns every key and value in the settinglog file as one map, whatever its value types.
     */
    public static Map<String, ?> getAllLabel(){
    	SharedPreferences settings = mAppContext.getSharedPreferences(SETTING_LOG,Context.MODE_PRIVATE);
    	return settings.getAll();
    }
    
    public static void setLogSaved(boolean bSaved) {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,
                Context.MODE_PRIVATE);
        settings.edit().putBoolean(LOG_SAVED, bSaved).commit();
    }

    /**
     * Defaults to false.
     */
    public static boolean getLogSaved() {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getBoolean(LOG_SAVED, false);
    }

    /**
     * date must be non-null, because its epoch milliseconds are read directly with getTime.
     */
    public static void setFirstLoginDate(Date date) {
    	SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,
    			Context.MODE_PRIVATE);
    	settings.edit().putLong(FIRST_LOGIN_DATE, date.getTime()).commit();
    }
    
    /**
     * 获取首次进入应用的时间
     * @return -1 无效的时间
     */
    public static Long getFirstLoginDate() {
    	// Returns a boxed Long of -1 when no first login date has been stored.
    	return mAppContext.getSharedPreferences(SETTING,
    			Context.MODE_PRIVATE).getLong(FIRST_LOGIN_DATE,-1); 
    }
    
    /**
     * 记录上次拉取素材时间.
     * */
    public static void setMaterailTime(long time) {
    	// Stores the time exactly as passed. getMaterailTime returns 0 when nothing has been
    	// stored.
    	SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,
    			Context.MODE_PRIVATE);
    	settings.edit().putLong(MATERIAL_TIME, time).commit();
    }
    
    public static long getMaterailTime(){
    	return mAppContext.getSharedPreferences(SETTING,
    			Context.MODE_PRIVATE).getLong(MATERIAL_TIME,0);
    }

    /**
     * True when any of the three decoration types has a positive counter.
     * cancelMaterialDecorationNew zeroes the same three types, so both methods must keep listing
     * the same ones.
     */
    public static boolean getMaterialDecorationNew() {
    	return getMaterialNewCount(ProductType.ACCESSORY.getPath()) > 0 ||
    			getMaterialNewCount(ProductType.STICKER.getPath()) > 0 ||
    			getMaterialNewCount(ProductType.TEXT.getPath()) > 0;
    }
    
    /**
     * Sets each of the three counters to 0, which makes getMaterialDecorationNew return false.
     */
    public static void cancelMaterialDecorationNew() {
    	setMaterialNewCount(ProductType.ACCESSORY.getPath(), 0);
    	setMaterialNewCount(ProductType.STICKER.getPath(), 0);
    	setMaterialNewCount(ProductType.TEXT.getPath(), 0);
    }
    
	/**
	 * The frame pair works the same way over two types. cancelMaterialFrameNew zeroes exactly the
	 * two read here.
	 */
	public static boolean getMaterialFrameNew() {
		return getMaterialNewCount(ProductType.FRAME_HV.getPath()) > 0 ||
				getMaterialNewCount(ProductType.FRAME_N.getPath()) > 0;
    }
	
	public static void cancelMaterialFrameNew() {
    	setMaterialNewCount(ProductType.FRAME_HV.getPath(), 0);
    	setMaterialNewCount(ProductType.FRAME_N.getPath(), 0);
    }
	
	/**
	 * Checks five collage types. No cancel method for them exists in this class, so each counter
	 * is reset through setMaterialNewCount.
	 */
	public static boolean getMaterialCollageNew() {
		return getMaterialNewCount(ProductType.JIGSAW_BG.getPath()) > 0 ||
				getMaterialNewCount(ProductType.JIGSAW_SIMPLE_3_4.getPath()) > 0 ||
				getMaterialNewCount(ProductType.JIGSAW_SIMPLE.getPath()) > 0 ||
				getMaterialNewCount(ProductType.JIGSAW_SIMPLE_1_1.getPath()) > 0 ||
				getMaterialNewCount(ProductType.JIGSAW_JOINT.getPath()) > 0;
    }
	
	/**
	 * Checks four makeup types. As with collage, these counters are reset one by one through
	 * setMaterialNewCount.
	 */
	public static boolean getMaterialMakeupNew() {
		return getMaterialNewCount(ProductType.MAKEUP_CARTOON.getPath()) > 0 ||
				getMaterialNewCount(ProductType.MAKEUP_FESTIVAL.getPath()) > 0 ||
				getMaterialNewCount(ProductType.MAKEUP_MOVIE.getPath()) > 0 ||
				getMaterialNewCount(ProductType.MAKEUP_OTHERS.getPath()) > 0;
    }
	
	/**
	 * get new material count
	 */
	public static int getMaterialNewCount(String prefix) {
		// Key is prefix + _count. Returns 0 when it is absent.
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE);
		return settings.getInt(prefix+MATERIAL_NEW_COUNT, 0);
	}
	
	/**
	 * add Material New Count
	 */
	public static void addMaterialNewCount(String prefix,int size) {
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE);
		// Reads the current count and commits the sum. For example, a stored 3 plus size 2 stores
		// 5. A negative size lowers the count.
		settings.edit().putInt(prefix+MATERIAL_NEW_COUNT, SettingUtil.getMaterialNewCount(prefix)+size).commit();
	}
	
	/**
	 * set Material New Count
	 */
	public static void setMaterialNewCount(String prefix,int size) {
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,
				Context.MODE_PRIVATE);
		// Overwrites the counter. A value of 0 clears the badge that the get...New methods derive
		// from it.
		settings.edit().putInt(prefix+MATERIAL_NEW_COUNT, size).commit();
	}
	
	/**
	 * 设置分享话题.
	 * */
	public static void setTopic(String topic){
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,
				Context.MODE_PRIVATE);
		settings.edit().putString(SHARE_TOPIC, topic).commit();
	}
	
	/**
	 * 获取分享话题.
	 * */
	public static String getTopic(){
		// Returns the empty string when no topic has been stored.
		return mAppContext.getSharedPreferences(SETTING,
				Context.MODE_PRIVATE).getString(SHARE_TOPIC, "");
	}
	
	/**
	 * 记录精美拼图梦幻模板new
	 * @param bNew
	 */
	public static void setJigsawTemplateNewShowed(boolean bNew) {
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE);
		settings.edit().putBoolean(JIGSAW_TEMPLATE_NEW, bNew).commit();
	}
	
	/**
	 * Defaults to false, and the other jigsaw, poster and TV mood flags below do the same.
	 */
	public static Boolean getJigsawTemplateNewShowed() {
	    return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getBoolean(JIGSAW_TEMPLATE_NEW, false);
	}

	/**
	 * 记录新版本看电视表情的new
	 * @param bNew
	 */
	public static void setTVMoodNewShowed(boolean bNew) {
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE);
		settings.edit().putBoolean(TV_MOOD_NEW, bNew).commit();
	}
	
	public static Boolean getTVMoodNewShowed() {
	    return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getBoolean(TV_MOOD_NEW, false);
	}	
	
	/**
	 * 记录精美拼图自由拼图new
	 * @param bNew
	 */
	public static void setJigsawFreeStyleNewShowed(boolean bNew) {
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE);
		settings.edit().putBoolean(JIGSAW_FREESTYLE_NEW, bNew).commit();
	}
	
	public static Boolean getJigsawFreeStyleNewShowed() {
	    return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getBoolean(JIGSAW_FREESTYLE_NEW, false);
	}	
	
	/**
	 * 记录精美拼图拼图笑工坊new
	 * @param bNew
	 */
	public static void setJigsawJointNewShowed(boolean bNew) {
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE);
		settings.edit().putBoolean(JIGSAW_JOINT_NEW, bNew).commit();
	}
	
	public static Boolean getJigsawJointNewShowed() {
	    return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getBoolean(JIGSAW_JOINT_NEW, false);
	}

	/**
	 * 记录精美拼图海报new
	 * @param bNew
	 */
	public static void setPosterNewShowed(boolean bNew) {
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE);
		settings.edit().putBoolean(JIGSAW_POSTER_NEW, bNew).commit();
	}
	
	public static Boolean getPosterNewShowed() {
	    return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getBoolean(JIGSAW_POSTER_NEW, false);
	}
	
	public static void setScrawlNewShowed(boolean isShowed) {
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE);
		settings.edit().putBoolean(IS_SCRAWL_NEW_SHOWED, isShowed).commit();
	}
	
	public static Boolean getScrawlNewShowed() {
		return true;
	}
	
	public static void setLongLegGuideShowed(boolean isShowed){
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE);
		settings.edit().putBoolean(IS_LONG_LEG_GUIDE_SHOWED, isShowed).commit();
	} 
	
	public static Boolean getLongLegGuideShowed(){
		return mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE).getBoolean(IS_LONG_LEG_GUIDE_SHOWED, false);
	}
	
	public static void setDecorationNewShowed(boolean isShowed){
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE);
		settings.edit().putBoolean(IS_DECORATION_NEW_SHOWED, isShowed).commit();
	} 
	
	public static Boolean getDecorationNewShowed(){
		return true;
	}

    /**
     * new for text bubbles
     * */
    public static void setTextBubbleNewShowed(boolean bNew) {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE);
        settings.edit().putBoolean(IS_TEXT_BUBBLE_NEW_SHOWED, bNew).commit();
    }

    public static Boolean getTextBubbleNewShowed(){
        return true;
    }

	public static void setMosaicNewShowed(boolean isShowed){
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE);
		settings.edit().putBoolean(IS_MOSAICLE_NEW_SHOWED, isShowed).commit();
	} 
	
	public static Boolean getMosaiceNewShowed(){
		return true;
	}
	
	public static void setFunctionNewShowed(String function,boolean isShowed){
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE);
		settings.edit().putBoolean(SettingUtil.FUNCTION_NEW+function, isShowed).commit();
	}
	
	/**
	 * Key is FUNCTION_NEW plus the name, so x reads 361function_new_x. Returns false when that key
	 * has never been written.
	 */
	public static Boolean getFunctionNewShowed(String function){
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE);
		return settings.getBoolean(SettingUtil.FUNCTION_NEW+function, false);
	}
	
	public static void setTagNewShowed(String function,boolean isShowed){
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE);
		settings.edit().putBoolean(SettingUtil.TAG_NEW+function, isShowed).commit();
	}
	
	/**
	 * Same scheme with TAG_NEW, so x reads tag_new_x. Defaults to false.
	 */
	public static Boolean getTagNewShowed(String function){
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE);
		return settings.getBoolean(SettingUtil.TAG_NEW+function, false);
	}

	public static void setWonderMarketNewShowed(boolean isShowed){
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE);
		settings.edit().putBoolean(IS_WONDERMARKET_NEW_SHOWED, isShowed).commit();
	} 
	
	public static Boolean getWonderMarketNewShowed(){
		return mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE).getBoolean(IS_WONDERMARKET_NEW_SHOWED, false);
	}
	
	/**
	 * The entry badges in this group default to true, so each stays on until its setter stores
	 * false.
	 */
	public static Boolean getItemStoreNew(){
		return mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE).getBoolean(MOTU_ITEMSTORE, true);
	}
	
	public static void setItemStoreNew(boolean isNew){
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE);
		settings.edit().putBoolean(MOTU_ITEMSTORE, isNew).commit();
	}
	
	public static Boolean getExternalNew(){
		return mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE).getBoolean(MOTU_EXTERNAL, true);
	}
	
	public static void setExternalNew(boolean isNew){
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE);
		settings.edit().putBoolean(MOTU_EXTERNAL, isNew).commit();
	}
	
	public static Boolean getCameraNew(){
		return mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE).getBoolean(MOTU_CAMERA, true);
	}
	
	public static void setCameraNew(boolean isNew){
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE);
		settings.edit().putBoolean(MOTU_CAMERA, isNew).commit();
	}
	
	public static Boolean getJigsawNew(){
		return mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE).getBoolean(MOTU_JIGSAW, true);
	}
	
	public static void setJigsawNew(boolean isNew){
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE);
		settings.edit().putBoolean(MOTU_JIGSAW, isNew).commit();
	}
	
	public static Boolean getPickNew(){
		return mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE).getBoolean(MOTU_PICK, true);
	}
	
	public static void setPickNew(boolean isNew){
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE);
		settings.edit().putBoolean(MOTU_PICK, isNew).commit();
	}
	
	/**
	 * Per-icon key: iconType x is read from motu_welcomepage_item_typex. Defaults to true, like
	 * the fixed entry flags.
	 */
	public static Boolean getWelcomePageItemNew(String iconType){
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE);
		return settings.getBoolean(MOTU_WELCOMEPAGE_ITEM+iconType, true);
	}
	
	public static void setWelcomePageItemNew(String iconType,boolean isNew){
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE);
		settings.edit().putBoolean(MOTU_WELCOMEPAGE_ITEM+iconType, isNew).commit();
	}
	
	public static Boolean getMvNew(){
		return mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE).getBoolean(MOTU_MV, true);
	}
	
	public static void setMvNew(boolean isNew){
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE);
		settings.edit().putBoolean(MOTU_MV, isNew).commit();
	}
	
	/**
	 * 记录大眼状态.
	 */
	public static int getEyelargeState() {
		// Returns 25 when unset. No range check is applied on read or write, and the same holds
		// for the other strength values below, whose defaults are 25, except 75 for SKINWHITE and
		// 50 for EFFECT_REMOVER.
		return mAppContext.getSharedPreferences(SETTING,
				Context.MODE_PRIVATE).getInt(EYEENLARGE, 25);
	}

	/**
	 * 记录大眼状态.
	 */
	public static void setEyelargeState(int eyelarge) {
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,
				Context.MODE_PRIVATE);
		settings.edit().putInt(EYEENLARGE, eyelarge).commit();
	}

	/**
	 * 记录瘦脸状态.
	 */
	public static int getThinState() {
		return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE)
				.getInt(THIN, 25);
	}

	/**
	 * 记录瘦脸状态.
	 */
	public static void setThinState(int thin) {
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,
				Context.MODE_PRIVATE);
		settings.edit().putInt(THIN, thin).commit();
	}

    /**
     * 记录去红眼状态.
     */
    public static int getRedeyeremoveState() {
        return mAppContext.getSharedPreferences(SETTING,
                Context.MODE_PRIVATE).getInt(REDEYEREMOVE, 25);
    }

    /**
     * 记录去红眼状态.
     */
    public static void setRedeyeremoveState(int redeyeremove) {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,
                Context.MODE_PRIVATE);
        settings.edit().putInt(REDEYEREMOVE, redeyeremove).commit();
    }

	/**
	 * 记录美白状态.
	 */
	public static int getWhiteState() {
		// Defaults to 75, higher than the other strengths.
		return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE)
				.getInt(SKINWHITE, 75);
	}


	/**
	 * 记录美白状态.
	 */
	public static void setWhiteState(int thin) {
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,
				Context.MODE_PRIVATE);
		settings.edit().putInt(SKINWHITE, thin).commit();
	}
	
	
	/**
	 * 记录去痕状态.
	 */
	public static int getRemoverState() {
		// Defaults to 50.
		return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE)
				.getInt(EFFECT_REMOVER, 50);
	}


	/**
	 * 记录去痕状态.
	 */
	public static void setRemoverState(int thin) {
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,
				Context.MODE_PRIVATE);
		settings.edit().putInt(EFFECT_REMOVER, thin).commit();
	}


	/**
	 * 记录磨皮状态.
	 */
	public static int getSmoothState() {
		return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE)
				.getInt(SKINSMOOTH, 25);
	}

	/**
	 * 记录磨皮状态.
	 */
	public static void setSmoothState(int smooth) {
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,
				Context.MODE_PRIVATE);
		settings.edit().putInt(SKINSMOOTH, smooth).commit();
	}
	
	/**
	 * 首次使用才引导人脸识别
	 * @return
	 */
	public static Boolean getIsShowFaceGuide() {
        // The face guide flags in this group default to true, so each guide shows until its setter
        // stores false.
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getBoolean(FACE_GUIDE, true);
	}
	
	/**
	 * 首次使用才引导人脸识别
	 */
	public static void setIsShowFaceGuide(boolean isfirst) {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,
                Context.MODE_PRIVATE);
		settings.edit().putBoolean(FACE_GUIDE, isfirst).commit();
	}
	
	/**
	 * 使用人脸识别功能后
	 * @return
	 */
	public static Boolean getIsShowFaceGuideAfterUse() {
		return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getBoolean(FACE_GUIDE_N_TIME_USE, true);
	}
	
	/**
	 * 使用人脸识别功能后
	 */
	public static void setIsShowFaceGuideAfterUse(boolean isfirst) {
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,
                Context.MODE_PRIVATE); 
		settings.edit().putBoolean(FACE_GUIDE_N_TIME_USE, isfirst).commit();
	}
	
	/**
	 * 首次使用双人功能前引导
	 * @return
	 */
	public static Boolean getIsShowFaceCoupleGuide() {
		return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getBoolean(FACE_COUPLE_GUIDE, true);
	}
	
	/**
	 * 首次使用双人功能前引导
	 */
	public static void setIsShowFaceCoupleGuide(boolean isshow) {
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,
                Context.MODE_PRIVATE);
		settings.edit().putBoolean(FACE_COUPLE_GUIDE, isshow).commit();
	}
	
	/**
	 * 首次使用双人功能后引导
	 * @return
	 */
	public static Boolean getIsShowFaceCoupleGuideAfterUse() {
		return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getBoolean(FACE_COUPLE_GUIDE_N_TIME_USE, true);
	}
	
	/**
	 * 首次使用双人功能后引导
	 */
	public static void setIsShowFaceCoupleGuideAfterUse(boolean isshow) {
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,
                Context.MODE_PRIVATE);
		settings.edit().putBoolean(FACE_COUPLE_GUIDE_N_TIME_USE, isshow).commit();
	}
	/***
	 * 检测是否点击过素材中心
	 * @return
	 */
	public static Boolean getMaterialEntered() {
		// Defaults to false until setMaterialEntered(true) is called.
		return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getBoolean(MATERIAL_FIRST_ENTER, false);
	}
	/***
	 * 记录是否点击过素材中心
	 */
	public static void setMaterialEntered(boolean isentered) {
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,
                Context.MODE_PRIVATE);
		settings.edit().putBoolean(MATERIAL_FIRST_ENTER, isentered).commit();
	}
	
	
	/**
	 * 记录智能美容等级.
	 */
	public static void setAutoBeautyLevel(int level) {
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,
                Context.MODE_PRIVATE);
		settings.edit().putInt(AUTO_BEAUTY_LEVEL, level).commit();
	}
	
	/**
	 * Returns 2 when no level has been stored.
	 */
	public static int getAutoBeautyLevel() {
		return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getInt(AUTO_BEAUTY_LEVEL, 2);
	}
	
	/**
	 * 记录智能美容参数.
	 */
	public static void setAutoBeautyNew(int[] param) {
		// Serializes the array as text joined by pipes. For example, {30, 40, 50} builds 30|40|50|
		// in the loop. param must hold at least one value: an empty array leaves an empty string,
		// and substring(0, -1) then throws.
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,
                Context.MODE_PRIVATE);
		String tempStr = "";
		for(int t : param) {
			tempStr += t + "|";
		}
		// Removes the trailing pipe left by the loop, so 30|40|50| becomes 30|40|50.
		tempStr = tempStr.substring(0, tempStr.length()-1);//去掉最后一个|
		
		settings.edit().putString(AUTO_BEAUTY_NEW, tempStr).commit();
	}
	
	/**
	 * Parses the pipe-joined text back into ints, so 30|40|50 gives {30, 40, 50}.
	 */
	public static int[] getAutoBeautyNew() {
		// split takes a regular expression, so the pipe must be escaped.
		String[] paramStrs = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getString(AUTO_BEAUTY_NEW, "").split("\\|");
		// Needs at least two fields. The empty default splits into one empty field, and a single
		// stored number also has one field, so both return null.
		if(paramStrs != null && paramStrs.length > 1) {
			try {
				int param[] = new int[paramStrs.length];
				for(int i=0; i<paramStrs.length; i++) {
					param[i] = Integer.parseInt(paramStrs[i]);
				}
				return param;
			} catch(Exception e) {
				// Any non-numeric field lands here, and the method returns null instead of a
				// partial array.
				e.printStackTrace();
				return null;
			}
		}
			return null;
	}
	
	
	/**
	 * 保存product排序string
	 */
	public static void setMaterialJson(ProductType type,String json) {
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,
		           Context.MODE_PRIVATE);
		// Key is the type path + _sort_json. getMaterialJson returns the empty string when nothing
		// is stored.
		settings.edit().putString(type.getPath()+MATERIAL_JSON, json).commit();
		
	}
	/**
	 * 获取product 排序string
	 */
	public static String getMaterialJson(ProductType type){
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,
		           Context.MODE_PRIVATE);
		return settings.getString(type.getPath()+MATERIAL_JSON, "");
	}
	
	/**
	 * 是否显示素材主题引导
	 */
	public static Boolean getIsShowMaterialThemeGuide() {
		return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getBoolean(MATERIAL_THEME_GUIDE, true);
	}
	
	/**
	 * 设置是否显示素材主题引导
	 */
	public static void setIsShowMaterialThemeGuide(boolean isshow) {
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,
				Context.MODE_PRIVATE);
		settings.edit().putBoolean(MATERIAL_THEME_GUIDE, isshow).commit();
	}
	
	/**
	 * Defaults to true, the front camera.
	 */
	public static Boolean getDefaultCamera() {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getBoolean(CAMERA_FRONT, true);
	}
	
	public static void setDefaultCamera(boolean isFront) {
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,
				Context.MODE_PRIVATE);
		settings.edit().putBoolean(CAMERA_FRONT, isFront).commit();
	}
	
	/**
	 * The stored keys are these string values, not the constant names. Editing a string orphans
	 * rotations already saved on devices.
	 */
	public static final String CAMERA_ROTATE_PREVIEW_FRONT = "camera_rotate_preview_front";
	public static final String CAMERA_ROTATE_PREVIEW_BACK = "camera_rotete_preview_back";
	public static final String CAMERA_ROTATE_PICTURE_FRONT = "camera_rotete_picture_front";
	public static final String CAMERA_ROTATE_PICTURE_BACK = "camera_rotete_picture_back";
	
	/**
	 * Picks one of four keys from the two flags. For example, a front camera with isPreview false
	 * reads camera_rotete_picture_front. Returns -1 when nothing has been stored for that pair.
	 */
	public static int getCameraRotation(boolean isCameraFront, boolean isPreview) {
		String key = (isCameraFront && isPreview) ? CAMERA_ROTATE_PREVIEW_FRONT :
			(isCameraFront && !isPreview) ? CAMERA_ROTATE_PICTURE_FRONT :
				(!isCameraFront && isPreview) ? CAMERA_ROTATE_PREVIEW_BACK : CAMERA_ROTATE_PICTURE_BACK;
		return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getInt(key, -1);
	}
	
	public static void setCameraRotation(boolean isCameraFront, boolean isPreview, int rotation) {
		// Must use the same four-way selection as getCameraRotation, or a saved rotation is
		// written to a key the getter never reads.
		String key = (isCameraFront && isPreview) ? CAMERA_ROTATE_PREVIEW_FRONT :
			(isCameraFront && !isPreview) ? CAMERA_ROTATE_PICTURE_FRONT :
				(!isCameraFront && isPreview) ? CAMERA_ROTATE_PREVIEW_BACK : CAMERA_ROTATE_PICTURE_BACK;
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,
				Context.MODE_PRIVATE);
		settings.edit().putInt(key, rotation).commit();
	}
	
	/**
	 * Defaults to true.
	 */
	public static Boolean getIsDefaultDirectory() {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getBoolean(DIRECTORY_IS_DEFAULT, true);
	}
	
	public static void setIsDefaultDirectory(boolean isdefault) {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,
                Context.MODE_PRIVATE);
		settings.edit().putBoolean(DIRECTORY_IS_DEFAULT, isdefault).commit();
	}
	
	public static String getRootDirectoryPath() {
	    SharedPreferences settings = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
	    // Directories.getRootPath() is evaluated as the default argument on every call, even when
	    // a stored path exists. The stored path wins whenever it is present.
	    return settings.getString(DIRECTORY_DEFAULT_PATH, Directories.getRootPath());
	}
	
	public static void setRootDirectoryPath(String path) {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        settings.edit().putString(DIRECTORY_DEFAULT_PATH, path).commit();
    }
	
	/**
	 * 表情首次使用引导.
	 */
	public static Boolean getIsFistEmoji() {
		// Uses the separate emoji_first file with literal keys. This flag defaults to true, and
		// setIsFistEmoji can only write false, so it never returns to true.
		return mAppContext.getSharedPreferences(EMOJI_FIRST,
				Context.MODE_PRIVATE).getBoolean("EMOJI_FIRST", true);
	}

	/**
	 * 表情首次使用引导.
	 */
	public static void setIsFistEmoji() {
		SharedPreferences settings = mAppContext.getSharedPreferences(
				EMOJI_FIRST, Context.MODE_PRIVATE);
		settings.edit().putBoolean("EMOJI_FIRST", false).commit();
	}

	public static Boolean getEmojiShareStatus() {
		// Defaults to false. The matching setter takes no argument and always writes true, and the
		// timeline, weibo and guide-shown pairs below work the same way.
		return mAppContext.getSharedPreferences(EMOJI_FIRST,
				Context.MODE_PRIVATE).getBoolean("EMOJI_SHARED", false);
	}

	public static void setEmojiShareStatus() {
		SharedPreferences settings = mAppContext.getSharedPreferences(
				EMOJI_FIRST, Context.MODE_PRIVATE);
		settings.edit().putBoolean("EMOJI_SHARED", true).commit();
	}
	
	public static Boolean getEmojiShareTimelineStatus() {
		return mAppContext.getSharedPreferences(EMOJI_FIRST,
				Context.MODE_PRIVATE).getBoolean("EMOJI_SHARED_TIMELINE", false);
	}

	public static void setEmojiShareTimelineStatus() {
		SharedPreferences settings = mAppContext.getSharedPreferences(
				EMOJI_FIRST, Context.MODE_PRIVATE);
		settings.edit().putBoolean("EMOJI_SHARED_TIMELINE", true).commit();
	}
	
	public static Boolean getEmojiShareWeiboStatus() {
		return mAppContext.getSharedPreferences(EMOJI_FIRST,
				Context.MODE_PRIVATE).getBoolean("EMOJI_SHARED_WEIBO", false);
	}

	public static void setEmojiShareWeiboStatus() {
		SharedPreferences settings = mAppContext.getSharedPreferences(
				EMOJI_FIRST, Context.MODE_PRIVATE);
		settings.edit().putBoolean("EMOJI_SHARED_WEIBO", true).commit();
	}

	public static Boolean isEmojiEntryGuideShown() {
		return mAppContext.getSharedPreferences(EMOJI_FIRST,
				Context.MODE_PRIVATE).getBoolean("EMOJI_IS_GUIDE_SHOWN", false);
	}

	public static void setEmojiEntryGuideShown() {
		SharedPreferences settings = mAppContext.getSharedPreferences(
				EMOJI_FIRST, Context.MODE_PRIVATE);
		settings.edit().putBoolean("EMOJI_IS_GUIDE_SHOWN", true).commit();
	}

    /**
     * Works even before init, because it opens SETTING through the passed context's application
     * context. Returns 0 when no version has been stored.
     */
    public static int getLastAppVersion(Context context) {
        SharedPreferences settings = context.getApplicationContext()
                .getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        return settings.getInt(WELCOME_GUIDE_VERSION, 0);
    }
    
    public static boolean getNewUserMark(Context context) {
    	 // Also opens the file through the passed context, so neither this pair nor
    	 // getLastAppVersion depends on init. Defaults to false.
    	 SharedPreferences settings = context.getApplicationContext()
                 .getSharedPreferences(SETTING, Context.MODE_PRIVATE);
         return settings.getBoolean(NEW_USER_MARK, false);
    }
    
    public static void setNewUserMark(Context context,boolean newUser) {
    	 SharedPreferences settings = context.getApplicationContext()
                 .getSharedPreferences(SETTING, Context.MODE_PRIVATE);
         settings.edit().putBoolean(NEW_USER_MARK,newUser).commit();
    }
	
	/**
	 * 表情中心小黄帽所生效的区域.
	 */
	public static int getEmojiMask() {
		// Literal key MASK in the emoji_first file. Returns 1 when unset.
		return mAppContext.getSharedPreferences(EMOJI_FIRST,
				Context.MODE_PRIVATE).getInt("MASK", 1);
	}

	/**
	 * 表情中心小黄帽所生效的区域.
	 */
	public static void setEmojiMask(int maskNumber) {
		SharedPreferences settings = mAppContext.getSharedPreferences(
				EMOJI_FIRST, Context.MODE_PRIVATE);
		settings.edit().putInt("MASK", maskNumber).commit();
	}

    /**
     * Stores the current wall-clock time in milliseconds, which getIsNeed2Checkin later compares
     * against.
     */
    public static void setLastCheckinTime() {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,
                Context.MODE_PRIVATE);
        settings.edit().putLong(CHECKIN_TIME, (new Date()).getTime())
                .commit();
    }

    /**
     * 12 × 60 × 60 × 1000 = 43,200,000 ms. This fits in an int and is widened to long in the
     * subtraction.
     */
    private final static int CHECKIN_INTERVAL = 12 * 60 * 60 * 1000;//ms
    private static long getLastCheckinTime() {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getLong(CHECKIN_TIME, 0);
    }
    
    public static void setLastMaterialCheckTime(long time) {
    	SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,
                Context.MODE_PRIVATE);
    	settings.edit().putLong(MATERIAL_CHECK_TIME, time).commit();
    }
    
    public static long getLastMaterialCheckTime(){
    	return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getLong(MATERIAL_CHECK_TIME, 0);
    }
    
    /**
     * True when more than 12 hours have passed since setLastCheckinTime. An unset value of 0
     * always yields true. A check-in 13 hours ago gives 46,800,000 > 43,200,000, which is true. A
     * clock moved backwards gives a negative difference, which is false.
     */
    public static boolean getIsNeed2Checkin(){
        return (System.currentTimeMillis() - SettingUtil.getLastCheckinTime() > CHECKIN_INTERVAL);
    }

    /**
     * Lazily creates a random UUID string under app_guid in the default preferences file, then
     * returns that same string on every later call.
     */
    public static String getGuid() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        String currentGuid = sp.getString("app_guid", "");
        // An empty stored value is treated as missing and replaced with a new UUID, which is
        // committed before it is returned.
        if (TextUtils.isEmpty(currentGuid)) {
            UUID uuid = UUID.randomUUID();
            currentGuid = uuid.toString();
            sp.edit().putString("app_guid", currentGuid).commit();
        }
        return currentGuid;
    }
 
    /**
     * The stored key is the string first_startup_ver_313. This flag defaults to true, and its
     * setter can only write false.
     */
    private static final String FIRST_STARTUP_VER311 = "first_startup_ver_313";
    public static void setFirstStartUpVer311() {
    	SharedPreferences settings = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		settings.edit().putBoolean(FIRST_STARTUP_VER311, false).commit();
	}
    public static boolean isFirstStartUpVer311() {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE)
                .getBoolean(FIRST_STARTUP_VER311, true);
    }
    
    private static final String FIRST_STARTUP_CAMERA_VER311 = "first_startup_camera_ver_313";
    public static void setFirstStartUpCameraVer311() {
    	SharedPreferences settings = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		settings.edit().putBoolean(FIRST_STARTUP_CAMERA_VER311, false).commit();
	}
    
    public static boolean getFirstStartUpCameraVer311() {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE)
                .getBoolean(FIRST_STARTUP_CAMERA_VER311, true);
    }

    public static void setCameraTip() {
      	SharedPreferences settings = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
  		settings.edit().putBoolean(SettingUtil.POWERFUL_TIP, false).commit();
  	}
      
    /**
     * Defaults to true, and setCameraTip can only write false, so once cleared this tip flag stays
     * cleared.
     */
    public static boolean getCameraTip() {
          return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE)
                  .getBoolean(SettingUtil.POWERFUL_TIP, true);
      }
   
    public static Boolean getFirstStartTip(){
    	return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getBoolean(FIRST_START, true);
    }
    
    public static void setFirstStartTip() {
    	SharedPreferences settings = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		settings.edit().putBoolean(FIRST_START, false).commit();
	}
    
    /**
     * 设置首页素材中心是否需要显示引导页
     */
    public static void setNeedToShowOldGuide(boolean isNeedShow) {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE);
        settings.edit().putBoolean(MATERIAL_OLD_SHOWED, isNeedShow).commit();
    }
    /**
     * 设置是否需要在素材中心显示老用户引导页
     * */
    public static void setNeedToShowOldUseGuide(boolean isNeedShow) {
    	SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE);
    	settings.edit().putBoolean(MATERIAL_OLD_USE_SHOWED, isNeedShow).commit();
    }
    
    public static void setIsNeedToSendOldMaterialStatistic() {
    	SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE);
    	settings.edit().putBoolean(OLD_MATERIAL_UMENGCOUNT, false).commit();
    }
    
    /**
     * 判断某个具体产品是否new
     */
    public static boolean getProductUsedNew(int productId) {
    	SharedPreferences settings = mAppContext.getSharedPreferences(SETTING_MATERIAL,Context.MODE_PRIVATE);
        // Key is the decimal productId, in the same file as the material lock flags. Returns false
        // when the key is absent.
        return settings.getBoolean(""+productId, false);
    }
    
    public static void setProductUsedNew(int productId, boolean isNew) {
    	SharedPreferences settings = mAppContext.getSharedPreferences(SETTING_MATERIAL,Context.MODE_PRIVATE);
    	// Only true is stored. False removes the key, which reads back the same because
    	// getProductUsedNew defaults to false.
    	if(isNew) {
    		settings.edit().putBoolean(""+productId,isNew).commit();
    	}else {
    		settings.edit().remove(""+productId).commit();
    	}
    }
    
    /**
     * 记录新素材下载成功
     */
    public static void setMaterialFirstDownloadSuccess(boolean bsuc) {
    	SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE);
    	settings.edit().putBoolean(MATERIAL_FIRST_DOWNLOAD_SUCCESS, bsuc).commit();
	}
    
    /**
     * 获取新素材下载成功标志
     */
    public static boolean getMaterialFirstDownloadSuccess() {
    	return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getBoolean(MATERIAL_FIRST_DOWNLOAD_SUCCESS, false);
	}
    
    /**
     * 记录新素材边框下载成功
     */
    public static void setFrameFirstDownloadSuccess(boolean bsuc) {
    	SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE);
    	settings.edit().putBoolean(FRAME_FIRST_DOWNLOAD_SUCCESS, bsuc).commit();
    }

    /**
     * 获取新素材边框下载成功标志
     */
    public static boolean getFrameFirstDownloadSuccess() {
    	return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getBoolean(FRAME_FIRST_DOWNLOAD_SUCCESS, false);
    }
    
    public static void setResultPageGuideViewShowed(boolean status) {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE);
        settings.edit().putBoolean(RESULT_PAGE_GUIDE_VIEW_SHOWED, status).commit();
    }

    public static boolean getResultPageGuideViewShowed() {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getBoolean(RESULT_PAGE_GUIDE_VIEW_SHOWED, false);
    }
    
    /**
     * 是否需要拷贝MV资源
     */
    public static Boolean getIsNeedCopyMvAssets(){
        // Defaults to true, as does the MV tips flag below, so both report a need until their
        // setters store false.
        return mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE).getBoolean(IS_NEED_COPY_MV_ASSET, true);
    }
    
    public static void setIsNeedCopyMvAssets(boolean isNeed) {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE);
        settings.edit().putBoolean(IS_NEED_COPY_MV_ASSET, isNeed).commit();
    }
    /**
     * 是否需要显示MV提示
     */
    public static Boolean getIsNeedShowMvTips(){
        return mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE).getBoolean(IS_NEED_SHOW_MV_TIPS, true);
    }
    
    public static void setIsNeedShowMvTips(boolean isNeed) {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE);
        settings.edit().putBoolean(IS_NEED_SHOW_MV_TIPS, isNeed).commit();
    }
    /**
     * The Weixin value is a string that defaults to the empty string, while the Weibo value below
     * is an int that defaults to 0. Each key must keep its own type on both read and write.
     */
    public static String getWeixinShareType() {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE)
                .getString(WEIXIN_SHARE_TYPE, "");
    }

    public static void setWeixinShareType(String weixin_sharetype) {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,
                Context.MODE_PRIVATE);
        settings.edit().putString(WEIXIN_SHARE_TYPE, weixin_sharetype).commit();
    }
    public static int getWeiboShareType() {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE)
                .getInt(WEIBO_SHARE_TYPE, 0);
    }

    public static void setWeiboShareType(int weibo_sharetype) {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,
                Context.MODE_PRIVATE);
        settings.edit().putInt(WEIBO_SHARE_TYPE, weibo_sharetype).commit();
    }
    
    public static final String CAMERA_SCREEN_WIDTH = "camera_screen_width_333";
    /**
     * Returns 0 when no width has been stored, and getCameraScreenHeight below does the same.
     */
    public static int getCameraScreenWidth() {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE)
                .getInt(CAMERA_SCREEN_WIDTH, 0);
    }

    public static void setCameraScreenWidth(int weibo_sharetype) {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,
                Context.MODE_PRIVATE);
        settings.edit().putInt(CAMERA_SCREEN_WIDTH, weibo_sharetype).commit();
    }
    
    public static final String CAMERA_SCREEN_HEIGHT = "camera_screen_height_333";
    public static int getCameraScreenHeight() {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE)
                .getInt(CAMERA_SCREEN_HEIGHT, 0);
    }

    public static void setCameraScreenHeight(int height) {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,
                Context.MODE_PRIVATE);
        settings.edit().putInt(CAMERA_SCREEN_HEIGHT, height).commit();
    }

    public static void setHongbaoToastShowed(boolean showed) {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE);
        settings.edit().putBoolean(HONGBAO_ADJUST_TOAST, showed).commit();
    }

    public static boolean getHongbaoToastShowed() {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE)
                .getBoolean(HONGBAO_ADJUST_TOAST, false);
    }

    /** 设置插件升级稍后提醒的时间 */
    public static void setPluginUpdateTime(String productId, long time) {
        // Key is PLUGIN_UPDATE_REMIND_LATER plus productId, one remind-later time per plugin.
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        settings.edit().putLong(PLUGIN_UPDATE_REMIND_LATER + productId, time).commit();
    }

    /** 插件更新是否需要提醒用户 */
    public static boolean getPluginUpdateNeed2Show(String productId, long versionTime) {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        // A reminder is due when the stored time plus 24 hours is before versionTime. For example,
        // stored 1,000,000 and versionTime 90,000,000 give 87,400,000 < 90,000,000, which is true,
        // while versionTime 87,000,000 gives false. With nothing stored the sum is 86,400,000.
        return settings.getLong(PLUGIN_UPDATE_REMIND_LATER + productId, 0) + PLUGIN_UPDATE_INTERVAL < versionTime;
    }

    /** 获取软件通知开关状态 */
    public static int getNotificationOpenType() {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        // Returns NOTIFICATION_TYPE_OPEN (1) when no state has been stored.
        return settings.getInt(SETTING_NOTIFICATION, NOTIFICATION_TYPE_OPEN);
    }
    
    /** 判断通知是否开启 */
    public static boolean isNotificationOpen() {
        // Any value other than 1 counts as closed, including NOTIFICATION_TYPE_CLOSE and any
        // unknown int.
        return getNotificationOpenType() == NOTIFICATION_TYPE_OPEN;
    }
    
    /** 判断是否需要对“新照片提醒”进行通知 */
    public static boolean getNotifyForNewPhoto() {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        // Defaults to false. The new-screenshot flag below also defaults to false.
        return settings.getBoolean(SETTING_NOTIFICATION_NEW_PHOTO, false);
    }
    
    /** 判断是否需要对“新截屏提醒”进行通知 */
    public static boolean getNotifyForNewScreenshot() {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        return settings.getBoolean(SETTING_NOTIFICATION_NEW_SCREENSHOT, false);
    }
    /** 获取马赛克ID */
    public static int getLastMosaic() {
    	return 1;
    }

    /** 设置马赛克ID，不再保存 */
    public static void setLastMosaic(int id) {
    }
    /** 获取涂鸦ID */
    public static int getLastScrawl() {
    	return 1;
    }
    /** 设置涂鸦ID，不再保存 */
    public static void setLastScrawl(int id) {
    }
    
    /** 记录首次进入拍逗图标 index */
	public static int getDapianStart() {
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		// Returns 2 when no index has been stored.
		return settings.getInt(DAPIAN_START, 2);
	}
	
	/** 记录首次进入拍逗图标 index */
	public static void setDapianStart(int id) {
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		settings.edit().putInt(DAPIAN_START, id).commit();
	}

	/**
	 * 记录拍逗已经启动过
	 */
	public static void setFirstStartDapian() {
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,
				Context.MODE_PRIVATE);
		settings.edit().putBoolean(DAPIAN_FIRST_START, false).commit();
	}

	public static boolean isFirstStartDapian(){
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,
				Context.MODE_PRIVATE);

		// Defaults to true, and setFirstStartDapian can only write false. The mood flag below
		// behaves the same way.
		return settings.getBoolean(DAPIAN_FIRST_START, true);
	}
	/**
	 * 是否第一次使用看电视表情
	 */
	public static void setFirstStartDapianMood() {
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,
				Context.MODE_PRIVATE);
		settings.edit().putBoolean(DAPIAN_MOOD_FIRST_START, false).commit();
	}

	public static boolean isFirstStartDapianMood(){
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,
				Context.MODE_PRIVATE);

		return settings.getBoolean(DAPIAN_MOOD_FIRST_START, true);
	}

	/** 标记用户已经付费处理 */

	public static void setAdRemoved(boolean isRemove) {
		// Commits the ad-removed flag to SETTING.
		SharedPreferences settings = mAppContext.getSharedPreferences(
				SETTING,
				Context.MODE_PRIVATE);
		settings.edit().putBoolean(AD_REMOVE, isRemove).commit();
		// Unlike setAdConfigs, this notifies the listener on every call, even when the stored
		// value does not change.
		if(mAdConfigUpdateListener != null) {
			mAdConfigUpdateListener.onUpdated();
		}
	}

	/** 获取用户是否已付费  */
	public static boolean getIsAdRemoved() {
		return mAppContext.getSharedPreferences(SETTING,
				Context.MODE_PRIVATE).getBoolean(AD_REMOVE, false);
	}
	
	/** 存储用户上一次在素材中心查看该素材时的锁定状态  */
    public static boolean getMaterialLockStatus(String materialID) {
        SharedPreferences sp = mAppContext.getSharedPreferences(SETTING_MATERIAL, Context.MODE_PRIVATE);
        // Defaults to true, so a material counts as locked until setMaterialLockStatus stores
        // false. Its keys share the material_use file with the product-used flags.
        return sp.getBoolean(materialID, true);
    }

    public static void setMaterialLockStatus(String materialID, boolean locked) {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING_MATERIAL, Context.MODE_PRIVATE);
        settings.edit().putBoolean(materialID, locked).commit();
    }
	
    /** 效果锁定状态  */
    public static boolean getEffectLockStatus(String effectTag, boolean defaultStatus) {
        SharedPreferences sp = mAppContext.getSharedPreferences(SETTING_EFFECT, Context.MODE_PRIVATE);
        // The caller chooses the default. effectsToUnlockForAppName passes false, so a tag with no
        // stored status counts as unlocked there.
        return sp.getBoolean(effectTag,defaultStatus);
    }

    public static void setEffectLockStatus(String effectTag, boolean locked) {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING_EFFECT, Context.MODE_PRIVATE);
        settings.edit().putBoolean(effectTag, locked).commit();
    }

    /** 封锁效果的应用名称集合  */
    public static void addEffectUnlockAppName(String effectTag,String packageName) {
        // Marks the effect locked first, then adds packageName to that tag's string set in the
        // unlock-apps file.
        setEffectLockStatus(effectTag, true);
        SharedPreferences sp = mAppContext.getSharedPreferences(SETTING_EFFECT_UNLOCK_APPS, Context.MODE_PRIVATE);
        // Returns null when the tag has no set yet. In that case a new empty set is started.
        Set<String> currentSets = sp.getStringSet(effectTag, null);
        if (currentSets == null) {
            currentSets = new HashSet<String>();
        } else if (!currentSets.contains(effectTag)) {
            // The existing set is copied into a new HashSet before anything is added, so the
            // instance returned by getStringSet is not changed in place.
            currentSets = new HashSet<String>(currentSets);
        } else {
            currentSets = null;
        }
        if (currentSets != null) {
            currentSets.add(packageName);
            sp.edit().putStringSet(effectTag, currentSets).commit();
        }
    }

    /** 获取封锁效果的应用名称集合  */
    public static Set<String> getEffectUnlockAppName(String effectTag) {
        SharedPreferences sp = mAppContext.getSharedPreferences(SETTING_EFFECT_UNLOCK_APPS, Context.MODE_PRIVATE);
        return sp.getStringSet(effectTag, null);
    }

    /** 获取某款App下需要解锁的效果集合 */
    public static HashSet<String> effectsToUnlockForAppName(String appName) {
        // Collects every effect tag that is still locked and whose app set contains appName. For
        // example, tag A (locked, {p}) and tag B (unlocked, {p}) with appName p return {A}.
        // Returns an empty set when nothing matches.
        SharedPreferences sp = mAppContext.getSharedPreferences(SETTING_EFFECT_UNLOCK_APPS, Context.MODE_PRIVATE);
        // Unchecked cast. It relies on every value in this file having been written by
        // putStringSet.
        Map<String, Set<String>> dic = (Map<String,Set<String>>)sp.getAll();
        Set<Map.Entry<String,Set<String>>> entrySets = dic.entrySet();

        HashSet<String> effectsToUnlock = new HashSet<String>();
        for (Map.Entry<String,Set<String>> entry : entrySets) {
            // A tag without a stored lock status is read with default false and skipped.
            if (getEffectLockStatus(entry.getKey(), false)) {
                if (entry.getValue().contains(appName)) {
                    // AppName has this effect locked, find more effects to unlock;
                    effectsToUnlock.add(entry.getKey());
                }
            }
        }
        return effectsToUnlock;
    }

	/**
	 * 记录某分类下新下载的效果,用于显示new小红点
	 * @param productId 素材id
	 */
    public static void addNewEffectDownload(ProductType type,int productId){
		// Appends productId to the JSON array kept for each type path. A duplicate id is appended
		// again. For example, a stored [12] and id 15 give [12,15].
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE);
		String pidStr = settings.getString(type.getPath()+SettingUtil.IS_EFFECT_NEW_SHOWED, "");
		JSONArray pids = null;
		// Both the empty string and text that fails to parse lead to a fresh array holding only
		// this id, so [15] replaces whatever was there.
		if (null != pidStr && !pidStr.equals("")){
			try {
				pids = new JSONArray(pidStr);
				pids.put(productId);
			} catch (JSONException e) {
				e.printStackTrace();
				pids = new JSONArray();
				pids.put(productId);
			}
		}else {
			pids = new JSONArray();
			pids.put(productId);
		}
		// Always commits, so the array for this type grows by one element on each call.
		settings.edit().putString(type.getPath()+SettingUtil.IS_EFFECT_NEW_SHOWED, pids.toString()).commit();
	}

    public static void removeNewEffectDownload(ProductType type,int productId) {
        // Marks matching ids as removed without shrinking the array.
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        String pidStr = settings.getString(type.getPath() + SettingUtil.IS_EFFECT_NEW_SHOWED, "");
        JSONArray pids = null;
        if (null != pidStr && !pidStr.equals("")) {
            try {
                pids = new JSONArray(pidStr);
                // Every occurrence is replaced with -1 rather than deleted, so the array keeps its
                // length. For example, [12,12,15] with id 12 becomes [-1,-1,15].
                for (int i = 0 ; i < pids.length(); i++) {
                    if (pids.getInt(i) == productId) {
                        pids.put(i,-1);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The array is written back only inside this branch. When nothing is stored, nothing
            // is written.
            settings.edit().putString(type.getPath() + SettingUtil.IS_EFFECT_NEW_SHOWED, pids.toString()).commit();
        }
    }

	public static void clearNewEffectDownload(ProductType type){
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE);
		// Writes the empty string, which the add, remove and check methods all treat as holding no
		// ids.
		settings.edit().putString(type.getPath()+SettingUtil.IS_EFFECT_NEW_SHOWED, "").commit();
	}

	/**
	 * @return 判断某个分类下是否有新下载且未移除的效果
	 */
    public static boolean getIsNewEffectDownload(ProductType type){
		// Checks whether any downloaded effect for this type is still marked as new.
		SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE);

		String pidStr = settings.getString(type.getPath()+SettingUtil.IS_EFFECT_NEW_SHOWED, "");
		JSONArray pids = null;
		// This braceless if wraps the whole try block. The else branch returns false for the
		// empty-string case.
		if(null != pidStr && !pidStr.equals(""))
		try {
            pids = new JSONArray(pidStr);
            int length = pids.length();
            if (length > 0)  {
                for (int i = 0; i < length; i++) {
                    // Compares each element with Integer.valueOf(-1), the placeholder that
                    // removeNewEffectDownload writes, and returns on the first element that
                    // differs. An empty array returns false.
                    if (pids.get(i) != Integer.valueOf(-1)) {
                        return true;
                    }
                }
            }
			return false;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		else
			return false;
	}

	/**
	 * 保存新素材是否new
	 * @param productId
	 * @return
	 */
	public static boolean getNewMaterialStatus(int productId){
    	// Defaults to true, so every product id counts as new until setNewMaterialStatus stores
    	// false. No method in this class sets it back to true.
    	return mAppContext.getSharedPreferences(SettingUtil.NEW_MATERIAL_STATUS, Context.MODE_PRIVATE)
    			.getBoolean(String.valueOf(productId), true);
    }
	
	/**
	 * 去掉新素材的new标志
	 * @param productId
	 */
	public static void setNewMaterialStatus(int productId){
		SharedPreferences settings = mAppContext.getSharedPreferences(SettingUtil.NEW_MATERIAL_STATUS, Context.MODE_PRIVATE);
		settings.edit().putBoolean(String.valueOf(productId), false).commit();
	}

    /**
     * 记录上次选择的水印
     * @param watermarkId
     */
    public static void setSelectedWatermarkId(String watermarkId) {
        // A null id is stored as the empty string. getSelectedWatermarkId therefore returns null
        // only when nothing was ever stored, and returns the empty string after an explicit null.
        String id = watermarkId == null ? "" : watermarkId;
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,
                Context.MODE_PRIVATE);
        settings.edit().putString(MOTU_SELECTED_WATERMARK, id).commit();
    }

    /**
     * 获取上次选择的水印
     * @return 可能为null
     */
    public static String getSelectedWatermarkId() {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING,
                Context.MODE_PRIVATE);
        return settings.getString(MOTU_SELECTED_WATERMARK, null);
    }
    
    public static void setWatermarkSettingShown() {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        // Can only write true. The alert flag below is the same.
        settings.edit().putBoolean(WATERMARK_SETTING_SHOWN, true).commit();
    }
    
    public static boolean getWatermarkSettingShown() {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getBoolean(WATERMARK_SETTING_SHOWN, false);
    }
    
    
    public static void setWatermarkAlertShown() {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        settings.edit().putBoolean(WATERMARK_ALERT_SHOWN, true).commit();
    }
    
    public static boolean getWatermarkAlertShown() {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getBoolean(WATERMARK_ALERT_SHOWN, false);
    }
    
    public static void setSettingActivityShownVersion(int versionCode) {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        settings.edit().putInt(SETTING_ACTIVITY_SHOWN_VERSION, versionCode).commit();
    }
    
    public static int getSettingActivityShownVersion() {
        // Returns 0 when no version code has been stored.
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getInt(SETTING_ACTIVITY_SHOWN_VERSION, 0);
    }
    
    /**
     * 拼图模板是否已经移动过
     * 
     * @return 已经移动过返回true，否则返回false
     */
   public static boolean getCollageTemplateMovedStatus(int index){
	   // Separate collage_template_moved file, keyed by the decimal index. Defaults to false.
	   return  mAppContext.getSharedPreferences(SettingUtil.COLLAGE_TEMPLATE_MOVED, Context.MODE_PRIVATE)
    			.getBoolean(String.valueOf(index), false);
   }
   
   /**
    * 设置拼图模板已经移动过
    */
   public static boolean setCollageTemplateMovedStatus(int index){
    	SharedPreferences settings = mAppContext.getSharedPreferences(SettingUtil.COLLAGE_TEMPLATE_MOVED, Context.MODE_PRIVATE);
		// Returns the result of commit: true when the flag was written to storage, false when the
		// write failed.
		return settings.edit().putBoolean(String.valueOf(index), true).commit();
   }
   
   /**
    * 设置欢迎页横幅图片信息
    * @param json 横幅信息的json
    */
   public static void setWelcomeBannerInfo(String json) {
       SharedPreferences settings = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
       settings.edit().putString(WELCOME_BANNER_INFO, json).commit();
   }
   
   /**
    * 获取欢迎页横幅图片信息
    * @return
    */
   public static String getWelcomeBannerInfo() {
       // Returns null when no banner JSON has been stored.
       return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getString(WELCOME_BANNER_INFO, null);
   }
   
   /**
    * 设置圣诞素材Data的生成情况
    */
   public static void setShengDanDataGenerated() {
       SharedPreferences settings = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
       settings.edit().putBoolean(SHENGDAN_DATA_GENERATED, true).commit();
   }
   
   /**
    * 获取圣诞素材Data的生成情况
    * @return
    */
   public static boolean isShengDanDataGenerated() {
       return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getBoolean(SHENGDAN_DATA_GENERATED, false);
   }

    public static void setIsSnsPageHasShown(boolean hasShown) {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        settings.edit().putBoolean(SNS_PAGE_HAS_SHOWN, hasShown).commit();
    }

    public static boolean isSnsPageHasShown() {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getBoolean(SNS_PAGE_HAS_SHOWN, false);
    }

    public static void setSnsShareCardHintShown(boolean hasShown) {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        settings.edit().putBoolean(SNS_SHARE_CARD_HINT_SHOWN, hasShown).commit();
    }

    public static boolean isSnsShareCardHintShown() {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getBoolean(SNS_SHARE_CARD_HINT_SHOWN, false);
    }
   
    /**
     * 设置本地应用列表上传日期
     */
    public static void setLocalAppsUploadDate() {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        // Stores the current time in epoch milliseconds, on the same basis as
        // System.currentTimeMillis. getLocalAppsUploadDate returns 0 when nothing is stored.
        settings.edit().putLong(LOCAL_APPS_UPLOAD_DATE, Calendar.getInstance().getTimeInMillis()).commit();
    }
    
    /**
     * 获取本地应用列表上传日期
     * @return
     */
    public static long getLocalAppsUploadDate() {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getLong(LOCAL_APPS_UPLOAD_DATE, 0);
    }
    
    /**
     * 设置video相关功能是否已经使用
     */
    public static void setVideoUsed() {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        settings.edit().putBoolean(VIDEO_USED_STATE, true).commit();
    }
    
    /**
     * 获取video相关功能是否已经使用
     * @return
     */
    public static boolean getVideoUsed() {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getBoolean(VIDEO_USED_STATE, false);
    }
    
    /**
     * 设置屏保指定的Fbid内容
     * 
     * @param fbid
     */
    public static void setScreenSaverFbid(String fbid) {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        settings.edit().putString(SCREEN_SAVER_FBID, fbid).commit();
    }
    
    /**
     * 获取屏保指定的Fbid
     * 
     * @return
     */
    public static String getScreenSaverFbid() {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getString(SCREEN_SAVER_FBID, null);
    }
    /**
     * 设置屏保之初有初始化过默认的关联策略和方案了，不必再次创建
     */
    public static void initScreenDefaultStrategy() {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        settings.edit().putBoolean(SCREEN_DEFAULT_STRATEGY, true).commit();
    }
    /**
     * 获得 屏保之初的默认关联有无被初始化过，方便看会不会重复创建
     *
     */
    public static boolean hasInitScreenDefaultStrategy() {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE)
                .getBoolean(SCREEN_DEFAULT_STRATEGY, false);
    }


    /**
     * 设置水面倒影layer的透明度
     * 
     * @param alpha
     */
    public static void setWaterReflectionAlpha(int alpha) {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        settings.edit().putInt(WATER_REFLECTION_ALPHA, alpha).commit();
    }
    
    /**
     * 获取水面倒影layer的透明度
     * 
     * @return
     */
    public static int getWaterReflectionAlpha() {
        // Returns -1 when nothing is stored, which keeps it distinct from a stored alpha of 0.
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getInt(WATER_REFLECTION_ALPHA, -1);
    }
    
    /**
     * 设置水面倒影layer的方向
     * 
     * @param direction
     */
    public static void setWaterReflectionDirection(int direction) {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        settings.edit().putInt(WATER_REFLECTION_DIRECTION, direction).commit();
    }
    
    /**
     * 获取水面倒影layer的方向
     * 
     * @return
     */
    public static int getWaterReflectionDirection() {
        // Returns -1 when no direction has been stored, the same convention as the alpha getter.
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getInt(WATER_REFLECTION_DIRECTION, -1);
    }
    
    /**
     * 设置是否使用水面倒影
     * 
     * @param use
     */
    public static void setIsUseWaterReflection(boolean use) {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        settings.edit().putBoolean(WATER_REFLECTION_USE, use).commit();
    }
    
    /**
     * 获取是否使用水面倒影
     * 
     * @return
     */
    public static boolean getIsUseWaterReflection() {
        // Defaults to true, so the water reflection is used until it is explicitly turned off.
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getBoolean(WATER_REFLECTION_USE, true);
    }

    /**
     * 获取Pasta key上报的时间戳
     */
    public static long getPastaKeyReportTimestamp() {
        // The report timestamp lives under PASTA_KEY_SIGN (pasta_key_sign). getSignatureTag uses
        // the separate key PASTA_KEY_SIGNATURE, so the two values never overwrite each other.
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getLong(PASTA_KEY_SIGN, 0);
    }
    
    /**
     * 设置Pasta key上报的时间戳
     */
    public static void setPastaKeyReportTimestamp(long timestamp) {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        settings.edit().putLong(PASTA_KEY_SIGN, timestamp).commit();
    }

    /**
     * 获取Pasta Referrer
     */
    public static String getPastaReferrer() {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getString(PASTA_REFERRER, null);
    }
    
    /**
     * 设置Pasta Referrer
     */
    public static void setPastaReferrer(String referrer) {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        settings.edit().putString(PASTA_REFERRER, referrer).commit();
    }

    public static void setPastaInstallInfoReportedStatus() {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        settings.edit().putBoolean(PASTA_INSTALL_INFO, true).commit();
    }

    public static boolean getPastaInstallInfoReportedStatus() {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getBoolean(PASTA_INSTALL_INFO, false);
    }

    /**
     * 获取SignatureTag
     */
    public static String getSignatureTag() {
        // Returns null when no tag has been stored.
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getString(PASTA_KEY_SIGNATURE, null);
    }

    /**
     * 设置SignatureTag
     */
    public static void setSignatureTag(String referrer) {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        settings.edit().putString(PASTA_KEY_SIGNATURE, referrer).commit();
    }

    public static void setRemoverGuideShowedStatus(){
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        settings.edit().putBoolean(REMOVER_GUIDE_SHOWED, true).commit();
    }

    public static boolean getRemoverGuideShowedStatus(){
        return mAppContext.getSharedPreferences(SETTING,Context.MODE_PRIVATE).getBoolean(REMOVER_GUIDE_SHOWED, false);
    }
    
    public static boolean isShowMakeupCameraGuide() {
        // Reads the in-memory field, not preferences, so the value resets to true in every new
        // process.
        return showMakeupCameraGuide;
    }
    public static void setShowMakeupCameraGuide() {
        showMakeupCameraGuide = false;
    }

    /**
     * 设置是否已经初始化过屏保关联策略
     */
    public static void setScreenSaverInitStatus() {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        // Writes SCREEN_SAVER_ENABLED, a key separate from the SCREEN_DEFAULT_STRATEGY flag that
        // initScreenDefaultStrategy sets.
        settings.edit().putBoolean(SCREEN_SAVER_ENABLED, true).commit();
    }

    /**
     * 获取是否被设置过屏保关联策略
     */
    public static boolean getScreenSaverInitStatus() {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getBoolean(SCREEN_SAVER_ENABLED, false);
    }
    /**
     * 设置屏保配置数据的json
     */
    public static void setScreenSaverConfigJson(String content) {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        settings.edit().putString(SCREEN_SAVER_CONFIG, content).commit();
    }

    /**
     * 获取屏保配置数据的json
     */
    public static String getScreenSaverConfigJson() {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getString(SCREEN_SAVER_CONFIG, null);
    }
    /**
     * 设置Swipe是否初始化过
     */
    public static void setDuSwipeInitStatus() {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        settings.edit().putBoolean(DU_SWIPE_INIT_STATUS, true).commit();
    }

    /**
     * 获取Swipe是否初始化过
     */
    public static boolean getDuSwipeInitStatus() {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getBoolean(DU_SWIPE_INIT_STATUS, false);
    }
    /**
     * 设置Swipe配置数据的json
     */
    public static void setSwipeConfigJson(String content) {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        settings.edit().putString(DU_SWIPE_CONFIG_JSON, content).commit();
    }

    /**
     * 获取Swipe配置数据的json
     */
    public static String getSwipeConfigJson() {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getString(DU_SWIPE_CONFIG_JSON, null);
    }

    /**
     * 设置首次启动时间
     */
    public static void setFirstLaunchTime(long time) {
        // Stored in the AD_INFO file rather than SETTING, so getSettings does not see it.
        // getFirstLaunchTime returns 0 when nothing is stored.
        SharedPreferences.Editor mEditor = mAppContext.getSharedPreferences(AD_INFO, Context.MODE_PRIVATE).edit();
        mEditor.putLong(FIRST_LAUNCH_TIME, time);
        mEditor.commit();
    }

    /**
     * 获取首次启动时间
     */
    public static long getFirstLaunchTime() {
        return mAppContext.getSharedPreferences(AD_INFO, Context.MODE_PRIVATE).getLong(FIRST_LAUNCH_TIME, 0);
    }
    /**
     * 设置用户类型
     */
    public static void setOrganicUser(boolean status) {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        settings.edit().putBoolean(ORGANIC_USER_STATUS, status).commit();
    }

    /**
     * 获取用户类型
     */
    public static boolean isOrganicUser() {
        // Defaults to true until setOrganicUser stores false.
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getBoolean(ORGANIC_USER_STATUS, true);
    }

    public static boolean isSwipeCardClicked() {
        return getSettings().getBoolean(SWIPE_CARD_CLICKED_STATUS, false);
    }

    public static void setSwipeCardClicked() {
        getSettings().edit().putBoolean(SWIPE_CARD_CLICKED_STATUS, true).commit();
    }

    private static SharedPreferences getSettings() {
        // Opens the same file as SETTING. The later methods go through this helper while the
        // earlier ones open the file inline, and both reach the same keys.
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
    }
    
    public static void setMeetConfigJson(String content) {
        getSettings().edit().putString(MEET_CONFIG_JSON, content).commit();
    }

    public static String getMeetConfigJson() {
        return getSettings().getString(MEET_CONFIG_JSON, null);
    }

    /**
     * 获取存活上报时间戳
     */
    public static long getAliveReportTimestamp() {
        // Lives in the SETTING_AD file. Returns 0 when no alive report has been recorded.
        return mAppContext.getSharedPreferences(SETTING_AD, Context.MODE_PRIVATE).getLong(REPORT_ALIVE_TIME, 0);
    }

    /**
     * 设置存活上报时间戳
     */
    public static void setAliveReportTimestamp(long timestamp) {
        mAppContext.getSharedPreferences(SETTING_AD, Context.MODE_PRIVATE).edit().putLong(REPORT_ALIVE_TIME, timestamp).commit();
    }

    /**
     * 设置评分弹框相关记录
     */
    public static void setRateDialogRecord(String rateDialogRecord) {
        getSettings().edit().putString(RATE_DIALOG_RECORD, rateDialogRecord).commit();
    }
    /**
     * 获取评分弹框相关记录
     */
    public static String getRateDialogRecord() {
        return getSettings().getString(RATE_DIALOG_RECORD, null);
    }
    /**
     * 设置新的评分弹框相关记录
     */
    public static void setRateDialogRecordNew(String rateDialogRecord) {
        getSettings().edit().putString(RATE_DIALOG_RECORD_NEW, rateDialogRecord).commit();
    }
    /**
     * 获取新的评分弹框相关记录
     */
    public static String getRateDialogRecordNew() {
        return getSettings().getString(RATE_DIALOG_RECORD_NEW, null);
    }
    /**
     * 设置景别卡片策略数据的json
     */
    public static void setSceneryCardConfig(String content) {
        getSettings().edit().putString(SCENERY_CARD_CONFIG, content).commit();
    }

    /**
     * 设置消息通知策略数据的json
     */
    public static void setScenarioStrategeyConfig(String scenarioStrategeyConfig) {
        // apply updates the in-memory copy at once and writes to disk in the background. A
        // following getScenarioStrategeyConfig in this process already sees the new string, but no
        // success result is returned.
        mAppContext.getSharedPreferences(SETTING_SCENARIO_CONFIG, Context.MODE_PRIVATE).edit().putString(SCENARIO_STRATEGEY_CONFIG, scenarioStrategeyConfig).apply();
    }

    /**
     * 获取消息通知策略数据的json
     */
    public static String getScenarioStrategeyConfig() {
        return mAppContext.getSharedPreferences(SETTING_SCENARIO_CONFIG, Context.MODE_PRIVATE).getString(SCENARIO_STRATEGEY_CONFIG, null);
    }

    /**
     * 设置上次发送的消息通知信息的json
     */
    public static void setSentNotificationInfo(String sentNotificationInfo) {
        mAppContext.getSharedPreferences(SETTING_SCENARIO_CONFIG, Context.MODE_PRIVATE).edit().putString(SENT_NOTIFICATION_INFO, sentNotificationInfo).apply();
    }

    /**
     * 获取上次发送的消息通知信息的json
     */
    public static String getSentNotificationInfo() {
        return mAppContext.getSharedPreferences(SETTING_SCENARIO_CONFIG, Context.MODE_PRIVATE).getString(SENT_NOTIFICATION_INFO, null);
    }

    /**
     * 设置安装或升级时间
     */
    public static void setInstallOrUpgradeTime() {
        // Records the current time with apply, so the disk write happens asynchronously.
        getSettings().edit().putLong(INSTALL_OR_UPGRADE_TIME, System.currentTimeMillis()).apply();
    }

    /**
     * 获取安装或升级时间
     */
    public static long getInstallOrUpgradeTime() {
        // Returns -1 when setInstallOrUpgradeTime has never run.
        return getSettings().getLong(INSTALL_OR_UPGRADE_TIME, -1);
    }

    /**
     * 获取景别卡片策略数据的json
     * @return
     */
    public static String getSceneryCardConfig() {
        // Returns null when no scenery card config has been stored.
        return getSettings().getString(SCENERY_CARD_CONFIG, null);
    }
}
