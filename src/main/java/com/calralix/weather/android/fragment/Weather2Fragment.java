/*
 * Lists weekly forecasts for the saved areas in a RecyclerView with swipe-to-refresh and an
 * options menu. Card callbacks open the detail screen, the notification-time screen or the
 * area-selection flow, or ask before removing an area. Forecast data and loading state arrive
 * through the loadWeatherInformation and setRefreshViewRefreshing hooks overridden from
 * WeatherFragmentBase. Removing an area with notifications on shows a progress dialog and starts a
 * background push-setting task kept in mPendingTask. Its callbacks clear that task, and a failure
 * that arrives while the fragment is not resumed is held in mShowErrorDialogOnResumed until
 * onResume. The adapter outlives the view and is reattached each time the view is re-created.
 */
package com.calralix.weather.android.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nifcloud.mbaas.core.NCMBException;
import com.calralix.snews.android.R;
import com.calralix.weather.android.NiftyWeather;
import com.calralix.weather.android.activity.SelectForecastUpdateTimeActivity;
import com.calralix.weather.android.activity.SelectPrefectureActivity;
import com.calralix.weather.android.activity.WeatherDetailActivity;
import com.calralix.weather.android.adapter.WeatherMain2Adapter;
import com.calralix.weather.android.data.AppPreferences;
import com.calralix.weather.android.entities.MyAreaInfo;
import com.calralix.weather.android.net.NCMBWeatherPushData;
import com.calralix.weather.android.services.ForecastService;
import com.calralix.weather.android.utils.AnalyticsUtil;
import com.calralix.weather.android.utils.NetworkUtil;
import com.calralix.weather.android.views.ForecastWeeklyCardView;

/**
 * The two dialog callback interfaces supply onClickOkRemoveAreaConfirm, for the remove
 * confirmation, and onCanceledSendPushSetting, for the progress dialog.
 */
public class Weather2Fragment extends WeatherFragmentBase implements
        SwipeRefreshLayout.OnRefreshListener,
        RemoveAreaConfirmDialogFragment.Callback,
        PushSettingProgressDialogFragment.Callback {
    public static final String TAG = "WeatherMain2Fragment";

    /**
     * Request code for the prefecture/area selection flow, checked in callActivityResult; it
     * differs from SelectPrefectureFragment's 0x102.
     */
    public static final int REQUEST_CODE_SELECT_AREA = 0x00000101;

    /**
     * Boolean型：自動画面タッキング
     */
    public static final String ARG_ENABLE_AUTO_SCREEN_TACKING = "ARG_ENABLE_AUTO_SCREEN_TACKING";

    /**
     * ダイアログタグ：通知設定反映中ダイアログ
     */
    private static final String TAG_SENDING_PUSH_SETTING_DIALOG = "TAG_SENDING_PUSH_SETTING_DIALOG";

    /**
     * ビュー：リフレッシュ可能なリストビュー
     */
    private SwipeRefreshLayout mRefreshLayout = null;
    /**
     * ビュー：リストのリサイクルビュー
     */
    private RecyclerView mRecyclerView = null;
    /**
     * ビューアダプタ：リサイクルビュー用
     */
    private WeatherMain2Adapter mAdapter = null;

    //プッシュ通知設定の非同期処理
    /**
     * 非同期処理：地域情報を編集した時のプッシュ通知設定送信タスク
     */
    private AsyncTask mPendingTask = null;
    /**
     * Set when the push send fails while the fragment is not resumed. onResume consumes it once,
     * shows the error and resets it to false.
     */
    private boolean mShowErrorDialogOnResumed = false;

    /**
     * 自動画面タッキング
     */
    private boolean mEnableScreenTracking = true;

    /**
     * The framework re-creates the fragment through this no-argument constructor, so settings come
     * from arguments.
     */
    public Weather2Fragment() {}

    /**
     * フラグメントのインスタンス生成
     * @return
     */
    public static Weather2Fragment newInstance() {
        // Screen tracking defaults to enabled.
        return newInstance(true);
    }

    /**
     * フラグメントのインスタンス生成
     * @param enableScreenTracking 自動画面タッキング
     * @return
     */
    public static Weather2Fragment newInstance(boolean enableScreenTracking) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_ENABLE_AUTO_SCREEN_TACKING, enableScreenTracking);
        Weather2Fragment fragment = new Weather2Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 引数から自動画面タッキングの設定を取得します。
        Bundle intent = getArguments();
        if(intent != null) {
            // A missing key falls back to true, the same as having no arguments.
            mEnableScreenTracking = intent.getBoolean(ARG_ENABLE_AUTO_SCREEN_TACKING, true);
        } else {
            mEnableScreenTracking = true;
        }

        // オプションメニューの設定をするために呼び出す
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weather_main2, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // スワイブリフレッシュを設定
        mRefreshLayout = view.findViewById(R.id.swipeLayout);

        // リストを取得
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // リストマネージャー追加
        RecyclerView.LayoutManager listLayoutManager;
        listLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(listLayoutManager);

        // リストアダプタが作成済みならリストに登録する
        if (mAdapter != null) {
            // The adapter is only detached in onDestroyView, so a re-created view gets the
            // existing adapter and its data back. If it is still null, createAdapterInstance
            // attaches it once the view exists.
            mRecyclerView.setAdapter(mAdapter);
        }

        // Pull-to-refresh is handled by onRefresh below.
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // 非同期処理エラー表示の保留
        if(mShowErrorDialogOnResumed) {
            mShowErrorDialogOnResumed = false;

            // A deferred failure takes priority. Otherwise, with no task running, any progress
            // dialog still showing is removed, for example after a success that arrived while
            // paused, since sendPushSettingDeleteSuccess returns before dismissing it.
            showErrorSendPushSettingDialog();
        } else if (mPendingTask == null) {
            // 実行中ではないのにダイアログが表示されたら消す
            dismissSendingPushSettingDialog();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // リストを廃棄
        mRecyclerView.setAdapter(null);
        // The view reference is cleared so createAdapterInstance's null check skips attaching
        // until onViewCreated runs again.
        mRecyclerView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // バックグランド処理をキャンセル
        if (mPendingTask != null) {
            // The send is cancelled only when the fragment itself is destroyed, not its view, so
            // it can continue across view re-creation.
            mPendingTask.cancel(true);
            mPendingTask = null;
        }
    }

    @Override
    public void onRefresh() {
        // 引き下げ更新時のイベント
        AnalyticsUtil.getInstance(getContext()).sendFAEventFirst("view_item", "Other", "WeatherList _ 引き下げた");
        // startUpdateForecast comes from WeatherFragmentBase; the menu refresh item uses the same
        // path.
        startUpdateForecast();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handling lives in the public callActivityResult so it can also be invoked directly, not
        // only from this override.
        callActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // リソースファイルからメニューアイテムを生成
        inflater.inflate(R.menu.fragment_weather_main, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // 地域追加メニューの活性判定
        MenuItem addArea = menu.findItem(R.id.actionAddArea);
        // The menu may not contain the add item, in which case nothing is changed.
        if (addArea == null) {
            return;
        }

        // 追加可能な地域数設定しているかで判定
        boolean full = AppPreferences.getInstance(getContext()).getMyAreaSettings().size() >= 5;
        // With 5 saved areas, size 5 >= 5 disables adding; with 4 it stays enabled.
        addArea.setEnabled(!full);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // メニューの選択イベント
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.actionAddArea: // 地域の追加(地方選択画面へ)
                AnalyticsUtil.getInstance(getContext()).sendFAEventFirst("view_item", "Other", "WeatherList _ メニューの地域の追加を押した");
                // -1 marks a new area; navigateChangeAreaActivity treats any negative index as an
                // addition.
                navigateChangeAreaActivity(-1);
                return true;
            case R.id.actionNavigateSite:
                AnalyticsUtil.getInstance(getContext()).sendFAEventFirst("view_item", "Other", "WeatherList _ メニューの@nifty天気予報を押した");
                // @nifty天気のWEBページを開く
                NiftyWeather.openNiftyWeatherSite(getActivity());
                return true;
            case R.id.actionRefresh:
                AnalyticsUtil.getInstance(getContext()).sendFAEventFirst("view_item", "Other", "WeatherList _ リロードボタンを押した");
                // 天気予報を更新する
                startUpdateForecast();
                return true;
            default:
                break;
        }
        // Items not handled above go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void loadWeatherInformation() {
        // 天気予報の取得
        ForecastService service = getWeatherService();

        // アダプターが未作成なら作っておく
        if (mAdapter == null) {
            // The adapter is created lazily on the first load if onViewCreated has not already had
            // one.
            createAdapterInstance();
        }

        // サービスが無効な場合は表示をクリアする
        if (service == null) {
            // With no service, forecasts are cleared, the add-area entry is hidden and the loading
            // state is turned off, since no refresh will follow.
            mAdapter.setForecastInformation(null);
            mAdapter.setVisibleAddArea(false);
            mAdapter.setLoadingForacasts(false);
            return;
        }

        // 取得した情報をセットする
        mAdapter.setForecastInformation(service.getWeeklyForecastModifiedUpdateTime());
        // The add-area entry is shown only when a service is available.
        mAdapter.setVisibleAddArea(true);
    }

    @Override
    protected void setRefreshViewRefreshing(boolean refreshing) {
        // 引き下げ更新ビューの表示を設定する
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing() != refreshing){
            // The change is posted to the layout's queue and only when the current state differs,
            // so repeated calls with the same value do nothing.
            mRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.setRefreshing(refreshing);
                }
            });
        }

        // リストのアダプターにも設定
        if (mAdapter != null) {
            // The adapter gets the loading state even when the swipe indicator was already in that
            // state.
            mAdapter.setLoadingForacasts(refreshing);
        }
    }

    /**
     * 地域の追加設定の画面へ移動します。
     */
    private void navigateChangeAreaActivity(int myAreaIndex) {
        boolean favoriteArea;
        if (myAreaIndex < 0) {
            // A negative index adds an area, which becomes the favorite only when none are saved
            // yet. For example, adding the first area gives haveMyAreaSettings false, so favorite
            // is true.
            favoriteArea = !AppPreferences.getInstance(getContext()).haveMyAreaSettings();
        } else {
            // For an existing area, its current favorite status is carried into the selection
            // flow.
            favoriteArea = AppPreferences.getInstance(getContext()).isFavoriteMyAreaIndex(myAreaIndex);
        }

        //地方選択画面を開く
        Intent intent = new Intent(getActivity(), SelectPrefectureActivity.class);
        // "EXTRA_MY_AREA_INDEX" matches the literal key SelectPrefectureFragment reads, and the
        // favorite flag uses its public constant.
        intent.putExtra("EXTRA_MY_AREA_INDEX", myAreaIndex);
        intent.putExtra(SelectPrefectureFragment.EXTRA_FAVORITE_AREA, favoriteArea);
        // The request is routed through the parent fragment when one exists.
        startActivityWithParentFragment(intent, REQUEST_CODE_SELECT_AREA);
    }

    /**
     * アダプタを作成します。
     */
    private void createAdapterInstance() {
        // リサイクルビューのアダプタ作成
        mAdapter = new WeatherMain2Adapter();
        // Each callback logs an analytics event before acting, and the adapter position is used
        // directly as the my-area index.
        mAdapter.setEventCallback(new WeatherMain2Adapter.ItemViewEventCallback() {

            @Override
            public void onClickShowAreaListener(WeatherMain2Adapter adapter, int position, View view, WeatherMain2Adapter.ItemViewHolder holder) {
                // 地域の天気詳細画面を開く
                AnalyticsUtil.getInstance(getContext()).sendFAEventFirst("view_item", "Other", "WeatherList _ " + (view instanceof ForecastWeeklyCardView ? "カードを押した" : "カードの詳細ボタンを押した"));

                Intent intent = new Intent(getActivity(), WeatherDetailActivity.class);
                intent.putExtra("EXTRA_MY_AREA_INDEX", position);
                startActivity(intent);
            }

            @Override
            public void onClickChangeAreaListener(WeatherMain2Adapter adapter, int position, WeatherMain2Adapter.ItemViewHolder holder) {
                // 地域選択(地方選択画面からやり直し)
                AnalyticsUtil.getInstance(getContext()).sendFAEventFirst("view_item", "Other", "WeatherList _ " + (position >= 0 ? "カードメニューの地域の変更を押した" : "カードの地域を追加するを押した"));
                // A negative position is logged as the card's add-area action and goes through the
                // same addition path as the menu item.
                navigateChangeAreaActivity(position);
            }

            // The dialog's OK reply comes back through onClickOkRemoveAreaConfirm with this same
            // position.
            @Override
            public void onClickRemoveAreaListener(WeatherMain2Adapter adapter, int position, WeatherMain2Adapter.ItemViewHolder holder) {
                // 地域設定の削除
                AnalyticsUtil.getInstance(getContext()).sendFAEventFirst("view_item", "Other", "WeatherList _ カードメニューの地域の削除を押した");

                // 地域削除の確認ダイアログ
                RemoveAreaConfirmDialogFragment
                        .newInstance(position)
                        .show(getChildFragmentManager(), "REMOVE_CONFIRM_DIALOG");
            }

            @Override
            public void onClickForecastPushTimeChangeListener(WeatherMain2Adapter adapter, int position, WeatherMain2Adapter.ItemViewHolder holder) {
                // 天気予報の通知時間設定
                AnalyticsUtil.getInstance(getContext()).sendFAEventFirst("view_item", "Other", "WeatherList _ カードメニューの通知時間変更を押した");

                // 設定地域の通知設定時間設定画面を開く
                Intent intent = new Intent(getActivity(), SelectForecastUpdateTimeActivity.class);
                // The time-setting screen is opened without a result, since nothing here depends
                // on its outcome.
                intent.putExtra("EXTRA_MY_AREA_INDEX", position);
                startActivity(intent);
            }
        });

        // リストにアタッチ
        if (mRecyclerView != null) {
            // The adapter is attached only when the list view exists; otherwise onViewCreated
            // attaches it later.
            mRecyclerView.setAdapter(mAdapter);
        }

    }

    /**
     * 地域の削除をします
     * 通知設定の送信を伴います
     * @param myAreaIndex マイエリアインデックス
     */
    private void removeNotificationSetting(int myAreaIndex) {
        // 削除対象を取得
        MyAreaInfo info = AppPreferences.getInstance(getContext()).getMyAreaSetting(myAreaIndex);

        // 削除対象の情報をイベントとして送信
        AnalyticsUtil.getInstance(getContext()).sendFAEventFirst("view_item", "Other",
                "DeleteArea _ " + String.format("%sを削除", info.prefName) + " - " + String.format("%sを削除", info.areaName));

        // 通信可能な状況かの確認
        if (!NetworkUtil.isConnected(getContext())) {
            // When offline, no progress dialog or task is started, so nothing is sent and the
            // caller changes nothing.
            NetworkNotFoundDialogFragment.newInstance().show(getChildFragmentManager(), "NETWORK_ERROR_DIALOG");
            return;
        }

        // プッシュ通知設定送信中ダイアログの表示
        // ダイアログフラグメントを表示する
        PushSettingProgressDialogFragment.newInstance().show(getChildFragmentManager(), TAG_SENDING_PUSH_SETTING_DIALOG);

        // プッシュ通知設定をネットにバックグランドで送信
        NCMBWeatherPushData.SendPushCallback inBackgroundCallback = new NCMBWeatherPushData.SendPushCallback() {
            @Override
            public void onSuccessResponse() {
                sendPushSettingDeleteSuccess();
            }

            @Override
            public void onErrorResponse(NCMBException e) {
                sendPushSettingError();
            }
        };
        // The task is stored so onCanceledSendPushSetting and onDestroy can cancel it, and both
        // callbacks set it back to null.
        mPendingTask = NCMBWeatherPushData.sendPushInformationInBackground(getContext(), null, myAreaIndex, inBackgroundCallback);
    }

    /**
     * 地域設定削除に成功したので処理を行います。
     */
    private void sendPushSettingDeleteSuccess() {
        // Clearing the task first lets onResume see that no send is running and remove a leftover
        // progress dialog when this arrives while not resumed.
        mPendingTask = null;

        // 表示中でない場合は何もしない
        if (!isResumed()) {
            return;
        }

        // プッシュ通知送信中ダイアログを閉じる

        dismissSendingPushSettingDialog();

        // リスト情報更新
        if (isResumed()) {
            // A successful send refreshes the list from the current settings.
            loadWeatherInformation();
        }
    }

    /**
     * 地域設定削除に失敗したので処理を行います。
     */
    private void sendPushSettingError() {
        mPendingTask = null;

        // 表示中でない場合はResumed時にエラーダイアログを表示する
        if (!isResumed()) {
            // Dialogs are not shown while not resumed; the error is deferred to onResume instead.
            mShowErrorDialogOnResumed = true;
            return;
        }

        // エラーダイアログを表示する
        showErrorSendPushSettingDialog();
    }

    /**
     * プッシュ設定送信中ダイアログがキャンセルされた
     */
    @Override
    public void onCanceledSendPushSetting() {
        // 非同期処理の途中なら中断する
        if (mPendingTask != null) {
            // Cancelling clears the reference, so onResume will not treat the send as still
            // running.
            mPendingTask.cancel(true);
            mPendingTask = null;
        }
    }

    /**
     * 送信エラーを表示します。
     */
    private void showErrorSendPushSettingDialog() {
        // The error dialog is always preceded by removing the progress dialog, so the two never
        // show together.
        FragmentManager manager = getChildFragmentManager();

        // 進行ダイアログを消す
        dismissSendingPushSettingDialog();

        // エラーダイアログを表示
        NetworkNotFoundDialogFragment.newInstance().show(manager, "NETWORK_ERROR_DIALOG");
    }

    /**
     * プッシュ通知関係ダイアログを消します。
     */
    private void dismissSendingPushSettingDialog() {
        // 進行ダイアログを消す
        DialogFragment fragment = (DialogFragment) getChildFragmentManager().findFragmentByTag(TAG_SENDING_PUSH_SETTING_DIALOG);
        if (fragment != null) {
            // dismissAllowingStateLoss lets the dialog be dismissed even after the fragment's
            // state has been saved, without raising an exception.
            fragment.dismissAllowingStateLoss();
        }
    }

    public void callActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Only the area-selection request code is routed; any other code is ignored.
            case REQUEST_CODE_SELECT_AREA:
                onActivityResultSelectArea(resultCode, data);
                break;
        }
    }


    /**
     * 地域選択が完了
     */
    private void onActivityResultSelectArea(int resultCode, Intent data) {
    }

    /**
     * マイエリアの削除の確認ダイアログからのコールバック
     * @param myAreaIndex マイエリアインデックス
     */
    @Override
    public void onClickOkRemoveAreaConfirm(int myAreaIndex) {
        // 通知登録している場合はネットに送信後削除。登録していない場合はそのまま削除。
        MyAreaInfo info = AppPreferences.getInstance(getContext()).getMyAreaSetting(myAreaIndex);
        // Areas with notifications on need the push setting sent first, with a progress dialog and
        // a background task. Areas without them are removed from preferences at once and the list
        // reloads immediately.
        if(info.enableNotification) {
            removeNotificationSetting(myAreaIndex);
        } else {
            AppPreferences.getInstance(getContext()).removeMyAreaSetting(myAreaIndex);
            loadWeatherInformation();
        }
    }

    /**
     * 結果を受け取る画面への遷移
     * 親フラグメントが存在する場合は親フラグメントから遷移するようにします。
     */
    private void startActivityWithParentFragment(Intent intent, int requestCode) {
        Fragment parentFragment = getParentFragment();
        // When nested, the parent fragment starts the activity, so the result arrives at the
        // parent's onActivityResult rather than this fragment's.
        if (parentFragment == null) {
            startActivityForResult(intent, requestCode);
        } else {
            parentFragment.startActivityForResult(intent, requestCode);
        }
    }
}
