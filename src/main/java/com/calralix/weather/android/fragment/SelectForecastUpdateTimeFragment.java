/*
 * Edits push-notification settings for one saved my-area: an on/off switch in a header row and a
 * list of selectable notification times. `onCreate` loads the area's `MyAreaInfo` from preferences
 * by index. Each tap changes a copy of it and sends that copy in the background through
 * `NCMBWeatherPushData`, with a progress dialog shown meanwhile. After success the settings are
 * read again from preferences and the activity finishes. If a result arrives while the fragment is
 * not resumed, one of two flags defers the follow-up to `onResume`: reloading the settings, or
 * showing the error dialog. `mPendingTask` allows only one send at a time.
 */
package com.calralix.weather.android.fragment;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.ListFragment;

import com.nifcloud.mbaas.core.NCMBException;
import com.calralix.snews.android.R;
import com.calralix.weather.android.adapter.ForecastUpdateTimeAdapter;
import com.calralix.weather.android.data.AppPreferences;
import com.calralix.weather.android.entities.MyAreaInfo;
import com.calralix.weather.android.net.NCMBWeatherPushData;
import com.calralix.weather.android.utils.AnalyticsUtil;
import com.calralix.weather.android.utils.DebugLog;
import com.calralix.weather.android.utils.NetworkUtil;

/**
 * マイエリアの通知時刻設定画面
 */
public class SelectForecastUpdateTimeFragment extends ListFragment
        implements PushSettingProgressDialogFragment.Callback {

    /**
     * Key for the my-area slot index, written by `newInstance` and read in `onCreate`.
     */
    public static final String EXTRA_MY_AREA_INDEX = "EXTRA_MY_AREA_INDEX";

    private static final String TAG_SENDING_PUSH_SETTING_DIALOG = "TAG_SENDING_PUSH_SETTING_DIALOG";

    private static final String TAG = "SelectForecastUpdateTimeFragment";

    private ForecastUpdateTimeAdapter mAdapter = null;

    /**
     * Non-null while a settings send is running. It is cleared by success, error, cancel and
     * `onDestroy`.
     */
    private AsyncTask mPendingTask = null;

    /**
     * プッシュ情報を保存後にエラーが発生し、再表示後にエラーダイアログを表示するかのフラグ
     */
    private boolean mShowErrorDialogOnResumed = false;

    /**
     * プッシュ設定保存時に画面が表示されておらず、再表示後にプッシュ情報をロードしなおすかのフラグ
     */
    private boolean mPendingRefreshPushData = false;

    private SwitchCompat mPushSetting;

    /**
     * Labels for the time rows, parallel to `mNotificationTimeInteger`; both are loaded from
     * resources in `onCreate`.
     */
    private String[] mNotificationTimeStrings;

    /**
     * Time values matching the labels by index. List position p maps to index p-1 because the
     * header occupies position 0.
     */
    private int[] mNotificationTimeInteger;

    /**
     * Slot index used both to read the settings from preferences and to send them.
     */
    private int mMyAreaId;

    private MyAreaInfo mMyAreaInfo;

    public static SelectForecastUpdateTimeFragment newInstance(int myAreaIndex) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_MY_AREA_INDEX, myAreaIndex);
        SelectForecastUpdateTimeFragment fragment = new SelectForecastUpdateTimeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public SelectForecastUpdateTimeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // If the key is missing, `getInt` returns 0, so slot 0 would be loaded.
            mMyAreaId = args.getInt(EXTRA_MY_AREA_INDEX);
            AppPreferences appPreferences = AppPreferences.getInstance(getContext());
            mMyAreaInfo = appPreferences.getMyAreaSetting(mMyAreaId);
        } else {
            throw new IllegalStateException("通知時間帯設定画面で使用するマイエリアIDが指定されていないため、画面表示が行えません");
        }

        Resources res = getResources();
        mNotificationTimeStrings = res.getStringArray(R.array.weather_notification_time_strings);
        mNotificationTimeInteger = res.getIntArray(R.array.weather_notification_time_values);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = getListView();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View headerView = inflater.inflate(R.layout.item_weather_update_time_header,
                listView, false);
        // The header switch row becomes list position 0, which shifts every time row down by one.
        listView.addHeaderView(headerView, null, true);
        mPushSetting = (SwitchCompat) headerView
                .findViewById(R.id.switch_item_update_time_push_setting);

        mAdapter = new ForecastUpdateTimeAdapter(getActivity(), mNotificationTimeStrings,
                mNotificationTimeInteger);
        // Called after both the switch and the adapter exist, because `updateListViewContent` does
        // nothing while either is null.
        updateListViewContent();
        setListAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A deferred error takes priority. Otherwise, with no send running, any progress dialog
        // left from an earlier send is closed.
        if (mShowErrorDialogOnResumed) {
            mShowErrorDialogOnResumed = false;
            showErrorSendPushSettingDialog();
        } else if (mPendingTask == null) {
            dismissSendingPushSettingDialog();
        }

        // A send succeeded while the fragment was not resumed, so the settings are reloaded here.
        // If the slot can no longer be read, the screen closes.
        if (mPendingRefreshPushData) {
            mPendingRefreshPushData = false;
            AppPreferences appPreferences = AppPreferences.getInstance(getContext());
            mMyAreaInfo = appPreferences.getMyAreaSetting(mMyAreaId);
            if (mMyAreaInfo == null) {
                DebugLog.e(TAG, "マイエリア設定を読み込めませんでした。１画面戻ります");
                getActivity().finish();
                return;
            }
            updateListViewContent();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPendingTask != null) {
            // 実行中のタスクをキャンセルする
            mPendingTask.cancel(true);
            mPendingTask = null;
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        DebugLog.d(TAG, "onListItemClick position => " + position + " : id => " + id);

        // Position 0 is the header switch; every other position is a time row.
        if (position == 0) {
            // Push通知のON/OFF切り替え
            String pushNotify = mPushSetting.isChecked() ?
                    "Weather_Push_OFF" : "Weather_Push_ON";
            AnalyticsUtil.getInstance(getContext()).sendFAEventFirst("view_item", "Other",
                    "WeatherPushTimeSetting _ " + pushNotify);
            // A copy is edited so that `mMyAreaInfo` stays unchanged until the send succeeds and
            // preferences are read again.
            MyAreaInfo newInfo = mMyAreaInfo.duplicate();
            newInfo.enableNotification = !mPushSetting.isChecked();
            changeNotificationSetting(newInfo);
        } else {
            // プッシュ通知の時間設定
            int currentNotificationTime = mNotificationTimeInteger[position - 1];
            MyAreaInfo newInfo = mMyAreaInfo.duplicate();
            String pushTime = newInfo.containNotificationTime(currentNotificationTime) ?
                    "Weather_PushTime_OFF" : "Weather_PushTime_ON";
            AnalyticsUtil.getInstance(getContext()).sendFAEventFirst("view_item", "Other",
                    "WeatherPushTimeSetting _ " + pushTime + " - " + String.format("%02d:%02d", currentNotificationTime, 0));
            if (newInfo.containNotificationTime(currentNotificationTime)) {
                newInfo.removeNotificationTime(currentNotificationTime);
            } else {
                newInfo.addNotificationTime(currentNotificationTime);
            }

            // Removing the last remaining time is refused with a dialog and nothing is sent, so at
            // least one time always stays selected.
            if (!newInfo.hasNotificationTime()) {
                NotificationTimeNotRemoveDialogFragment.newInstance()
                        .show(getChildFragmentManager(), "NOTIFICATION_TIME_NOT_REMOVE_DIALOG");
                return;
            }
            changeNotificationSetting(newInfo);
        }
    }

    /**
     * ListView部分を更新します。
     */
    private void updateListViewContent() {
        // Does nothing until `onViewCreated` has created the switch and the adapter.
        if (mAdapter == null || mPushSetting == null) {
            return;
        }
        mPushSetting.setChecked(mMyAreaInfo.enableNotification);
        mAdapter.setMyAreaInfo(mMyAreaInfo);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 通知設定を変更する。
     */
    private void changeNotificationSetting(final MyAreaInfo info) {
        // Only one send may run at a time; taps made while a send is running are ignored.
        if (mPendingTask != null) {
            DebugLog.v(TAG, "すでに設定変更タスクが走っているため、処理しません");
            return;
        }

        // Without a network connection the change cannot be sent, so an error dialog is shown and
        // the method returns.
        if (!NetworkUtil.isConnected(getContext())) {
            // ネットワーク未接続だった場合、設定の変更ができないのでダイアログを出してお知らせする
            NetworkNotFoundDialogFragment.newInstance()
                    .show(getChildFragmentManager(), "NETWORK_ERROR_DIALOG");
            return;
        }

        PushSettingProgressDialogFragment.newInstance()
                .show(getChildFragmentManager(), TAG_SENDING_PUSH_SETTING_DIALOG);
        NCMBWeatherPushData.SendPushCallback pushSettingCallback =
                new NCMBWeatherPushData.SendPushCallback() {
                    @Override
                    public void onSuccessResponse() {
                        sendPushSettingSuccess();
                    }

                    @Override
                    public void onErrorResponse(NCMBException e) {
                        sendPushSettingError();
                    }
                };
        // The returned task is stored as the in-flight marker.
        mPendingTask = NCMBWeatherPushData.sendPushInformationInBackground(getContext(), info, mMyAreaId, pushSettingCallback);
    }

    /**
     * プッシュ情報の設定に成功した場合
     */
    private void sendPushSettingSuccess() {
        // When not resumed, the flag is set and the method returns. `onResume` then reloads the
        // settings and closes the progress dialog because no task is pending.
        mPendingTask = null;
        if (!isResumed()) {
            // 画面が表示されていない場合、onResume()時にリストの更新をさせるため、フラグを立てる
            mPendingRefreshPushData = true;
            return;
        }

        dismissSendingPushSettingDialog();
        AppPreferences appPreferences = AppPreferences.getInstance(getContext());
        // The settings are re-read from preferences, where the saved result is expected to be, and
        // then the screen closes.
        mMyAreaInfo = appPreferences.getMyAreaSetting(mMyAreaId);
        getActivity().finish();
    }

    /**
     * プッシュ情報の設定に失敗した場合
     */
    private void sendPushSettingError() {
        // The marker is cleared so that another tap can retry the send.
        mPendingTask = null;
        if (!isResumed()) {
            // 画面が表示されていない場合、onResume()時にエラーダイアログを表示させるためフラグを立てる
            mShowErrorDialogOnResumed = true;
            return;
        }
        showErrorSendPushSettingDialog();
    }

    /**
     * Called when the progress dialog is cancelled. Later callbacks only clear the marker or set
     * flags, so nothing else changes.
     */
    @Override
    public void onCanceledSendPushSetting() {
        if (mPendingTask != null) {
            mPendingTask.cancel(true);
            mPendingTask = null;
        }
    }

    /**
     * エラーダイアログを表示する （ProgressDialogを破棄後、ネットワークエラーダイアログを表示する）
     */
    private void showErrorSendPushSettingDialog() {
        FragmentManager manager = getChildFragmentManager();
        // The progress dialog is removed before the error dialog is shown, so the two never appear
        // together.
        dismissSendingPushSettingDialog();
        NetworkNotFoundDialogFragment.newInstance().show(manager, "NETWORK_ERROR_DIALOG");
    }

    /**
     * 現在表示している、Push設定送信中のダイアログを破棄する
     */
    private void dismissSendingPushSettingDialog() {
        FragmentManager manager = getChildFragmentManager();
        DialogFragment progressDialog = (DialogFragment) manager
                .findFragmentByTag(TAG_SENDING_PUSH_SETTING_DIALOG);
        if (progressDialog != null) {
            // `dismissAllowingStateLoss` lets the dismissal go ahead even if the fragment's state
            // has already been saved.
            progressDialog.dismissAllowingStateLoss();
        }
    }
}
