/*
 * Fetches a list of hot keywords from an API URL and shows each non-empty title as a tappable tag
 * above a search bar. Tapping a tag opens a result screen for that word, and tapping the bar opens
 * the search screen. The URL travels from createInstance through the arguments bundle to onAttach,
 * and onCreateView then either restores saved data or calls updateNewsList, which runs
 * getHotWordList and hands the provider's result to mNewsHotwordListResponceListener.
 * Pull-to-refresh and the reload menu handler also go through updateNewsList. Separate helpers
 * read and write up to five followed keywords in the "snews" preferences under keys
 * key_word_search_follow1 to key_word_search_follow5.
 */
package com.calralix.snews.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.commonsware.cwac.tv.TagViewKeywordRelated;
import com.calralix.snews.android.R;
import com.calralix.snews.android.activity.NewsListResultSearchActivity;
import com.calralix.snews.android.activity.NewsSearchActivity;
import com.calralix.snews.android.adapter.HotwordListAdapter;
import com.calralix.snews.android.data.ArrayListJSONHotwordItemsListItem;
import com.calralix.snews.android.data.JSONHotwordGroupsItem;
import com.calralix.snews.android.data.JSONHotwordItemsListItem;
import com.calralix.snews.android.data.NewsCategoryItem;
import com.calralix.snews.android.data.PublisherListItemData;
import com.calralix.snews.android.model.NewsHotwordListModel;
import com.calralix.snews.android.net.NetworkCommon;
import com.calralix.snews.android.provider.NewsHotwordListProvider;
import com.calralix.snews.android.util.CommonUtil;
import com.calralix.snews.android.util.ConfirmDialog;
import com.calralix.snews.android.util.DebugLog;
import com.calralix.snews.android.util.FirebaseAnalyticsUtil;
import com.calralix.snews.android.util.NewsListImageLoader;
import com.calralix.snews.android.util.SNewsAppli;
import com.calralix.snews.android.util.SerializableHolder;

import java.util.ArrayList;
import java.util.List;

public class NoWordFollowFragment extends BaseFragment {

    /**
     * Preferences file opened in onCreate for mSharedPreferences; the followed-keyword helpers
     * further down use the separate "snews" file instead.
     */
    public static final String PREFERENCE_FILE = "preference_file";
    public static final String LIST_OF_SORTED_DATA_ID = "json_list_sorted_data_id";

    // 設定キーとして使用する文字列
    public static final String STATE_KEY_NEWSGROUPS_DATA = "newsgroups_data";        // 受信したニュースグループ情報
    public static final String STATE_KEY_NEWSLIST_NEED_LOAD = "newslist_need_load";  // 起動後初めてのニュース記事リスト読み込みが必要か
    /**
     * Argument key that carries the API URL from createInstance to onAttach, so the URL survives
     * when the framework recreates the fragment.
     */
    public static final String STATE_KEY_NEWSLIST_API_URL = "newslist_api_url";      // 記事リスト取得先

    /**
     * Saved-state key for the received list, which is stored wrapped in a SerializableHolder
     * rather than put directly.
     */
    public static final String STATE_KEY_NEWSLIST_DATA = "newslist_data";            // 保留（ニュース記事リストのデータ）
    private LinearLayout linearLayoutSearchAndAdd;
    private ImageView imageViewSearchAndAdd;
    private TextView textViewSearchAndAdd;

    public static final String TAG = "EditWordFollowFragment";

    protected SNewsAppli appGlobal;
    HotwordListAdapter adapterNewsList;
    NewsListImageLoader loaderNewsListImages;

    // フラグメントのルートビュー
    protected View viewCurrent;
    protected Activity activityParent;
    protected MenuItem menuItemRefresh;
    protected View viewNewsListViewEmpty;
    protected JSONHotwordItemsListItem item;
    protected Resources resources;


    // 取得したニュース記事リスト情報
    ArrayListJSONHotwordItemsListItem receivedNewsListData;
    /**
     * Supplies the isTopics flag to the adapter; setNewsListAdapter dereferences it, so it must be
     * non-null whenever that method runs.
     */
    JSONHotwordGroupsItem receivedNewsGroupsData;

    // ニュース記事リスト情報を取得するAPI
    String selectedGetNewsListApi;

    // ニュース記事リスト読み込み処理中フラグ
    private boolean mLoadingNewsList;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    boolean mNeedFirstList;

    // SharedPreferenceによる保留データの保存/取得
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    private SNewsAppli mAppGlobal;
    /**
     * Replaced by a new provider on every request, and onResponse reads the model from this field
     * rather than from sender, so the field must still point at the provider that issued the
     * request.
     */
    private NewsHotwordListProvider mNewsHotWordListProvider;      // ニュース記事リスト情報取得クラス

    // Firebase Analytics
    private FirebaseAnalyticsUtil mFirebaseAnalytics;


    // キーワードタグ表示用
    TagViewKeywordRelated tagView;

    /**
     * コンストラクタ.
     */
    public NoWordFollowFragment() {

        // The framework recreates fragments through this public no-argument constructor, so
        // parameters must go through the arguments bundle rather than constructor arguments.
        DebugLog.d(TAG, "EditWordFollowFragment() コンストラクタが呼ばれました.");

        // 各種変数、オブジェクト等の初期化
        mLoadingNewsList = false;
        mNeedFirstList = true;
    }

    /**
     * インスタンス生成処理.
     *
     * @param getNewsListApi 取得元のAPI
     * @return 生成後のインスタンス
     */
    public static NoWordFollowFragment createInstance(String getNewsListApi) {

        // The URL is put into the arguments bundle rather than a field so onAttach can read it
        // back after the fragment is recreated.
        NoWordFollowFragment fragment_no_word_follow = new NoWordFollowFragment();

        // 受け取ったパラメータ情報をアーギュメントに設定する
        Bundle bundle = new Bundle();
        bundle.putString(STATE_KEY_NEWSLIST_API_URL, getNewsListApi);
        fragment_no_word_follow.setArguments(bundle);

        return fragment_no_word_follow;
    }

    /**
     * インスタンス生成処理.
     *
     * @param item ニュース記事リスト読み出し元
     * @return 生成後のインスタンス
     */
    public static NoWordFollowFragment createInstance(NewsCategoryItem item) {
        // Delegates using the category's getApiURL value as the request URL.
        return createInstance(item.getApiURL());
    }

    /**
     * インスタンス生成処理
     *
     * @param item ニュース記事リスト読み出し元
     * @return 生成後のインスタンス
     */
    public static NoWordFollowFragment createInstance(PublisherListItemData item) {
        // Delegates using the publisher item's getJsonUrl value as the request URL.
        return createInstance(item.getJsonUrl());
    }

    /* (非 Javadoc)
     * 指定されたカテゴリ情報を保存する.
     *
     * @param item カテゴリ情報
     */
    public void setNewsCategoryItem(NewsCategoryItem item) {

        // onAttach always overwrites selectedGetNewsListApi from the arguments (or with null), so
        // a value set here before attachment is replaced; it only sticks when called after
        // onAttach.
        selectedGetNewsListApi = item.getApiURL();
    }

    /**
     * オプションメニューを作成する.
     *
     * @param menu         画面下部に表示されるオプションメニュー
     * @param menuInflater メニューのインフレーター
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {

        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * ニュース記事リスト第1ページ目までをAPI経由で受信しなおす.
     */
    public void updateNewsList() {

        // Clears old tags and cached images before the request so stale keywords disappear while
        // loading; tagView and the loader must exist, so this may only run after onCreateView and
        // before onDestroy.
        tagView.removeAllTag();
        loaderNewsListImages.clearCache();

        // API経由で結果取得を行う
        getHotWordList(selectedGetNewsListApi);
    }


    /**
     * API経由でニュース記事リスト情報を取得する.
     */
    private void getHotWordList(String apiUrl) {

        // The connectivity check comes first: with no connection the spinner is stopped, the
        // network error dialog is shown, and no request is sent.
        if (NetworkCommon.isConnected(getActivity())) {
            DebugLog.d(TAG, "記事リスト取得処理を開始します");
        } else {
            // インターネットに接続されていないためエラー処理
            mSwipeRefreshLayout.setRefreshing(false);
            showDialogErrorNetwork();
            return;
        }

        // A detached fragment sends no request, so no response can arrive for a fragment without
        // an activity.
        if (activityParent == null) {
            return;
        }

        // 処理中フラグON
        mLoadingNewsList = true;

        // PullToRefreshのアニメーション(これだけは別スレッドなので個別にスレッドを用意する)
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });

        // A fresh provider is built per call, and the shared listener below receives its result.
        mNewsHotWordListProvider = new NewsHotwordListProvider(getActivity());

        // APIのURLを設定
        mNewsHotWordListProvider.setParams(apiUrl);

        mNewsHotWordListProvider.requestNewsCategoryInformation(mNewsHotwordListResponceListener);
    }

    /**
     * ニュース記事リスト情報API取得のためのレスポンスリスナ.
     */
    NewsHotwordListProvider.ResponseListener mNewsHotwordListResponceListener = new NewsHotwordListProvider.ResponseListener() {

        @Override
        public void onResponse(NewsHotwordListProvider sender) {

            // The spinner is stopped before the attachment check so it never keeps spinning after
            // a late response.
            mSwipeRefreshLayout.setRefreshing(false);
            if (activityParent == null) {
                // アクティビティが紐づいていない場合
                return;
            }

            // 読み込み中フラグOFF
            mLoadingNewsList = false;

            // 指定されたデータを取得
            NewsHotwordListModel model = mNewsHotWordListProvider.getNewsHotwordList();

            // 受信したニュースリスト情報を保持
            receivedNewsListData = model.getListNewsListItems();
            receivedNewsGroupsData = model.getNewsGroupsItem();

            // Removes the previous tag views before the new titles are added, so repeated
            // refreshes do not pile up duplicate tags.
            tagView.removeAllViewsInLayout();

            // The null check in the loop condition makes a missing list produce no tags. Empty
            // titles are skipped: titles "A", "" and "B" yield two tags, A and B.
            for (int i = 0; receivedNewsListData != null && i < receivedNewsListData.size(); i++) {
                if (!receivedNewsListData.get(i).getTitle().equals("") &&
                        receivedNewsListData.get(i).getTitle().length() > 0) {
                    tagView.addTag(getContext(), receivedNewsListData.get(i).getTitle(), 1);
                }
            }

            // ニュース記事の取得に成功しているとき
            if (receivedNewsListData != null && receivedNewsGroupsData != null && adapterNewsList != null) {
                // ニュース記事リスト読み込み済みの場合
                setNewsListAdapter();
            }
        }

        // On failure the loading flag and spinner are cleared first; the dialog is shown only
        // while an activity is attached, because getString and the dialog need one.
        @Override
        public void onErrorResponse(NewsHotwordListProvider sender, VolleyError error, String errorCodeSrc) {

            // 読み込み中フラグOFF
            mLoadingNewsList = false;
            mSwipeRefreshLayout.setRefreshing(false);
            if (activityParent == null) {
                // アクティビティが紐づいていない場合
                return;
            }

            // エラーダイアログを表示する
            showDialogErrorRequestNewsList();
        }
    };


    /**
     * 親フラグメントを最大2階層までたどる.
     * 表示状態は取得できないため、エラーログを出力してfalseを返す。
     *
     * @return 常にfalse
     */
    private boolean isMenuListVisible() {

        // The pre-decremented counter lets the loop body run at most twice: i goes 3 to 2, then 2
        // to 1, then 1 to 0 ends the loop. The fragments found are not inspected, and the result
        // is false whatever the hierarchy.
        Fragment parentFragment = getParentFragment();

        for (int i = 3; parentFragment != null && --i > 0; ) {

            // 1階層上がる
            parentFragment = parentFragment.getParentFragment();
        }

        // ニュース記事リストの表示状態が取得できない場合はエラー
        DebugLog.e(TAG, "親フラグメントからメニューリストの表示状態を取得できませんでした。");
        return false;
    }

    /**
     * Only delegates to the framework and logs the new menu visibility.
     */
    @Override
    public void setMenuVisibility(boolean visible) {

        super.setMenuVisibility(visible);
        DebugLog.d(TAG, "setMenuVisibility() が呼ばれました.");

        DebugLog.d("MenuStateCheck", "EditWordFollowFragment" + ".setMenuVisibility: メニュー表示フラグ変更: " + visible);
    }

    /**
     * Only delegates to the framework and logs the new options-menu flag.
     */
    @Override
    public void setHasOptionsMenu(boolean hasMenu) {

        super.setHasOptionsMenu(hasMenu);
        DebugLog.d(TAG, "setHasOptionsMenu() が呼ばれました.");

        DebugLog.d("MenuStateCheck", "EditWordFollowFragment" + ".setHasOptionsMenu: メニュー存在フラグ変更: " + hasMenu);
    }

    @Override
    public void onDestroyOptionsMenu() {

        super.onDestroyOptionsMenu();
        DebugLog.d("MenuStateCheck", "EditWordFollowFragment" + ".onDestroyOptionsMenu: メニュー破棄");

        // リロードメニューのリスナを解除して破棄する
        if (menuItemRefresh != null) menuItemRefresh.setOnMenuItemClickListener(null);
        menuItemRefresh = null;
    }

    // ----------------------------------------------------------
    //  ダイアログ表示処理
    // ----------------------------------------------------------

    /**
     * ネットワークエラーを表示する.
     */
    private void showDialogErrorNetwork() {

        String title = getString(R.string.dialog_error_network_not_connected_title);
        String message = getString(R.string.dialog_error_network_not_connected_message);
        String button = getString(R.string.dialog_error_network_not_connected_button);

        // The listener ignores the result, so the dialog only informs and closing it changes
        // nothing.
        ConfirmDialog.showAlertDialog(getActivity(), title, message, button, new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void resultConfirm(int result) {

                if (result == ConfirmDialog.RESULT_YES) {

                    // ボタン押下時は何もしない
                }
            }
        });
    }

    /**
     * 記事リスト取得失敗ダイアログを表示する.
     */
    private void showDialogErrorRequestNewsList() {

        String title = getString(R.string.dialog_title_error_request_newslist);
        String message = getString(R.string.dialog_message_error_request_newslist);
        String button = getString(R.string.dialog_button_ok);

        // Same pattern as the network dialog: the listener takes no action whichever button is
        // pressed.
        ConfirmDialog.showAlertDialog(getActivity(), title, message, button,
                new ConfirmDialog.ConfirmDialogListener() {

                    @Override
                    public void resultConfirm(int result) {

                        if (result == ConfirmDialog.RESULT_YES) {

                            // ボタン押下時は何もしない
                        }
                    }
                });
    }

    @Override
    public void onAttach(Activity activity) {

        // 基底クラスのonAttachの呼び出し
        super.onAttach(activity);

        // 親アクティビティの保持
        activityParent = activity;

        DebugLog.d(TAG, "onAttach() が呼ばれました.");

        // 受け取ったパラメータ情報をアーギュメントからクラス上の変数に取得する
        Bundle bundle = getArguments();
        // Without arguments the URL stays null, and updateNewsList then passes null on to the
        // provider.
        if (bundle != null) {
            selectedGetNewsListApi = bundle.getString(STATE_KEY_NEWSLIST_API_URL);
            DebugLog.d(TAG, "記事リスト取得先:" + selectedGetNewsListApi);
        } else {
            // アーギュメント未定義の場合
            selectedGetNewsListApi = null;
            DebugLog.d(TAG, "記事リスト取得先を設定できません");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // 基底クラスのonCreateの呼び出し
        super.onCreate(savedInstanceState);

        DebugLog.d(TAG, "onCreate() が呼ばれました.");
        // リソースファイルの登録
        resources = this.activityParent.getResources();

        // Firebase Analytics
        mFirebaseAnalytics = FirebaseAnalyticsUtil.getDefault(getActivity());

        // オプションメニューの有無を設定
        setHasOptionsMenu(true);

        // 画像の最大サイズを設定する
        int maxScale = resources.getDimensionPixelSize(R.dimen.config_maximum_newslist_image_size);
        loaderNewsListImages = new NewsListImageLoader(this.activityParent);
        loaderNewsListImages.setEnableResizing(true);
        loaderNewsListImages.setMaxScale(maxScale);

        // 保留前のデータが存在する場合は取得
        if (savedInstanceState != null) {

            SerializableHolder holder = (SerializableHolder) savedInstanceState.getSerializable(
                    STATE_KEY_NEWSLIST_DATA);
            if (holder != null) {

                // 記事リスト情報を復元
                receivedNewsListData = (ArrayListJSONHotwordItemsListItem) holder.get();

            } else {
                // 記事リスト情報が保存されていない場合
                receivedNewsListData = null;
            }

            // 記事グループ情報を復元
            receivedNewsGroupsData = (JSONHotwordGroupsItem) savedInstanceState.getSerializable(
                    STATE_KEY_NEWSGROUPS_DATA);
            // 起動後初回の情報取得有無フラグを復元
            mNeedFirstList = savedInstanceState.getBoolean(STATE_KEY_NEWSLIST_NEED_LOAD);

        } else {

            // 保存データがない場合は初期化する
            receivedNewsListData = null;
            receivedNewsGroupsData = null;
        }

        // まず前の保持状態を読み込む
        mSharedPreferences = this.getContext().getApplicationContext().getSharedPreferences(
                PREFERENCE_FILE,
                Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        DebugLog.d(TAG, "onCreateView() が呼ばれました.");

        // Assumes the hosting application class is SNewsAppli; its isTablet flag selects the
        // layout sizes below.
        mAppGlobal = (SNewsAppli) getActivity().getApplication();

        viewCurrent = inflater.inflate(R.layout.fragment_no_word_follow_list, container, false);

        mSwipeRefreshLayout = (SwipeRefreshLayout) viewCurrent.findViewById(R.id.swipe_refresh_layout);

        // A new adapter is built for every view, sharing the single image loader created in
        // onCreate.
        adapterNewsList = new HotwordListAdapter(this.activityParent);
        adapterNewsList.setImageLoader(loaderNewsListImages);

        tagView = (TagViewKeywordRelated) viewCurrent.findViewById(R.id.tagview);

        // リスナ設定、アダプタ設定
        if (receivedNewsListData == null) {
            setNewsListListViewEvent();

            // Must come after tagView is looked up, because updateNewsList clears the tags first.
            updateNewsList();
        } else {
            setNewsListAdapter();
        }

        linearLayoutSearchAndAdd = viewCurrent.findViewById(R.id.LinearLayout_search_and_add);
        imageViewSearchAndAdd = viewCurrent.findViewById(R.id.ImageView_search_and_add);
        textViewSearchAndAdd = viewCurrent.findViewById(R.id.TextView_search_and_add);

        // Tablets get a 50 dp high bar with side margins of 20 dp, a 30 dp bottom margin, a 25 dp
        // icon and 18 sp text; phones get 40 dp, 15 dp, 20 dp, a 24 dp icon and 16 sp text.
        // setTextSize with a plain number uses sp units.
        if (mAppGlobal.isTablet()) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.convertDpToPixel(getContext(), 50)
            );
            params.setMargins(CommonUtil.convertDpToPixel(getContext(), 20), 0,
                    CommonUtil.convertDpToPixel(getContext(), 20), CommonUtil.convertDpToPixel(getContext(), 30));
            linearLayoutSearchAndAdd.setLayoutParams(params);

            LinearLayout.LayoutParams paramsImageView = new LinearLayout.LayoutParams(
                    CommonUtil.convertDpToPixel(getContext(), 25), CommonUtil.convertDpToPixel(getContext(), 25)
            );
            paramsImageView.setMargins(CommonUtil.convertDpToPixel(getContext(), 12), CommonUtil.convertDpToPixel(getContext(), 8), 0, 0);
            imageViewSearchAndAdd.setLayoutParams(paramsImageView);

            LinearLayout.LayoutParams paramsTextView = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            paramsTextView.setMargins(0, CommonUtil.convertDpToPixel(getContext(), 8), 0, 0);
            textViewSearchAndAdd.setLayoutParams(paramsTextView);
            textViewSearchAndAdd.setTextSize(18);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.convertDpToPixel(getContext(), 40)
            );
            params.setMargins(CommonUtil.convertDpToPixel(getContext(), 15), 0,
                    CommonUtil.convertDpToPixel(getContext(), 15), CommonUtil.convertDpToPixel(getContext(), 20));
            linearLayoutSearchAndAdd.setLayoutParams(params);

            LinearLayout.LayoutParams paramsImageView = new LinearLayout.LayoutParams(
                    CommonUtil.convertDpToPixel(getContext(), 24), CommonUtil.convertDpToPixel(getContext(), 24)
            );
            paramsImageView.setMargins(CommonUtil.convertDpToPixel(getContext(), 10), CommonUtil.convertDpToPixel(getContext(), 5), 0, 0);
            imageViewSearchAndAdd.setLayoutParams(paramsImageView);

            LinearLayout.LayoutParams paramsTextView = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            paramsTextView.setMargins(0, CommonUtil.convertDpToPixel(getContext(), 5), 0, 0);
            textViewSearchAndAdd.setLayoutParams(paramsTextView);
            textViewSearchAndAdd.setTextSize(16);
        }

        // Logs an analytics event, then opens NewsSearchActivity with an empty keyword,
        // IS_SEARCH_RESULT true and FLAG_FINISH_INTENT 1.
        linearLayoutSearchAndAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFirebaseAnalytics.sendFAEventFirst("view_item", "Search", "Follow _ TapSearch");

                DebugLog.d(TAG, "SEARCH");
                Intent intent = new Intent(getContext(), NewsSearchActivity.class);
                intent.putExtra("KEY_WORD_SEARCH", "");
                intent.putExtra("IS_SEARCH_RESULT", true);
                intent.putExtra("FLAG_FINISH_INTENT", 1);
                startActivity(intent);
            }
        });

        // A tag tap logs an analytics event and opens NewsListResultSearchActivity with the tapped
        // text as KEY_WORD_SEARCH and FLAG_FINISH_INTENT 1.
        tagView.setOnTagClickListener(new TagViewKeywordRelated.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {

                mFirebaseAnalytics.sendFAEventFirst("view_item", "Search", "Follow _ TapKeyword");

                Intent intent = new Intent(getContext(), NewsListResultSearchActivity.class);
                intent.putExtra("KEY_WORD_SEARCH", text);
                intent.putExtra("FLAG_FINISH_INTENT", 1);
                getContext().startActivity(intent);
            }
        });

        return viewCurrent;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        DebugLog.d(TAG, "onActivityCreated() が呼ばれました.");
    }

    @Override
    public void onStart() {

        super.onStart();
        DebugLog.d(TAG, "onStart() が呼ばれました.");
    }

    @Override
    public void onResume() {

        super.onResume();
        DebugLog.d(TAG, "onResume() が呼ばれました.");
    }

    @Override
    public void onPause() {

        super.onPause();
        DebugLog.d(TAG, "onPause() が呼ばれました.");
    }

    @Override
    public void onStop() {

        super.onStop();
        DebugLog.d(TAG, "onStop() が呼ばれました.");
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        DebugLog.d(TAG, "onDestroyView() が呼ばれました.");
        // Nulling the adapter here is what makes onResponse skip binding while the fragment has no
        // view.
        adapterNewsList = null;
        viewNewsListViewEmpty = null;
        viewCurrent = null;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        DebugLog.d(TAG, "onDestroy() が呼ばれました.");

        // Stops the loader's pending work and empties its cache; after this the loader is null, so
        // updateNewsList must not run once onDestroy has been called.
        loaderNewsListImages.cancelTask();
        loaderNewsListImages.clearCache();
        loaderNewsListImages = null;

        receivedNewsListData = null;
        receivedNewsGroupsData = null;

        resources = null;
    }

    @Override
    public void onDetach() {

        super.onDetach();
        DebugLog.d(TAG, "onDetach() が呼ばれました.");
        // The response listener checks this field, so a response that arrives after detachment
        // does no more than stop the spinner.
        activityParent = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        DebugLog.d(TAG, "onSaveInstanceState() が呼ばれました.");

        // 起動後初めての記事リスト読み込み有無も保持する
        outState.putBoolean(STATE_KEY_NEWSLIST_NEED_LOAD, mNeedFirstList);
        if (receivedNewsListData != null) {

            // 記事リストの読み込みが完了している場合のみ記事リスト情報を保持する
            outState.putSerializable(STATE_KEY_NEWSLIST_DATA, new SerializableHolder(receivedNewsListData));

        }
        if (receivedNewsGroupsData != null) {

            // グループ情報が読み込み済みの場合のみグループ情報を保持する
            outState.putSerializable(STATE_KEY_NEWSGROUPS_DATA, receivedNewsGroupsData);
        }
    }

    // ----------------------------------------------------------
    //  リスナ処理
    // ----------------------------------------------------------

    /**
     * SwipeRefreshLayoutのイベントを設定する.
     * ただし、SwipeRefreshLayoutが使用できるようになってから呼び出すこと.
     */
    private void setNewsListListViewEvent() {

        // ----------------------------------------------------
        //  SwipeRefreshLayoutのイベント
        // ----------------------------------------------------

        // 引っ張って更新した時の動作
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        // Firebase Analytics へイベント送信
                        mFirebaseAnalytics.sendFAEventFirst("view_item", "List",
                                "PullToReflesh - Hotword follow");

                        updateNewsList();
                    }
                }
        );
    }

    /**
     * アダプタにニュース記事リスト情報を設定する.
     */
    private void setNewsListAdapter() {

        // 各イベントの設定

        setNewsListListViewEvent();

        // アダプタに新着記事データを通知する
        adapterNewsList.setNewsListItems(receivedNewsListData);
        // receivedNewsGroupsData must be non-null here; the response listener checks it before
        // calling.
        adapterNewsList.setIsTopicsNews(receivedNewsGroupsData.isTopics());

        adapterNewsList.notifyDataSetChanged();
    }

    // -------------------------------------------------------------------
    //  オプションメニューイベント
    // -------------------------------------------------------------------

    /**
     * リロードするメニューアイテムを押下した場合の動作を行う.
     *
     * @param item 画面下部のオプションメニューアイテム
     * @return 処理成功フラグ
     */
    public boolean menuItemUpdateNewsList_onMenuItemClick(MenuItem item) {


        // Runs the same full reload as pull-to-refresh and reports the click as handled.
        updateNewsList();
        return true;
    }

    // Follow check
    private Boolean checkWordFollow(String keyword) {
        // Checks slots 1 to 5 of "snews" and returns true if any non-empty slot equals the
        // keyword. An empty keyword never matches, because empty slots are skipped.
        Boolean checkFollow = false;
        SharedPreferences prefs = this.getContext().getSharedPreferences("snews", Context.MODE_PRIVATE);

        for (int i = 1; i < 6; i++) {

            // No format arguments are passed, so the call yields just the concatenated key, for
            // example key_word_search_follow3.
            String keyCur = String.format("key_word_search_follow" + i);
            String keyWord = prefs.getString(keyCur, "");

            if (!(keyWord.equals("") || keyWord.length() <= 0)) {
                if (keyWord.equals(keyword)) {
                    checkFollow = true;
                }
            }

        }
        return checkFollow;
    }

    // Save word follow
    private boolean saveKeywordFollow(String nameFollow) {
        // Writes only when at least one slot is empty, and then to the lowest-numbered empty slot:
        // with slots 1 and 2 filled and slot 3 empty, the word goes to slot 3. With all five
        // filled it writes nothing and returns false. The keyword is not checked against existing
        // slots, so a word can be stored twice.
        boolean apply = false;
        SharedPreferences prefs = this.getContext().getSharedPreferences("snews", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        String keyword1 = prefs.getString("key_word_search_follow1", "");
        String keyword2 = prefs.getString("key_word_search_follow2", "");
        String keyword3 = prefs.getString("key_word_search_follow3", "");
        String keyword4 = prefs.getString("key_word_search_follow4", "");
        String keyword5 = prefs.getString("key_word_search_follow5", "");

        if (keyword1.equals("") || keyword1.length() <= 0
                || keyword2.equals("") || keyword2.length() <= 0
                || keyword3.equals("") || keyword3.length() <= 0
                || keyword4.equals("") || keyword4.length() <= 0
                || keyword5.equals("") || keyword5.length() <= 0) {

            if (keyword1.equals("") || keyword1.length() <= 0) {
                apply = true;
                editor.putString("key_word_search_follow1", nameFollow);

            } else if (keyword2.equals("") || keyword2.length() <= 0) {
                apply = true;
                editor.putString("key_word_search_follow2", nameFollow);

            } else if (keyword3.equals("") || keyword2.length() <= 0) {
                apply = true;
                editor.putString("key_word_search_follow3", nameFollow);

            } else if (keyword4.equals("") || keyword2.length() <= 0) {
                apply = true;
                editor.putString("key_word_search_follow4", nameFollow);

            } else {
                apply = true;
                editor.putString("key_word_search_follow5", nameFollow);
            }

            // commit writes synchronously, so the new slot is visible to the next read as soon as
            // this method returns.
            editor.commit();
        }
        return apply;
    }

    // Get location word of list
    private int getLocationWordOfList(String keyword) {

        // Returns the slot number 1 to 5 whose value equals the keyword, or -1. The loop does not
        // stop at a match, so if the word appears twice the higher slot wins. These numbers match
        // the key suffix, whereas deleteItemList counts from 0.
        int index = -1;

        SharedPreferences prefs = this.getContext().getSharedPreferences("snews", Context.MODE_PRIVATE);

        for (int i = 1; i < 6; i++) {

            String keyCur = String.format("key_word_search_follow" + i);
            String keyWord = prefs.getString(keyCur, "");

            if (!(keyWord.equals("") || keyWord.length() <= 0)) {
                if (keyWord.equals(keyword)) {
                    index = i;
                }
            }

        }

        return index;
    }


    // Get word follow list
    public List<String> getListWordFollow() {
        // Returns the non-empty slots in slot order, holding 0 to 5 entries.
        List<String> myList = new ArrayList<>();
        SharedPreferences prefs = this.getContext().getSharedPreferences("snews", Context.MODE_PRIVATE);


        for (int i = 1; i < 6; i++) {

            String keyCur = String.format("key_word_search_follow" + i);
            String keyWord = prefs.getString(keyCur, "");

            if (!(keyWord.equals("") || keyWord.length() <= 0)) {
                myList.add(keyWord);
            }

        }

        return myList;
    }

    // Delete word follow
    public static void deleteItemList(int index, Context context) {

        SharedPreferences prefs = context.getSharedPreferences("snews", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String keyword1 = prefs.getString("key_word_search_follow1", "");
        String keyword2 = prefs.getString("key_word_search_follow2", "");
        String keyword3 = prefs.getString("key_word_search_follow3", "");
        String keyword4 = prefs.getString("key_word_search_follow4", "");
        String keyword5 = prefs.getString("key_word_search_follow5", "");


        switch (index) {
            case 0:
                editor.putString("key_word_search_follow1", keyword2);
                editor.putString("key_word_search_follow2", keyword3);
                editor.putString("key_word_search_follow3", keyword4);
                editor.putString("key_word_search_follow4", keyword5);
                editor.putString("key_word_search_follow5", "");
                break;
            case 1:
                editor.putString("key_word_search_follow2", keyword3);
                editor.putString("key_word_search_follow3", keyword4);
                editor.putString("key_word_search_follow4", keyword5);
                editor.putString("key_word_search_follow5", "");
                break;
            case 2:
                editor.putString("key_word_search_follow3", keyword4);
                editor.putString("key_word_search_follow4", keyword5);
                editor.putString("key_word_search_follow5", "");
                break;
            case 3:
                editor.putString("key_word_search_follow4", keyword5);
                editor.putString("key_word_search_follow5", "");
                break;
            case 4:
                editor.putString("key_word_search_follow5", "");
                break;
            default:
                break;
        }
        editor.commit();
    }
}
