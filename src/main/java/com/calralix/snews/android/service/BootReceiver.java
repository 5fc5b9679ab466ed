/*
 * Restores the badge alarm after a boot or an app update. It reads the saved trigger time from the
 * app's private preferences and schedules BadgeSettingReceiver with AlarmManager for that time.
 */
package com.calralix.snews.android.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.calralix.snews.android.R;
import com.calralix.snews.android.util.DebugLog;

import java.util.Calendar;

/**
 * 再起動時にアラームをセットし直す
 */
public class BootReceiver extends BroadcastReceiver {
    public static final String TAG = "BootReceiver";

    @Override
    public void onReceive(Context context, Intent intent){
        String action = intent.getAction();
        // PACKAGE_REPLACED is also sent for other apps, so the receiver continues only when the
        // replaced package is this one; any other action goes straight on.
        if(action.equals("android.intent.action.PACKAGE_REPLACED") && !intent.getDataString ().equals ("package:" + context.getPackageName ())){
            return;
        }

        SharedPreferences prefs =  context.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_PRIVATE);
        // If no time was ever saved, this is 0, the epoch, which is in the past, so AlarmManager
        // fires the alarm right away.
        long binaryTime = prefs.getLong(context.getString(R.string.set_calendar), 0);

        // The PendingIntent targets BadgeSettingReceiver with request code 0. Setting an alarm
        // with an equal PendingIntent replaces any earlier alarm that used it.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, new Intent(context.getApplicationContext(), BadgeSettingReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        Calendar cal_alarm = Calendar.getInstance();
        cal_alarm.setTimeInMillis(binaryTime);
        // アラームの設定を行う
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device; set() lets the system deliver the
        // alarm late on newer API levels.
        am.set(AlarmManager.RTC_WAKEUP, cal_alarm.getTimeInMillis(), sender);

        DebugLog.d(TAG, "バッジ表示時刻アラーム再設定時間：" + cal_alarm.get(Calendar.YEAR) + "年" + (cal_alarm.get(Calendar.MONTH) + 1) + "月" + cal_alarm.get(Calendar.DAY_OF_MONTH) + "日 " +
                cal_alarm.get(Calendar.HOUR_OF_DAY) + "時" + cal_alarm.get(Calendar.MINUTE) + "分" + cal_alarm.get(Calendar.SECOND) + "秒");
    }
}
