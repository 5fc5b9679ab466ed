/*
 * Declares a broadcast receiver for push messages, along with the public keys for the message and
 * data parts of a push payload and an action-name format whose %s is filled in by callers.
 */
package com.calralix.weather.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Pushメッセージの受信用Receiver
 */
public class WeatherPushReceiver extends BroadcastReceiver {
    /**
     * Log tag for this receiver.
     */
    private static final String TAG = "WeatherPushReceiver";

    /** PushAPIのデータ部のメッセージのキー */
    public static final String BUNDLE_MB_MESSAGE = "com.calralix.Message";
    /** PushAPIのデータ部のデータのキー */
    public static final String BUNDLE_MB_DATA = "com.calralix.Data";
    /** 通知を押した時の動作のアクション名 */
    public static final String ACTION_PUSH_RECEIVED = "%s.OPEN_WEATHER";

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
