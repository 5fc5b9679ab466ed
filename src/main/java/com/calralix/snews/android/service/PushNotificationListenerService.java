/*
 * Receives push messages through the NIFCLOUD mBaaS Firebase service and branches on the message's
 * "action" value. The dialog push handler runs for every message. For news pushes, the service
 * sets the badge, logs an analytics event, saves the URL and text, and then either opens
 * NotificationDialogActivity or hands the message to an already open dialog. Weather pushes only
 * get the badge and the analytics event. Messages with any other action, or with no bundle, get
 * nothing beyond the dialog handler.
 */
package com.calralix.snews.android.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.nifcloud.mbaas.core.NCMBDialogPushConfiguration;
import com.nifcloud.mbaas.core.NCMBFirebaseMessagingService;
import com.nifcloud.mbaas.core.NCMBPush;
import com.calralix.snews.android.activity.NotificationDialogActivity;
import com.calralix.snews.android.fragment.ConfirmDialogFragment;
import com.calralix.snews.android.util.DebugLog;
import com.calralix.snews.android.util.FirebaseAnalyticsUtil;
import com.calralix.snews.android.util.PreferencesDataHelper;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationListenerService extends NCMBFirebaseMessagingService {

    public static final String TAG = "PushNotificationListenerService";

    /** ニュースのプッシュ通知アクション */
    public static final String ACTION_NEWS_RECEIVE = "com.calralix.snews.android.OPEN_URL";
    /** 天気のプッシュ通知アクション */
    public static final String ACTION_WEATHER_RECEIVED = "com.calralix.snews.android.OPEN_WEATHER";

    public static final String NOTIFICATION_EVENT = "NotificationEvent";
    public static final String NOTIFICATION_MESSAGE = "NotificationMessage";

    /**
     * Static, so one configuration is shared by every instance of the service.
     */
    static NCMBDialogPushConfiguration dialogPushConfiguration = new NCMBDialogPushConfiguration();

    public static final int BADGE_COUNT = 1;
    public static final String BUNDLE_MB_MESSAGE = "message";
    public static final String BUNDLE_MB_ACTION = "action";
    /**
     * This extra holds the push payload as a JSON string, from which the "url" key is read.
     */
    public static final String BUNDLE_MB_DATA = "com.nifcloud.mbaas.Data";

    private FirebaseAnalyticsUtil mFirebaseAnalytics;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Bundle bundle = getBundleFromRemoteMessage(message);

        /** ダイアログ表示します */
        NCMBPush.dialogPushHandler(this, bundle, dialogPushConfiguration);

        // A message without a bundle has no action, so nothing else is done for it.
        if(bundle == null) {
            return;
        }

        String action = bundle.getString(BUNDLE_MB_ACTION);
        mFirebaseAnalytics = FirebaseAnalyticsUtil.getDefault(this);

            // Only the news and weather actions pass the message to the base service; other
            // actions skip super.onMessageReceived.
            if(ACTION_NEWS_RECEIVE.equals(action)) {

                super.onMessageReceived(message);

                // The badge is set to 1 rather than incremented, so several news pushes still show
                // 1.
                ShortcutBadger.applyCount(getApplicationContext(), BADGE_COUNT);

                DebugLog.i(TAG, "ニュースプッシュ受信時のバッジ付与");

                /**
                 * プッシュ受信時のバッジ付与メトリクス送信
                 * */
                String platformInfo = Build.MODEL + "-" + Build.VERSION.RELEASE;
                mFirebaseAnalytics.sendFAEventSecond("view_item", "PushDialog", "IconBadge _ Show(News) - " +
                        platformInfo, "label", platformInfo);
                String jsonstr = bundle.getString(BUNDLE_MB_DATA);
                // The result is null when the payload is missing, is not valid JSON or has no
                // "url" key, and that null is saved as is.
                String url = parseUrlFromJson(jsonstr);
                // The URL and the message text are stored in preferences before any UI step, so
                // they are kept even when the dialog is disabled.
                PreferencesDataHelper.savePushNotificationData(this, url);
                String message_text = bundle.getString(BUNDLE_MB_MESSAGE);
                PreferencesDataHelper.savePushNotificationMessage(this, message_text);

                /**
                 * 起動処理を設定
                 * */
                if (PreferencesDataHelper.loadNotificationDialogEnable(this)) {

                    // A null static dialog field means no push dialog is showing, so a new
                    // NotificationDialogActivity is started. Otherwise the open dialog is updated
                    // through a local broadcast.
                    if (ConfirmDialogFragment.mPushNotificationDialog == null) {

                        Intent intent = new Intent(this, NotificationDialogActivity.class);
                        // NEW_TASK is needed because the activity is started from a service
                        // context rather than an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra(BUNDLE_MB_DATA, jsonstr);

                        // With request code 0 and FLAG_UPDATE_CURRENT, a pending intent left over
                        // from an earlier push is reused and its extras are replaced by this
                        // push's JSON.
                        PendingIntent pendingIntent = PendingIntent.getActivity(
                                this,
                                0,
                                intent,
                                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                        // PendingIntentを実行する
                        try {
                            pendingIntent.send();

                        } catch (PendingIntent.CanceledException e) {
                            // CanceledException means the pending intent can no longer be sent;
                            // the dialog is then not shown, and the exception is only printed.
                            e.printStackTrace();
                        }

                    } else {

                        //インテントを作成し送信
                        Intent intent = new Intent(NOTIFICATION_EVENT);
                        // Only the message text goes through the broadcast; the JSON is passed in
                        // the static field below.
                        intent.putExtra(NOTIFICATION_MESSAGE, message_text);
                        LocalBroadcastManager.getInstance(PushNotificationListenerService.this).sendBroadcast(intent);
                        //Push通知のjsonデータを渡す
                        NotificationDialogActivity.newJsonStr = jsonstr;

                    }

                }

            } else if (ACTION_WEATHER_RECEIVED.equals(action)) {

                // Weather pushes are not stored and open no dialog; only the badge and the
                // analytics event follow.
                super.onMessageReceived(message);

                ShortcutBadger.applyCount(getApplicationContext(), BADGE_COUNT);

                com.calralix.weather.android.utils.DebugLog.e(TAG, "お天気プッシュ受信時のバッジ付与");

                /**
                 * プッシュ受信時のバッジ付与メトリクス送信
                 * */
                String platformInfo = Build.MODEL + "-" + android.os.Build.VERSION.RELEASE;
                mFirebaseAnalytics.sendFAEventSecond("view_item", "PushDialog", "IconBadge _ Show(Weather) - " +
                        platformInfo, "label", platformInfo);
            }
    }

    /**
     * 通知のJsonデータからURLが指定されている場合、文字列としてパースして取得します
     *
     * @param jsonstr  Jsonの値
     * @return 　読み取ったURL、解析に失敗した場合はnull
     */
    private String parseUrlFromJson(String jsonstr) {
        // A null payload returns null at once without trying to parse it.
        if(jsonstr == null) {
            return jsonstr;
        }

        String url = null;
        try {
            JSONObject json = new JSONObject(jsonstr);
            DebugLog.d(TAG, "mBaaS: Push受信　データ(JSON): %s",json.toString());

            // getString throws JSONException when the key is missing, so the catch below leaves
            // url as null.
            url = json.getString("url"); // urlのみを取得
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception uge) {
            uge.printStackTrace();
        }
        return url;
    }

}
