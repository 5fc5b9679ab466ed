package com.calralix.snews.android.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.gson.Gson;
import com.calralix.snews.android.R;
import com.calralix.snews.android.activity.FortuneWebViewActivity;
import com.calralix.snews.android.activity.NewsDetailActivity;
import com.calralix.snews.android.adapter.NewsListAdapter;
import com.calralix.snews.android.data.ArrayListJSONNewsListItem;
import com.calralix.snews.android.data.JSONHotwordItemsListItem;
import com.calralix.snews.android.data.JSONNewsGroupsItem;
import com.calralix.snews.android.data.JSONNewsListItem;
import com.calralix.snews.android.data.NewsCategory;
import com.calralix.snews.android.data.PublisherListItemData;
import com.calralix.snews.android.data.TodayInformation;
import com.calralix.snews.android.model.AdsIndexModel;
import com.calralix.snews.android.model.NewsCategoryModel;
import com.calralix.snews.android.model.NewsInformationModel;
import com.calralix.snews.android.net.NetworkCommon;
import com.calralix.snews.android.provider.AdsIndexProvider;
import com.calralix.snews.android.provider.NewsCategoryProvider;
import com.calralix.snews.android.provider.NewsInformationProvider;
import com.calralix.snews.android.provider.NewsReadListDataProvider;
import com.calralix.snews.android.provider.TodayInformationProvider;
import com.calralix.snews.android.util.CommonUtil;
import com.calralix.snews.android.util.ConfirmDialog;
import com.calralix.snews.android.util.DebugLog;
import com.calralix.snews.android.util.FirebaseAnalyticsUtil;
import com.calralix.snews.android.util.NewsListImageLoader;
import com.calralix.snews.android.util.PreferencesDataHelper;
import com.calralix.snews.android.util.SNewsAppli;
import com.calralix.weather.android.activity.SelectPrefectureActivity;
import com.calralix.weather.android.activity.WeatherDetailActivity;
import com.calralix.weather.android.data.AppPreferences;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 記事一覧を表示する画面。
 * パラメーターによって下記２種類の画面として動作する。
 * ・記事一覧（WebAPIから記事一覧JSONをリクエスト）
 * ・カテゴリ一覧＞カテゴリ＞記事詳細
 */
public class WordFollowListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, NewsListAdapter.OnClickListener,
        BirthdaySettingDialogFragment.OnBirthdayChangedListener {
    /**
     * Log tag for most DebugLog calls in this class; onCreateOptionsMenu and d use their own tags.
     */
    public static final String TAG = "NewsListResultSearchFragment";
    /**
     * Tag under which the progress dialog is added to the child fragment manager; the by-API
     * listener, onCreateView, onResume and onPause look the dialog up by this tag to dismiss it or
     * to cancel the request behind it.
     */
    private static final String TAG_DIALOG_FRAGMENT_LOADING = "loading_news_list_dialog";

    /**
     * Request code for the area selection screen opened from onHeaderWeatherClick;
     * onActivityResult sends results that carry this code to onActivityResultWeatherSelectArea.
     */
    public static final int REQUEST_CODE_WEATHER_SELECT_AREA = 257;
    public static final String STATE_KEY_NEWS_TAB_POSITION = "news_tab_position";
    public static final String STATE_KEY_NEWS_CURRENT_POSITION = "news_current_position";
    /**
     * Argument key for the feed URL. The same URL, read into selectedGetNewsListApi, also forms
     * part of the SharedPreferences key under which the list is saved and restored.
     */
    public static final String STATE_KEY_NEWSLIST_API_URL = "newslist_api_url";
    public static final String STATE_KEY_NEWSLIST_UPDATE_TIME = "newslist_update_time";
    public static final String STATE_KEY_NEWSLIST_DATA = "newslist_data";
    /**
     * Carries the category name, publisher name or hot-word title. It is read into keywordFollow
     * and used as the detail screen title, in analytics labels and in the SharedPreferences key
     * for the saved list.
     */
    public static final String STATE_KEY_CATEGORY_NAME = "category_name";
    /**
     * Written to the saved state only when it is true, so a missing key reads back as false and
     * the page restores in article mode.
     */
    public static final String STATE_KEY_CATEGORY_NEED_LOAD = "category_need_load";
    /**
     * Saved copy of mNeedFirstList. It is always written, so a restored page keeps its decision on
     * whether to fetch the first list.
     */
    public static final String STATE_KEY_NEWSLIST_NEED_LOAD = "newslist_need_load";
    public static final String STATE_KEY_NEWSGROUPS_DATA = "newsgroups_data";
    public static final String STATE_KEY_NEWS_CATEGORY = "news_category";
    /**
     * Holds a JSONHotwordItemsListItem. When it is present, the list comes from the item itself,
     * pull-to-refresh is disabled and the refresh menu item is hidden.
     */
    public static final String STATE_KEY_HOTWORD_ITEM_LIST = "hotword_item_list";
    /**
     * TodayInformation is stored as a Parcelable and may be null when it was never loaded.
     */
    public static final String STATE_KEY_TODAY_INFORMATION = "today_information";
    public static final String ARG_KEY_ENABLE_SWIPE_BACK = "enable_swipe_back";
    public static final String ARG_KEY_ENABLE_AUTO_SCREEN_TRACKING = "enable_auto_screen_tracking";
    // アプリの状態
    protected SNewsAppli appGlobal;
    // 記事一覧オプションデータ
    String selectedGetNewsListApi;    // 取得する記事一覧を取得するAPIを駆動するURL
    /**
     * Assigned in onAttach and again in onCreate. onCreate reads it before reassigning it, so it
     * depends on onAttach having run first.
     */
    protected Activity activityParent;
    protected Resources resources;
    /**
     * Non-null only between onCreateView and onDestroyView. The feed listener checks it so that a
     * response arriving after the view is gone stores the data but builds no adapter.
     */
    protected View viewCurrent;
    /**
     * Set on each successful feed or category response. It is passed to the detail screen as
     * ARG_UPDATE_TIME and saved in the state only while a list exists.
     */
    private String mUpdateTime;  // 最終更新時間（最新記事で更新）
    /**
     * Set by the today listener, restored from the saved state and cleared when area selection
     * returns RESULT_OK. Both header click handlers return early while it is null.
     */
    private TodayInformation mTodayInformation;
    private Toolbar mToolbarCurrent, mToolbarDefault;
    private Drawable mDrawableImageToolBarDefault;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Created in onCreate and handed to every adapter built here. Its cache is cleared before each
     * feed refresh, and it is cancelled and dropped in onDestroy, after which it must not be used.
     */
    NewsListImageLoader loaderNewsListImages;

    /**
     * True while the page shows category cards. It decides how a tap is handled, which request a
     * refresh starts and whether a rebuilt adapter uses the category layout or the topics layout.
     */
    private boolean mFlagCategoryList = false;
    private String keywordFollow;                              // フォローしたキーワード（カテゴリ名）

    private FirebaseAnalyticsUtil mFirebaseAnalytics;
    private NewsCategory mNewsCategory;
    private NewsListAdapter mNewsListAdapter;
    /**
     * Stored before the category-card request starts, so that the by-API listener can use its
     * service as the detail title and its id as the starting article.
     */
    JSONNewsListItem mNewsItemFromCard;                        // カテゴリ一覧でタップされた項目

    /**
     * Set to this fragment in onCreate and passed to every adapter, so row taps arrive at
     * onItemClick.
     */
    private NewsListAdapter.OnClickListener mOnClickListener;
    /**
     * Shared by the feed request and the category-card request. The by-API listener drops any
     * response whose provider is not the one held here, so starting a new feed refresh silently
     * discards an older card request's result. cancelNewsByAPIRequest clears the field, and so
     * does each by-API response.
     */
    private NewsInformationProvider mNewsInformationProvider;
    private TodayInformationProvider mTodayInformationProvider;
    private NewsCategoryProvider mNewsCategoryProvider;
    /**
     * Handles feed responses started by getNewsByCategory. It clears the loading state first, so
     * the list can be refreshed again even when the view is already gone.
     */
    NewsInformationProvider.ResponseListener mNewsResponceListener = new NewsInformationProvider.ResponseListener() {
        @Override
        public void onResponse(NewsInformationProvider provider) {
            mUpdateTime = CommonUtil.getCurrentTime();
            mSwipeRefreshLayout.setRefreshing(false);
            mLoadingNewsList = false;
            menuItemUpdateNewsList_setEnable(true);
            NewsInformationModel model = provider.getNewsInformation();
            // The list and groups are kept even when there is no view, so onSaveInstanceState can
            // still persist them.
            receivedNewsListData = model.getListNewsListItems();    // 記事データ
            receivedNewsGroupsData = model.getNewsGroupsItems();

            if (viewCurrent != null) {
                // A new adapter replaces the old one on every response, and each setter below
                // configures it before setAdapter shows it.
                mNewsListAdapter = new NewsListAdapter(getActivity());
                mNewsListAdapter.setImageLoader(loaderNewsListImages);
                mNewsListAdapter.setNewsListItems(receivedNewsListData); // タイトルなどの表示
                mNewsListAdapter.setNewsCategory(mNewsCategory);
                mNewsListAdapter.setIsRankingList(mIsRankingList);
                mNewsListAdapter.setIsTopCategory(isTopTabCategory());
                mNewsListAdapter.setTopicsNewsLayout(appGlobal.isTablet());
                mNewsListAdapter.setOnClickListener(mOnClickListener);
                // Ad positions taken from the topics entry in onCreate; this is null when that
                // entry is absent.
                mNewsListAdapter.setAds(mAdDataIndex);
                mRecyclerView.setAdapter(mNewsListAdapter);
                // Must run after mNewsListAdapter is assigned, because the ad loader reads the
                // unit ID from the adapter.
                setAdManager();
            }
        }

        @Override
        public void onErrorResponse(NewsInformationProvider provider, VolleyError error, String responseMessage) {
            // Shows the request error dialog after the loading state is reset, so the user can
            // retry through refresh.
            DebugLog.d(TAG, "記事リスト取得処理をキャンセルしました. result:" + responseMessage);
            mLoadingNewsList = false;
            menuItemUpdateNewsList_setEnable(true);
            mSwipeRefreshLayout.setRefreshing(false);
            showDialogErrorRequestNewsList();
        }
    };
    /**
     * Handles the category-list response started by getAllNewsCategory; it has no ads and no today
     * information.
     */
    NewsCategoryProvider.ResponseListener mNewsCategoryResponceListener = new NewsCategoryProvider.ResponseListener() {
        @Override
        public void onResponse(NewsCategoryProvider provider) {
            mUpdateTime = CommonUtil.getCurrentTime();
            mSwipeRefreshLayout.setRefreshing(false);
            mLoadingNewsList = false;
            menuItemUpdateNewsList_setEnable(true);
            NewsCategoryModel model = mNewsCategoryProvider.getNewsCategoryList();
            receivedNewsListData = model.getNewsCategoryList();    // カテゴリ一覧データ

            // A null or empty category list leaves the previous adapter on screen; the loading
            // state is still cleared above.
            if (receivedNewsListData != null && receivedNewsListData.size() > 0) {
                mNewsListAdapter = new NewsListAdapter(getActivity());
                mNewsListAdapter.setImageLoader(loaderNewsListImages);
                // The category layout is set before the items so the adapter lays out the cards as
                // a grid of categories.
                mNewsListAdapter.setCategoryLayout();
                mNewsListAdapter.setNewsListItems(receivedNewsListData);
                mNewsListAdapter.setNewsCategory(mNewsCategory);
                mNewsListAdapter.setIsRankingList(mIsRankingList);
                mNewsListAdapter.setIsTopCategory(isTopTabCategory());
                mNewsListAdapter.setOnClickListener(mOnClickListener);
                mRecyclerView.setAdapter(mNewsListAdapter);
            }
        }

        @Override
        public void onErrorResponse(NewsCategoryProvider provider, VolleyError error, String responseMessage) {
            mLoadingNewsList = false;
            menuItemUpdateNewsList_setEnable(true);
            mSwipeRefreshLayout.setRefreshing(false);
            showDialogErrorRequestNewsList();
        }
    };
    /**
     * Handles the feed fetched for a tapped category card. It opens the detail screen instead of
     * changing this list.
     */
    NewsInformationProvider.ResponseListener mNewsByAPIResponceListener = new NewsInformationProvider.ResponseListener() {
        @Override
        public void onResponse(NewsInformationProvider provider) {
            // キャンセル済みまたは別のリクエストの応答は無視する
            if (mNewsInformationProvider != provider) {
                return;
            }
            mSwipeRefreshLayout.setRefreshing(false);
            mLoadingNewsList = false;
            menuItemUpdateNewsList_setEnable(true);
            // Read from the field, which equals provider after the check above.
            ArrayListJSONNewsListItem newsList = mNewsInformationProvider.getNewsInformation().getListNewsListItems();

            // dismissAllowingStateLoss is used because the response may arrive after the host
            // state is saved, where a plain dismiss would throw.
            Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_DIALOG_FRAGMENT_LOADING);
            if (fragment != null) {
                DialogFragment dialog = (DialogFragment) fragment;
                dialog.dismissAllowingStateLoss();
            }

            // An empty feed opens nothing, but the dialog is still dismissed and the provider is
            // still cleared below.
            if (newsList.size() > 0) {
                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                intent.putExtra("ARG_TITLE", mNewsItemFromCard.getService());
                intent.putExtra("ARG_ITEM_ID", mNewsItemFromCard.getId());
                intent.putExtra("ARG_NEWS_LIST", newsList);
                startActivity(intent);
            }
            // Clearing the field marks that no card request is in flight; onResume checks this
            // before dismissing a leftover dialog.
            mNewsInformationProvider = null;
        }

        @Override
        public void onErrorResponse(NewsInformationProvider provider, VolleyError error, String responseMessage) {
            // The error path mirrors a successful response: it clears the loading state, closes
            // the dialog and drops the provider before showing the error dialog.
            mLoadingNewsList = false;
            menuItemUpdateNewsList_setEnable(true);
            mSwipeRefreshLayout.setRefreshing(false);
            Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_DIALOG_FRAGMENT_LOADING);
            if (fragment != null) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
            mNewsInformationProvider = null;
            showDialogErrorRequestNewsList();
        }
    };
    /**
     * Filled by a feed or category response, by the hot-word item in the arguments, or by the
     * SharedPreferences copy on restore. It is cleared in onDestroy.
     */
    ArrayListJSONNewsListItem receivedNewsListData;                   //通信で受け取ったNewsListItemのデータ
    JSONNewsGroupsItem receivedNewsGroupsData;                    //通信で受け取ったNewsグループのデータ
    /**
     * True from the start of a request until its response, error or cancellation, or until
     * onDestroyView. onCreateView does not start a second request while it is true, and
     * onAdsLoaded skips while it is true.
     */
    private boolean mLoadingNewsList; // 記事一覧の読み込み中
    /**
     * Static, so it is shared by every instance of this fragment. Any fetch that finds no
     * connection sets it; showDialogErrorNetwork clears it, and onCreateView clears it when a
     * connection is found.
     */
    private static boolean mNetworkErrorFlg;
    /**
     * Reset to false in onAttach and passed to every adapter.
     */
    private boolean mIsRankingList; // ランキングカテゴリとして表示するかどうか
    private AdsIndexProvider mAdsIndexProvider;
    private List<Integer> mAdsSDKPosition; // SDK広告の設置をする位置情報
    /**
     * Ad row positions for the list, taken from the topics entry of the ad index; null when that
     * entry is absent.
     */
    private List<Integer> mAdDataIndex; // 広告リストのデータ
    private Map<Integer, List<Integer>> mAdDataIndexes; // 広告リストのリスト
    /**
     * Accepts only a response from the provider currently held in mTodayInformationProvider.
     */
    private TodayInformationProvider.ResponseListener mTodayInformationListener = new TodayInformationProvider.ResponseListener() {
        @Override
        public void onResponse(TodayInformationProvider provider) {
            DebugLog.v(TAG, "今日の情報（天気・占い）の読み込み完了");
            if (provider != mTodayInformationProvider) {
                return;
            }

            TodayInformation todayInfo = provider.getTodayInformation();
            mTodayInformation = todayInfo;

            // The constellation derived from the saved birthday, or -1 when none is saved, in
            // which case the adapter shows no fortune.
            int fortuneId = PreferencesDataHelper.loadConstellationFormBirthday(getActivity());
            todayInfo.setSelectedFortuneId(fortuneId);
            if (fortuneId == -1) {
                DebugLog.i(TAG, "誕生日の設定なし（運勢は表示されません）");
            } else {
                DebugLog.i(TAG, "誕生日の設定あり（運勢は表示されます）");
            }

            // Without an adapter, the information is only kept; onCreateView hands it to the next
            // adapter it builds.
            if (mNewsListAdapter != null) {
                mNewsListAdapter.setTodayInformation(todayInfo);
                mNewsListAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onErrorResponse(TodayInformationProvider provider, Throwable error, String responseMessage) {
            DebugLog.v(TAG, "今日の情報（天気・占い）の読み込み失敗");
        }
    };
    protected MenuItem menuItemRefresh;
    /**
     * True from the constructor and restored from the saved state. onCreateView fetches only when
     * it is true and no list is held.
     */
    boolean mNeedFirstList;     //初回リストを表示するかどうか

    /**
     * The fields are set here because the arguments and state are read later, in onAttach and
     * onCreate.
     */
    public WordFollowListFragment() {
        DebugLog.d(TAG, "NewsListFragment() コンストラクターが呼ばれました.");
        mLoadingNewsList = false;
        mNeedFirstList = true;
    }

    /**
     * 記事一覧（一般用）（リクエストから取得）
     */
    public static WordFollowListFragment createInstance(String selectedApi, NewsCategory newsCategory, Integer tabPosition, Integer currentPosition) {
        // Passes a null label, so keywordFollow is null and the SharedPreferences key ends in the
        // text "null".
        return createInstance(selectedApi, newsCategory, tabPosition, currentPosition, null);
    }

    /**
     * The tab and current positions are stored but not read by this fragment.
     */
    public static WordFollowListFragment createInstance(String selectedApi, NewsCategory newsCategory, Integer tabPosition, Integer currentPosition, String categoryName) {
        WordFollowListFragment f = new WordFollowListFragment();
        Bundle args = new Bundle();
        args.putString(STATE_KEY_NEWSLIST_API_URL, selectedApi);
        args.putSerializable(STATE_KEY_NEWS_CATEGORY, newsCategory);
        args.putString(STATE_KEY_CATEGORY_NAME, categoryName);
        // putInt unboxes the Integer, so a null position throws a NullPointerException here.
        args.putInt(STATE_KEY_NEWS_CURRENT_POSITION, currentPosition);
        args.putInt(STATE_KEY_NEWS_TAB_POSITION, tabPosition);
        f.setArguments(args);
        return f;
    }

    /**
     * Uses the publisher's JSON URL as the feed and the publisher name as the label.
     */
    public static WordFollowListFragment createInstance(PublisherListItemData publisher, NewsCategory newsCategory) {
        return createInstance(publisher.getJsonUrl(), newsCategory, publisher.getPublisherName());
    }

    /**
     * Gives no feed URL, so selectedGetNewsListApi stays null and the list comes only from the
     * hot-word item.
     */
    public static WordFollowListFragment createInstance(JSONHotwordItemsListItem hotwordItem) {
        WordFollowListFragment f = new WordFollowListFragment();
        Bundle args = new Bundle();
        args.putSerializable(STATE_KEY_HOTWORD_ITEM_LIST, hotwordItem);
        args.putBoolean(ARG_KEY_ENABLE_SWIPE_BACK, true);
        args.putBoolean(ARG_KEY_ENABLE_AUTO_SCREEN_TRACKING, true);
        args.putSerializable(STATE_KEY_NEWS_CATEGORY, NewsCategory.HOTWORD_DETAIL);
        args.putString(STATE_KEY_CATEGORY_NAME, hotwordItem.getTitle());
        f.setArguments(args);
        return f;
    }

    /**
     * Enables automatic screen tracking and stores the label under the category-name key.
     */
    public static WordFollowListFragment createInstance(String selectedApi, NewsCategory newsCategory, String subTitleAnalytics) {
        WordFollowListFragment f = new WordFollowListFragment();
        Bundle args = new Bundle();
        args.putString(STATE_KEY_NEWSLIST_API_URL, selectedApi);
        args.putSerializable(STATE_KEY_NEWS_CATEGORY, newsCategory);
        args.putString(STATE_KEY_CATEGORY_NAME, subTitleAnalytics);
        args.putBoolean(ARG_KEY_ENABLE_AUTO_SCREEN_TRACKING, true);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on activityParent having been set in onAttach; getActivity is assigned to it on
        // the next line.
        appGlobal = (SNewsAppli) activityParent.getApplication();
        activityParent = getActivity();

        mAdDataIndexes = new HashMap<>();
        mAdsIndexProvider = new AdsIndexProvider();
        // Ad positions are always taken from the topics entry, whatever category this page shows.
        mAdsIndexModel = mAdsIndexProvider.getAdsIndex();
        Map<String, List<Integer>> map = mAdsIndexModel.getAdsIndexData();
        if (map.containsKey(convertCategory(NewsCategory.TOPICS))) {
            mAdDataIndex = map.get(convertCategory(NewsCategory.TOPICS));
        }

        resources = activityParent.getResources();

        mFirebaseAnalytics = FirebaseAnalyticsUtil.getDefault(getActivity());

        // 最大サイズを指定
        final int maxImageSize = resources.getDimensionPixelSize(R.dimen.config_maximum_newslist_image_size);

        // The image loader resizes each image to at most the configured maximum list image size.
        loaderNewsListImages = new NewsListImageLoader(activityParent);
        loaderNewsListImages.setEnableResizing(true);
        loaderNewsListImages.setMaxScale(maxImageSize);
        mOnClickListener = this;

        if (savedInstanceState != null) {
            // The list is restored from SharedPreferences, not the Bundle. The key holds this
            // page's feed URL and word, so each page reads back the list it saved. A null parse
            // result leaves the list null, so onCreateView fetches it again when mNeedFirstList is
            // set.
            SharedPreferences prefs_read_list = this.getContext().getSharedPreferences("newsListItem",
                    FragmentActivity.MODE_PRIVATE);
            Gson gson = new Gson();
            // The key is the prefix joined to the feed URL and the keyword. For example, a null
            // URL and the keyword Tokyo give "jsonNewsListItemnullTokyo", so pages with different
            // URLs or words keep separate lists.
            String json_newsListItem = prefs_read_list.getString("jsonNewsListItem" + selectedGetNewsListApi + keywordFollow, "");
            ArrayListJSONNewsListItem parsedNewsList = gson.fromJson(json_newsListItem, ArrayListJSONNewsListItem.class);
            if (parsedNewsList != null) {
                receivedNewsListData = parsedNewsList;
            } else {
                receivedNewsListData = null;
            }
            // Groups, the update time and the today information come back from the Bundle; only
            // the list comes from SharedPreferences.
            receivedNewsGroupsData = (JSONNewsGroupsItem) savedInstanceState.getSerializable(STATE_KEY_NEWSGROUPS_DATA);
            mUpdateTime = savedInstanceState.getString(STATE_KEY_NEWSLIST_UPDATE_TIME);
            mTodayInformation = savedInstanceState.getParcelable(STATE_KEY_TODAY_INFORMATION);

            mNeedFirstList = savedInstanceState.getBoolean(STATE_KEY_NEWSLIST_NEED_LOAD);
            // Reads false when the flag was not saved, which onSaveInstanceState does only for
            // category pages.
            mFlagCategoryList = savedInstanceState.getBoolean(STATE_KEY_CATEGORY_NEED_LOAD);
        } else {
            JSONHotwordItemsListItem tmpHotwordListItem;
            tmpHotwordListItem = (JSONHotwordItemsListItem) getArguments().getSerializable(STATE_KEY_HOTWORD_ITEM_LIST);
            // On first creation only a hot-word page has a list ready; every other page starts
            // with null and is fetched in onCreateView.
            if (tmpHotwordListItem != null) {
                receivedNewsListData = tmpHotwordListItem.getNewsList();
                // Starts fetching the images for the hot-word list before any view exists.
                loaderNewsListImages.getImageData(receivedNewsListData);
            } else {
                receivedNewsListData = null;
            }
            receivedNewsGroupsData = null;
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DebugLog.d(TAG, "onSaveInstanceState() が呼ばれました.");
        // mNeedFirstList is always saved; the list and update time are saved only when a list
        // exists.
        outState.putBoolean(STATE_KEY_NEWSLIST_NEED_LOAD, mNeedFirstList);

        if (receivedNewsListData != null) {
            // The list goes to SharedPreferences under this page's key, next to the other pages'.
            SharedPreferences prefs_save_shared_newsListItem = this.getContext().getSharedPreferences("newsListItem",
                    FragmentActivity.MODE_PRIVATE);
            SharedPreferences.Editor edit_shared_newsListItem = prefs_save_shared_newsListItem.edit();
            Gson gson = new Gson();
            String json_newsListItem = gson.toJson(receivedNewsListData);
            // Writes under the same URL-plus-keyword key that onCreate reads back.
            edit_shared_newsListItem.putString("jsonNewsListItem" + selectedGetNewsListApi + keywordFollow, json_newsListItem);
            // apply writes asynchronously and does not wait for the write to finish.
            edit_shared_newsListItem.apply();

            outState.putString(STATE_KEY_NEWSLIST_UPDATE_TIME, mUpdateTime);
        }
        if (receivedNewsGroupsData != null) {
            outState.putSerializable(STATE_KEY_NEWSGROUPS_DATA, receivedNewsGroupsData);
        }
        if (mFlagCategoryList) {
            outState.putBoolean(STATE_KEY_CATEGORY_NEED_LOAD, mFlagCategoryList);
        }
        // May store null, and onCreate then restores null.
        outState.putParcelable(STATE_KEY_TODAY_INFORMATION, mTodayInformation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewCurrent = inflater.inflate(R.layout.fragment_page, container, false);
        mRecyclerView = (RecyclerView) viewCurrent.findViewById(R.id.recycler_view);
        // A fixed-size RecyclerView, with the default animator for item changes.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        GridLayoutManager gridLayoutManager = null;
        // Tablets use a three-column grid; phones use a single vertical list.
        if (appGlobal.isTablet()) {
            //タブレットの場合
            gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            mRecyclerView.setLayoutManager(gridLayoutManager);
        } else {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }

        if (gridLayoutManager != null) {
            final int spanCount = gridLayoutManager.getSpanCount();
            // Header rows take all columns and other rows take one. For example, on a tablet a
            // header at position 0 returns 3 and each article returns 1. With no adapter yet,
            // every row takes the full width.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (mNewsListAdapter == null) {
                        return spanCount;
                    }

                    boolean isHeader = mNewsListAdapter.isHeader(position);

                    return isHeader ? spanCount : 1;
                }
            });
        }

        mSwipeRefreshLayout = (SwipeRefreshLayout) viewCurrent.findViewById(R.id.swipelayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // 話題のワードから開いた場合は引っ張って更新を無効にする
        JSONHotwordItemsListItem tmpHotwordListItem;
        tmpHotwordListItem = (JSONHotwordItemsListItem) getArguments().getSerializable(STATE_KEY_HOTWORD_ITEM_LIST);
        if (tmpHotwordListItem != null) {
            // Hot-word pages have a fixed list, so pull-to-refresh is turned off.
            mSwipeRefreshLayout.setEnabled(false);
        }

        // A placeholder adapter that keeps mNewsListAdapter non-null, so setAdManager in the else
        // branch can read a unit ID; it is replaced before it is ever attached.
        mNewsListAdapter = new NewsListAdapter(activityParent);
        // Fetches only when there is no list, no request is running and the first list is still
        // wanted; otherwise only an ad is requested for the data already held.
        if (receivedNewsListData == null && mLoadingNewsList == false && mNeedFirstList == true) {        //ニュースリストが無い場合、通信開始
            switch (mNewsCategory) {
                case CATEGORY_LIST:
                    // Category pages load the category list and switch the page into card mode.
                    getAllNewsCategory("https://news.example/json/category/topics-category.json");
                    mFlagCategoryList = true;
                    break;
                case PUBLISHER_DETAIL:
                case HEADLINE:
                case TOPICS:
                case FOLLOW_LIST:
                case RANKING_DAILY:
                case DOMESTIC:
                case WORLD:
                case ECONOMY:
                case ENTAME:
                case SPORTS:
                case TECHNOLOGY:
                case ITEM:
                case MAGAZINE:
                case HOTWORD_DETAIL:
                case PUBLISHER_FAVORITE:
                case PUBLISHER_NEWSPAPER:
                case PUBLISHER_MAGAZINE:
                case PUBLISHER_NETNEWS:
                case LIST_DEFAULT:
                    // A working connection clears the shared error flag. When the flag stays set
                    // because the device is offline, no request is made here, and the network
                    // dialog appears later from onCreateOptionsMenu.
                    if (NetworkCommon.isConnected(getContext())) {
                        mNetworkErrorFlg = false;
                    }
                    if (!mNetworkErrorFlg) {
                        updateNewsList();
                    }
                    mFlagCategoryList = false;
                    break;
                // Any other category fetches nothing here.
                default:
                    break;
            }
        } else {
            // 既存データがある場合は広告の読み込みのみ行う
            setAdManager();
        }

        // Builds the adapter from restored or hot-word data. Unlike the response listeners, it
        // also passes the today information.
        if (receivedNewsListData != null) {
            mNewsListAdapter = new NewsListAdapter(getActivity());
            mNewsListAdapter.setNewsListItems(receivedNewsListData);
            mNewsListAdapter.setImageLoader(loaderNewsListImages);
            mNewsListAdapter.setNewsCategory(mNewsCategory);
            mNewsListAdapter.setIsRankingList(mIsRankingList);
            mNewsListAdapter.setIsTopCategory(isTopTabCategory());
            mNewsListAdapter.setTodayInformation(mTodayInformation);
            // Restored category pages keep the card layout; all others use the topics layout.
            if(mFlagCategoryList){
                mNewsListAdapter.setCategoryLayout();
            } else {
                mNewsListAdapter.setTopicsNewsLayout(appGlobal.isTablet());
            }
            mNewsListAdapter.setOnClickListener(mOnClickListener);
            mNewsListAdapter.setAds(mAdDataIndex);
            mRecyclerView.setAdapter(mNewsListAdapter);

        }

        // Classifies the first scroll of each touch as horizontal when the horizontal distance is
        // at least twice the vertical. For example, dx 30 and dy 12 counts as horizontal, since 30
        // is at least 24.
        final GestureDetector gesture = new GestureDetector(getActivity(),
                new GestureDetector.SimpleOnGestureListener() {

                    boolean isHorizontalScroll = false; // 横スクロールの時true
                    boolean isDetectOrientation = false; // スクロールの方向判定を行ったらtrue
                    float windowWidth = 0.f;

                    @Override
                    public boolean onDown(MotionEvent e) {
                        isHorizontalScroll = false; // タッチ開始時に判定をリセットする
                        isDetectOrientation = false;

                        return true;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        if (!isDetectOrientation) {
                            isDetectOrientation = true;
                            if (Math.abs(distanceX) >= Math.abs(distanceY) * 2) {
                                isHorizontalScroll = true;
                            }
                            if (getView() != null) {
                                // 320 dp converted to pixels with the screen density, or 0 when
                                // the fragment has no view.
                                windowWidth = getResources().getDisplayMetrics().density * 320.f;
                            } else {
                                windowWidth = 0.f;
                            }
                        }
                        return super.onScroll(e1, e2, distanceX, distanceY);
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                           float velocityY) {
                        if (isHorizontalScroll) {
                            Math.abs(velocityX);
                        }

                        // Returns false, so the fling is never reported as consumed.
                        return false;
                    }
                });
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the list passes through the gesture detector, and its result is
                // returned as the touch result.
                return gesture.onTouchEvent(event);
            }
        });


        // Closes a progress dialog that was restored with the fragment, because no request
        // survives recreation to close it.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_DIALOG_FRAGMENT_LOADING);
        if (fragment != null) {
            DialogFragment dialog = (DialogFragment) fragment;
            dialog.dismiss();
        }

        return viewCurrent;
    }

    private void menuItemUpdateNewsList_setEnable(boolean enable) {
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.d(TAG, "onResume() が呼ばれました.");
        // 通信中でなければ通信中ダイアログを閉じる
        if (mNewsInformationProvider == null) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_DIALOG_FRAGMENT_LOADING);
            if (fragment != null) {
                DialogFragment dialog = (DialogFragment) fragment;
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DebugLog.d(TAG, "onPause() が呼ばれました.");
        // 通信中ダイアログがあればリクエストをキャンセルして閉じる
        Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_DIALOG_FRAGMENT_LOADING);
        // A visible dialog means a card request may be running, so it is cancelled before the page
        // leaves the screen.
        if (fragment != null) {
            cancelNewsByAPIRequest();
            DialogFragment dialog = (DialogFragment) fragment;
            dialog.dismiss();
        }
        // Cancelling and dropping the provider makes the today listener ignore any response that
        // comes later.
        if (mTodayInformationProvider != null) {
            mTodayInformationProvider.cancel();
            mTodayInformationProvider = null;
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        DebugLog.d(TAG, "onAttach() が呼ばれました.");
        // Arguments are read here so that the URL, category and keyword are set before onCreate
        // builds the SharedPreferences key from them.
        activityParent = activity;

        Bundle args = getArguments();
        if (args != null) {
            selectedGetNewsListApi = args.getString(STATE_KEY_NEWSLIST_API_URL);
            DebugLog.d(TAG, "記事リスト取得先:" + selectedGetNewsListApi);
            // Every factory stores a category; the switches in onCreateView, isTopTabCategory and
            // onFragmentBackPressed need it to be non-null.
            mNewsCategory = (NewsCategory) args.getSerializable(STATE_KEY_NEWS_CATEGORY);
            keywordFollow = args.getString(STATE_KEY_CATEGORY_NAME);
        } else {
            selectedGetNewsListApi = null;
            DebugLog.d(TAG, "記事リスト取得先を設定できません");
        }
        mIsRankingList = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.d(TAG, "onDestroy() が呼ばれました.");
        // The loader is dropped here, so no method that uses it may run after onDestroy.
        loaderNewsListImages.cancelTask();
        loaderNewsListImages.clearCache();
        loaderNewsListImages = null;

        receivedNewsListData = null;
        receivedNewsGroupsData = null;
        mTodayInformation = null;
        resources = null;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DebugLog.d(TAG, "onDestroyView() が呼ばれました.");
        // With the adapter null, late ad callbacks and the today listener leave the list alone.
        mNewsListAdapter = null;
        viewCurrent = null;

        // Cancels both kinds of request and clears the loading flag, so a new view can start a
        // fresh fetch.
        if (mNewsCategoryProvider != null) {
            mNewsCategoryProvider.cancel();
        }
        if (mNewsInformationProvider != null) {
            mNewsInformationProvider.cancel();
        }
        mLoadingNewsList = false;

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only area selection results are handled; any other request code is left to the
        // superclass.
        if (requestCode == REQUEST_CODE_WEATHER_SELECT_AREA) {
            onActivityResultWeatherSelectArea(resultCode, intent);
        }
    }

    private void onActivityResultWeatherSelectArea(final int resultCode, final Intent intent) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                // Drops the cached today information after a new area is chosen, so header taps
                // return early until it is loaded again.
                mTodayInformation = null;
                break;
            case Activity.RESULT_CANCELED:
            default:
                break;
        }
    }

    @Override
    public void onItemClick(JSONNewsListItem selectedItem, int position) {
        // In card mode, a tap fetches the tapped category's feed and opens the detail screen from
        // the response.
        if(mFlagCategoryList) {
            mNewsItemFromCard = selectedItem;
            String apiStr = getAPIByCategoryID(selectedItem.getServiceId());
            getNewsListByAPILink(apiStr);
        }else {
            // A non-negative ad index means the tapped row is an ad; the only action is to warn
            // when the device is offline.
            if (mNewsListAdapter.getAdIndex(position) >= 0) {
                if (!NetworkCommon.isConnected(activityParent)) {
                    showDialogErrorNetwork();
                }
            }else {
                mFirebaseAnalytics.sendFAEventFirst("view_item", "List", "PullToReflesh - Hotword List");
                // Converts the row position to an index in the data list, since header and ad rows
                // shift the positions.
                int itemIndex = mNewsListAdapter.getNewsItemIndex(position);
                updateNewsIsRead(itemIndex);

                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                // Passes the whole list, so the detail screen can page through every article
                // starting at the tapped id.
                intent.putExtra("ARG_TITLE", keywordFollow);
                intent.putExtra("ARG_ITEM_ID", selectedItem.getId());
                intent.putExtra("ARG_UPDATE_TIME", mUpdateTime);
                intent.putExtra("ARG_NEWS_LIST", receivedNewsListData);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onCategoryClick(JSONNewsListItem selectedItem, int position) {

    }


    @Override
    public void onHeaderWeatherClick() {
        // The analytics event is sent before the null check, so it is recorded even when nothing
        // opens.
        FirebaseAnalyticsUtil mFAnalytics = FirebaseAnalyticsUtil.getDefault(getActivity());
        mFAnalytics.sendFAEventFirst("view_item", "List", "Information _ 天気をタップした");
        if (mTodayInformation == null) {
            return;
        }

        // With no area chosen for the header, a user without any saved area is sent to the area
        // setup screen, and a user who has one is shown an explanatory dialog.
        if (mTodayInformation.isWeatherAreaSelected() == false) {
            AppPreferences appPreferences = AppPreferences.getInstance(getActivity());
            if (appPreferences.haveMyAreaSettings() == false) {
                DebugLog.v(TAG, "天気領域をタップ時に設定が存在しない。エリア設定もないため、エリア設定画面を表示。");
                Intent intent = new Intent(getActivity(), SelectPrefectureActivity.class);
                // Index -1 with the favorite flag asks the area screen to create a new entry.
                intent.putExtra("EXTRA_MY_AREA_INDEX", -1);
                intent.putExtra("EXTRA_FAVORITE_AREA", true);
                startActivityForResult(intent, REQUEST_CODE_WEATHER_SELECT_AREA);
            } else {
                DebugLog.v(TAG, "天気領域をタップ時に設定が存在しない。エリア設定は存在するため、ダイアログを表示。");
                AlertDialogFragment.newInstance(R.string.dialog_error_can_not_change_area_title,
                        R.string.dialog_error_can_not_change_area_message,
                        R.string.dialog_error_can_not_change_area_button).show(getChildFragmentManager(), null);
            }
        } else {
            String areaCode = mTodayInformation.getWeatherAreaCode();
            if (TextUtils.isEmpty(areaCode)) {
                DebugLog.v(TAG, "天気領域をタップ時に注目の天気情報が取れていません。処理を中止します。");
                return;
            }

            AppPreferences appPreferences = AppPreferences.getInstance(getActivity());
            // -1 means none of the saved areas matches the header's area code.
            int areaIndex = appPreferences.findMyAreaSettingIndex(areaCode);
            if (areaIndex == -1) {
                DebugLog.v(TAG, "天気領域をタップ時に注目の天気情報に紐づくマイエリアが見つかりません。処理を中止します。");
                return;
            }

            Intent intent = new Intent(getActivity(), WeatherDetailActivity.class);
            intent.putExtra("EXTRA_MY_AREA_INDEX", areaIndex);
            startActivity(intent);
        }
    }

    @Override
    public void onHeaderFortuneClick() {
        FirebaseAnalyticsUtil mFAnalytics = FirebaseAnalyticsUtil.getDefault(getActivity());
        mFAnalytics.sendFAEventFirst("view_item", "List", "Information _ 占いをタップした");
        if (mTodayInformation == null) {
            return;
        }

        // Without a fortune selection, the birthday dialog opens; its result arrives in
        // onBirthdayChanged.
        if (mTodayInformation.isFortuneSelected() == false) {
            BirthdaySettingDialogFragment dialog = new BirthdaySettingDialogFragment();
            dialog.show(getChildFragmentManager(), null);
        } else {
            if (mTodayInformation.getSelectedFortune() == null) {
                return;
            }
            // The fortune page needs the network, so an offline device gets the network dialog
            // instead.
            if (!NetworkCommon.isConnected(activityParent)) {
                showDialogErrorNetwork();
            } else {
                FortuneWebViewActivity.newActivity(this, mTodayInformation);
            }
        }
    }

    /**
     * position is an index into receivedNewsListData, not a row position, and the list must be
     * non-null; an index out of range throws.
     */
    public void updateNewsIsRead(int position) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        JSONNewsListItem tmpItem = receivedNewsListData.get(position);
        if (tmpItem == null) {
            return;
        }

        NewsReadListDataProvider dataProvider = NewsReadListDataProvider.getSharedInstance(activity);
        // Records the article id as read, then redraws the list so the read state shows.
        dataProvider.addReadUrl(tmpItem.getId());
        if (mNewsListAdapter != null) {
            mNewsListAdapter.notifyDataSetChanged();
        }
    }

    public void updateNewsList() {
        DebugLog.d(TAG, "mNewsCategory : " + mNewsCategory);
        // Clears the image cache before refetching, so the new list loads its images fresh.
        loaderNewsListImages.clearCache();

        getNewsByCategory(selectedGetNewsListApi);
    }

    @Override
    public void onRefresh() {
        // Refresh follows the current mode, and checks the error flag afterwards so an offline
        // pull shows the dialog at once. For example, when offline, getNewsByCategory sets the
        // flag, the dialog is shown and the flag is cleared again.
        mFirebaseAnalytics.sendFAEventFirst("view_item", "List", "PullToReflesh - Hotword follow");
        if (mFlagCategoryList) {
            getAllNewsCategory("https://news.example/json/category/topics-category.json");
        } else {
            updateNewsList();
        }
        if (mNetworkErrorFlg) {
            showDialogErrorNetwork();
        }
    }



    /**
     * Maps a card's service id to its category feed URL; only the eight ids listed have a feed.
     */
    private String getAPIByCategoryID(String selectedID) {
        String api = "";
        switch(selectedID){
            case "domestic":
                api = "https://news.example/json/category/domestic.json";
                break;
            case "world":
                api = "https://news.example/json/category/world.json";
                break;
            case "economy":
                api = "https://news.example/json/category/economy.json";
                break;
            case "entame":
                api = "https://news.example/json/category/entame.json";
                break;
            case "sports":
                api = "https://news.example/json/category/sports.json";
                break;
            case "technology":
                api = "https://news.example/json/category/technology.json";
                break;
            case "item":
                api = "https://news.example/json/category/item.json";
                break;
            case "magazine":
                api = "https://news.example/json/category/magazine.json";
                break;
        }

        return api;
    }

    /**
     * Only HEADLINE, TOPICS, FOLLOW_LIST and RANKING_DAILY count as top-tab categories.
     */
    private boolean isTopTabCategory(){
        switch(mNewsCategory){
            case HEADLINE:
            case TOPICS:
            case FOLLOW_LIST:
            case RANKING_DAILY:
                return true;
            default:
                return false;
        }
    }

    /**
     * Reads tablet mode from a resource flag, while the layout code asks the application object
     * instead.
     */
    private boolean isTabletMode() {
        return getResources().getBoolean(R.bool.is_tablet);
    }

    private void getNewsListByAPILink(String link) {
        // Offline, only the shared error flag is set; the card tap itself shows no dialog.
        if (NetworkCommon.isConnected(getActivity()) == true) {
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                }
            });

            mLoadingNewsList = true;
            menuItemUpdateNewsList_setEnable(false);

            mNewsInformationProvider = new NewsInformationProvider(getActivity());
            mNewsInformationProvider.setParams(link);
            // Asks the provider to wait 1000 before it requests; the unit is defined by the
            // provider.
            mNewsInformationProvider.setThreadWaitTime(1000);
            mNewsInformationProvider.requestNewsInformation(mNewsByAPIResponceListener);

            // 通信中ダイアログ表示
            DialogFragment dialog = NewsByAPIResponseDialogFragment.newInstance();
            // The dialog is shown after the request starts; cancelling the dialog calls
            // cancelNewsByAPIRequest.
            dialog.show(getChildFragmentManager(), TAG_DIALOG_FRAGMENT_LOADING);
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            mNetworkErrorFlg = true;
        }
    }

    /**
     * Same steps as getNewsByCategory, but the category provider and listener are used instead.
     */
    private void getAllNewsCategory(String selectedApi) {
        if (NetworkCommon.isConnected(getActivity()) == true) {
            // Posting defers the spinner until the layout can draw it, which covers calls made
            // while the view is being created.
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            });

            mLoadingNewsList = true;
            menuItemUpdateNewsList_setEnable(false);

            mNewsCategoryProvider = new NewsCategoryProvider(getActivity());
            mNewsCategoryProvider.setParams(selectedApi);
            mNewsCategoryProvider.requestNewsCategoryInformation(mNewsCategoryResponceListener);
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            mNetworkErrorFlg = true;
        }
    }

    private void getNewsByCategory(String selectedApi) {
        // Replaces mNewsInformationProvider, so a card request still in flight is ignored when it
        // answers.
        if (NetworkCommon.isConnected(getActivity()) == true) {
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            });

            mLoadingNewsList = true;
            menuItemUpdateNewsList_setEnable(false);

            mNewsInformationProvider = new NewsInformationProvider(getActivity());
            mNewsInformationProvider.setParams(selectedApi);
            mNewsInformationProvider.requestNewsInformation(mNewsResponceListener);
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            mNetworkErrorFlg = true;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        DebugLog.d("MenuStateCheck", "NewsListFragment.onCreateOptionsMenu: メニュー作成");

        // The refresh item is looked up after inflating, and it may be absent from the menu.
        inflater.inflate(R.menu.menu_word_follow_activity, menu);
        menuItemRefresh = menu.findItem(R.id.menuitemUpdateMenuList);

        if (menuItemRefresh != null) {
            menuItemRefresh.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return menuItemUpdateNewsList_onMenuItemClick(item);
                }
            });

            // Hot-word pages cannot be refreshed, so the refresh item is hidden.
            if (getArguments().getSerializable(STATE_KEY_HOTWORD_ITEM_LIST) != null) {
                menuItemRefresh.setVisible(false);
                DebugLog.d("MenuStateCheck", "NewsListFragment.onCreateOptionsMenu: 更新アクション非対応のため、更新ボタン非表示");
            }
        }

        menuItemUpdateNewsList_setEnable(!mLoadingNewsList);

        // Shows the network dialog that onCreateView deferred when it skipped a fetch while
        // offline.
        if (mNetworkErrorFlg) {
            showDialogErrorNetwork();
        }
    }

    @Override
    public void onBirthdayChanged(Calendar birthday) {

    }

    /**
     * Same steps as onRefresh, with an analytics label that includes the keyword.
     */
    public boolean menuItemUpdateNewsList_onMenuItemClick(MenuItem item) {
        if (mFlagCategoryList) {
            getAllNewsCategory("https://news.example/json/category/topics-category.json");
        } else {
            updateNewsList();
        }
        if (mNetworkErrorFlg) {
            showDialogErrorNetwork();
        }
        mFirebaseAnalytics.sendFAEventFirst("view_item", "List", "更新ボタンを押した" + " - " + keywordFollow);

        return true;
    }

    private void showDialogErrorNetwork() {
        String title = getString(R.string.dialog_error_network_not_connected_title);
        String message = getString(R.string.dialog_error_network_not_connected_message);
        String buttonText = getString(R.string.dialog_error_network_not_connected_button);

        ConfirmDialog.ConfirmDialogListener listener = new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void resultConfirm(int returnCode) {
                // 処理なし
            }
        };

        ConfirmDialog.showAlertDialog(getActivity(), title, message, buttonText, listener);
        // Clearing the flag after showing the dialog keeps the next check from showing it a second
        // time.
        mNetworkErrorFlg = false;
    }

    /**
     * The progress dialog shown during a card request; it belongs to this fragment's child
     * fragment manager.
     */
    public static class NewsByAPIResponseDialogFragment extends DialogFragment {

        public static NewsByAPIResponseDialogFragment newInstance() {
            NewsByAPIResponseDialogFragment f = new NewsByAPIResponseDialogFragment();
            return f;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Base_Theme_AppCompat_Light_Dialog_Alert);
            builder.setCancelable(false);
            // The DialogFragment's own cancelable setting governs the dialog it shows, so back
            // press still cancels it and reaches onCancel.
            setCancelable(true);

            builder.setView(R.layout.dialog_progress_news_list);

            return builder.create();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);

            Fragment parentFragment = getParentFragment();
            // Only a WordFollowListFragment parent is told to cancel its card request.
            if (parentFragment != null && parentFragment instanceof WordFollowListFragment) {
                ((WordFollowListFragment) parentFragment).cancelNewsByAPIRequest();
            }
        }
    }

    private void showDialogErrorRequestNewsList() {
        String title = getString(R.string.dialog_title_error_request_newslist);
        String message = getString(R.string.dialog_message_error_request_newslist);
        String buttonText = getString(R.string.dialog_button_ok);

        ConfirmDialog.ConfirmDialogListener listener = new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void resultConfirm(int result) {
                // 処理なし
            }
        };

        ConfirmDialog.showAlertDialog(getActivity(), title, message, buttonText, listener);
    }

    /**
     * 広告インデックスの検索に使うカテゴリ名に変換する
     */
    private String convertCategory(NewsCategory newsCategory) {
        String currentCategory;
        // Only these ten categories have a name in the ad index; any other category gets no name.
        switch (newsCategory) {
            case HEADLINE:
                currentCategory = "headline";
                break;
            case TOPICS:
                currentCategory = "topics";
                break;
            case ENTAME:
                currentCategory = "entame";
                break;
            case DOMESTIC:
                currentCategory = "domestic";
                break;
            case WORLD:
                currentCategory = "world";
                break;
            case ECONOMY:
                currentCategory = "economy";
                break;
            case SPORTS:
                currentCategory = "sports";
                break;
            case TECHNOLOGY:
                currentCategory = "technology";
                break;
            case ITEM:
                currentCategory = "item";
                break;
            case MAGAZINE:
                currentCategory = "magazine";
                break;
            default:
                currentCategory = "";
        }
        return currentCategory;
    }

    /**
     * The ad index read in onCreate; its topics entry supplies mAdDataIndex.
     */
    private AdsIndexModel mAdsIndexModel;

    // 広告がロードされたらその時点のデータを流し込む。
    private void onAdsLoaded() {

        // 広告がない場合OnAdsLoadedを呼び出されても無視
        if (mAdDataIndex == null || mAdDataIndex.size() == 0) {
            // Without ad positions, there is nothing to apply.
            return;
        }

        // Skipped while the fragment is not resumed; the next adapter built gets the positions
        // through setAds.
        if (isResumed() == false) {
            return;
        }

        if (mNewsListAdapter != null) {
            // While a request is running, the current adapter is about to be replaced, so it is
            // left unchanged.
            if (mLoadingNewsList == false) {
                mNewsListAdapter.setAds(mAdDataIndex);
                mNewsListAdapter.notifyDataSetChanged();
            }
        }
    }
    private void d(String log) {
        DebugLog.d("", "SampleAd:" + log);
    }

    @Override
    public boolean onFragmentBackPressed() {
        // Returns true only for hot-word and publisher pages; all other categories return false.
        switch (mNewsCategory) {
            case HOTWORD_DETAIL:
            case PUBLISHER_FAVORITE:
            case PUBLISHER_NEWSPAPER:
            case PUBLISHER_MAGAZINE:
            case PUBLISHER_NETNEWS:
                return true;
            case HEADLINE:
            case TOPICS:
            default:
                return false;
        }
    }

    /**
     * Called from onPause and from the dialog's onCancel. Since the field is shared, it also
     * cancels a running feed request, and it does nothing when no request is held.
     */
    public void cancelNewsByAPIRequest() {
        if (mNewsInformationProvider == null) {
            return;
        }

        mNewsInformationProvider.cancel();
        mSwipeRefreshLayout.setRefreshing(false);
        mLoadingNewsList = false;
        menuItemUpdateNewsList_setEnable(true);
        mNewsInformationProvider = null;
    }

    public void setAdManager() {
        // mNewsListAdapter must be non-null here, since the ad unit ID comes from it.
        AdLoader.Builder builder = new AdLoader.Builder(getContext(), mNewsListAdapter.getUnitID());

        //ネイティブの設定を行う
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                DebugLog.d(TAG, "onNativeAdLoaded");
                // The adapter field is read when the ad arrives, so the ad goes to whichever
                // adapter is current at that moment.
                if (mNewsListAdapter == null) {
                    // 画面が閉じた後に呼ばれた場合はAdapterがnullになっているため処理を終了する
                    return;
                }

                mNewsListAdapter.setNativeAd(unifiedNativeAd);
                onAdsLoaded();
            }
        });

        // 動画の設定
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        // Video ads start muted, and the AdChoices icon sits in the top-right corner.
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                .build();
        builder.withNativeAdOptions(adOptions);

        // 広告エラーでどうするかを決める。
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                DebugLog.d(TAG, "Failed to load native ad:"
                        + errorCode.getCode());
                // On phones, a failed ad still calls onAdsLoaded, so the ad positions are applied
                // to the list. On tablets, or once the fragment is detached, a failure changes
                // nothing.
                if (isAdded() && !isTabletMode()) {
                    onAdsLoaded();
                }
            }
        }).build().loadAd(new AdManagerAdRequest.Builder().build());
    }

}
