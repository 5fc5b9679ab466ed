/*
 * Shows a blank white launch screen, then routes the app to the main screen or to the page a push
 * or shared link asks for. onCreate first reads a target_url query parameter from a VIEW intent,
 * and otherwise reads the mBaaS push payload or a weather push flag, leaving the result in the
 * static mPushUrl. It then posts RunnbaleNextActivity, unless a push screen was already opened
 * before a recreation. The runnable updates launch counters, refreshes the push registration and
 * opens the next screen. onActivityResult opens MainActivity when a web or weather push screen
 * returns, while a separate thread uploads the advertising ID to the mBaaS dspdata class.
 */
package com.calralix.snews.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.nifcloud.mbaas.core.FindCallback;
import com.nifcloud.mbaas.core.NCMBException;
import com.nifcloud.mbaas.core.NCMBInstallation;
import com.nifcloud.mbaas.core.NCMBObject;
import com.nifcloud.mbaas.core.NCMBPush;
import com.nifcloud.mbaas.core.NCMBQuery;
import com.calralix.snews.android.R;
import com.calralix.snews.android.net.PushNotification;
import com.calralix.snews.android.util.DebugLog;
import com.calralix.snews.android.util.PreferencesDataHelper;
import com.calralix.snews.android.util.SNewsAppli;
import com.calralix.snews.android.util.SNewsData;
import com.calralix.weather.android.NiftyWeather;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * スプラッシュ画面を表示するアクティビティです.
 */
public class SplashActivity extends Activity {

    /** <p>デバッグログ出力に使用するTAG.</p> */
    public static final String TAG = "SplashActivity";

    /** 外部アプリから渡されるURL情報のキー. */
    private static final String KEY_FROM_SHERE = "target_url";

    /** プッシュアクティビティを開いたことを示すフラグデータを保存する際に使用するキー名. */
    private static final String STATE_PUSH_OPENED = "STATE_PUSH_OPENED";

    /** 起動Intentから, 通知から遷移したのか判定するためのKey. */
    public static final String BUNDLE_KEY_FROM_NOTIFICATION =
            "com.calralix.snews.android.activity.SplashActivity.BUNDLE_KEY_FROM_NOTIFICATION";

    /**
     * スプラッシュ画面を表示する時間.
     */
    public static final int SPLASH_TIMEOUT = 0;

    /** <p>mBaaSへのPush経由起動アクティビティの表示から帰ってきたことを表すリクエストコード.</p> */
    public static final int REQUEST_FROM_MBAAS = 256;

    /** <p>天気プッシュのアクティビティの表示から帰ってきたことを表すリクエストコード.</p> */
    public static final int REQUEST_FROM_WEATHR_PUSH = 257;

    /**
     * アプリケーションのインスタンス.
     */
    protected SNewsAppli appGlobal;

    /** 指定時間後に処理を行うためのハンドラ-. */
    protected Handler handlerNextActivity;

    /** 指定時間後に実行する処理. */
    protected Runnable runnableShowNextActivity;

    /** mBaaSでプッシュ経由でWeb画面を開いた際のURLを保存します. */
    protected static String mPushUrl;

    /** 天気プッシュを使ってアプリが起動された場合はtrueになります. */
    protected boolean mWeatherPush = false;

    /** プッシュ経由でのアクティビティを表示した場合はtrue. */
    protected boolean mPushActivityOpened;

    /** mBaaSのDSPデータのクラス名とADIDのキー名 */
    private final String MBAAS_MODEL_DSP = "dspdata";
    private final String MBAAS_MODEL_DSP_KEY_ADID = "advertising";
    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //-----------------------------------
        // デバッグログ出力.
        //-----------------------------------
        DebugLog.d(TAG, "onCreate() が呼び出されました.");

        //-----------------------------------
        // アプリケーション共有データ取得.
        //-----------------------------------
        appGlobal = (SNewsAppli) getApplication();
        appGlobal.setActivityOrientaion(this);

        //-----------------------------------
        // レイアウトの作成.
        //-----------------------------------
        View viewDumy = new View(this);
        // The whole layout is one plain white view sized to fill the window; no layout resource is
        // inflated, so nothing shows during the handoff but a white screen.
        ViewGroup.LayoutParams layoutParam =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewDumy.setLayoutParams(layoutParam);
        viewDumy.setBackgroundColor(Color.WHITE);

        //-----------------------------------
        // ビューアサイン.
        //-----------------------------------
        setContentView(viewDumy);

        // 設定のデフォルト値を登録.
        PreferenceManager.setDefaultValues(this, R.xml.app_preference, true);

        DebugLog.d(TAG, "ユーザUUID: %s", SNewsData.getUserUUID(this));

        //-----------------------------------
        // Runnableのインスタンス生成.
        //-----------------------------------
        runnableShowNextActivity = new RunnbaleNextActivity();

        // Created with no Looper argument on the main thread, so posted work runs on the main
        // thread after the current callback returns.
        handlerNextActivity = new Handler();

        // DSPデータの送信を実行する
        sendDSPData();

        // The flag saved in onSaveInstanceState comes back here, so a splash recreated while a
        // push screen is on top does not post the runnable again and open a second push screen.
        if (savedInstanceState != null) {
            mPushActivityOpened = savedInstanceState.getBoolean(STATE_PUSH_OPENED);

        } else {
            mPushActivityOpened = false;
        }

        // A shared link takes priority: when checkFromShere finds target_url it has already set
        // mPushUrl, and the push payload is then not read at all, so mWeatherPush stays false.
        if (!checkFromShere()) {
            // mBaaSのPush通知を受け取って起動している場合
            checkPushNotificationData();
        }
        // post with no delay queues the runnable instead of running it inside onCreate, and
        // removeCallbacks in onKeyUp can still cancel it before it runs.
        if (!mPushActivityOpened) {
            // 次のActivityを表示する処理を呼び出し
            handlerNextActivity.post(runnableShowNextActivity);
        }
    }

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#onRestart()
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        DebugLog.d(TAG, "onRestart() が呼び出されました.");
    }

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();

        DebugLog.d(TAG, "onStart() が呼び出されました.");
    }

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        DebugLog.d(TAG, "onResume() が呼び出されました.");
    }

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();

        DebugLog.d(TAG, "onPause() が呼び出されました.");
    }

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();

        DebugLog.d(TAG, "onStop() が呼び出されました.");
    }

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        DebugLog.d(TAG, "onDestroy() が呼び出されました.");

        runnableShowNextActivity = null;
        handlerNextActivity = null;
        appGlobal = null;
    }

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        DebugLog.d(TAG, "onSaveInstanceState() が呼び出されました.");

        /*
         * +----------------------------------------+ | アクティビティを開いたことを示すデータを保存 |
         * +----------------------------------------+
         */
        outState.putBoolean(STATE_PUSH_OPENED, mPushActivityOpened);
    }

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        DebugLog.d(TAG, "onConfigurationChanged() が呼び出されました.");
    }

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        DebugLog.d(TAG, "onKeyUp() が呼び出されました.");
        // 戻るキーを押されたら, 次のActivityへの遷移を中止して終了
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 待ち状態解除のハンドラ除去.
            handlerNextActivity.removeCallbacks(runnableShowNextActivity);
            finish();
        }
        // The super result is returned even for BACK, so this method does not mark the key as
        // consumed itself.
        return super.onKeyUp(keyCode, event);
    }

    /**
     * mBaaS経由で起動されたインテントを取得し、Extrasが存在する場合はプッシュ通知からの起動とみなします.
     */
    protected void checkPushNotificationData() {
        // Intentを取得
        Intent intent = getIntent();
        // Extras are fetched before the weather check but are used only when the launch was not a
        // weather push.
        Bundle extras = intent.getExtras();
        // A weather push launch wins over any mBaaS data: it sets mWeatherPush and clears
        // mPushUrl, so the runnable opens only the weather screen.
        if (NiftyWeather.isWeatherPushLaunched(intent)) {
            // アプリの天気プッシュからの起動かの判定
            mWeatherPush = true;
            mPushUrl = null;
            return;
        }
        // If there is no push notification, do nothing
        if (extras == null) {
            // mPushUrl is static and outlives this activity instance, so every early exit resets
            // it; otherwise a URL left by an earlier launch in the same process would be opened
            // again.
            mPushUrl = null;
            return;
        }
        extras.getString(KEY_FROM_SHERE);

        // fetch push notification data
        String pushData = extras.getString("com.nifcloud.mbaas.Data");

        // If there's no push notification data, do nothing
        if (pushData == null) {
            mPushUrl = null;
            return;
        }

        /* Cast as JSONObject */
        String url = null;
        try {
            // The payload is a JSON string; getString throws JSONException when the url key is
            // missing, so a payload such as {"title":"x"} leaves url null and returns below.
            JSONObject url_json = new JSONObject(pushData);
            DebugLog.d(TAG, "mBaaS: Push受信　データ(JSON): %s", url_json.toString());
            // URLの取得
            url = url_json.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Any other exception while parsing also leaves url null, so a malformed payload just
            // leads to the normal main screen.
            e.printStackTrace();
        }

        // If there's no URL data, do nothing
        if (url == null) {
            mPushUrl = null;

            return;
        }

        // 以前に保存したPush通知データと同じ場合は削除する
        String oldPushData = PreferencesDataHelper.loadPushNotificationData(this);

        // When the URL matches the push data last saved in preferences, that saved entry is
        // removed; the URL is still set for display either way. An empty url string passes through
        // here as "", which the runnable treats as nothing to open.
        if (oldPushData != null && oldPushData.equals(url)) {
            PreferencesDataHelper.removePushNotificationData(this);
        }

        // 表示するURLとしてセット
        mPushUrl = url;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // checkFromShere is evaluated again against the launch intent, and it rewrites mPushUrl as
        // a side effect. For a shared-link launch a REQUEST_FROM_MBAAS result falls through to the
        // last branch and only finishes, without opening MainActivity.
        if (requestCode == REQUEST_FROM_MBAAS && !checkFromShere()) {
            // mBaaS Push通知からアクティビティが開かれて、アクティビティがレスポンスを返してきた場合
            // ここではメインアクティビティに処理を移す

            // メイン画面を開く
            Intent newActivity = new Intent(SplashActivity.this, MainActivity.class);
            // The key string equals BUNDLE_KEY_FROM_NOTIFICATION; false tells MainActivity this
            // start did not come from a notification.
            newActivity.putExtra("com.calralix.snews.android.activity.SplashActivity.BUNDLE_KEY_FROM_NOTIFICATION", false);
            startActivity(newActivity);

            SplashActivity.this.finish();
        } else if (requestCode == REQUEST_FROM_WEATHR_PUSH) {
            // 天気プッシュアクティビティが開かれて、アクティビティがレスポンスを返してきた場合
            Intent newActivity = new Intent(this, MainActivity.class);
            // アクティビティのバックスタックを作る
            newActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // NEW_TASK with CLEAR_TOP means that if MainActivity already exists in the task, the
            // activities above it are closed rather than stacking a second one.
            startActivity(newActivity);
            SplashActivity.this.finish();
        } else {
            // Any other request code, and the shared-link case above, only closes the splash.
            SplashActivity.this.finish();
        }
    }

    /**
     * 外部アプリから起動された場合は処理を行う.
     *
     * @return 外部アプリからの場合true
     */
    private boolean checkFromShere() {
        Intent intent = getIntent();
        Uri uri;
        boolean ret = false;
        String action = intent.getAction();

        // Only VIEW intents are examined, and only hierarchical URIs, because
        // Uri.getQueryParameter throws UnsupportedOperationException on opaque URIs. A
        // hierarchical URI whose query has a non-empty target_url returns true and stores that
        // value in mPushUrl; an empty or missing value returns false and leaves mPushUrl
        // untouched.
        if (Intent.ACTION_VIEW.equals(action)) {
            uri = intent.getData();
            if (!uri.isOpaque()) {
                String url = uri.getQueryParameter(KEY_FROM_SHERE);
                if (url != null && url.length() > 0) {
                    ret = true;
                    mPushUrl = url;
                }
            }
        }
        return ret;
    }

    /**
     * RunnnbaleNextActivity: スプラッシュ画面の後の処理を行うクラス.
     */
    public class RunnbaleNextActivity implements Runnable {

        /** <p>デバッグログ出力に使用するTAG.</p> */
        public static final String TAG = SplashActivity.TAG + ".RunnbaleNextActivity";

        /*
         * (非 Javadoc)
         *
         * @see java.lang.Runnable#run()
         */
        public void run() {

            //-----------------------------------
            // デバッグログ出力.
            //-----------------------------------
            DebugLog.d(TAG, "run() が呼び出されました.");

            // アプリの起動回数更新
            int bootCount = SNewsData.getAppBootCount(SplashActivity.this);
            // The boot count is read, incremented and written back on every run, so the first run
            // ever stores 1 when nothing was stored before.
            bootCount += 1;
            SNewsData.setAppBootCount(SplashActivity.this, bootCount);

            // リリースノート表示の残り回数減算
            int count = SNewsData.getShowReleaseNoteCount(SplashActivity.this);
            // The remaining release-note count is decremented only while positive, so 2 becomes 1,
            // then 0, and stays at 0.
            if (count > 0) {
                --count;
                SNewsData.setShowReleaseNoteCount(SplashActivity.this, count);
            }

            // Only the first counted launch turns on the notification dialog setting; later
            // launches leave whatever the user chose.
            if (bootCount == 1) {
                // 初回起動時は通知ダイアログを有効にする
                PreferencesDataHelper.saveNotificationDialogEnable(SplashActivity.this, true);
            }

            // 通知からの起動フラグ取得
            boolean fromNotification = false;
            // The from-notification flag is read from this activity's own launch intent and is
            // forwarded under the same key only when the main screen is opened below.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                fromNotification = extras.getBoolean(
                        BUNDLE_KEY_FROM_NOTIFICATION, false);
            }

            // On the first run the registration follows the user's notification setting.
            // Afterwards it is redone only when the appVersion stored in the mBaaS installation
            // differs from this package's versionName, in which case the same register or
            // unregister-and-mark-off choice is repeated.
            if (!SNewsData.getFirstPushNotificationRegistered(SplashActivity.this)) {

                if (PreferencesDataHelper.loadNorificationEnable(SplashActivity.this)) {
                    // プッシュ通知設定を初めて登録する
                    PushNotification.getSharedInstance(SplashActivity.this).registerPushNotification();

                } else {
                    // プッシュ通知を登録解除し、状態をOFFで更新
                    PushNotification.getSharedInstance(SplashActivity.this).unregisterPushNotification();
                    PushNotification.getSharedInstance(SplashActivity.this).updatePushNotificationState(false);
                }
            } else {
                // Push通知が設定済みである場合は、アプリのバージョンアップがあったかどうかの判定を行う
                NCMBInstallation installation = NCMBInstallation.getCurrentInstallation();
                String lastMBaaSVersion = "";
                try {
                    // If the installation has no appVersion, the null toString throws and is
                    // swallowed, leaving the empty string. That does not match a non-empty version
                    // name, so registration is redone.
                    lastMBaaSVersion = installation.getString("appVersion").toString();
                } catch (Exception e) {
                }
                if (!lastMBaaSVersion.equals(getCurrentVersion())) {
                    // Push通知設定済み且つバージョンアップがあった場合 mBaaSに新しい値を送信
                    if (PreferencesDataHelper.loadNorificationEnable(SplashActivity.this)) {
                        // プッシュ通知設定を登録する
                        PushNotification.getSharedInstance(SplashActivity.this).registerPushNotification();

                    } else {
                        // プッシュ通知を登録解除し、状態をOFFで更新
                        PushNotification.getSharedInstance(SplashActivity.this).unregisterPushNotification();
                        PushNotification.getSharedInstance(SplashActivity.this).updatePushNotificationState(false);
                    }
                }
            }

            // 通知画面からの起動であることを示すフラグ. 天気プッシュからの起動の場合にも使用するためローカルスコープで定義.
            boolean startFromPush = false;

            // mBaaS Push tracking (アプリ起動処理内に記述すること)
            // URLがnullでない場合：プッシュ経由のアクティビティ表示が必要
            if (mPushUrl != null) {
                // 空文字の場合は通知からの表示をしない
                if (!"".equals(mPushUrl)) {

                    // 外部アプリからの起動ではない場合
                    if (!checkFromShere()) {
                        // ニュース本体の場合はページタイプで表示画面を変える
                        if (mPushUrl.contains("https://news.calralix.com/json")) {

                            // uripage_json画面の場合
                            Intent intent = new Intent(getBaseContext(),
                                    OtherDetailActivity.class);
                            // Dispatch by URL content: a URL containing the site's json prefix
                            // opens OtherDetailActivity unchanged, an article URL is first
                            // rewritten by editLinkGetJsonNative, and anything else opens
                            // OtherWebViewActivity with REQUEST_FROM_MBAAS.
                            intent.putExtra("ARG_URL", mPushUrl);
                            intent.putExtra("ARG_IS_PUSH", true);
                            startActivity(intent);

                        } else if (mPushUrl.contains("https://news.calralix.com/article")) {

                            // Nativeページに変換
                            String pushUrlNative = editLinkGetJsonNative(mPushUrl);

                            // uripage_json画面の場合
                            Intent intent = new Intent(getBaseContext(),
                                    OtherDetailActivity.class);
                            intent.putExtra("ARG_URL", pushUrlNative);
                            intent.putExtra("ARG_IS_PUSH", true);
                            startActivity(intent);
                        } else {
                            // Passes REQUEST_FROM_MBAAS, the code that onActivityResult answers by
                            // opening MainActivity.
                            OtherWebViewActivity.newActivity(REQUEST_FROM_MBAAS,
                                    SplashActivity.this, mPushUrl, "", true);
                        }
                    } else { // 外部アプリからの場合
                        // ニュース本体の場合はページタイプで表示画面を変える
                        if (mPushUrl.contains("https://news.calralix.com/json")) {

                            // uripage_json画面の場合
                            Intent intent = new Intent(getBaseContext(),
                                    OtherDetailActivity.class);
                            // The shared-link branch dispatches the same way as the push branch
                            // above, including ARG_IS_PUSH set to true.
                            intent.putExtra("ARG_URL", mPushUrl);
                            intent.putExtra("ARG_IS_PUSH", true);
                            SplashActivity.this.startActivity(intent);

                        } else if (mPushUrl.contains("https://news.calralix.com/article")) {

                            // Nativeページに変換
                            String pushUrlNative = editLinkGetJsonNative(mPushUrl);

                            // uripage_json画面の場合
                            Intent intent = new Intent(getBaseContext(),
                                    OtherDetailActivity.class);
                            intent.putExtra("ARG_URL", pushUrlNative);
                            intent.putExtra("ARG_IS_PUSH", true);
                            SplashActivity.this.startActivity(intent);
                        } else {
                            OtherWebViewActivity.newActivity(REQUEST_FROM_MBAAS,
                                    SplashActivity.this, mPushUrl, "", true);
                        }
                    }

                    // Set only when a screen was actually opened: mPushActivityOpened is saved
                    // across recreation, and startFromPush keeps the main screen from opening now.
                    // An empty mPushUrl skips both, so the main screen opens instead.
                    mPushActivityOpened = true;
                    startFromPush = true;
                }

                // mBaaSのPush通知からの起動であることをIntentから確認しトラッキング
                NCMBPush.trackAppOpened(getIntent());
            }

            // mBaaSの場合と同様に，天気プッシュからの起動であるならば通知アクティビティを開く．
            if (mWeatherPush) {
                // 天気プッシュのアクティビティを開く.
                NiftyWeather.launchPushActivityForResult(
                        SplashActivity.this, REQUEST_FROM_WEATHR_PUSH);

                // mWeatherPush is only set when checkPushNotificationData found a weather push,
                // which also nulled mPushUrl, so at most one of the two push branches runs on a
                // launch.
                mPushActivityOpened = true;
                startFromPush = true;

                // The launch is reported to mBaaS push tracking for a weather push as well, just
                // as it is for any non-null mPushUrl above, including an empty one.
                NCMBPush.trackAppOpened(getIntent());
            }

            // プッシュからの表示でないなら、自前のメイン画面を表示する
            if (!startFromPush) {
                // メイン画面を開く
                Intent newActivity = new Intent(SplashActivity.this,
                        MainActivity.class);
                // The splash finishes itself only on this path; after a push screen it stays below
                // it until onActivityResult finishes it.
                newActivity.putExtra("com.calralix.snews.android.activity.SplashActivity.BUNDLE_KEY_FROM_NOTIFICATION", fromNotification);
                startActivity(newActivity);

                SplashActivity.this.finish();
            }
            // Runs on every path and turns off the transition animation for the screen just
            // started or the finish.
            overridePendingTransition(0, 0);
        }
    }

    /**
     * バージョン情報を取得
     * @return バージョン名
     */
    protected String getCurrentVersion() {
        // Returns this package's versionName, or null when the package lookup throws
        // NameNotFoundException.
        String currentVersion = null;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.d(TAG, "Get current version error");
        }
        return currentVersion;
    }

    /**
     * ADID取得.
     */
    private String getADID() {

        // AdvertisingIdClient.getAdvertisingIdInfo blocks and throws IllegalStateException on the
        // main thread, which is why it is only called from the thread started in sendDSPData.
        // Every failure, and a null result, returns null.
        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
            return null;
        }
        if (adInfo == null) {
            return null;
        }
        return adInfo.getId();
    }

    /**
     * ADIDをmBaaSへ送信する.
     */
    private void sendDSPData() {
        // スレッド作成
        Thread thread = new Thread(runnable);
        // A new thread is started each time onCreate runs, and it runs alongside the splash flow;
        // nothing waits for it or stops it.
        thread.start();
    }

    /** スレッド */
    private Runnable runnable = new Runnable() {

        // Without an advertising ID, nothing is queried or sent.
        public void run() {

            // ADID取得
            final String id = getADID();

            // ADID取得できなかったら処理を戻る
            if (id == null) {
                return;
            }

            DebugLog.d("", "ADID:" + id);

            // mBaaSへアクセスしてADIDを検索
            final NCMBQuery<NCMBObject> query = new NCMBQuery<NCMBObject>(MBAAS_MODEL_DSP);
            // Looks up dspdata rows whose advertising column equals this ID; the result arrives in
            // the callback.
            query.whereEqualTo(MBAAS_MODEL_DSP_KEY_ADID, id);
            query.findInBackground(new FindCallback<NCMBObject>() {
                public void done(List<NCMBObject> objects, NCMBException e) {
                    if (e != null) {
                        // 検索失敗時の処理
                        DebugLog.d(TAG, "検索失敗");
                    } else {
                        // 検索成功時の処理
                        DebugLog.d(TAG, "検索成功");

                        // 見つかった場合は取得したADIDで更新、見つからなかった場合は新規に作成して保存
                        NCMBObject object = objects.size() > 0 ? objects.get(0) : new NCMBObject(MBAAS_MODEL_DSP);
                        // With zero matches a new dspdata row holding the ID is created; with one
                        // or more, only the first is rewritten with the same ID and saved, and any
                        // further duplicates are left as they are. Save failures are only printed.
                        try {
                            object.put(MBAAS_MODEL_DSP_KEY_ADID, id);
                            object.save();
                        } catch (NCMBException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });
        };
    };

    /**
     * URLを修正.
     */
    private String editLinkGetJsonNative(String pushUrl){
        // replaceFirst changes only the first occurrence, turning the article prefix into the json
        // prefix, for example an article URL ending in /123 becomes the json URL ending in /123,
        // and the rest of the URL is kept.
        String url = pushUrl.replaceFirst("https://news.calralix.com/article", "https://news.calralix.com/json");
        return url;
    }

}
