/*
 * Handles the scheduled badge alarm. Each time the alarm fires, it sets the launcher icon badge to
 * BADGE_COUNT, sends one analytics event tagged with the device model and OS version, and logs the
 * local time.
 */
package com.calralix.snews.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.calralix.snews.android.util.DebugLog;
import com.calralix.snews.android.util.FirebaseAnalyticsUtil;

import java.util.Calendar;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * アラーム受信時のバッジ表示
 */
public class BadgeSettingReceiver extends BroadcastReceiver {

    public static final String TAG = "BadgeSettingReceiver";

    /**
     * ShortcutBadger.applyCount sets the badge to this number instead of adding to it, so repeated
     * alarms still show 1.
     */
    public static final int BADGE_COUNT = 1;

    private FirebaseAnalyticsUtil mFirebaseAnalytics;

    @Override
    public void onReceive(Context context, Intent intent) {

        ShortcutBadger.applyCount(context.getApplicationContext(), BADGE_COUNT);

        mFirebaseAnalytics = FirebaseAnalyticsUtil.getDefault(context);
        String platformInfo = Build.MODEL + "-" + Build.VERSION.RELEASE;
        mFirebaseAnalytics.sendFAEventFirst("view_item", "PushDialog", "IconBadge _ Show(Retargeting) - " + platformInfo);

        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added; for example, March is read as 2 and logged
        // as 3.
        DebugLog.d(TAG, "バッジ表示時刻：" + cal.get(Calendar.YEAR) + "年" + (cal.get(Calendar.MONTH) + 1) + "月" + cal.get(Calendar.DAY_OF_MONTH) + "日 " +
                cal.get(Calendar.HOUR_OF_DAY) + "時" + cal.get(Calendar.MINUTE) + "分" + cal.get(Calendar.SECOND) + "秒");

    }
}
