/*
 * Locks an activity's screen orientation based on the boolean resource R.bool.is_tablet: when it
 * is true the orientation is left unspecified so the system may rotate freely, otherwise the
 * activity is held in portrait. setActivityOrientation asks isTabletDevice, logs the chosen
 * setting with the activity's class name, and applies it.
 */
package com.calralix.weather.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

import com.calralix.snews.android.R;

/**
 * Android画面関連のユーティリティ
 *
 */
public class ActivityUtil {
    private static final String TAG = "ActivityUtil";

    /**
     * 対象のActivityに画面向き設定の適用を行う
     * 現在「@nifty天気予報」では、スマートフォンは縦向きのみが許可され、
     * タブレットは縦横両方の表示が許可される。
     * @param activity
     */
    public static void setActivityOrientation(Activity activity) {
        if (isTabletDevice(activity)) {
            // タブレット環境下では、縦横両方の表示を許可する
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            DebugLog.d(TAG, "画面向き設定を「全方向許可」に設定しました:" + activity.getClass().getName());
        } else {
            // タブレット以外の環境では、縦向きのみの制限をかけるようにする
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            DebugLog.d(TAG, "画面向き設定を「縦向き（通常方向）のみ許可」に設定しました:"
                    + activity.getClass().getName());
        }
    }


    /**
     * 当該アプリがタブレット上で動かされているかをブール値で取得
     * @param context
     * @return
     */
    public static boolean isTabletDevice(Context context) {
        // The answer comes from a boolean resource, so it depends on which resource qualifier set
        // the system selects for the current configuration, not on any measurement of the screen
        // at run time.
        return context.getResources().getBoolean(R.bool.is_tablet);
    }
}
