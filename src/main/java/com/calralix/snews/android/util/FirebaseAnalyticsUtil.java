/*
 * Gives the app one shared FirebaseAnalytics logger and a catalogue of the action, category and
 * label strings passed to it. getDefault builds the single instance on first use, stores the
 * application context and then fetches the FirebaseAnalytics instance into a static field, which
 * every send method reads. Each send method builds a Bundle with one or two entries under
 * caller-chosen keys and logs it under the given event name. getDefault must run at least once
 * before any send, because an instance made with the public constructor alone never fills the
 * static logger.
 */
package com.calralix.snews.android.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * FirebaseAnalyticsのユーティリティクラス (Singleton+Factory設計)
 *
 */

public class FirebaseAnalyticsUtil {

    private static final String TAG = "FirebaseAnalyticsUtil";
    /**
     * Created lazily by getDefault and never reset, so every caller after the first shares it and
     * the Context passed on later calls is ignored.
     */
    private static FirebaseAnalyticsUtil sDefault;

    private Context mContext;
    /**
     * Static although it is set from an instance method; it stays null until initialize runs, and
     * only getDefault calls initialize, so the send methods on an instance from the bare
     * constructor throw NullPointerException unless getDefault has run earlier.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    //アクション種別「種別:カテゴリ（内容,項目等）」

    public static final String ACTION_EVENT_INFORMATION = "Information";
    /**
     * Action strings are plain constants sent as they are; some hold Japanese text and some share
     * a value with another constant, which makes them equal as strings.
     */
    public static final String ACTION_EVENT_INFORMATION_AREA_ON = "InformationArea_ON";
    public static final String ACTION_EVENT_INFORMATION_AREA_OFF = "InformationArea_OFF";
    public static final String ACTION_EVENT_SHOW_LIST_BOTTOM = "ShowListBottom";
    public static final String ACTION_EVENT_SHOW_RETARGETING = "Show(Retargeting)";
    public static final String ACTION_EVENT_SHOW_WEATHER = "Show(Weather)";
    public static final String ACTION_EVENT_ICON_BADGE = "IconBadge";
    public static final String ACTION_EVENT_OUTSIDE_WEBVIEW = "OutsideWebView";
    public static final String ACTION_EVENT_SHOW_NEWS = "Show(News)";
    public static final String ACTION_EVENT_TAP_POPIN = "TapPopIn";
    public static final String ACTION_EVENT_FAVORITE = "Favorite";
    public static final String ACTION_EVENT_ADD_FAVORITE = "addFavorite";
    public static final String ACTION_EVENT_DELETE_FAVORITE = "deleteFavorite";
    public static final String ACTION_EVENT_MOVE_SWIPE = "MoveSwipe";
    public static final String ACTION_EVENT_PULL_TO_REFESH = "PullToReflesh";
    public static final String ACTION_EVENT_TAP_READ_MORE = "TapReadMore";
    public static final String ACTION_EVENT_TAP_ARTICLE = "TapArticle";
    public static final String ACTION_EVENT_SEARCH_RESULT = "SearchResult";
    public static final String ACTION_EVENT_DIALOG_ON = "Dialog_ON";
    public static final String ACTION_EVENT_DIALOG_OFF = "Dialog_OFF";
    public static final String ACTION_EVENT_PUSH_ON = "Push_ON";
    public static final String ACTION_EVENT_PUSH_OFF = "Push_OFF";
    public final static String ACTION_EVENT_PUSH_MORNING = "Push_Morning";
    public final static String ACTION_EVENT_PUSH_DAY = "Push_Day";
    public final static String ACTION_EVENT_PUSH_EVENING = "Push_Evening";
    public final static String ACTION_EVENT_PUSH_NIGHT = "Push_Night";
    public final static String ACTION_EVENT_PUSH_DIALOG_OPEN = "TapOpen";
    public final static String ACTION_EVENT_PUSH_DIALOG_CLOSE = "TapClose";
    public static final String ACTION_EVENT_ERROR500 = "error500";
    public final static String ACTION_EVENT_SET_BIRTHDAY = "Set_Birthday";
    public static final String ACTION_EVENT_ATTENTION_TAB_KEYWORD_1 = "Tap_キーワード1";
    public static final String ACTION_EVENT_ATTENTION_TAB_KEYWORD_2 = "Tap_キーワード2";
    public static final String ACTION_EVENT_ATTENTION_TAB_KEYWORD_3 = "Tap_キーワード3";
    public static final String ACTION_EVENT_ATTENTION_TAB_MAIN = "Tap_メイン画像";
    public static final String ACTION_EVENT_ATTENTION_TAB_PICKUP = "Tap_ピックアップ";
    public static final String ACTION_EVENT_ATTENTION_TAB_PICKUP_SUB = "Tap_サブ画像";
    public static final String ACTION_EVENT_ATTENTION_TAB_LONGTITLE_1 = "Tap_ロング見出し1";
    public static final String ACTION_EVENT_ATTENTION_TAB_LONGTITLE_2 = "Tap_ロング見出し2";
    public static final String ACTION_EVENT_ATTENTION_TAB_LONGTITLE_3 = "Tap_ロング見出し3";
    public static final String ACTION_EVENT_ATTENTION_TAB_LONGTITLE_4 = "Tap_ロング見出し4";
    public static final String ACTION_EVENT_ATTENTION_TAB_PV = "PV";
    public static final String ACTION_EVENT_ATTENTION_LIST_BOTTOM = "Tap_リスト最下部誘導";
    public static final String ACTION_EVENT_REFRESH = "更新ボタンを押した";
    public static final String ACTION_EVENT_DISPLAY_CONSENT_DIALOG = "同意ダイアログを表示する";
    public static final String ACTION_EVENT_FAILED_DISPLAY_CONSENT_DIALOG = "同意ダイアログ表示失敗";
    public static final String ACTION_EVENT_PUSH_CONSENT_BUTTON = "同意ボタンを押した";
    public static final String ACTION_EVENT_FAILED_UPDATE_CONSENT = "同意ステータス取得失敗";
    public static final String ACTION_EVENT_GDPR_DIALOG = "GdprDialog";
    /**
     * Same string as ACTION_EVENT_PUSH_DIALOG_OPEN, and the CLOSE constant below matches
     * ACTION_EVENT_PUSH_DIALOG_CLOSE, so the action string alone does not tell release-note taps
     * from push-dialog taps.
     */
    public static final String ACTION_EVENT_RELEASE_NOTE_OPEN = "TapOpen";
    public static final String ACTION_EVENT_RELEASE_NOTE_CLOSE = "TapClose";

    public static final String ACTION_EVENT_FOLLOW_SEARCH = "Follow";

    public static final String ACTION_EVENT_TAP_KEYWORD = "TapKeyword";

    /**
     * Same value as ACTION_EVENT_FOLLOW_SEARCH; likewise ACTION_EVENT_PUSH_REFRESH below equals
     * ACTION_EVENT_REFRESH.
     */
    public static final String ACTION_EVENT_FOLLOW = "Follow";
    public static final String ACTION_EVENT_UNFOLLOW = "Unfollow";
    public static final String ACTION_EVENT_UNFOLLOW_FROM_LIST = "UnFollowFromList";
    public static final String ACTION_EVENT_TAP_CHANGE_SIZE = "ChangeFontSize";
    public static final String ACTION_EVENT_PUSH_REFRESH = "更新ボタンを押した";
    public static final String ACTION_EVENT_PUSH_SHARE = "シェアボタンを押した";
    public static final String ACTION_EVENT_PUSH_WEATHER = "天気をタップした";
    public static final String ACTION_EVENT_PUSH_FORTUNE = "占いをタップした";
    public static final String ACTION_EVENT_PUSH_FORWARD = "進むボタンを押した";
    public static final String ACTION_EVENT_PUSH_PREVIOUS = "戻るボタンを押した";
    public static final String ACTION_EVENT_FONT_SIZE = "FontSize";
    public static final String ACTION_EVENT_TAP_PUBLISHER_LINK = "TapPublisherLink";
    public static final String ACTION_EVENT_TAP_EDIT = "TapEdit";
    public static final String ACTION_EVENT_TAP_SEARCH = "TapSearch";
    public static final String ACTION_EVENT_PUSH_OPEN_BROWSER = "ブラウザで開くボタンを押した";

    public static final String ACTION_EVENT_LOCATION_IN_EEA = "EU圏内";

    public static final String ACTION_EVENT_FOLLOW_EDIT = "FollowEdit";

    //カテゴリ種別「種別:カテゴリ（内容,項目等）」

    public static final String CATEGORY_EVENT_OTHER = "Other";
    public static final String CATEGORY_EVENT_ATTENTION_TAB = "注目タブ";
    public final static String CATEGORY_EVENT_PUSH_DIALOG = "PushDialog";
    public static final String CATEGORY_EVENT_SETTINGS = "SETTINGS";
    public static final String CATEGORY_EVENT_LIST = "List";
    public static final String CATEGORY_EVENT_SEARCH_NEWS = "Search";
    public static final String CATEGORY_EVENT_NEWS_DETAIL = "NewsDetail";
    public static final String CATEGORY_EVENT_RELEASE_NOTE = "ReleaseNote";
    public static final String CATEGORY_EVENT_CUSTOMER_TRANCEFER = "CustomerTransfer";

    // ラベル種別「種別:カテゴリ(内容,項目等)-ラベル(値)」

    public static final String LABEL_EVENT_DIALOG_ON = "ダイアログがオンになった";
    public static final String LABEL_EVENT_DIALOG_OFF = "ダイアログがオフにされた";
    public static final String LABEL_EVENT_PUSH_ON = "通知がオンになった";
    public static final String LABEL_EVENT_PUSH_OFF = "通知がオフにされた";
    /**
     * A String.format pattern rather than a fixed label: the year is zero-padded to four digits,
     * e.g. 1985 gives "1985" and 7 gives "0007".
     */
    public final static String LABEL_EVENT_YEAR = "%04d";
    public static final String LABEL_EVENT_CLICK_LINK = "Click_Link";
    public static final String LABEL_EVENT_CONTAIN_EMAGE = "画像あり";
    public static final String LABEL_EVENT_CONTAIN_NOEMAGE = "画像なし";
    public static final String LABEL_EVENT_DISPLAY_VIEW = "View";
    public static final String LABEL_EVENT_TRANSITION_RANKING = "ランキングタブ";

    public static final String CATEGORY_PUBLISHER_PV = "配信社別PV";
    public static final String CATEGORY_NEWS_PV = "記事別PV";

    /**
     * synchronized so two threads calling at once cannot both see null and build two instances;
     * initialize runs inside the same lock, so the logger is set before the instance is returned.
     */
    public static synchronized FirebaseAnalyticsUtil getDefault(Context context) {

        if (sDefault == null) {

            sDefault = new FirebaseAnalyticsUtil(context);
            sDefault.initialize();
        }

        return sDefault;
    }

    /**
     * Default constructor
     */
    public FirebaseAnalyticsUtil(Context context) {

        // Keeps only the application context, so the long-lived singleton holds no reference to a
        // passed Activity; a null context throws here.
        mContext = context.getApplicationContext();
    }

    /**
     * Initialize
     */
    private void initialize() {

        // Writes the shared static logger that all three send methods use; a second call just
        // reassigns it.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
    }

    /**
     * @param id       イベント名
     * @param endId    項目名
     * @param endValue 内容
     */
    public void sendFAEventFirst(String id, String endId, String endValue) {
        // The debug log prints the event name only; the parameter key and value are not logged.
        DebugLog.v(TAG, "Firebase event tracking: Integer ID: " + id);

        Bundle bundle = new Bundle();
        // The event carries exactly one String parameter under the caller's key, e.g. ("List",
        // "action", "TapArticle") logs event "List" with {action=TapArticle}.
        bundle.putString(endId, endValue);
        mFirebaseAnalytics.logEvent(id, bundle);
    }

    /**
     * @param id          イベント名
     * @param endId       項目名
     * @param endValue    内容
     * @param secondEndId 項目名
     * @param secondValue 内容
     */
    public void sendFAEventSecond(String id, String endId, String endValue
            , String secondEndId, String secondValue) {
        DebugLog.v(TAG, "Firebase event tracking: Integer ID: " + id);

        Bundle bundle = new Bundle();
        bundle.putString(endId, endValue);
        // If secondEndId equals endId, this putString overwrites the first entry, leaving a single
        // parameter.
        bundle.putString(secondEndId, secondValue);
        mFirebaseAnalytics.logEvent(id, bundle);
    }

    /**
     * @param id        イベント名
     * @param endId     項目名
     * @param endValue  内容
     * @param longEndId 項目名
     * @param millis    時間
     */
    public void sendFAEventSecondLong(String id, String endId, String endValue
            , String longEndId, Long millis) {
        DebugLog.v(TAG, "Firebase event tracking: Integer ID: " + id);

        Bundle bundle = new Bundle();
        bundle.putString(endId, endValue);
        // millis is a boxed Long, so it is unboxed here and a null argument throws
        // NullPointerException before the event is logged.
        bundle.putLong(longEndId, millis);
        mFirebaseAnalytics.logEvent(id, bundle);
    }
}
