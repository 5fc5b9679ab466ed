/*
 * Wraps the app's default SharedPreferences in one static load/save pair per stored value, each
 * routed through private typed helpers so that each key is read with a single type and default.
 * Every write uses apply, which updates the in-memory values at once and saves to disk in the
 * background, so a load right after a save sees the new value. The version-code and tutorial-flag
 * reads are package-private for DeployUtil, whose preVersionCode resets the flag before
 * checkShowTutrial reads it. saveShowTutrial stays public so the flag can be set from outside this
 * package.
 */
package com.calralix.snews.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.Calendar;

/**
 * Static load/save helpers, all keyed on the default SharedPreferences of the app. Values that are
 * also settings of res/xml/app_preference.xml use that setting's key and type, so the settings
 * screen and the code see one value.
 */
public class PreferencesDataHelper {

    // settings of res/xml/app_preference.xml (the keys AppPreferenceFragment finds)
    /** SwitchPreferenceCompat, boolean. */
    private static final String KEY_NOTIFICATION_ENABLE = "pref_notification_enable";
    /** SwitchPreferenceCompat, boolean. */
    private static final String KEY_NOTIFICATION_DIALOG_ENABLE = "pref_notification_dialog_enable";
    /** ListPreference, String "HH:MM" or "notset". */
    private static final String KEY_NOTIFICATION_MORNING = "pref_notification_morning";
    /**
     * Same ListPreference string form as the morning key.
     */
    private static final String KEY_NOTIFICATION_AFTERNOON = "pref_notification_afternoon";
    private static final String KEY_NOTIFICATION_EVENING = "pref_notification_evening";
    private static final String KEY_NOTIFICATION_NIGHT = "pref_notification_night";
    /** SwitchPreferenceCompat, boolean. */
    private static final String KEY_TODAY_INFORMATION_ENABLE = "pref_today_information_enable";
    /** Plain Preference (summary set by code); the birthday is stored here as a long in millis. */
    private static final String KEY_REGISTERED_BIRTH_DAY = "pref_registered_birth_day";

    // values kept by the app only
    private static final String KEY_PUBLISHER_LIST_TUTORIAL_SHOWED = "publisher_list_tutorial_showed";
    private static final String KEY_NEWS_DETAIL_TUTORIAL_SHOWED = "news_detail_tutorial_showed";
    private static final String KEY_APPLICATION_BOOT_COUNT = "application_boot_count";
    private static final String KEY_SHOW_RELEASE_NOTE_COUNT = "show_release_note_count";
    private static final String KEY_RELEASE_NOTE_PAGE_SHOWED = "release_note_page_showed";
    private static final String KEY_SHOW_REVIEW_VERSION = "show_review_version";
    private static final String KEY_APP_USER_UUID = "app_user_uuid";
    private static final String KEY_FIRST_PUSH_NOTIFICATION_REGISTERED = "first_push_notification_registered";
    private static final String KEY_NEWS_TEXT_ZOOM = "news_text_zoom";
    private static final String KEY_VERSION_NAME = "version_name";
    /**
     * Read and written as a long, unlike the int helpers, because PackageInfoCompat gives version
     * codes as long.
     */
    private static final String KEY_PRE_VERSION_CODE = "pre_version_code";
    /**
     * A stored true means the tutorial was shown; DeployUtil.checkShowTutrial negates it to decide
     * whether the tutorial is due.
     */
    private static final String KEY_SHOW_TUTORIAL = "show_tutorial";
    private static final String KEY_PUBLISHER_NAME = "publisher_name";
    private static final String KEY_PUSH_NOTIFICATION_DATA = "push_notification_data";
    private static final String KEY_PUSH_NOTIFICATION_MESSAGE = "push_notification_message";

    // defaults; the settings ones must equal the android:defaultValue of app_preference.xml
    /** Push is on until the user turns it off (SplashActivity registers it on the first start). */
    private static final boolean DEFAULT_NOTIFICATION_ENABLE = true;
    private static final boolean DEFAULT_NOTIFICATION_DIALOG_ENABLE = true;
    private static final String DEFAULT_NOTIFICATION_MORNING = "07:00";
    private static final String DEFAULT_NOTIFICATION_AFTERNOON = "12:30";
    private static final String DEFAULT_NOTIFICATION_EVENING = "18:00";
    private static final String DEFAULT_NOTIFICATION_NIGHT = "21:00";
    private static final boolean DEFAULT_TODAY_INFORMATION_ENABLE = true;
    /** Percent; 100 is the WebView's normal text size. */
    private static final int DEFAULT_NEWS_TEXT_ZOOM = 100;

    /**
     * Looked up on each call; the platform hands back one shared instance per preferences file, so
     * every helper sees the same in-memory values.
     */
    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static boolean loadBoolean(Context context, String key, boolean defValue) {
        // Like every typed getter, getBoolean throws ClassCastException if the key was stored with
        // another type, and returns defValue only when the key is absent.
        return getPreferences(context).getBoolean(key, defValue);
    }

    private static void saveBoolean(Context context, String key, boolean value) {
        // Each call opens its own editor and applies one change, so saving several values means
        // several separate apply calls.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    private static int loadInt(Context context, String key, int defValue) {
        // Returns defValue only for an absent key; a stored 0 is a real value and is returned as
        // such.
        return getPreferences(context).getInt(key, defValue);
    }

    private static void saveInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    private static String loadString(Context context, String key, String defValue) {
        // A stored string comes back as is; defValue, which may be null, is returned only when the
        // key is absent.
        return getPreferences(context).getString(key, defValue);
    }

    /** A null value removes the key, so the loader then returns its default. */
    private static void saveString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /*
     * Publisher List Tutorial
     */
    public static boolean loadPublisherListTotorialShowed(Context context) {
        // false until saved, so the publisher list tutorial counts as not yet shown on a fresh
        // install.
        return loadBoolean(context, KEY_PUBLISHER_LIST_TUTORIAL_SHOWED, false);
    }

    public static void savePublisherListTotorialShowed(Context context, boolean b) {
        saveBoolean(context, KEY_PUBLISHER_LIST_TUTORIAL_SHOWED, b);
    }

    /*
     * 記事詳細画面_チュートリアルオーバーレイ_表示済みかどうか
     */
    public static boolean loadNewsDetailTotorialShowed(Context context) {
        return loadBoolean(context, KEY_NEWS_DETAIL_TUTORIAL_SHOWED, false);
    }

    public static void saveNewsDetailTotorialShowed(Context context, boolean b) {
        saveBoolean(context, KEY_NEWS_DETAIL_TUTORIAL_SHOWED, b);
    }

    /*
     * 本アプリの起動回数
     */
    public static int loadApplicationBootCount(Context context) {
        // 0 when never saved; nothing in this class increments it.
        return loadInt(context, KEY_APPLICATION_BOOT_COUNT, 0);
    }

    public static void saveApplicationBootCount(Context context, int count) {
        saveInt(context, KEY_APPLICATION_BOOT_COUNT, count);
    }

    /*
     * リリースノートのダイアログを表示した回数
     */
    public static int loadShowReleaseNoteCount(Context context) {
        return loadInt(context, KEY_SHOW_RELEASE_NOTE_COUNT, 0);
    }

    public static void saveShowReleaseNoteCount(Context context, int count) {
        saveInt(context, KEY_SHOW_RELEASE_NOTE_COUNT, count);
    }

    /*
     * リリースノートのページを表示済みかどうか
     */
    public static boolean loadReleaseNotePageShowed(Context context) {
        return loadBoolean(context, KEY_RELEASE_NOTE_PAGE_SHOWED, false);
    }

    public static void saveReleaseNotePageShowed(Context context, boolean b) {
        saveBoolean(context, KEY_RELEASE_NOTE_PAGE_SHOWED, b);
    }

    /*
     * アプリレビュー下部ヘッドアップバナーの表示バージョン
     */
    public static int loadShowReviewVersion(Context context) {
        // 0 until saved; the stored number is whatever version value the caller passes.
        return loadInt(context, KEY_SHOW_REVIEW_VERSION, 0);
    }

    public static void saveShowReviewVersion(Context context, int version) {
        saveInt(context, KEY_SHOW_REVIEW_VERSION, version);
    }

    /*
     * アプリユーザーのID（端末個体毎）。未保存なら null
     */
    public static String loadAppUserUUID(Context context) {
        // A null default lets callers tell a never-saved ID from a saved one.
        return loadString(context, KEY_APP_USER_UUID, null);
    }

    public static void saveAppUserUUID(Context context, String uuid) {
        // Saving null removes the ID, and the next load returns null as if none had been saved.
        saveString(context, KEY_APP_USER_UUID, uuid);
    }

    /*
     * 初回のプッシュ通知登録済みかどうか
     */
    public static boolean loadFirstPushNotificationRegistered(Context context) {
        return loadBoolean(context, KEY_FIRST_PUSH_NOTIFICATION_REGISTERED, false);
    }

    public static void saveFirstPushNotificationRegistered(Context context, boolean b) {
        saveBoolean(context, KEY_FIRST_PUSH_NOTIFICATION_REGISTERED, b);
    }

    /*
     * プッシュ通知 ON/OFF (設定画面の pref_notification_enable)
     */
    public static boolean loadNorificationEnable(Context context) {
        return loadBoolean(context, KEY_NOTIFICATION_ENABLE, DEFAULT_NOTIFICATION_ENABLE);
    }

    public static void saveNortificationEnable(Context context, boolean enabled) {
        // Only the stored switch value changes; nothing here registers or unregisters push.
        saveBoolean(context, KEY_NOTIFICATION_ENABLE, enabled);
    }

    /*
     * 通知時刻 (設定画面の pref_notification_*)。"HH:MM" か "notset"、null は返さない
     */
    public static String loadNorificationMorning(Context context) {
        // With nothing stored this returns "07:00"; a saved "notset" comes back unchanged and is
        // not replaced by the default.
        return loadString(context, KEY_NOTIFICATION_MORNING, DEFAULT_NOTIFICATION_MORNING);
    }

    public static String loadNorificationAfternoon(Context context) {
        return loadString(context, KEY_NOTIFICATION_AFTERNOON, DEFAULT_NOTIFICATION_AFTERNOON);
    }

    public static String loadNorificationEvening(Context context) {
        return loadString(context, KEY_NOTIFICATION_EVENING, DEFAULT_NOTIFICATION_EVENING);
    }

    public static String loadNorificationNight(Context context) {
        return loadString(context, KEY_NOTIFICATION_NIGHT, DEFAULT_NOTIFICATION_NIGHT);
    }

    public static void saveNotificationMorning(Context context, String time) {
        // For example, saving null here makes loadNorificationMorning return "07:00" again.
        saveString(context, KEY_NOTIFICATION_MORNING, time);
    }

    public static void saveNotificationAfternoon(Context context, String time) {
        saveString(context, KEY_NOTIFICATION_AFTERNOON, time);
    }

    public static void saveNotificationEvening(Context context, String time) {
        saveString(context, KEY_NOTIFICATION_EVENING, time);
    }

    public static void saveNotificationNight(Context context, String time) {
        saveString(context, KEY_NOTIFICATION_NIGHT, time);
    }

    /*
     * 通知ダイアログ ON/OFF (設定画面の pref_notification_dialog_enable)
     */
    public static boolean loadNotificationDialogEnable(Context context) {
        return loadBoolean(context, KEY_NOTIFICATION_DIALOG_ENABLE, DEFAULT_NOTIFICATION_DIALOG_ENABLE);
    }

    public static void saveNotificationDialogEnable(Context context, boolean enabled) {
        saveBoolean(context, KEY_NOTIFICATION_DIALOG_ENABLE, enabled);
    }

    /*
     * 今日のインフォメーション表示 ON/OFF (設定画面の pref_today_information_enable)
     */
    public static boolean loadTodayInformationEnable(Context context) {
        return loadBoolean(context, KEY_TODAY_INFORMATION_ENABLE, DEFAULT_TODAY_INFORMATION_ENABLE);
    }

    public static void saveTodayInformationEnable(Context context, boolean enabled) {
        saveBoolean(context, KEY_TODAY_INFORMATION_ENABLE, enabled);
    }

    /*
     * 記事の文字サイズ (WebView の textZoom, %)
     */
    public static int loadNewsTextZoom(Context context) {
        // 100 when unset; any stored int comes back unchecked, so range limits are left to the
        // caller.
        return loadInt(context, KEY_NEWS_TEXT_ZOOM, DEFAULT_NEWS_TEXT_ZOOM);
    }

    public static void saveNewsTextZoom(Context context, int zoom) {
        // Stored unchecked; for example, saving 150 makes loadNewsTextZoom return 150, which means
        // text at one and a half times its normal size.
        saveInt(context, KEY_NEWS_TEXT_ZOOM, zoom);
    }

    /*
     * 前回起動時のアプリのバージョン名。未保存なら null
     */
    public static String loadVersionName(Context context) {
        return loadString(context, KEY_VERSION_NAME, null);
    }

    public static void saveVersionName(Context context, String versionName) {
        saveString(context, KEY_VERSION_NAME, versionName);
    }

    /*
     * 前回起動時のアプリのバージョンコード (DeployUtil.preVersionCode)。未保存なら -1
     */
    static long loadPreVersionCode(Context context) {
        // -1 when absent, a value that no installed version code takes, which makes DeployUtil
        // treat a first start as a version change.
        return getPreferences(context).getLong(KEY_PRE_VERSION_CODE, -1L);
    }

    static void savePreVersionCode(Context context, long versionCode) {
        // Written with putLong to match loadPreVersionCode; writing this key with putInt would
        // make the getLong read throw ClassCastException.
        getPreferences(context).edit().putLong(KEY_PRE_VERSION_CODE, versionCode).apply();
    }

    /*
     * チュートリアル表示済みかどうか (DeployUtil.checkShowTutrial が読む)
     */
    static boolean loadShowTutrial(Context context) {
        // false when absent, so a fresh install reports the tutorial as not yet shown.
        return loadBoolean(context, KEY_SHOW_TUTORIAL, false);
    }

    public static void saveShowTutrial(Context context, boolean showed) {
        // Written true once the tutorial is shown; DeployUtil.preVersionCode writes false on a
        // version change, so the tutorial is shown again.
        saveBoolean(context, KEY_SHOW_TUTORIAL, showed);
    }

    /*
     * 表示中の出版社一覧の名前。未保存なら ""
     */
    public static String loadPublisherName(Context context) {
        // Never null: an absent key and one removed by saving null both read back as an empty
        // string.
        return loadString(context, KEY_PUBLISHER_NAME, "");
    }

    public static void savePublisherName(Context context, String publisherName) {
        saveString(context, KEY_PUBLISHER_NAME, publisherName);
    }

    /*
     * 受信したプッシュ通知のデータ。未保存なら null
     */
    public static String loadPushNotificationData(Context context) {
        return loadString(context, KEY_PUSH_NOTIFICATION_DATA, null);
    }

    public static void savePushNotificationData(Context context, String data) {
        saveString(context, KEY_PUSH_NOTIFICATION_DATA, data);
    }

    public static void removePushNotificationData(Context context) {
        // Same effect as savePushNotificationData(null): the key goes away and
        // loadPushNotificationData returns null.
        getPreferences(context).edit().remove(KEY_PUSH_NOTIFICATION_DATA).apply();
    }

    /*
     * 受信したプッシュ通知のメッセージ。未保存なら ""
     */
    public static String loadPushNotificationMessage(Context context) {
        return loadString(context, KEY_PUSH_NOTIFICATION_MESSAGE, "");
    }

    public static void savePushNotificationMessage(Context context, String message) {
        // Saving null removes the key, so the next load gives an empty string again rather than
        // null.
        saveString(context, KEY_PUSH_NOTIFICATION_MESSAGE, message);
    }

    /*
     * 登録した生年月日 (設定画面の pref_registered_birth_day)。未登録なら null
     */
    public static Calendar loadRegisteredBirthday(Context context) {
        SharedPreferences prefs = getPreferences(context);
        // The contains check keeps a missing birthday apart from a stored 0, which getLong's
        // default would otherwise make look like a birthday at the epoch instant.
        if (!prefs.contains(KEY_REGISTERED_BIRTH_DAY)) {
            return null;
        }
        // Calendar.getInstance uses the default time zone and locale, so the same stored instant
        // can fall on a different calendar day if the device zone changes.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(prefs.getLong(KEY_REGISTERED_BIRTH_DAY, 0L));
        return calendar;
    }

    public static void saveRegisteredBirthday(Context context, Calendar birthday) {
        // birthday must not be null; only its instant in milliseconds is kept, not its time zone.
        getPreferences(context).edit().putLong(KEY_REGISTERED_BIRTH_DAY, birthday.getTimeInMillis()).apply();
    }

    /*
     * 登録した生年月日の星座ID (0〜11)。未登録なら -1
     */
    public static int loadConstellationFormBirthday(Context context) {
        // Passes loadRegisteredBirthday's result straight through, null included, so the
        // unregistered case is left to ConstellationUtil.
        return ConstellationUtil.getConstellation(loadRegisteredBirthday(context));
    }
}
