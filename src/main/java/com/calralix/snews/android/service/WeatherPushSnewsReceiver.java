/*
 * Sets the launcher badge when a weather push broadcast arrives. The expected action is built from
 * the app's package name; a broadcast with a different non-null action is rejected. Otherwise the
 * badge is set and one analytics event with the device model and OS version is sent.
 */
package com.calralix.snews.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.calralix.snews.android.util.FirebaseAnalyticsUtil;
import com.calralix.weather.android.utils.DebugLog;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 天気プッシュ受信時にバッジを付与します
 * */
public class WeatherPushSnewsReceiver extends BroadcastReceiver {

    /** 天気プッシュ受信アクション名の書式(パッケージ名を埋め込む) */
    public static final String ACTION_PUSH_RECEIVED = "%s.OPEN_WEATHER";

    public static final String TAG = "WeatherPushSnewsReceiver";

    public static final int BADGE_COUNT = 1;

    private FirebaseAnalyticsUtil mFirebaseAnalytics;

    @Override
    public void onReceive(Context context, Intent intent) {

        // For a package named a.b, the expected action is a.b.OPEN_WEATHER.
        String action = String.format(ACTION_PUSH_RECEIVED, context.getPackageName());
        String onAction = intent.getAction();

        // An intent with a null action passes this check and is handled like a matching one.
        if (onAction != null && !action.equals(onAction)) {
            DebugLog.e(TAG, "アクション名が不正のため、通知処理を行いません");
            return;
        }

        // バッジ表示
        ShortcutBadger.applyCount(context.getApplicationContext(), BADGE_COUNT);

        DebugLog.e(TAG, "お天気プッシュ受信時のバッジ付与");

        // プッシュ受信時のバッジ付与メトリクス送信
        mFirebaseAnalytics = FirebaseAnalyticsUtil.getDefault(context);
        String platformInfo = Build.MODEL + "-" + android.os.Build.VERSION.RELEASE;
        // The platform string has the form model-release, for example "Pixel-14".
        mFirebaseAnalytics.sendFAEventFirst("view_item", "PushDialog", "IconBadge _ Show(Weather) - " +
                platformInfo);
    }

}
