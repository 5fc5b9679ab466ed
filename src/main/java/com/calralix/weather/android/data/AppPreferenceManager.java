/*
 * Opens the one private SharedPreferences file, fixed by name, that AppPreferences reads and
 * writes; every call asks the given context for the same file, so all callers share one store.
 */
package com.calralix.weather.android.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * アプリケーションプリファレンス管理クラス
 *
 */
public class AppPreferenceManager {

    /** プリファレンスファイル名 */
    private static String getDefaultSharedPreferencesName() {
        return "com.calralix.weather.android_preferences";
    }

    /**
     * アプリケーションプリファレンス読み込み
     * @return アプリケーションプリファレンス
     */
    public static SharedPreferences getAppPreferences(Context context) {
        return context.getSharedPreferences(getDefaultSharedPreferencesName(),
                Context.MODE_PRIVATE);
    }

}
