/*
 * Refreshes stored weather forecasts on one background HandlerThread and reports progress through
 * in-process local broadcasts. onStartCommand queues at most one update message at a time, using
 * mUpdateFlag and mLastStartId under the service monitor. The handler runs onHandleIntent. That
 * method fetches every registered area code synchronously through Volley, parses the daily and
 * hourly JSON and writes the results through ForecastModel. The handler then clears the flag and
 * calls stopSelf with the newest start id. Bound clients get the instance itself through
 * ForecastBinder, then read cached forecasts, area cursors and update status from it.
 */
package com.calralix.weather.android.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.calralix.snews.android.R;
import com.calralix.weather.android.data.AppPreferences;
import com.calralix.weather.android.entities.ForecastDay;
import com.calralix.weather.android.entities.ForecastHour;
import com.calralix.weather.android.entities.ForecastHourlyInfo;
import com.calralix.weather.android.entities.ForecastWeeklyInfo;
import com.calralix.weather.android.entities.MyAreaInfo;
import com.calralix.weather.android.models.AreaModel;
import com.calralix.weather.android.models.ForecastModel;
import com.calralix.weather.android.net.ForecastRequest;
import com.calralix.weather.android.net.NewAPIForecastRequest;
import com.calralix.weather.android.utils.DebugLog;
import com.calralix.weather.android.utils.VolleyUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天気情報更新用サービス
 *
 * 当サービスは、インテントを受け取ると別スレッドで、情報の更新処理を行い、
 * 完了のイベントを投げるサービスです。
 * ForecastServiceを開始するには、{@link #startUpdateService(Context)}
 * を使います。
 * サービスの起動状態を確認するには、{@link #isUpdateNow()}を使います。
 *
 * また、このサービスはBindされるとサービスUIを提供しないサービスとして
 * インスタンス情報を取得できます。
 */
public class ForecastService extends Service {
    private static final String TAG = "ForecastService";

    /**
     * ACTION_UPDATE_FORECAST is the only action onStartCommand and onHandleIntent act on; the
     * START, COMPLETE and ERROR forecast actions are sent as local broadcasts during an update.
     */
    public static final String ACTION_UPDATE_FORECAST = "com.calralix.weather.android.ACTION_UPDATE_FORECAST";
    public static final String ACTION_UPDATE_START_FORECAST = "com.calralix.weather.android.ACTION_UPDATE_START_FORECAST";
    public static final String ACTION_UPDATE_COMPLETE_FORECAST = "com.calralix.weather.android.ACTION_UPDATE_COMPLETE_FORECAST";
    public static final String ACTION_UPDATE_ERROR_FORECAST = "com.calralix.weather.android.ACTION_UPDATE_ERROR_FORECAST";
    public static final String ACTION_UPDATE_COMPLETE_AREA_MASTER = "com.calralix.weather.android.ACTION_UPDATE_COMPLETE_AREA_MASTER";
    public static final String ACTION_UPDATE_ERROR_AREA_MASTER = "com.calralix.weather.android.ACTION_UPDATE_ERROR_AREA_MASTER";
    /**
     * On error broadcasts this extra carries the VolleyError or JSONException as a Serializable.
     */
    public static final String EXTRA_ERROR_OBJECT = "com.calralix.weather.android.EXTRA_ERROR_OBJECT";

    /**
     * Set on the queued message by onStartCommand; handleMessage does not look at msg.what.
     */
    private static final int MESSAGE_UPDATE_ID = 1;

    /**
     * Created once in the constructor and returned by every onBind, so all clients reach the same
     * service instance.
     */
    private final ForecastBinder mBinder;
    private String mName;
    /**
     * Chooses START_REDELIVER_INTENT over START_NOT_STICKY for accepted update intents; the
     * constructor sets it to true.
     */
    private boolean mRedelivery;
    /**
     * Both are assigned in onCreate, which the system runs before any onStartCommand or onDestroy
     * uses them.
     */
    private volatile ServiceHandler mUpdateServiceHandler;
    private volatile Looper mUpdateServiceLooper;
    /**
     * True from the moment an update is queued until the handler finishes it. Writes happen under
     * the service monitor, and isUpdateNow reads it without the lock, relying on volatile for
     * visibility.
     */
    private volatile boolean mUpdateFlag = false;
    /** Most recent start id received, including those of dropped requests. Guarded by this. */
    private int mLastStartId;

    /**
     * コンストラクタ
     */
    public ForecastService() {
        this("ForecastService");
    }

    /**
     * コンストラクタ
     * @param name サービス名
     */
    public ForecastService(String name) {
        super();
        mName = name;
        mBinder = new ForecastBinder(this);
        // Redelivery is on by default, so a killed update gets its intent back on restart.
        setIntentRedelivery(true);
    }

    /**
     * 更新処理にて再送指定を行う際に利用します。
     * このクラスのコンストラクタで、指定できるため、
     * コンストラクタを使わずにこのクラスを使う場合に利用します。
     * @param enabled 再送信対象とする場合は、true
     */
    public void setIntentRedelivery(boolean enabled) {
        mRedelivery = enabled;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A single worker thread runs updates one after another, keeping network and database work
        // off the main thread.
        HandlerThread thread = new HandlerThread("ForecastService");
        thread.start();
        mUpdateServiceLooper = thread.getLooper();
        mUpdateServiceHandler = new ServiceHandler(mUpdateServiceLooper);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int result = START_NOT_STICKY;
        // A null intent gets START_NOT_STICKY, so the system does not restart the service again
        // for it.
        if (intent == null) {
            return result;
        }
        String action = intent.getAction();
        if (action == null) {
            Log.e(TAG, (intent == null ? "intent" : "action")
                            + " was null, flags=" + flags + " bits=" + Integer.toBinaryString(flags));
            // A non-null intent without an action asks to be kept sticky and queues no work.
            result = START_STICKY;
            return result;
        }
        action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            if (ACTION_UPDATE_FORECAST.equals(action)) {
                // This shares the monitor with handleMessage, so the flag check, flag set and
                // start id update cannot interleave with the handler clearing the flag.
                synchronized (this) {
                    // The id is stored even when the request is dropped. Example: id 1 queues an
                    // update, then id 2 arrives while it runs and is dropped but stored. The
                    // handler then calls stopSelf(2), which stops the service because 2 is the
                    // newest id; stopSelf(1) would not.
                    mLastStartId = startId;
                    if (mUpdateFlag == false) {
                        // The handler stops with the latest start id received, not this one.
                        Message msg = mUpdateServiceHandler.obtainMessage();
                        msg.obj = intent;
                        msg.what = MESSAGE_UPDATE_ID;
                        mUpdateServiceHandler.sendMessage(msg);
                        // The flag is set while the lock is still held, so even if the handler
                        // finishes first, its reset waits for this block and cannot be overwritten
                        // here.
                        mUpdateFlag = true;
                        DebugLog.i(TAG, "天気情報の更新をメッセージプールに投入しました。");
                    } else {
                        DebugLog.i(TAG, "既に天気情報の更新作業中のため、新しく処理は行いません。");
                    }
                }
                // Only update intents reach this point; other actions keep START_NOT_STICKY.
                result = mRedelivery ? START_REDELIVER_INTENT : START_NOT_STICKY;
            }
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting the looper ends the worker thread; a queued update message that has not started
        // is discarded.
        mUpdateServiceLooper.quit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * 現在更新処理中か否かを判定します。
     * @return　更新処理中の場合は、true
     */
    public boolean isUpdateNow() {
        // Reflects only whether a queued or running update exists in this instance, not whether
        // the stored data is fresh.
        return mUpdateFlag;
    }

    /**
     * 指定したエリアコードの７日間天気情報を取得します。
     * 見つからない場合は、nullを返します。
     * @param areaCode エリアコード
     * @return 週間天気情報
     */
    public ForecastWeeklyInfo getAreaForecastWeekly(String areaCode) {
        return ForecastModel.getInstance(this).getAreaForecastWeekly(areaCode);
    }

    /**
     * 指定したエリアコードの時間ごと天気情報を取得します。
     * 見つからない場合は、nullを返します。
     * @param areaCode エリアコード
     * @return 時間別天気情報
     */
    public ForecastHourlyInfo getAreaForecastHourly(String areaCode) {
        return ForecastModel.getInstance(this).getAreaForecastHourly(areaCode);
    }

    /**
     * 都道府県のカーソルを取得します。
     * @return 都道府県を取得できるカーソル
     */
    public Cursor getPrefectureListCursorForListing() {
        return AreaModel.getInstance(this).queryPrefecture();
    }

    /**
     * エリアのカーソルを取得します。
     * @return エリアを取得できるカーソル
     */
    public Cursor getAreaListCursorForListing(String prefCode) {
        return AreaModel.getInstance(this).queryArea(prefCode);
    }

    /**
     * Intentを処理します。
     * @param intent インテント
     */
    protected void onHandleIntent(Intent intent) {
        // Runs on the worker thread through ServiceHandler.
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            if (ACTION_UPDATE_FORECAST.equals(action)) {
                AppPreferences appPref = AppPreferences.getInstance(ForecastService.this);
                // The time is taken before any fetch, so the stored last update time is when the
                // update started, and the next schedule counts from there.
                Calendar lastUpdateTimeWeather = Calendar.getInstance();
                DebugLog.i(TAG, "天気情報の更新処理を開始しました");
                sendLocalBroadcast(ACTION_UPDATE_START_FORECAST);
                DebugLog.i(TAG, "天気情報の取得を始めます");
                try {
                    // 指定エリアの天気を毎回取得する
                    // ForecastModelを通して、データ更新を行う
                    updateForecastData();
                    DebugLog.i(TAG, "天気情報の更新処理が終了しました");
                    // The last update time is written only after every area succeeds; after an
                    // error it keeps its old value, so startUpdateServiceIfRequired still sees the
                    // update as due.
                    appPref.putLastUpdateTimeWeather(lastUpdateTimeWeather);
                    sendLocalBroadcast(ACTION_UPDATE_COMPLETE_FORECAST);
                } catch (VolleyError e) {
                    DebugLog.i(TAG, "天気情報の更新処理が異常終了しました");
                    sendErrorLocalBroadcast(ACTION_UPDATE_ERROR_FORECAST, e);
                } catch (JSONException e) {
                    DebugLog.i(TAG, "天気情報の更新処理が異常終了しました");
                    sendErrorLocalBroadcast(ACTION_UPDATE_ERROR_FORECAST, e);
                }
            }
        }
    }

    /**
     * 天気情報の更新を行います。
     * 現在、登録している地域の天気情報をAPIから取得します。
     * 取得した情報はデータベースに保存されます。
     * @throws VolleyError HTTPリクエスト時にエラーが発生した場合
     * @throws JSONException JSONのデコード時にエラーが発生した場合
     */
    private void updateForecastData() throws VolleyError, JSONException {
        AppPreferences appPref = AppPreferences.getInstance(ForecastService.this);

        // モデルに渡す向け変数
        List<ForecastDay>       forecastDayList = new ArrayList<ForecastDay>();
        List<ForecastHour>      forecastHourList = new ArrayList<ForecastHour>();
        // Holds the area codes already fetched and written, to exclude them from later passes and
        // to tell at the end whether any area was handled.
        Set<String> failureAreaCodeSet = new HashSet<String>();

        /*
         * 登録地域の取得を行う。
         *
         * 処理中に登録された地域も処理できるように、
         * 地域コードの配列は繰り返し取得される。
         */
        Set<String> missingEntriesAreaCodeSet;
        // Settings are re-read on each pass so areas added during the update are included.
        // Example: settings {A,B}; pass 1 fetches A and B; if C is added meanwhile, pass 2 fetches
        // only C; pass 3 finds nothing new and breaks.
        for (;;) {
            // 未処理のエリアコードを抽出する
            List<String> areaCodeList = appPref.getMyAreaCodeSettings();
            missingEntriesAreaCodeSet = new HashSet<String>(areaCodeList);
            // A null entry in the settings list must not become a fetch.
            missingEntriesAreaCodeSet.remove(null);
            // 処理済みのエリアコードを除く
            missingEntriesAreaCodeSet.removeAll(failureAreaCodeSet);
            // 更新作業が完了した場合はその旨伝えて終了する
            if (missingEntriesAreaCodeSet.size() == 0) {
                DebugLog.v(TAG, "更新する必要があるエリアが見つかりません。天気データ取得処理を終了し、データを確定します。");
                break;
            }
            DebugLog.v(TAG, "天気情報更新処理ループ：" + missingEntriesAreaCodeSet.size() + "件のエリアが見つかったため、更新を行います");
            // 配列を元にエリアコードの更新を実施する
            for (String areaCode : missingEntriesAreaCodeSet) {
                // One blocking request per area; a failure throws out of the loop before this pass
                // is written to the database.
                JSONObject forecastData = fetchForecastData(areaCode);
                forecastDayList.addAll(updateForecastDataWeekly(areaCode, forecastData));
                forecastHourList.addAll(updateForecastDataHourly(areaCode, forecastData));
            }
            // 取得されたエリアコードでの天気情報をデータベースに書き込む
            ForecastModel.getInstance(ForecastService.this).updateAreaForecast(forecastDayList, forecastHourList);
            failureAreaCodeSet.addAll(missingEntriesAreaCodeSet);
        }

        // 一度もエリアを処理しなかった場合
        if (failureAreaCodeSet.size() == 0) {
            DebugLog.w(TAG, "エリア設定がなかったため、天気情報のデータ更新を行いません");
        }
    }

    /**
     * エリアコードから天気情報JSONを取得します。
     * @param areaCode エリアコード
     * @return 天気情報JSON
     * @throws org.json.JSONException JSON変換に失敗した場合
     * @throws com.android.volley.VolleyError VolleyAPIでHTTPリクエストエラーが発生した場合
     */
    private JSONObject fetchForecastData(String areaCode) throws VolleyError, JSONException {
        DebugLog.v(TAG, "NewAPIで天気情報の取得を開始します：エリアコードは " + areaCode);
        RequestQueue rq = VolleyUtil.getRequestQueue(this);
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        // The future serves as both the success listener and the error listener, which lets the
        // caller wait for either outcome with get().
        NewAPIForecastRequest request = new NewAPIForecastRequest(
                NewAPIForecastRequest.getForecastAreaApiUri(areaCode), future, future);
        rq.add(request);
        JSONObject weatherData;
        try {
            // Blocks the worker thread until Volley delivers a response or an error for this
            // request.
            weatherData = future.get();
        } catch(final InterruptedException e) {
            e.printStackTrace();
            throw new VolleyError("Request timed out. URL:" + request.getUrl(), e);
        } catch(final ExecutionException e) {
            e.printStackTrace();
            // The original VolleyError is rethrown as-is so the error broadcast carries the real
            // network failure rather than the wrapper.
            if (e.getCause() instanceof VolleyError) {
                throw (VolleyError) e.getCause();
            }
            throw new VolleyError("Request error. URL:" + request.getUrl(), e);
        }
        // optString falls back to an empty string, so a response without these names still logs.
        DebugLog.v(TAG, "NewAPIで" + weatherData.optString("prefName", "") + weatherData.optString("pinpointName", "") + "の天気(エリアコード：" + areaCode + ")を取得しました");
        return weatherData;
    }

    /**
     * 取得した天気情報JSONから週間天気データのリストを生成します。
     * @param areaCode エリアコード
     * @param jsonObj 天気情報JSON
     * @return 週間天気データのリスト
     * @throws JSONException JSONデコードに失敗した場合
     * */
    private List<ForecastDay> updateForecastDataWeekly(String areaCode, JSONObject jsonObj) throws JSONException {
        // The response must hold a "daily" object with "publishDateTime" and a "weather" array; a
        // missing key throws JSONException and aborts the update.
        JSONObject obj = jsonObj.getJSONObject("daily");
        Calendar publishDateTime = ForecastRequest.parseCalendarText(obj.getString("publishDateTime"));
        JSONArray jsonArray = obj.getJSONArray("weather");
        return ForecastDay.parseNewAPI(areaCode, publishDateTime, jsonArray);
    }

    /**
     * 取得した天気情報JSONから時間別天気データのリストを生成します。
     * @param areaCode エリアコード
     * @param jsonObj 天気情報JSON
     * @return 時間別天気データのリスト
     * @throws JSONException JSONデコードに失敗した場合
     * */
    private List<ForecastHour> updateForecastDataHourly(String areaCode, JSONObject jsonObj) throws JSONException {
        // Same layout is required under "hourly"; the hourly list shares the area code but has its
        // own publish time.
        JSONObject obj = jsonObj.getJSONObject("hourly");
        Calendar publishDateTime = ForecastRequest.parseCalendarText(obj.getString("publishDateTime"));
        JSONArray jsonArray = obj.getJSONArray("weather");
        return ForecastHour.parseNewAPI(areaCode, publishDateTime, jsonArray);
    }

    /**
     * ローカルブロードキャストで指定したアクションを送信します。
     * @param action アクション名
     */
    private void sendLocalBroadcast(String action) {
        // Delivered only to receivers in this app's process.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        Intent intent = new Intent(action);
        manager.sendBroadcast(intent);
    }

    /**
     * ローカルブロードキャストで指定したアクションを送信します。
     * @param action アクション名
     * @param t 直列化対応のエラーデータ
     */
    private void sendErrorLocalBroadcast(String action, Throwable t) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        Intent intent = new Intent(action);
        // Throwable is Serializable, so the exception object itself travels in the intent.
        intent.putExtra(EXTRA_ERROR_OBJECT, t);
        manager.sendBroadcast(intent);
    }

    /**
     * 登録エリアの週間天気情報を一括取得します。
     * @return 天気情報の一覧
     */
    public List<ForecastWeeklyInfo> getWeeklyForecast() {
        // Returns one entry per registered area, in settings order. An area without stored weekly
        // data gets a placeholder filled only with its area and prefecture fields, so callers
        // never see a null element.
        ForecastModel forecastModel = ForecastModel.getInstance(ForecastService.this);
        AppPreferences appPref = AppPreferences.getInstance(ForecastService.this);
        List<MyAreaInfo> myAreaInfoList = appPref.getMyAreaSettings();
        List<ForecastWeeklyInfo> forecastWeeklyInfoList = new ArrayList<ForecastWeeklyInfo>(myAreaInfoList.size());
        ForecastWeeklyInfo forecastWeeklyInfo;
        for (MyAreaInfo myAreaInfo : myAreaInfoList) {
            forecastWeeklyInfo = forecastModel.getAreaForecastWeekly(myAreaInfo.areaCode);
            if (forecastWeeklyInfo == null) {
                // データがない場合は、新規でつくる
                // 以降の処理がNPEを起こさないようにするため
                forecastWeeklyInfo = new ForecastWeeklyInfo();
                // 地域情報のみ埋める
                forecastWeeklyInfo.areaName = myAreaInfo.areaName;
                forecastWeeklyInfo.areaId = myAreaInfo.areaCode;
                forecastWeeklyInfo.prefCode = myAreaInfo.prefCode;
                forecastWeeklyInfo.prefName = myAreaInfo.prefName;
            }
            forecastWeeklyInfoList.add(forecastWeeklyInfo);
        }
        return forecastWeeklyInfoList;
    }

    /**
     * 更新日時を時間別天気情報の更新日時で補正した天気情報の一覧を取得します。
     * 天気情報の取得は週間予報を行います。
     * @return 天気情報の一覧
     */
    public List<ForecastWeeklyInfo> getWeeklyForecastModifiedUpdateTime() {
        // Each weekly entry's updateTime is replaced by the hourly data's updateTime when hourly
        // data exists for that area; otherwise the weekly value stays.
        ForecastModel forecastModel = ForecastModel.getInstance(ForecastService.this);
        List<ForecastWeeklyInfo> forecastWeeklyList = getWeeklyForecast();
        ForecastHourlyInfo forecastHourlyInfo;
        for (ForecastWeeklyInfo forecastInfo : forecastWeeklyList) {
            forecastHourlyInfo = forecastModel.getAreaForecastHourly(forecastInfo.areaId);
            if (forecastHourlyInfo != null) {
                forecastInfo.updateTime = forecastHourlyInfo.updateTime;
            }
        }
        return forecastWeeklyList;
    }

    /**
     * 指定した引数を元に設定したエリアの天気情報を取得します。
     * エリア設定がない場合は、nullを返します。
     * 天気情報の取得は週間予報を行います。
     * @param index エリアのインデックス
     * @return 天気情報
     */
    public ForecastWeeklyInfo getWeeklyForecast(int index) {
        ForecastModel forecastModel = ForecastModel.getInstance(ForecastService.this);
        AppPreferences appPref = AppPreferences.getInstance(ForecastService.this);
        ForecastWeeklyInfo forecastWeeklyInfo;
        // A null setting for this index makes the method return null instead of a placeholder.
        MyAreaInfo myAreaInfo = appPref.getMyAreaSetting(index);
        if (myAreaInfo == null) {
            return null;
        }
        forecastWeeklyInfo = forecastModel.getAreaForecastWeekly(myAreaInfo.areaCode);
        if (forecastWeeklyInfo == null) {
            forecastWeeklyInfo = new ForecastWeeklyInfo();
            forecastWeeklyInfo.areaName = myAreaInfo.areaName;
            forecastWeeklyInfo.areaId = myAreaInfo.areaCode;
            forecastWeeklyInfo.prefCode = myAreaInfo.prefCode;
            forecastWeeklyInfo.prefName = myAreaInfo.prefName;
        }
        return forecastWeeklyInfo;
    }

    /**
     * 指定した引数を元に設定したエリアの天気情報を取得します。
     * エリア設定がない場合は、nullを返します。
     * 天気情報の取得は時間別予報を行います。
     * @param index エリアのインデックス
     * @return 天気情報
     */
    public ForecastHourlyInfo getHourlyForecast(int index) {
        ForecastModel forecastModel = ForecastModel.getInstance(ForecastService.this);
        AppPreferences appPref = AppPreferences.getInstance(ForecastService.this);
        MyAreaInfo myAreaInfo = appPref.getMyAreaSetting(index);
        if (myAreaInfo == null) {
            return null;
        }
        // As in the weekly version, missing stored data yields a placeholder holding only area and
        // prefecture fields.
        ForecastHourlyInfo forecastHourlyInfo = forecastModel.getAreaForecastHourly(myAreaInfo.areaCode);
        if (forecastHourlyInfo == null) {
            forecastHourlyInfo = new ForecastHourlyInfo();
            forecastHourlyInfo.areaName = myAreaInfo.areaName;
            forecastHourlyInfo.areaId = myAreaInfo.areaCode;
            forecastHourlyInfo.prefCode = myAreaInfo.prefCode;
            forecastHourlyInfo.prefName = myAreaInfo.prefName;
        }
        return forecastHourlyInfo;
    }

    /**
     * 天気更新処理を開始します。
     * この関数はサービス起動後、すぐに処理が終了します。
     *
     * サービスの状態を確認するには、ブロードキャストか、サービス
     * へのBindによりサービスインスタンスを取得して問い合わせる
     * 方法があります。
     * @param context Androidコンテキスト
     */
    public static void startUpdateService(Context context) {
        // This is an explicit intent with the update action. A call made while an update is in
        // progress is accepted by the system but dropped by onStartCommand.
        Intent intent = new Intent(context, ForecastService.class);
        intent.setAction(ACTION_UPDATE_FORECAST);
        context.startService(intent);
    }

    /**
     * 天気情報のサービス用データバインダークラス
     * <br>
     * サービスのインスタンスをそのまま他のコンポーネントから取得
     * できるようにするためのクラス
     */
    public static class ForecastBinder extends Binder {
        /**
         * The binder holds a strong reference to the service it was built with.
         */
        private final ForecastService mServiceInstance;
        public ForecastBinder(ForecastService serviceInstance) {
            mServiceInstance = serviceInstance;
        }
        public ForecastService getService() {
            return mServiceInstance;
        }
    }

    /**
     * 天気更新処理用のサブスレッド向けのハンドラクラス
     */
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The update runs to completion on this thread before the flag is cleared.
            onHandleIntent((Intent) msg.obj);
            int lastStartId;
            synchronized (ForecastService.this) {
                mUpdateFlag = false;
                lastStartId = mLastStartId;
            }
            // This stops the service only if no newer start has arrived since mLastStartId was
            // read.
            stopSelf(lastStartId);
        }
    }

    /**
     * 前回の更新日時から次回更新予定時刻を求め、必要であれば更新処理を開始する。
     * @return 更新処理に入った場合はTrue
     */
    public boolean startUpdateServiceIfRequired() {
        // Checks run in order: with areas but no last update time, update; with no areas, skip;
        // any area whose updateTime is null, update; otherwise update only once the next scheduled
        // hour after the last update has passed.
        AppPreferences appPref = AppPreferences.getInstance(this);
        Calendar lastUpdateTimeWeather = appPref.getLastUpdateTimeWeather();
        Calendar currentTime = Calendar.getInstance();
        int prevHourTime = 0;

        // This reads forecast data from the database on the calling thread.
        List<ForecastWeeklyInfo> weeklyForecast = getWeeklyForecastModifiedUpdateTime();

        // 前回更新日時がない場合は、一度も更新が行われていないものとして更新する
        if (lastUpdateTimeWeather == null && weeklyForecast.size() > 0) {
            DebugLog.i(TAG, "過去にデータ更新が行われていないため、更新を行います");
            startUpdateService(this);
            return true;
        }

        // そもそも取得しているエリア情報が無い場合も処理はしない。
        if (weeklyForecast.size() == 0) {
            DebugLog.i(TAG, "地域情報がないため、更新しません。");
            return false;
        }

        // 地域情報が見つかるが、その地域情報がまだ一度も更新されていない場合
        // (つまり追加されたばかりの地域があった)は必ず更新すべき
        for (ForecastWeeklyInfo info : weeklyForecast) {
            if (info.updateTime == null) {
                DebugLog.i(TAG, "過去にデータ更新が行われていない地域が存在するため、更新を行います");
                startUpdateService(this);
                return true;
            }
        }

        // 次回更新予定時刻を求める
        boolean hasNextTime = false;
        // The scan takes the first hour strictly greater than the last update hour, so the array
        // is expected in ascending order. Example with {6,12,18}: a last update at 12:30 gives
        // 18:00 that day, while 19:10 finds none and falls back to 6:00 the next day.
        int[] updateTimeArray = getResources().getIntArray(R.array.weather_update_time_values);
        // 更新時間の配列を順番に走査し、前回更新時刻より後の最初の時間を採用する。
        // なければ配列の先頭の時間（翌日）を採用する。
        for (int nextTime : updateTimeArray) {
            int targetTime = lastUpdateTimeWeather.get(Calendar.HOUR_OF_DAY);
            if (targetTime < nextTime) {
                hasNextTime = true;
                prevHourTime = nextTime;
                break;
            }
        }
        // 含まれない場合は次の一番最初の時間にする
        if (!hasNextTime) {
            // The fallback reads the first entry, so the array needs at least one value.
            prevHourTime = updateTimeArray[0];
        }
        // 前回更新日の日付で次回更新予定時刻を作る
        Calendar nextUpdateCal = Calendar.getInstance();
        // The date comes from the last update and the time is the chosen hour, with minutes and
        // seconds at zero.
        nextUpdateCal.set(
                lastUpdateTimeWeather.get(Calendar.YEAR),
                lastUpdateTimeWeather.get(Calendar.MONTH),
                lastUpdateTimeWeather.get(Calendar.DATE),
                prevHourTime, 0, 0);
        // Milliseconds are cleared as well so the comparison lands exactly on the hour.
        nextUpdateCal.set(Calendar.MILLISECOND, 0);
        if (!hasNextTime) {
            // Adding a day through Calendar rolls month and year over correctly, for example from
            // the 31st to the 1st.
            nextUpdateCal.add(Calendar.DATE, 1);
        }
        // The update starts once the current time is at or after the scheduled time, including
        // when several scheduled hours have already been missed.
        if (currentTime.compareTo(nextUpdateCal) >= 0) {
            DebugLog.i(TAG, "次回更新予定時刻を過ぎているため、更新を行います");
            startUpdateService(this);
            return true;
        }
        DebugLog.i(TAG, "次回更新予定時刻を過ぎていないため、更新を行いません");
        return false;
    }
}
