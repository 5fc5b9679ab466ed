/*
 * Lists the administrative areas of one prefecture from a database cursor and saves the tapped
 * area as a my-area slot by sending push settings in the background. A tap is rejected if the area
 * is already saved in a different slot or if there is no network. Otherwise a progress dialog is
 * shown and `NCMBWeatherPushData` is started. On success the area may also be stored as the
 * favourite, and the activity finishes with `RESULT_OK`. On failure a network error dialog is
 * shown; if the fragment is not resumed, that dialog waits until `onResume`. `mPendingTask` is the
 * one shared in-flight marker: it is set when a send starts and cleared by success, error, cancel
 * or `onDestroy`.
 */
package com.calralix.weather.android.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.ListFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nifcloud.mbaas.core.NCMBException;
import com.calralix.weather.android.data.AppPreferences;
import com.calralix.weather.android.entities.MyAreaInfo;
import com.calralix.weather.android.models.AreaModel;
import com.calralix.weather.android.net.NCMBWeatherPushData;
import com.calralix.weather.android.utils.AnalyticsUtil;
import com.calralix.weather.android.utils.DebugLog;
import com.calralix.weather.android.utils.NetworkUtil;
import com.calralix.weather.android.views.AreaCursorAdapter;

public class SelectAreaFragment extends ListFragment
        implements PushSettingProgressDialogFragment.Callback {

    /**
     * Argument keys written by `newInstance` and read back in `onCreate`.
     */
    private static final String EXTRA_PREFECTURE_CODE = "EXTRA_PREFECTURE_CODE";

    private static final String EXTRA_PREFECTURE_NAME = "EXTRA_PREFECTURE_NAME";

    private static final String EXTRA_MY_AREA_INDEX = "EXTRA_MY_AREA_INDEX";

    /**
     * お気に入りエリアとして保存する場合はtrue
     */
    private static final String EXTRA_FAVORITE_AREA =
            "EXTRA_FAVORITE_AREA";

    /**
     * The same tag is used to show the progress dialog and to find it again when dismissing it.
     */
    private static final String TAG_SENDING_PUSH_SETTING_DIALOG = "TAG_SENDING_PUSH_SETTING_DIALOG";

    private static final String TAG = "SelectAreaFragment";

    private AreaCursorAdapter mAdapter;

    private Cursor mCursor;

    /**
     * Non-null while a push-setting send is running, which blocks further taps in
     * `updateMyAreaSetting`.
     */
    private AsyncTask mPendingTask = null;

    /**
     * プッシュ情報を保存後にエラーが発生した時、画面を再表示した時にエラーダイアログを表示するかのフラグ
     */
    private boolean mShowErrorDialogOnResumed = false;

    private String mPrefectureCode;

    private String mPrefectureName;

    /**
     * Slot index being edited. It is compared with the slot where the tapped area is already saved
     * and is passed to the background send. It becomes -2 if the argument is missing.
     */
    private int mModifiedMyAreaIndex;

    /**
     * お気に入りエリアとして設定するかのフラグ
     */
    private boolean mSetFavoriteArea;

    public SelectAreaFragment() {
        // Required empty public constructor
    }

    public static SelectAreaFragment newInstance(String prefectureCode, String prefectureName, int myAreaIndex) {
        return newInstance(prefectureCode, prefectureName, myAreaIndex, false);
    }

    /**
     * Packs every screen parameter into arguments, so the values can be read back in `onCreate`
     * when the fragment is recreated.
     */
    public static SelectAreaFragment newInstance(String prefectureCode,
            String prefectureName, int myAreaIndex, boolean setFavoriteArea) {
        Bundle args = new Bundle();
        args.putString(EXTRA_PREFECTURE_CODE, prefectureCode);
        args.putString(EXTRA_PREFECTURE_NAME, prefectureName);
        args.putInt(EXTRA_MY_AREA_INDEX, myAreaIndex);
        args.putBoolean(EXTRA_FAVORITE_AREA, setFavoriteArea);
        SelectAreaFragment fragment = new SelectAreaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        DebugLog.v(TAG, "SelectAreaFragment::onAttach() was called");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.v(TAG, "SelectAreaFragment::onCreate() was called");
        Bundle args = getArguments();
        if (args != null) {
            mPrefectureCode = args.getString(EXTRA_PREFECTURE_CODE);
            mPrefectureName = args.getString(EXTRA_PREFECTURE_NAME);
            // With the -2 default, no saved slot can match, so any area that is already registered
            // is rejected as a duplicate.
            mModifiedMyAreaIndex = args.getInt(EXTRA_MY_AREA_INDEX, -2);
            mSetFavoriteArea = args.getBoolean(EXTRA_FAVORITE_AREA, false);
        } else {
            throw new IllegalStateException("都道府県コードが指定されていないため、行政区分一覧画面を生成できません");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh cursor is queried each time the view is created. The receiver registered here is
        // unregistered in `onDestroyView`, so the pair stays balanced per view.
        refreshList();
        registerUpdateMasterBroadcast();
        // When no send is tracked, for example after recreation reset the fields, a restored
        // progress dialog would otherwise stay on screen with nothing to close it.
        if (mPendingTask == null) {
            // まだプッシュ情報配信データの保存が完了せずに画面が破棄された場合、何もせずにダイアログを消す
            DialogFragment progressDialog = (DialogFragment) getChildFragmentManager()
                    .findFragmentByTag(TAG_SENDING_PUSH_SETTING_DIALOG);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.v(TAG, "SelectAreaFragment::onResume() was called");
        // The flag is set by `sendPushSettingError` when the failure arrived while the fragment
        // was not resumed. It is cleared first so the dialog is shown only once.
        if (mShowErrorDialogOnResumed) {
            mShowErrorDialogOnResumed = false;
            showErrorSendPushSettingDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DebugLog.v(TAG, "SelectAreaFragment::onPause() was called");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DebugLog.v(TAG, "SelectAreaFragment::onDestroyView() was called");
        unregisterUpdateMasterBroadcast();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.v(TAG, "SelectAreaFragment::onDestroy() was called");
        // Cancels any running send so its callback does not act on a destroyed fragment, then
        // closes the cursor last queried.
        if (mPendingTask != null) {
            mPendingTask.cancel(true);
            mPendingTask = null;
        }
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        DebugLog.v(TAG, "SelectAreaFragment::onDetach() was called");
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The list item is the adapter's cursor positioned at the tapped row, so the area code and
        // name are read from its current row.
        Cursor cursor = (Cursor) l.getItemAtPosition(position);
        String areaCode =
                cursor.getString(cursor.getColumnIndex("area_code"));
        String areaName =
                cursor.getString(cursor.getColumnIndex("area_name"));
        updateMyAreaSetting(areaCode, areaName);
    }

    /**
     * マイエリアの設定を選択された行政区分で更新する
     *
     * @param areaCode マイエリアとして設定する区域コード
     * @param areaName マイエリアとして設定する区域名
     */
    private void updateMyAreaSetting(String areaCode, String areaName) {
        // Only one send may run at a time; taps made while a send is running are ignored.
        if (mPendingTask != null) {
            DebugLog.v(TAG, "すでに設定変更タスクが走っているため、処理しません");
            return;
        }

        // 選択した都道府県と地域をイベントとして送信する
        String lable = String.format("SelectArea _ %sを追加", mPrefectureName) + " - " + String.format("%sを追加", areaName);
        AnalyticsUtil.getInstance(getContext()).sendFAEventFirst("view_item", "Other", lable);
        final AppPreferences preferences = AppPreferences.getInstance(getContext());

        // -1 means the area is not saved in any slot. Example: the area is saved in slot 2;
        // editing slot 2 passes, but editing slot 0 shows the already-registered dialog.
        int editModifyIndex = preferences.findMyAreaSettingIndex(areaCode);
        if (editModifyIndex != -1
                && mModifiedMyAreaIndex != editModifyIndex) {
            // 地域が登録されていた場合は、そのエリアを修正しようとされていない場合はエラーを起こす
            AreaAlreadyRegisteredDialogFragment.newInstance()
                    .show(getChildFragmentManager(), "REGISTER_AREA_ERROR_DIALOG");
            return;
        } else {
            // The network is checked only after the duplicate check has passed, so a duplicate
            // always shows its own dialog first.
            if (!NetworkUtil.isConnected(getContext())) {
                // ネットワーク未接続だった場合、マイエリアへの追加ができないのでダイアログを出してお知らせする
                NetworkNotFoundDialogFragment.newInstance()
                        .show(getChildFragmentManager(), "NETWORK_ERROR_DIALOG");
                return;
            }
        }

        // The progress dialog appears before the task starts. If the user cancels it,
        // `onCanceledSendPushSetting` is called.
        PushSettingProgressDialogFragment.newInstance()
                .show(getChildFragmentManager(), TAG_SENDING_PUSH_SETTING_DIALOG);

        final MyAreaInfo info = MyAreaInfo.newInstance(
                mPrefectureCode, mPrefectureName, areaCode, areaName, true);

        NCMBWeatherPushData.SendPushCallback pushSettingCallback =
                new NCMBWeatherPushData.SendPushCallback() {
                    @Override
                    public void onSuccessResponse() {
                        sendPushSettingSuccess(info);
                    }

                    @Override
                    public void onErrorResponse(NCMBException e) {
                        // The error code falls back in order: the exception's code, then the class
                        // name of its cause, then "Unknown". A null exception goes straight to
                        // "Unknown".
                        String errorCode = e != null ? e.getCode() : null;
                        if (TextUtils.isEmpty(errorCode)) {
                            if (e != null && e.getCause() != null) {
                                errorCode = e.getCause().getClass().getName();
                            } else {
                                errorCode = "Unknown";
                            }
                        }
                        DebugLog.e(TAG, "地域登録中にエラーが発生しました。エラーコードは "+ errorCode + "です");
                        // エラーコードをイベントとして送信する
                        String lable = String.format("SelectArea _ 接続不可が表示された") + errorCode;
                        AnalyticsUtil.getInstance(getContext()).sendFAEventFirst("view_item", "Other", lable);
                        sendPushSettingError();
                    }
                };

        // The returned task becomes the in-flight marker that the callbacks and cancel paths test.
        mPendingTask = NCMBWeatherPushData.sendPushInformationInBackground(getContext(), info,
                mModifiedMyAreaIndex, pushSettingCallback);
    }

    /**
     * プッシュ情報の設定に成功した場合
     */
    private void sendPushSettingSuccess(MyAreaInfo areaInfo) {
        // If the task was already cleared by a cancel, a late success is ignored and the activity
        // stays open.
        if (mPendingTask == null) {
            return;
        }

        mPendingTask = null;
        // The favourite flag from the arguments decides whether the area is also stored as the
        // favourite my-area.
        if (mSetFavoriteArea) {
            DebugLog.v(TAG,
                    "お気に入り同時登録フラグが付いているため、このエリアをお気に入りに設定しました -> "
                            + areaInfo.areaName + " *" + areaInfo.areaCode);
            final AppPreferences preferences = AppPreferences.getInstance(getContext());
            preferences.putFavoriteMyAreaSetting(areaInfo);
        } else {
            DebugLog.v(TAG,
                    "お気に入り同時登録フラグが付いているため、このエリアはお気に入りに設定していません -> "
                            + areaInfo.areaName + " *" + areaInfo.areaCode);
        }
        // Reports success to the caller and closes the screen. The progress dialog goes away with
        // the activity.
        Activity activity = getActivity();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    /**
     * プッシュ情報の設定に失敗した場合
     */
    private void sendPushSettingError() {
        // The marker is cleared so that a new tap can retry the send.
        mPendingTask = null;
        if (!isResumed()) {
            // 画面が表示されていない場合、onResume()時にエラーダイアログを表示させるためフラグを立てる
            mShowErrorDialogOnResumed = true;
            return;
        }
        showErrorSendPushSettingDialog();
    }

    /**
     * Called by the progress dialog when the user cancels. A result that arrives after this is
     * ignored by `sendPushSettingSuccess`.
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
        DialogFragment progressDialog = (DialogFragment) manager
                .findFragmentByTag(TAG_SENDING_PUSH_SETTING_DIALOG);
        if (progressDialog != null) {
            // `dismissAllowingStateLoss` lets the dismissal go ahead even if the fragment's state
            // has already been saved.
            progressDialog.dismissAllowingStateLoss();
        }
        NetworkNotFoundDialogFragment.newInstance().show(manager, "NETWORK_ERROR_DIALOG");
    }

    /**
     * 指定された都道府県コードに属する行政区分を表示する
     */
    private void refreshList() {
        // 地域一覧を取得
        mCursor = AreaModel.getInstance(getActivity()).queryArea(mPrefectureCode);
        // The first call creates the adapter and attaches it. Later calls, from a new view or from
        // the broadcast, swap the new cursor into the existing adapter.
        if (mAdapter == null) {
            mAdapter = new AreaCursorAdapter(getActivity(), mCursor);
            setListAdapter(mAdapter);
        } else {
            mAdapter.changeCursor(mCursor);
        }
    }

    private void registerUpdateMasterBroadcast() {
        LocalBroadcastManager broadcastManager =
                LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter();
        // Only this local action is received; it reloads the list when the area master data has
        // been updated.
        filter.addAction("com.calralix.weather.android.ACTION_UPDATE_COMPLETE_AREA_MASTER");
        broadcastManager.registerReceiver(mReceiver, filter);
    }

    private void unregisterUpdateMasterBroadcast() {
        LocalBroadcastManager broadcastManager =
                LocalBroadcastManager.getInstance(getActivity());
        broadcastManager.unregisterReceiver(mReceiver);
    }

    /**
     * Re-queries the area list for the same prefecture code.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshList();
        }
    };
}
