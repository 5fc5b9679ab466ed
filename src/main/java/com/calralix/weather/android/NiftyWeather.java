/*
 * Entry points the host app calls for the weather features: one-time setup, push callback
 * registration, opening the weather site, recognizing a weather push, and forwarding it to
 * WeatherDetailActivity. initialize opens and closes the database once, then fills in preference
 * values only when they are missing, so repeated calls leave earlier values as they are.
 * isWeatherPushLaunched only inspects the intent's extras. The two launch methods copy those same
 * extras to the detail screen.
 */
package com.calralix.weather.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.calralix.weather.android.activity.WeatherDetailActivity;
import com.calralix.weather.android.data.AppPreferences;
import com.calralix.weather.android.data.WeatherSQLite;
import com.calralix.weather.android.entities.MyAreaInfo;
import com.calralix.weather.android.net.NCMBWeatherPushData;
import com.calralix.weather.android.utils.DebugLog;
import com.calralix.weather.android.utils.NCMBInstallationProcessCallback;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class NiftyWeather {
    private static final String TAG = "NiftyWeather";

    /***
     * 本ライブラリ用の機能をアプリ内でイニシャライズする
     * @param context
     */
    public static void initialize(Context context) {
        // DBのインスタンスを作成し、データベースを開く
        WeatherSQLite weatherSQLite = new WeatherSQLite(context);
        try {
            // Only the act of opening matters here; the result is discarded, and finally closes
            // the helper even if opening throws.
            weatherSQLite.getReadableDatabase();
        } finally {
            weatherSQLite.close();
        }

        AppPreferences appPreference = AppPreferences.getInstance(context);

        // 初回起動時間がなければ、初回起動時間の更新処理を行う
        if (appPreference.getFirstInitializedTime() == null) {
            // 初回起動の時間を記憶する
            appPreference.putFirstInitializedTimeIfNeed();
        }

        // エリアマスタデータの次回更新日時を持っていない場合、初回時点で次回更新日時をセットする(一年後)
        if (appPreference.getNextUpdateTimeAreaMaster() == null) {
            // This relies on the first-run time being stored just above; one year is added to that
            // Calendar, and the shifted value is what gets saved.
            Calendar calendar = appPreference.getFirstInitializedTime();
            calendar.add(Calendar.YEAR, 1);
            appPreference.putNextUpdateTimeAreaMaster(calendar);
        }

        // お気に入り地域の初回設定が済んでいない場合、先頭のマイエリアをお気に入りに登録する
        if (!appPreference.isInitialFavoriteMyAreaSaved()) {
            DebugLog.v(TAG, "お気に入り地域設定の初回チェックが済んでいません。チェックを行います");
            // Index 0 is the first registered my-area, and null means none are registered; the
            // flag is set in both cases, so this check runs only once.
            MyAreaInfo areaInfo = appPreference.getMyAreaSetting(0);
            if (areaInfo != null) {
                appPreference.putFavoriteMyAreaSetting(areaInfo);
                DebugLog.v(TAG, "マイエリア設定が１件以上あったため、先頭の地域をお気に入りに登録しました");
            } else {
                DebugLog.v(TAG, "マイエリア設定が１件もなかったため、お気に入り設定を未登録のままとします");
            }
            appPreference.putInitialFavoriteMyAreaSaved(true);
        }
    }

    /***
     * プッシュ通知設定のコールバックをセットする
     * @param callback
     */
    public static void setPushSettingCallback(NCMBInstallationProcessCallback callback){
        NCMBWeatherPushData.setNCMBInstallationProcessCallback(callback);
    }

    /***
     * NIFTY天気のWEBサイトを開く
     * @param activity サイトを開くコンテキスト
     */
    public static void openNiftyWeatherSite(Context activity){
        // WEBサイトを開く
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(AppConfig.WEATHER_SITE_URL));
        try{
            // With no app able to handle the URL, ActivityNotFoundException is logged and the call
            // returns without opening anything.
            activity.startActivity(intent);
        }catch (ActivityNotFoundException ae){
            // ブラウザアプリがない場合
            DebugLog.e(TAG, "ブラウザアプリを起動できませんでした");
        }
    }

    /***
     * NIFTY天気の通知の有無を確認し、Push通知されていればTrue
     * @param intent 対象のインテント
     * @return　NIFTY天気のPushの場合のみ、TRUEが返る
     */
    public static boolean isWeatherPushLaunched(Intent intent) {

        // NIFTYのプッシュ通知かどうかのチェック
        String niftyMessage = intent.getStringExtra("message");
        // Only intents carrying the "message" extra are treated as a push. Any other
        // intent returns false.
        if(niftyMessage != null){
            // プッシュである場合NIFTY通知のDATA取得し、NIFTY天気か判断
            DebugLog.v(TAG, "プッシュメッセージが存在するので、プッシュデータのチェックを行います");

            String niftyDataStr = intent.getStringExtra("com.nifcloud.mbaas.Data");
            if(TextUtils.isEmpty(niftyDataStr)){
                DebugLog.e(TAG, "プッシュ通知のデータが正常に受信できていません(JSON文字列取得エラー)。");
                return false;
            }

            // プッシュデータからエリアコードを取得する
            String areaCode = null;
            try {
                JSONObject pushData = new JSONObject(niftyDataStr);

                // getString throws when areaCode is absent, and the catch turns that into false; a
                // present but empty value is rejected just below.
                areaCode = pushData.getString("areaCode");
                DebugLog.e(TAG, "プッシュ通知のデータ：areaCode=" + areaCode);

            } catch (JSONException e) {
                DebugLog.e(TAG, "プッシュ通知のデータが正常に受信できていません(JSONエラー)。");
                return false;
            }

            // 不正な場合エラーとして処理する
            if(TextUtils.isEmpty(areaCode)){
                DebugLog.e(TAG, "プッシュ通知のデータが正常に受信できていません(エリアコード不正)。");
                return false;
            }

            // True only for a non-empty JSON payload that parses and has a non-empty areaCode; the
            // code itself is not returned, because the launch methods pass all the extras on.
            return true;

        }

        DebugLog.v(TAG, "プッシュデータなし");
        return false;

    } //isWeatherPushLaunched

    /***
     * プッシュのデータを引き継いで天気詳細画面を起動する
     * @param activity 対象のアクティビティ
     * @param intent 対象のインテント
     */
    public static void launchPushActivity(Context activity, Intent intent) {
        Intent weatherIntent = new Intent(activity, WeatherDetailActivity.class);
        // Every extra of the incoming intent is copied, so the detail screen gets the push message
        // and data unchanged.
        weatherIntent.putExtras(intent.getExtras());
        activity.startActivity(weatherIntent);
    }

    /***
     * プッシュのデータを引き継いで天気詳細画面を結果待ちで起動する
     * @param activity 対象のアクティビティ
     * @param requestCode リクエストコード
     */
    public static void launchPushActivityForResult(Activity activity, int requestCode) {
        // Uses the activity's own launching intent, so its extras are the ones forwarded.
        Intent oldIntent = activity.getIntent();

        Intent intent = new Intent(activity, WeatherDetailActivity.class);
        intent.putExtras(oldIntent.getExtras());
        // If a WeatherDetailActivity is already in the task, the activities above it are cleared
        // instead of another copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        activity.startActivityForResult(intent, requestCode);
    }
} //NiftyWeather
