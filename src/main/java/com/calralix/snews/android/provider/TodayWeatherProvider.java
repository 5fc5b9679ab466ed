/*
 * Fetches the weekly forecast for one area code by binding to ForecastService, asking it to
 * refresh when needed, and reporting through a ResponseListener. requestWeather starts the bind,
 * onServiceConnected calls startRequestWeather, and that method either waits for a local
 * completion or error broadcast or, when no refresh is needed, reads the stored forecast at once.
 * Both success and error unregister the receiver, unbind and clear mRequesting, so a new request
 * can follow. cancel sets mCancelled, which makes a late connection or broadcast do nothing.
 */
package com.calralix.snews.android.provider;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calralix.snews.android.util.DebugLog;
import com.calralix.weather.android.entities.ForecastWeeklyInfo;
import com.calralix.weather.android.services.ForecastService;

/**
 * 現在の天気を取得する操作を担当します
 */
public class TodayWeatherProvider {

    private static final String TAG = "TodayWeatherProvider";

    /**
     * Called once per finished request: on success the provider's getWeather holds the result, and
     * on error the Throwable comes from the failure broadcast.
     */
    public interface ResponseListener {
        public void onResponse(TodayWeatherProvider provider);

        public void onErrorResponse(TodayWeatherProvider provider, Throwable error);
    }

    private ForecastService mForecastService = null;
    private final Context mContext;
    /**
     * True from requestWeather until disconnectService runs on success, error or cancel; it is the
     * only guard against overlapping requests.
     */
    private boolean mRequesting = false;
    private String mRequestAreaCode;
    private ResponseListener mListener;
    /**
     * Read when the service connects and when a broadcast arrives; requestWeather resets it to
     * false for each new request.
     */
    private boolean mCancelled = false;
    private ForecastWeeklyInfo mForecastWeeklyInfo;

    /**
     * 現在時刻の天気取得オブジェクトを生成します
     *
     * @param context コンテキスト
     */
    public TodayWeatherProvider(Context context) {
        mContext = context;
    }

    /**
     * 現在時刻の天気情報を取得します(同時に1つのリクエストのみ)
     *
     * @param areaCode 地域コード
     * @param listener コールバック
     * @return リクエストが正常に開始されたかどうか
     */
    public boolean requestWeather(String areaCode, ResponseListener listener) {
        DebugLog.v(TAG, "天気情報の取得リクエスト要求");
        if (isRequesting()) {
            DebugLog.v(TAG, "天気情報の取得リクエスト処理中のため、何もしない");
            return false;
        }

        mCancelled = false;
        DebugLog.v(TAG, "天気の管理サービスに接続します");
        // Binding is asynchronous, and the area code and listener stored below are read only
        // later, in the connection and broadcast callbacks.
        connectService(mContext);
        mRequesting = true;
        mRequestAreaCode = areaCode;
        mListener = listener;
        return true;
    }

    /**
     * 天気情報のリクエストを実行中かどうかを取得します
     *
     * @return リクエスト処理中の場合
     */
    public boolean isRequesting() {
        return mRequesting;
    }

    /**
     * リクエストをキャンセルします
     */
    public void cancel() {
        // The flag is set before unbinding so that a connection or broadcast still delivered
        // afterwards is ignored instead of reaching the listener.
        mCancelled = true;
        unregisterUpdateForecastReceiver();
        disconnectService(mContext);
        DebugLog.v(TAG, "天気情報のリクエスト処理がキャンセルされました");
    }

    /**
     * Returns the forecast read by the last successful request; it is null until one succeeds and
     * is left unchanged by errors and cancels.
     */
    public ForecastWeeklyInfo getWeather(){
        return  mForecastWeeklyInfo;
    }

    /** 天気リクエストを開始します(サービスに接続中である場合のみ実行) */
    private void startRequestWeather() {
        if (mForecastService == null) {
            return;
        }

        // The receiver is registered before isUpdateNow is checked, so a completion broadcast sent
        // right after the check is still caught.
        registerUpdateForecastReceiver();
        // When another caller has already started a refresh, this request just waits for that
        // refresh's broadcast.
        if (mForecastService.isUpdateNow()) {
            DebugLog.i(TAG, "既に別のロジックから天気情報の更新処理が走っています。コールバックのみ登録します。");
            return;
        }

        // True means a refresh was started and its outcome will come as a broadcast; false means
        // no refresh is needed, so the stored forecast is read at once.
        boolean isUpdateNow = mForecastService.startUpdateServiceIfRequired();
        if (isUpdateNow) {
            return;
        }

        endRequestWeather();
    }

    /** 天気取得処理完了の呼び出し元リスナーに通知を行います */
    private void endRequestWeather() {
        unregisterUpdateForecastReceiver();
        // This must run before disconnectService, which sets mForecastService to null.
        mForecastWeeklyInfo = mForecastService.getAreaForecastWeekly(mRequestAreaCode);
        disconnectService(mContext);
        if (mListener != null) {
            mListener.onResponse(this);
        }
    }

    /** 天気取得処理失敗の呼び出し元リスナーに通知を行います */
    private void errorRequestWeather(Throwable e) {
        unregisterUpdateForecastReceiver();
        disconnectService(mContext);
        if (mListener != null) {
            mListener.onErrorResponse(this, e);
        }
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mForecastService = ((ForecastService.ForecastBinder) service).getService();
            DebugLog.v(TAG, "天気情報サービスに接続しました");

            // The request was cancelled while the bind was pending, so the service is released
            // without starting a refresh.
            if (mCancelled) {
                DebugLog.v(TAG, "天気情報の取得がキャンセルされていたため、サービスから切断します");
                disconnectService(mContext);
                return;
            }

            DebugLog.v(TAG, "天気情報の取得処理を始めます");
            startRequestWeather();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the reference is cleared; mRequesting stays true and the receiver stays
            // registered, so the request remains pending until a broadcast or cancel ends it.
            mForecastService = null;
            DebugLog.v(TAG, "天気情報サービスから切断されました");
        }
    };

    private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            if (mCancelled) {
                return;
            }

            if ("com.calralix.weather.android.ACTION_UPDATE_COMPLETE_FORECAST".equals(action)) {
                DebugLog.v(TAG, "天気情報の更新が完了しました");
                endRequestWeather();
            }
            else if ("com.calralix.weather.android.ACTION_UPDATE_ERROR_FORECAST".equals(action)
                    || "com.calralix.weather.android.ACTION_UPDATE_ERROR_AREA_MASTER".equals(action)) {
                DebugLog.v(TAG, "天気情報の更新に失敗しました");
                // The error object comes from the intent extra and is null if the sender attached
                // none; the listener receives it as is.
                Throwable throwable = (Throwable) intent.getSerializableExtra("com.calralix.weather.android.EXTRA_ERROR_OBJECT");
                errorRequestWeather(throwable);
            }
        }
    };

    private void connectService(Context context) {
        Intent service = new Intent(context, ForecastService.class);
        context.bindService(service, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void disconnectService(Context context) {
        // Clearing these before unbinding leaves the provider ready for a new request on every
        // ending path.
        mForecastService = null;
        mRequesting = false;
        if (context != null && mServiceConnection != null) {
            try {
                // unbindService throws IllegalArgumentException when the connection is not bound,
                // for example on cancel after a request has already finished; that case is
                // ignored.
                context.unbindService(mServiceConnection);
            } catch (IllegalArgumentException ignore) {
            }
        }
    }

    private void registerUpdateForecastReceiver() {
        // Unregistering first keeps the receiver registered at most once, so each broadcast
        // produces a single callback.
        unregisterUpdateForecastReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.calralix.weather.android.ACTION_UPDATE_COMPLETE_FORECAST");
        intentFilter.addAction("com.calralix.weather.android.ACTION_UPDATE_ERROR_FORECAST");
        intentFilter.addAction("com.calralix.weather.android.ACTION_UPDATE_ERROR_AREA_MASTER");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mUpdateReceiver, intentFilter);
    }

    private void unregisterUpdateForecastReceiver() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mUpdateReceiver);
    }

}
