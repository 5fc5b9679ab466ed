/*
 * Keeps a fragment bound to ForecastService from onCreate to onDestroy, and drives a subclass's
 * refresh indicator and data reload from the service state and from local broadcasts. Binding is
 * asynchronous, so onServiceConnected and onResume each check whether the other has already
 * happened. Whichever runs second, with the service present and the fragment resumed, loads data
 * and then either shows the spinner for a running update or asks the service to update if
 * required. Receivers for update start and for completion or error are registered in onResume and
 * removed in onPause, so results arrive only while resumed. Subclasses supply
 * setRefreshViewRefreshing and may override loadWeatherInformation.
 */
package com.calralix.weather.android.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calralix.weather.android.services.ForecastService;
import com.calralix.weather.android.utils.DebugLog;
import com.calralix.weather.android.utils.NetworkUtil;

/**
 * 天気情報を取得するFragmentのベースクラス
 */
public abstract class WeatherFragmentBase extends Fragment {
    private static final String TAG = "WeatherFragmentBase";

    /**
     * 天気情報を提供するバックグラウンドサービス
     */
    private ForecastService mForecastService = null;


    /**
     * Service 接続状態時に死活チェックを受け取るオブジェクト
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        // The binder is cast to ForecastService.ForecastBinder, so the service must return that
        // type from onBind. The connection can arrive after onResume, so the resumed branch here
        // repeats what onResume does when the service is already present.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mForecastService = ((ForecastService.ForecastBinder) service).getService();
            DebugLog.v(TAG, "天気情報サービスに接続しました");

            // Fragmentが表示されている場合のみ処理
            if (isResumed()) {
                loadWeatherInformation();

                // 天気情報をAPIから取得中だった場合は進度を表示して回転させて
                // 完了・エラーをブロードキャストで受け取る
                if (mForecastService.isUpdateNow()) {
                    setRefreshViewRefreshing(true);
                    // onResume has already registered this receiver. The method unregisters first,
                    // so calling it again leaves one registration, not two.
                    registerUpdateForecastReceiver();
                    // 更新中でなければ、必要な場合のみ天気情報を更新
                } else {
                    startUpdateForecastIfRequired();
                }
            }
        }

        // Android calls this only when the service ends unexpectedly, not on unbindService. Later
        // calls then take the null-service branches, which stop the spinner.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mForecastService = null;
            DebugLog.v(TAG, "天気情報サービスから切断されました");
        }
    };

    /**
     * 天気情報の更新状況を受け取るReceiver
     */
    private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        // The spinner is stopped before the action is checked. Any broadcast reaching this
        // receiver, even one with a null action, ends the refresh display.
        @Override
        public void onReceive(Context context, Intent intent) {
            // 回転している進度を非表示
            setRefreshViewRefreshing(false);

            String action = intent.getAction();
            if (action == null) {
                return;
            }

            // Only the completion action triggers a reload; on the error actions nothing is
            // reloaded.
            if ("com.calralix.weather.android.ACTION_UPDATE_COMPLETE_FORECAST".equals(action)) {
                // 天気情報の新しいデータを読み込む
                loadWeatherInformation();
            } else if ("com.calralix.weather.android.ACTION_UPDATE_ERROR_FORECAST".equals(action)
                    || "com.calralix.weather.android.ACTION_UPDATE_ERROR_AREA_MASTER".equals(action)) {
                // エラー情報を取得
                Throwable throwable = (Throwable)intent.getSerializableExtra("com.calralix.weather.android.EXTRA_ERROR_OBJECT");
            }
        }
    };

    /**
     * 天気情報の更新開始を受け取るReceiver
     */
    private BroadcastReceiver mUpdateStartReceiver = new BroadcastReceiver() {
        // Registered only between onResume and onPause, so start announcements are shown only
        // while the fragment is resumed.
        @Override
        public void onReceive(Context context, Intent intent) {
            // 回転している進度を表示
            setRefreshViewRefreshing(true);
        }
    };


    //----------------------------------------------------------------------------------------------
    //  Lifecycles method.
    //----------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Binding here rather than in onResume keeps the connection across pause and resume, and
        // it is dropped only in onDestroy. getActivity() is non-null because onCreate runs after
        // the fragment is attached.
        super.onCreate(savedInstanceState);

        // 天気サービスに接続
        connectService(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        // 天気情報の更新結果をBrodcastで受け取り
        registerUpdateForecastReceiver();
        registerUpdateStartedForecastReceiver();

        // The field is still null while the asynchronous bind is pending. onServiceConnected then
        // does the loading itself once the fragment is resumed.
        if (mForecastService != null) {
            // 天気情報サービスの読み込み済み
            loadWeatherInformation();

            // 天気情報をAPIから取得中だった場合は進度を表示して回転させて
            // 完了・エラーをブロードキャストで受け取る
            if (mForecastService.isUpdateNow()) {
                setRefreshViewRefreshing(true);
            } else {
                // Clears any spinner left on from before the pause, since no update is running.
                setRefreshViewRefreshing(false);
                startUpdateForecastIfRequired();
            }
        } else {
            // 天気情報サービス未接続
            setRefreshViewRefreshing(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // 天気情報の更新結果をBrodcastで受け取る設定を解除する
        unregisterUpdateForecastReceiver();
        // An update that finishes while paused is not announced here, but the next onResume calls
        // loadWeatherInformation and reads the stored result.
        unregisterUpdateStartedForecastReceiver();
    }

    @Override
    public void onDestroy() {
        // Unbinds through the activity context, the same context used to bind in onCreate.
        super.onDestroy();

        // 天気サービスから切断
        disconnectService(getActivity());
    }


    //----------------------------------------------------------------------------------------------
    //  Public methods.
    //----------------------------------------------------------------------------------------------

    /**
     * 天気情報を取得するサービスを返す
     * @return ForecastService 天気情報サービス
     */
    public ForecastService getWeatherService() {
        // Returns null before the bind completes, after an unexpected disconnect and after
        // onDestroy, so callers must check.
        return mForecastService;
    }


    //----------------------------------------------------------------------------------------------
    //  Inheritance methods.
    //----------------------------------------------------------------------------------------------

    /**
     * 天気情報を読み込む
     */
    protected void loadWeatherInformation() {
        // サブクラスで実装
    }

    /**
     * 天気情報の更新を手動で開始する
     */
    protected void startUpdateForecast() {
        // The guards run in order: no service, update already running, no network. The
        // running-update exit leaves the spinner on, because that update's end arrives through the
        // receivers.
        if (mForecastService == null) {
            // サービス未接続
            DebugLog.e(TAG, "サービス未接続のため、アプリから更新できません");
            setRefreshViewRefreshing(false);
            return;
        } else if (mForecastService.isUpdateNow()) {
            // サービス実行中
            DebugLog.i(TAG, "現在天気予報データを更新中です");
            return;
        } else if (NetworkUtil.isConnected(getContext()) == false) {
            // ネットワーク未接続
            NetworkNotFoundDialogFragment.newInstance()
                    .show(getChildFragmentManager(), "NETWORK_ERROR_DIALOG");
            setRefreshViewRefreshing(false);
            return;
        }

        // 天気情報のブロードキャストを受け取る設定を登録
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.calralix.weather.android.ACTION_UPDATE_COMPLETE_FORECAST");
        intentFilter.addAction("com.calralix.weather.android.ACTION_UPDATE_ERROR_FORECAST");
        // Unregistering before registering avoids a second registration when onResume has already
        // registered the receiver.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mUpdateReceiver);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mUpdateReceiver, intentFilter);

        // Starts the update through the static helper. startUpdateForecastIfRequired instead asks
        // the bound instance.
        ForecastService.startUpdateService(getActivity());
        DebugLog.i(TAG, "天気情報の更新処理を開始しました");
    }

    /**
     * 天気情報の更新処理が必要な場合のみ更新する
     */
    protected void startUpdateForecastIfRequired() {
        if (mForecastService == null) {
            // サービス未接続
            DebugLog.e(TAG, "サービス未接続のため、アプリから更新できません");
            setRefreshViewRefreshing(false);
            return;
        } else if (mForecastService.isUpdateNow()) {
            // サービス実行中
            DebugLog.i(TAG, "現在天気予報データを更新中です");
            return;
        }

        // The receiver is re-registered only when this call returns true. On false nothing else
        // happens and the spinner is left as it is.
        if (mForecastService.startUpdateServiceIfRequired()) {
            // 天気情報のブロードキャストを受け取る設定を登録
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.calralix.weather.android.ACTION_UPDATE_COMPLETE_FORECAST");
            intentFilter.addAction("com.calralix.weather.android.ACTION_UPDATE_ERROR_FORECAST");
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mUpdateReceiver);
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mUpdateReceiver, intentFilter);
            DebugLog.i(TAG, "天気情報の更新処理を開始しました");
        }
    }


    //----------------------------------------------------------------------------------------------
    //  Private methods.
    //----------------------------------------------------------------------------------------------

    /**
     * 天気サービスに接続
     * @param context コンテキスト
     */
    private void connectService(Context context) {
        Intent awakeService = new Intent(context, ForecastService.class);
        // BIND_AUTO_CREATE creates the service if it is not running. The binder arrives later in
        // mServiceConnection, not from this call.
        context.bindService(awakeService, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 天気サービスから切断
     * @param context コンテキスト
     */
    private void disconnectService(Context context) {
        // Cleared before unbinding because onServiceDisconnected is not called for a normal
        // unbind.
        mForecastService = null;
        context.unbindService(mServiceConnection);
    }

    /**
     * 天気情報の更新の完了・エラーを受け取るBroadcastの登録
     */
    private void registerUpdateForecastReceiver() {
        // Unregistering first makes repeated calls from onResume and onServiceConnected leave a
        // single registration.
        unregisterUpdateForecastReceiver();
        // 天気情報のブロードキャストを受け取る設定を登録
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.calralix.weather.android.ACTION_UPDATE_COMPLETE_FORECAST");
        intentFilter.addAction("com.calralix.weather.android.ACTION_UPDATE_ERROR_FORECAST");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mUpdateReceiver, intentFilter);
    }

    /**
     * 天気情報の更新の完了・エラーを受け取るBroadcastの解除
     */
    private void unregisterUpdateForecastReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mUpdateReceiver);
    }

    /**
     * 天気情報の更新開始を受け取るBroadcastの登録
     */
    private void registerUpdateStartedForecastReceiver() {
        unregisterUpdateStartedForecastReceiver();
        // 天気情報のブロードキャストを受け取る設定を登録
        IntentFilter intentFilter = new IntentFilter();
        // Listens only for the start action; completion and errors go to mUpdateReceiver.
        intentFilter.addAction("com.calralix.weather.android.ACTION_UPDATE_START_FORECAST");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mUpdateStartReceiver, intentFilter);
    }

    /**
     * 天気情報の更新開始を受け取るBroadcastの解除
     */
    private void unregisterUpdateStartedForecastReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mUpdateStartReceiver);
    }


    //----------------------------------------------------------------------------------------------
    //  Abstract methods.
    //----------------------------------------------------------------------------------------------

    /**
     * 天気情報の更新を表示する進度の回転制御
     * @param refreshing true：進度回転, false: 進度停止
     */
    protected abstract void setRefreshViewRefreshing(boolean refreshing);
}
