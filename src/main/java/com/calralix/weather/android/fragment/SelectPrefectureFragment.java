/*
 * Shows the prefecture list read from AreaModel and requeries it whenever a local broadcast
 * announces an area-master update. The my-area index and favorite flag from newInstance travel in
 * the arguments Bundle and are read in onCreate, defaulting to -2 and false. Tapping a row passes
 * the prefecture code and name plus those two values to SelectAreaActivity for a result. On
 * RESULT_OK the host activity also reports RESULT_OK and finishes. The receiver lives from
 * onViewCreated to onDestroyView, and the current cursor is closed in onDestroy.
 */
package com.calralix.weather.android.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calralix.weather.android.activity.SelectAreaActivity;
import com.calralix.weather.android.models.AreaModel;
import com.calralix.weather.android.views.PrefectureCursorAdapter;

/**
 * 都道府県一覧画面フラグメント
 */
public class SelectPrefectureFragment extends ListFragment {
    /**
     * リクエストID：地域選択画面
     */
    public static final int REQUEST_CODE_SELECT_AREA = 0x00000102;

    /**
     * Extra:地域設定の更新対象のマイエリアリスト内インデックス
     */
    private static final String EXTRA_MY_AREA_INDEX = "EXTRA_MY_AREA_INDEX";
    /**
     * Extra:お気に入り地域を設定する場合:true
     */
    public static final String EXTRA_FAVORITE_AREA = "EXTRA_FAVORITE_AREA";

    /**
     *ログ出力用
     */
    private static final String TAG = "SelectPrefectureFragment";

    /**
     * 都道府県一覧
     */
    private Cursor mCursor;
    /**
     * 都道府県一覧：List用アダプタ
     */
    private PrefectureCursorAdapter mAdapter;
    /**
     * マイエリアリスト内インデックス（更新対象のインデックス）
     */
    private int mModifiedMyAreaIndex;
    /**
     * お気に入り地域の通知設定中:true
     */
    private boolean mSetFavoriteArea;

    /**
     * event:都道府県リストの更新を受け取るレシーバー
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // The intent's contents are ignored: any broadcast matching the filter built in
        // registerUpdateMasterBroadcast triggers a full requery and rebind.
        @Override
        public void onReceive(Context context, Intent intent) {
            //更新を受け取ったらリストの表示を更新する。
            refreshList();
        }
    };

    /**
     * フラグメントのインスタンス生成
     * @return
     */
    public static SelectPrefectureFragment newInstance() {
        // No arguments Bundle is set, so onCreate takes its else branch and uses index -2 with
        // favorite false.
        return new SelectPrefectureFragment();
    }

    /**
     * フラグメントのインスタンス生成
     * @param modifiedMyAreaIndex マイエリアリスト内インデックス（更新対象のインデックス）
     * @return
     */
    public static SelectPrefectureFragment newInstance(int modifiedMyAreaIndex) {
        // Same as the two-argument form with the favorite flag false.
        return newInstance(modifiedMyAreaIndex, false);
    }

    /**
     * フラグメントのインスタンス生成
     * @param modifiedMyAreaIndex マイエリアリスト内インデックス（更新対象のインデックス）
     * @param favoriteArea お気に入り地域の通知設定中:true
     * @return
     */
    public static SelectPrefectureFragment newInstance(int modifiedMyAreaIndex, boolean favoriteArea) {
        // Values go through the arguments Bundle rather than fields so they are still there when
        // the framework re-creates the fragment through the no-argument constructor.
        Bundle args = new Bundle();
        args.putInt(EXTRA_MY_AREA_INDEX, modifiedMyAreaIndex);
        args.putBoolean(EXTRA_FAVORITE_AREA, favoriteArea);
        SelectPrefectureFragment fragment = new SelectPrefectureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs this public no-argument constructor to re-create the fragment, so state
     * must come from arguments, not constructor parameters.
     */
    public SelectPrefectureFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle intent = getArguments();
        if(intent != null) {
            // -2 is used when the key is absent, which is also the value used when there are no
            // arguments at all.
            mModifiedMyAreaIndex = intent.getInt(SelectPrefectureFragment.EXTRA_MY_AREA_INDEX,
                    -2);
            mSetFavoriteArea = intent.getBoolean(SelectPrefectureFragment.EXTRA_FAVORITE_AREA, false);
        } else {
            mModifiedMyAreaIndex = -2;
            mSetFavoriteArea = false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //リストの更新
        refreshList();

        // The first load happens before the receiver is registered, and each registration here is
        // paired with the unregister in onDestroyView.
        registerUpdateMasterBroadcast();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregistering with the view stops broadcasts from calling refreshList after the list
        // view is gone.
        unregisterUpdateMasterBroadcast();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only the cursor last assigned by refreshList is referenced here, so only that one is
        // closed.
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        //選択されたIDを都道府県の地域設定終了画面へ投げる

        //都道府県のデータ情報取得
        Cursor itemCursor = (Cursor) l.getItemAtPosition(position);
        // getColumnIndex gives -1 for a missing column, so the cursor from queryPrefecture must
        // include prefecture_code and prefecture_name.
        String code = itemCursor.getString(itemCursor.getColumnIndex("prefecture_code"));
        String name = itemCursor.getString(itemCursor.getColumnIndex("prefecture_name"));

        //地域選択画面を開く
        Intent intent = new Intent(getActivity(), SelectAreaActivity.class);

        //この都道府県を選択されるようにする
        intent.putExtra("EXTRA_PREFECTURE_CODE", code);
        // These keys are plain strings that SelectAreaActivity reads, and "EXTRA_MY_AREA_INDEX"
        // matches the private constant used for this fragment's own arguments.
        intent.putExtra("EXTRA_PREFECTURE_NAME", name);

        //設定対象のマイエリアインデックス
        intent.putExtra("EXTRA_MY_AREA_INDEX", mModifiedMyAreaIndex);
        intent.putExtra("EXTRA_FAVORITE_AREA", mSetFavoriteArea);

        // The result returns to onActivityResult below with request code 0x102.
        startActivityForResult(intent, REQUEST_CODE_SELECT_AREA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code is handled, and within it only RESULT_OK. A cancelled area
        // selection leaves the list open so another prefecture can be picked.
        switch (requestCode) {
            case REQUEST_CODE_SELECT_AREA: {
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Activity activity = getActivity();

                        // 地域選択済みのイベントを通知し、自身を終了する
                        activity.setResult(Activity.RESULT_OK);
                        // Finishing the host with RESULT_OK passes success back to whatever
                        // started the prefecture screen, so the whole selection flow closes
                        // together.
                        activity.finish();
                        break;
                }
            }
            break;
        }
    }

    /**
     * リスト表示ビューの更新
     */
    private void refreshList() {

        // Each call runs a new query, whether from onViewCreated or from the update broadcast.
        AreaModel model = AreaModel.getInstance(getActivity());

        //テーブルから都道府県レコードを取得する。
        mCursor = model.queryPrefecture();

        //リストアダプタ、ソースが未設定の場合は生成して設定する
        if(mAdapter == null) {
            // The first call creates and attaches the adapter, and later calls only give it the
            // new cursor.
            mAdapter = new PrefectureCursorAdapter(getActivity(), mCursor);
            setListAdapter(mAdapter);
        } else {
            //ソースだけ変更しておく
            mAdapter.changeCursor(mCursor);
        }
    }

    // 都道府県情報リストの更新通知領域 ----------------------------------------------------------->

    /**
     * 都道府県情報リストの更新通知を受け取るBroadcastの登録
     */
    private void registerUpdateMasterBroadcast() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());

        // 都道府県情報リストの更新通知Intentを受け取るIntentFilter
        IntentFilter filter = new IntentFilter();
        // The action string must exactly match the action the area-master updater broadcasts, or
        // no refresh happens.
        filter.addAction("com.calralix.weather.android.ACTION_UPDATE_COMPLETE_AREA_MASTER");

        // 都道府県情報リストの更新通知を登録する
        manager.registerReceiver(mReceiver, filter);
    }

    /**
     * 都道府県情報リストの更新通知を受け取るBroadcastの解除
     */
    private void unregisterUpdateMasterBroadcast() {
        // The same mReceiver instance registered in registerUpdateMasterBroadcast is removed,
        // which is why it is kept as a field.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
    }

    // 都道府県情報リストの更新通知領域 -----------------------------------------------------------<
}
