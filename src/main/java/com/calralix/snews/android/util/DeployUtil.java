/*
 * Reads the installed package's version through PackageManager and ties the first-run tutorial to
 * it. preVersionCode clears the stored shown flag whenever the version code differs from the saved
 * one. checkShowTutrial then reports the tutorial as due until that flag is set again.
 */
package com.calralix.snews.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

/**
 * Version of the installed app, and whether the first-run tutorial is due.
 */
public class DeployUtil {
    private static final String TAG = "DeployUtil";

    /**
     * バージョン名を取得する。取得できない場合は ""（null は返さない）
     */
    public static String getVersionName(Context context) {
        try {
            // Flags 0 asks for no extra package details, since only the version fields are read.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                return info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.d(TAG, "Get current version error");
        }
        return "";
    }

    /**
     * 前回起動時のバージョンコードと比べ、変わっていれば（初回起動・アップデート）記録し直し、
     * チュートリアルを未表示に戻す。checkShowTutrial の前に呼ぶ。
     */
    public static void preVersionCode(Context context) {
        long versionCode;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = PackageInfoCompat.getLongVersionCode(info);
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.d(TAG, "Get current version code error");
            return;
        }

        // The stored default is -1, so a first start with nothing saved differs from any real
        // version code. For example, stored 4 and installed 5 clears the tutorial flag and stores
        // 5, while stored 5 and installed 5 changes nothing.
        if (PreferencesDataHelper.loadPreVersionCode(context) != versionCode) {
            PreferencesDataHelper.saveShowTutrial(context, false);
            PreferencesDataHelper.savePreVersionCode(context, versionCode);
        }
    }

    /**
     * チュートリアルを表示するか。MainActivity が表示後に saveShowTutrial(true) で記録するまで true
     */
    public static boolean checkShowTutrial(Context context) {
        return !PreferencesDataHelper.loadShowTutrial(context);
    }
}
