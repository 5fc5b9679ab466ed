/*
 * Shows one page of news in a RecyclerView: a category feed, a publisher feed, the articles of one
 * hot word, or a grid of categories. onAttach reads the feed URL and category from the arguments.
 * onCreate then looks up ad slot positions, sets up the image loader and restores any saved list,
 * and onCreateView builds the layout and either starts a fetch through a provider or binds the
 * data it already holds. Each provider's response listener rebuilds the adapter, and the news
 * listener also requests a native ad and the weather-and-fortune header. mLoadingNewsList and the
 * refresh menu item's enabled state are kept in step while a fetch is running.
 */
package com.calralix.snews.android.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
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
import com.calralix.snews.android.activity.BaseActivity;
import com.calralix.snews.android.activity.FortuneWebViewActivity;
import com.calralix.snews.android.activity.MainActivity;
import com.calralix.snews.android.activity.NewsCategoryPublishersActivity;
import com.calralix.snews.android.activity.NewsDetailActivity;
import com.calralix.snews.android.activity.NewsSearchActivity;
import com.calralix.snews.android.adapter.NewsListAdapter;
import com.calralix.snews.android.data.ArrayListJSONNewsListItem;
import com.calralix.snews.android.data.JSONHotwordItemsListItem;
import com.calralix.snews.android.data.JSONNewsGroupsItem;
import com.calralix.snews.android.data.JSONNewsListItem;
import com.calralix.snews.android.data.NewsCategory;
import com.calralix.snews.android.data.PublisherListItemData;
import com.calralix.snews.android.data.TodayInformation;
import com.calralix.snews.android.data.controller.AppController;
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
import com.calralix.snews.android.util.StringUtil;
import com.calralix.weather.android.activity.SelectPrefectureActivity;
import com.calralix.weather.android.activity.WeatherDetailActivity;
import com.calralix.weather.android.data.AppPreferences;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 指定したジャンルの記事リスト（最新ニュース、国内、スポーツ、など）。
 */
public class NewsListFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, NewsListAdapter.OnClickListener, BirthdaySettingDialogFragment.OnBirthdayChangedListener {

    /**
     * Log tag used by every DebugLog call in this class.
     */
    public static final String TAG = "NewsListFragment";

    /**
     * Tag of the progress dialog shown in the child fragment manager while a category-grid tap is
     * being fetched; the listener, onCreateView, onResume and onPause all look the dialog up by
     * this tag to dismiss it.
     */
    private static final String TAG_DIALOG_FRAGMENT_LOADING = "loading_news_list_dialog";

    /**
     * Keys for the saved-state Bundle. The article list itself is not put in the Bundle;
     * onSaveInstanceState writes it to SharedPreferences and onCreate reads it back from there.
     */
    public static final String STATE_KEY_NEWSLIST_NEED_LOAD = "newslist_need_load";
    public static final String STATE_KEY_CATEGORY_NEED_LOAD = "category_need_load";
    public static final String STATE_KEY_NEWSGROUPS_DATA = "newsgroups_data";
    public static final String STATE_KEY_NEWSLIST_DATA = "newslist_data";
    public static final String STATE_KEY_NEWSLIST_API_URL = "newslist_api_url";
    public static final String STATE_KEY_NEWSLIST_UPDATE_TIME = "newslist_update_time";

    /** Weatherアプリのエリア選択画面のrequest code */
    public static final int REQUEST_CODE_WEATHER_SELECT_AREA = 257;

    /**
     * Argument keys written by the createInstance factories and read in onAttach, onCreate and
     * onCreateView.
     */
    public static final String STATE_KEY_NEWS_CATEGORY = "news_category";
    public static final String STATE_KEY_CATEGORY_NAME = "category_name";
    public static final String STATE_KEY_NEWS_TAB_POSITION = "news_tab_position";
    public static final String STATE_KEY_NEWS_CURRENT_POSITION = "news_current_position";
    public static final String STATE_KEY_TODAY_INFORMATION = "today_information";

    // 注目ワード一覧
    public static final String STATE_KEY_HOTWORD_ITEM_LIST = "hotword_item_list";

    /** 通常のフラグメント用引数 */
    public static final String ARG_KEY_ENABLE_SWIPE_BACK = "enable_swipe_back";
    /**
     * Set to true by the hot-word factory and the three-argument factory.
     */
    public static final String ARG_KEY_ENABLE_AUTO_SCREEN_TRACKING = "enable_auto_screen_tracking";

    /**
     * Static, so it is shared by every instance; mNewsResponceListener shows the update dialog
     * only while this is false.
     */
    public static boolean isShowRequireUpdateDialog;
    /**
     * Static flag shared by all pages, set when a fetch is skipped because there is no connection.
     * While it is true, onCreateView skips the first fetch. It is cleared by
     * showDialogErrorNetwork, and by onCreateView when a connection is present, so one offline
     * event produces one network dialog.
     */
    private static boolean mNetworkErrorFlg;

    protected SNewsAppli appGlobal;
    protected Activity activityParent;
    protected Resources resources;

    /**
     * Set in onCreateView and cleared in onDestroyView; mNewsResponceListener checks it so a
     * response that arrives after the view is gone does not touch the RecyclerView.
     */
    protected View viewCurrent;

    private RecyclerView mRecyclerView;
    private NewsListAdapter mNewsListAdapter;
    private NewsListAdapter.OnClickListener mOnClickListener;
    /**
     * The list currently shown. It is filled by a response listener, by the hot-word argument, or
     * by the SharedPreferences restore, and it is handed to AppController when an article is
     * opened.
     */
    ArrayListJSONNewsListItem receivedNewsListData;
    JSONNewsGroupsItem receivedNewsGroupsData;
    /**
     * Feed URL from the arguments; it is also part of the SharedPreferences key under which the
     * list is saved.
     */
    String selectedGetNewsListApi;

    /** ニュース一覧更新中か否か */
    private boolean mLoadingNewsList;

    /** カテゴリ一覧を表示中か否か */
    private boolean mFlagCategoryList=false;

    /**
     * 更新成功時のレスポンスリスナー
     */
    NewsInformationProvider.ResponseListener mNewsResponceListener = new NewsInformationProvider.ResponseListener() {
        // Handles a finished page fetch. It stamps mUpdateTime, stops the spinner and re-enables
        // the refresh item, then takes the list and the group data from the provider that was
        // stored when the request started.
        @Override
        public void onResponse(NewsInformationProvider sender) {
            // ニュース一覧取得完了
            mUpdateTime = CommonUtil.getCurrentTime();
            mSwipeRefreshLayout.setRefreshing(false);
            mLoadingNewsList = false;
            menuItemUpdateNewsList_setEnable(true);

            NewsInformationModel newsInfoModel = mNewsInformationProvider.getNewsInformation();
            receivedNewsListData = newsInfoModel.getListNewsListItems();
            receivedNewsGroupsData = newsInfoModel.getNewsGroupsItems();

            // Compares the installed versionName with the version the server sends and shows
            // RequireUpdateDialogFragment when versionCompare returns a negative number. The check
            // is skipped if either version is null or the static flag is set.
            String gca  = getCurrentVersion();// インストール済みアプリのバージョン
            String aapi = receivedNewsGroupsData.getAppVer();//  ニュースAPI サーバー推奨 version
            if(gca !=null && aapi !=null){
                if (isShowRequireUpdateDialog== false) {
                    int comparisonValue = CommonUtil.versionCompare(gca, aapi);
                    if (comparisonValue < 0) {
                        RequireUpdateDialogFragment.newInstance()
                                .show(getActivity().getSupportFragmentManager(), "REQUIRE_UPDATE_DIALOG");
                    }
                }
            }

            // A new adapter is built for each response instead of updating the old one.
            // setAdManager must come after the adapter is set, because it reads the ad unit ID
            // from mNewsListAdapter.
            if (viewCurrent != null) {
                mNewsListAdapter = new NewsListAdapter(getActivity());
                mNewsListAdapter.setImageLoader(loaderNewsListImages);
                mNewsListAdapter.setNewsListItems(receivedNewsListData);
                mNewsListAdapter.setNewsCategory(mNewsCategory);
                mNewsListAdapter.setIsRankingList(mIsRankingList);
                mNewsListAdapter.setIsTopCategory(isTopTabCategory());
                mNewsListAdapter.setTopicsNewsLayout(appGlobal.isTablet());
                mNewsListAdapter.setOnClickListener(mOnClickListener);
                mNewsListAdapter.setAds(mAdDataIndex);
                mRecyclerView.setAdapter(mNewsListAdapter);
                //  広告周り処理追加
                setAdManager();

                // 今日の情報（星座・天気）の表示が有効な場合
                if(PreferencesDataHelper.loadTodayInformationEnable(getContext())){
                    // Runs only while the today-information setting is on; callTodayInformationAPI
                    // then also returns early unless this is the topics page and the device is
                    // online.
                    callTodayInformationAPI();
                }
            }
        }

        // receivedNewsListData is left untouched here, so after a failed refresh the previous list
        // stays on screen behind the error dialog.
        @Override
        public void onErrorResponse(NewsInformationProvider sender, VolleyError error, String result) {
            DebugLog.d(NewsListFragment.TAG, "記事リスト取得処理をキャンセルしました. result:" + result);
            mLoadingNewsList = false;
            menuItemUpdateNewsList_setEnable(true);
            // ニュース一覧取得完了
            mSwipeRefreshLayout.setRefreshing(false);
            showDialogErrorRequestNewsList();
        }
    };

    private FirebaseAnalyticsUtil mFirebaseAnalytics;

    /**
     * ニュース一覧の情報
     */
    private NewsInformationProvider mNewsInformationProvider;

    /**
     * ニュースカテゴリ一覧の情報
     */
    private NewsCategoryProvider mNewsCategoryProvider;

    private TodayInformationProvider mTodayInformationProvider;
    private TodayInformation mTodayInformation;

    /**
     * Listener for the category grid. It resets the loading state like the news listener, but
     * binds the grid layout and requests no ad. When the list is null or empty, the adapter
     * already on screen is kept.
     */
    NewsCategoryProvider.ResponseListener mNewsCategoryResponceListener = new NewsCategoryProvider.ResponseListener(){
        @Override
        public void onResponse(NewsCategoryProvider sender) {
            // ニュース一覧取得完了
            mUpdateTime = CommonUtil.getCurrentTime();
            mSwipeRefreshLayout.setRefreshing(false);
            mLoadingNewsList = false;
            menuItemUpdateNewsList_setEnable(true);
            NewsCategoryModel newsCategoryModel = mNewsCategoryProvider.getNewsCategoryList();
            receivedNewsListData = newsCategoryModel.getNewsCategoryList();
            if( receivedNewsListData !=null && receivedNewsListData.size()>0){
                mNewsListAdapter = new NewsListAdapter(getActivity());
                mNewsListAdapter.setImageLoader(loaderNewsListImages);
                mNewsListAdapter.setCategoryLayout();
                mNewsListAdapter.setNewsListItems(receivedNewsListData);
                mNewsListAdapter.setNewsCategory(mNewsCategory);
                mNewsListAdapter.setIsRankingList(mIsRankingList);
                mNewsListAdapter.setIsTopCategory(isTopTabCategory());
                mNewsListAdapter.setOnClickListener(mOnClickListener);
                mRecyclerView.setAdapter(mNewsListAdapter);
                // カテゴリ一覧ではAD取得を行いません
            }

        }

        @Override
        public void onErrorResponse(NewsCategoryProvider sender, VolleyError error, String result) {
            // Same cleanup as the news listener's error path: stop the spinner, mark the load as
            // finished, re-enable the menu item and show the request error dialog.
            mLoadingNewsList = false;
            menuItemUpdateNewsList_setEnable(true);

            // ニュース一覧取得完了
            mSwipeRefreshLayout.setRefreshing(false);
            showDialogErrorRequestNewsList();
        }
    };

    /**
     * Normal entry, which keeps any header that is already shown until the new data arrives.
     */
    private void callTodayInformationAPI() {
        callTodayInformationAPI(false);
    }

    /**
     * Only the topics page shows the weather-and-fortune header, and only an online device asks
     * for it. forceUpdate clears the cached info and the header before the request. Each call
     * creates a fresh provider and stores it in mTodayInformationProvider, and the listener
     * ignores replies from any other provider, so only the latest request can update the header.
     */
    private void callTodayInformationAPI(boolean forceUpdate) {
        if( mNewsCategory != NewsCategory.TOPICS) {
            return;
        }
        Context context = getActivity();
        if( NetworkCommon.isConnected(context) == false) {
            return;
        }
        DebugLog.v(TAG, "今日の情報（占い・天気）を取得します");
        if(forceUpdate) {
            mTodayInformation = null;
            if( mNewsListAdapter != null) {
                mNewsListAdapter.setTodayInformation(null);
                mNewsListAdapter.notifyDataSetChanged();
            }
        }
        mTodayInformationProvider = new TodayInformationProvider(getActivity());
        mTodayInformationProvider.requestTodayInformation(mTodayInformationListener);
    }

    private TodayInformationProvider.ResponseListener mTodayInformationListener = new TodayInformationProvider.ResponseListener() {
        @Override
        public void onResponse(TodayInformationProvider sender) {
            DebugLog.v(TAG, "今日の情報（天気・占い）の読み込み完了");
            // Drops replies from a provider that has since been replaced, or cleared in onPause,
            // so a late reply cannot overwrite newer data.
            if( sender != mTodayInformationProvider) {
                return;
            }

            TodayInformation todayInformation = sender.getTodayInformation();
            mTodayInformation = todayInformation;

            //誕生日から求めた星座を設定する
            int savedFortuneId = PreferencesDataHelper.loadConstellationFormBirthday(getActivity());
            // -1 means no birthday is saved, and then no fortune is shown. The saved id is copied
            // into the info so that checkRequireTodayInformation can later tell whether the
            // birthday has changed.
            todayInformation.setSelectedFortuneId( savedFortuneId );
            if(savedFortuneId != -1) {
                DebugLog.i(TAG, "誕生日の設定あり（運勢は表示されます）");
            }
            else {
                DebugLog.i(TAG, "誕生日の設定なし（運勢は表示されません）");
            }

            // The adapter is null after onDestroyView; the info is still kept in
            // mTodayInformation, so onCreateView binds it when the view is rebuilt.
            if( mNewsListAdapter != null) {
                mNewsListAdapter.setTodayInformation(todayInformation);
                mNewsListAdapter.notifyDataSetChanged();
            }
        }

        // Failures are only logged, so the header keeps whatever it showed before.
        @Override
        public void onErrorResponse(TodayInformationProvider sender, Throwable error, String result) {
            DebugLog.v(TAG, "今日の情報（天気・占い）の読み込み失敗");
        }
    };

    /**
     * カテゴリ選択時のニュース取得のレスポンスリスナー
     */
    NewsInformationProvider.ResponseListener mNewsByAPIResponceListener = new NewsInformationProvider.ResponseListener(){
        // Handles the fetch started by a tap in the category grid. The fetched list is not stored
        // in receivedNewsListData; it goes to NewsDetailActivity in an intent extra, together with
        // the service and id of mNewsItemFromCard, which onItemClick set before the request.
        @Override
        public void onResponse(NewsInformationProvider sender) {
            // cancelNewsByAPIRequest sets the provider to null, so a reply that arrives after the
            // user cancelled is ignored and does not open the detail screen.
            if(mNewsInformationProvider != sender ) {
                return;
            }
            // ニュースデータ取得完了
            mSwipeRefreshLayout.setRefreshing(false);
            mLoadingNewsList = false;
            menuItemUpdateNewsList_setEnable(true);

            NewsInformationModel newsInfoModel = mNewsInformationProvider.getNewsInformation();
            ArrayListJSONNewsListItem newsItemList = newsInfoModel.getListNewsListItems();

            // ダイアログを閉じます
            Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_DIALOG_FRAGMENT_LOADING);
            // dismissAllowingStateLoss is used because the reply can arrive after the fragment's
            // state has been saved, when a plain dismiss would throw.
            if(fragment != null) {
                ((DialogFragment)fragment).dismissAllowingStateLoss();
            }

            // An empty result only closes the dialog; nothing is opened.
            if (newsItemList.size() > 0) {
                Intent nextIntent = new Intent(getActivity(), NewsDetailActivity.class);
                nextIntent.putExtra("ARG_TITLE", mNewsItemFromCard.getService());
                nextIntent.putExtra("ARG_ITEM_ID", mNewsItemFromCard.getId());
                nextIntent.putExtra("ARG_NEWS_LIST", newsItemList);

                startActivity(nextIntent);
            }
            // Clearing the provider marks the request as finished; onResume only dismisses a
            // leftover dialog while this is null.
            mNewsInformationProvider = null;
        }

        @Override
        public void onErrorResponse(NewsInformationProvider sender, VolleyError error, String result) {
            // Same cleanup as the success path, then the request error dialog.
            mLoadingNewsList = false;
            menuItemUpdateNewsList_setEnable(true);

            // ニュース一覧取得完了
            mSwipeRefreshLayout.setRefreshing(false);
            Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_DIALOG_FRAGMENT_LOADING);
            if(fragment != null) {
                ((DialogFragment)fragment).dismissAllowingStateLoss();
            }
            mNewsInformationProvider = null;
            showDialogErrorRequestNewsList();
        }
    };

    /**
     * Set in onAttach from the arguments; almost every switch in the class branches on it. A
     * switch on a null enum throws NullPointerException, so it must be present.
     */
    private NewsCategory mNewsCategory;
    private String mCategoryName;   //カテゴリ名
    /**
     * True only for RANKING_DAILY, RANKING_ALL and RANKING_WEEKLY, as set in onAttach.
     */
    private boolean mIsRankingList;

    /** カテゴリ一覧でタップされた項目 */
    JSONNewsListItem mNewsItemFromCard;

    /**
     * true from the constructor, false after a fetch was skipped while offline, and saved and
     * restored with the state. onCreateView starts the first fetch only while it is true, so a
     * page recreated offline does not fetch again on its own.
     */
    boolean mNeedFirstList;


    /**
     * Time of the last successful response. It is passed to NewsDetailActivity and saved with the
     * state only when a list exists.
     */
    private String mUpdateTime;

    protected MenuItem menuItemRefresh;
    protected MenuItem menuItemSearch;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /** 記事リストの画像取得 */
    NewsListImageLoader loaderNewsListImages;

    private Drawable mDrawableImageToolBarDefault;

    private Map<Integer, List<Integer>> mAdDataIndexes;
    /**
     * Ad slot positions for this page, taken from AdsIndexModel by convertCategory's key; null
     * when the key is absent. The adapter receives it through setAds, and onAdsLoaded does nothing
     * while it is null or empty.
     */
    private List<Integer> mAdDataIndex;

    private List<Integer> mAdsSDKPosition;
    private AdsIndexProvider mAdsIndexProvider;
    private AdsIndexModel mAdsIndexModel;



    // カードから来た場合 true
    public static boolean isFromCardList;

    /**
     * Both are set in updateActionBar; backToParent installs mToolbarDefault as the support action
     * bar again.
     */
    private Toolbar mToolbarDefault;
    private Toolbar mToolbarCurrent;

    /**
     * Fragments are recreated through this no-argument constructor, so everything a page needs
     * travels in the arguments Bundle.
     */
    public NewsListFragment() {
        DebugLog.d(TAG, "NewsListFragment() コンストラクターが呼ばれました.");
        mLoadingNewsList = false;
        mNeedFirstList = true; //初回記事リスト取得必要とする
    }

    /**
     * Both Integer values are unboxed by putInt, so neither may be null.
     */
    public static NewsListFragment createInstance(String apiLink, NewsCategory category, Integer tabPostion, Integer currentPosition)
    {
        return createInstance(apiLink, category, tabPostion, currentPosition, null);
    }

    public static NewsListFragment createInstance(String apiLink, NewsCategory category, Integer tabPostion, Integer currentPosition, String name)
    {
        NewsListFragment fragment = new NewsListFragment();

        Bundle args = new Bundle();
        args.putString(STATE_KEY_NEWSLIST_API_URL,apiLink);
        args.putSerializable(STATE_KEY_NEWS_CATEGORY, category);
        args.putString(STATE_KEY_CATEGORY_NAME, name);
        args.putInt(STATE_KEY_NEWS_CURRENT_POSITION, currentPosition);
        args.putInt(STATE_KEY_NEWS_TAB_POSITION, tabPostion);
        fragment.setArguments(args);

        return fragment;
    }
    /**
     * Uses the publisher's JSON URL as the feed and the publisher name as the title.
     */
    public static NewsListFragment createInstance(PublisherListItemData item, NewsCategory category)
    {
        return NewsListFragment.createInstance(item.getJsonUrl(), category, item.getPublisherName());
    }

    /**
     * Hot-word pages carry their articles in the argument and have no feed URL, so onCreate takes
     * the list from the item, and onCreateView turns off pull-to-refresh and the first fetch.
     */
    public static NewsListFragment createInstance(JSONHotwordItemsListItem item)
    {
        NewsListFragment fragment = new NewsListFragment();

        Bundle args = new Bundle();
        args.putSerializable(STATE_KEY_HOTWORD_ITEM_LIST,item);
        args.putBoolean(ARG_KEY_ENABLE_SWIPE_BACK,true);
        args.putBoolean(ARG_KEY_ENABLE_AUTO_SCREEN_TRACKING,true);
        args.putSerializable(STATE_KEY_NEWS_CATEGORY, NewsCategory.HOTWORD_DETAIL);
        args.putString(STATE_KEY_CATEGORY_NAME, item.getTitle());
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The category name given here is used directly; onAttach only falls back to getCategoryName
     * when it is null.
     */
    public static NewsListFragment createInstance(String apiLink, NewsCategory category, String categoryName)
    {
        NewsListFragment fragment = new NewsListFragment();

        Bundle args = new Bundle();
        args.putString(STATE_KEY_NEWSLIST_API_URL,apiLink);
        args.putSerializable(STATE_KEY_NEWS_CATEGORY, category);
        args.putString(STATE_KEY_CATEGORY_NAME, categoryName);
        args.putBoolean(ARG_KEY_ENABLE_AUTO_SCREEN_TRACKING,true);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Depends on onAttach having run first: activityParent and mNewsCategory are both set there.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appGlobal = (SNewsAppli) activityParent.getApplication();

        activityParent = getActivity();
        mAdDataIndexes = new HashMap<Integer, List<Integer>>();

        //広告ID取得
        mAdsIndexProvider = new AdsIndexProvider();
        // The lookup key comes from convertCategory. Categories it does not map give an empty key,
        // and then mAdDataIndex stays null and no slots are reserved.
        mAdsIndexModel = mAdsIndexProvider.getAdsIndex();

        Map<String, List<Integer>> map = mAdsIndexModel.getAdsIndexData();
        boolean b = map.containsKey(convertCategory(mNewsCategory));
        if (b) {
            mAdDataIndex = map.get(convertCategory(mNewsCategory));
        }

        if(isFromCardList){
            updateActionBar();
        }
        // Only the publisher and hot-word pages change the toolbar; the category cases listed
        // above it do nothing.
        switch (mNewsCategory) {
            case HEADLINE:
                break;
            case RANKING_DAILY:
                break;
            case TOPICS:
                break;
            case DOMESTIC:
                break;
            case WORLD:
                break;
            case ECONOMY:
                break;
            case ENTAME:
                break;
            case SPORTS:
                break;
            case TECHNOLOGY:
                break;
            case MAGAZINE:
                break;

            case PUBLISHER_FAVORITE:
            case PUBLISHER_NEWSPAPER:
            case PUBLISHER_MAGAZINE:
            case PUBLISHER_NETNEWS:
            case HOTWORD_DETAIL:
                updateActionBar();
                break;
        }


        resources = activityParent.getResources();

        mFirebaseAnalytics = FirebaseAnalyticsUtil.getDefault(getActivity());

        // Upper bound in pixels for list images, passed to the loader together with resizing.
        int maximumSize = resources.getDimensionPixelSize(R.dimen.config_maximum_newslist_image_size);

        loaderNewsListImages = new NewsListImageLoader(activityParent);
        loaderNewsListImages.setEnableResizing(true);
        loaderNewsListImages.setMaxScale(maximumSize);

        // Item taps from the adapter come back to this fragment's onItemClick and header
        // callbacks.
        mOnClickListener = this;

        // The list is restored from SharedPreferences and not from the Bundle. The key holds this
        // page's feed URL and name, so each page reads back the list it saved.
        if (savedInstanceState != null) {
            /*
             前回ローカルに保存した記事リストを復元する
             */
            Context context = getContext();
            // The key joins the feed URL and the page name. For a hot-word page the URL is null,
            // so the key becomes jsonNewsListItem, then the word null, then the title. When
            // nothing is stored under the key, receivedNewsListData stays null and onCreateView
            // fetches again.
            SharedPreferences newsData = context.getSharedPreferences("newsListItem", context.MODE_PRIVATE);
            String setNews = newsData.getString("jsonNewsListItem" + selectedGetNewsListApi + mCategoryName, "");
            Gson gson = new Gson();
            ArrayListJSONNewsListItem newsItemList = gson.fromJson(setNews, ArrayListJSONNewsListItem.class);

            if (newsItemList != null) {
                receivedNewsListData = newsItemList;
            } else {
                receivedNewsListData = null;
            }

            // The remaining state comes from the Bundle. Each value may be absent and then reads
            // as null or false.
            receivedNewsGroupsData =(JSONNewsGroupsItem)savedInstanceState.getSerializable(STATE_KEY_NEWSGROUPS_DATA);
            mUpdateTime = savedInstanceState.getString(STATE_KEY_NEWSLIST_UPDATE_TIME);
            mTodayInformation = savedInstanceState.getParcelable(STATE_KEY_TODAY_INFORMATION);

            mNeedFirstList = savedInstanceState.getBoolean(STATE_KEY_NEWSLIST_NEED_LOAD);

            mFlagCategoryList =savedInstanceState.getBoolean(STATE_KEY_CATEGORY_NEED_LOAD);
        }
        else{
            //注目ワード詳細の場合
            JSONHotwordItemsListItem selectHotwords = (JSONHotwordItemsListItem)getArguments().getSerializable(STATE_KEY_HOTWORD_ITEM_LIST);
            // The hot word's articles arrive with the argument, and their images are requested at
            // once. Because the list is now non-null, onCreateView skips the network fetch.
            if(selectHotwords !=null) {
                receivedNewsListData = selectHotwords.getNewsList();
                loaderNewsListImages.getImageData(receivedNewsListData);
            }else{//通常の処理
                receivedNewsListData = null;
            }
            receivedNewsGroupsData = null;
        }

    }


    //
    // ライフサイクル
    //----------------------------------------------------------------------------------

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DebugLog.d(TAG, "onSaveInstanceState() が呼ばれました.");

        // Saved every time, so a page that went offline before its first load does not start a
        // fetch on its own after recreation.
        outState.putBoolean(STATE_KEY_NEWSLIST_NEED_LOAD, mNeedFirstList);

        // The list is written with apply, which does not block. onCreate reads it back from the
        // same file and this page's key.
        if (receivedNewsListData != null) {
            //現在の情報をローカルに保存
            Context context = getContext();
            // Written with apply, which does not block the UI thread; onCreate reads it back from
            // the same file and key.
            SharedPreferences newsData = context.getSharedPreferences("newsListItem",context.MODE_PRIVATE);
            SharedPreferences.Editor edit = newsData.edit();

            Gson gson = new Gson();
            String jsonNewsListItem = gson.toJson(receivedNewsListData);

            edit.putString("jsonNewsListItem" + selectedGetNewsListApi + mCategoryName, jsonNewsListItem);
            edit.apply();

            outState.putString(STATE_KEY_NEWSLIST_UPDATE_TIME, mUpdateTime);
        }
        if (receivedNewsGroupsData != null) {
            outState.putSerializable(STATE_KEY_NEWSGROUPS_DATA, receivedNewsGroupsData);
        }

        // Saved only when true; on restore a missing key reads as false.
        if (mFlagCategoryList) {
            outState.putBoolean(STATE_KEY_CATEGORY_NEED_LOAD, mFlagCategoryList);
        }

        // Written even when null, which restores as no header information.
        outState.putParcelable(STATE_KEY_TODAY_INFORMATION, mTodayInformation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_page, container, false);
        viewCurrent = view;
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Layout choice: the category grid uses 3 columns where the is_tablet resource is true and
        // 2 otherwise. Every other page uses a 3-column grid when appGlobal reports a tablet and a
        // single-column list otherwise.
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        mRecyclerView.setItemAnimator(animator);

        GridLayoutManager gridLayoutManager = null;

        switch ( mNewsCategory ) {
            case CATEGORY_LIST: {
                int spanCount;
                if (isTabletMode()) {
                    //タブレット  カードカテゴリ  3列
                    //スマートフォン  カードカテゴリ  2列
                    spanCount = 3;
                } else {
                    spanCount = 2;
                }
                gridLayoutManager = new GridLayoutManager(getActivity(), spanCount);
                mRecyclerView.setLayoutManager(gridLayoutManager);
                break;
            }
            default:
                if (appGlobal.isTablet()) {
                    //タブレット 3列
                    int spanCount = 3;
                    gridLayoutManager = new GridLayoutManager(getActivity(), spanCount);
                    mRecyclerView.setLayoutManager(gridLayoutManager);
                } else {
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                }
                break;
        }

        // Header rows span every column and articles take one cell. With spanCount 3, a header
        // returns 3 and each article returns 1, so three articles share a row. Before an adapter
        // exists, every position is full width.
        if (gridLayoutManager != null) {
            final int spanCount = gridLayoutManager.getSpanCount();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if( mNewsListAdapter == null) {
                        return spanCount;
                    }
                    if (mNewsListAdapter.isHeader(position)) {
                        return spanCount;
                    }

                    return 1;
                }
            });
        }

        mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipelayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // A hot-word page has nothing to reload, so pull-to-refresh is turned off.
        if( getArguments().getSerializable(STATE_KEY_HOTWORD_ITEM_LIST) != null) {
            mSwipeRefreshLayout.setEnabled(false);
        }

        // Placeholder adapter, not attached to the RecyclerView. It keeps mNewsListAdapter
        // non-null so that setAdManager in the else branch below can read a unit ID.
        mNewsListAdapter = new NewsListAdapter(activityParent);

        // The first fetch starts only when no list is held, no load is running, and the page has
        // not already given up offline.
        if ((receivedNewsListData == null) && (mLoadingNewsList == false) && (mNeedFirstList == true)) {
            switch (mNewsCategory) {
                case HOTWORD_DETAIL:
                case PUBLISHER_FAVORITE:
                case PUBLISHER_NEWSPAPER:
                case PUBLISHER_MAGAZINE:
                case PUBLISHER_NETNEWS:
                case PUBLISHER_DETAIL:
                case HEADLINE:
                case TOPICS:
                case RANKING_DAILY:
                case DOMESTIC:
                case WORLD:
                case ECONOMY:
                case ENTAME:
                case SPORTS:
                case TECHNOLOGY:
                case ITEM:
                case MAGAZINE:
                case LIST_DEFAULT:
                    Context context =  getContext();
                    boolean connected = NetworkCommon.isConnected(context);
                    // Being online clears the shared flag. While offline with the flag already set
                    // the fetch is skipped; if the flag is still clear, updateNewsList runs and
                    // sets it.
                    if(connected) mNetworkErrorFlg = false;
                    if( mNetworkErrorFlg == false) {
                        updateNewsList();
                    }
                    mFlagCategoryList =false;
                    break;
                case CATEGORY_LIST: {
                    // The category grid has a single fixed feed, and mFlagCategoryList switches
                    // taps and refreshes to the grid behaviour.
                    String urlCategoryApi = "https://news.example/json/category/topics-category.json";
                    getAllNewsCategory(urlCategoryApi);
                    mFlagCategoryList =true;
                    break;
                }
            }
        } else {
            // 初回取得を行わなかった場合
            // リスト取得完了時のコールバックが来ないため、ここで広告の取得を行います
            setAdManager();
        }
        // Binds data that is already present, either restored or from a hot word. The layout
        // follows mFlagCategoryList, and the cached today information is attached.
        if (receivedNewsListData != null) {
            mNewsListAdapter = new NewsListAdapter(getActivity());
            mNewsListAdapter.setNewsListItems(receivedNewsListData);
            mNewsListAdapter.setImageLoader(loaderNewsListImages);
            mNewsListAdapter.setNewsCategory(mNewsCategory);
            mNewsListAdapter.setIsRankingList(mIsRankingList);
            mNewsListAdapter.setIsTopCategory(isTopTabCategory());
            mNewsListAdapter.setTodayInformation(mTodayInformation);
            if (mFlagCategoryList) {
                mNewsListAdapter.setCategoryLayout();
            } else {
                mNewsListAdapter.setTopicsNewsLayout(appGlobal.isTablet());
            }
            mNewsListAdapter.setOnClickListener(mOnClickListener);
            mNewsListAdapter.setAds(mAdDataIndex);

            mRecyclerView.setAdapter(mNewsListAdapter);
        }

        // The first scroll after a touch-down decides the direction: horizontal when the x
        // distance is at least twice the y distance (30 against 10 counts, 15 against 10 does
        // not). A horizontal fling must reach density times 320 pixels per second, 960 at density
        // 3. A rightward fling goes back only on a hot-word page; the publisher cases do nothing.
        final GestureDetector gesture = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            boolean isHorizontalScroll = false;
            boolean isDetectOrientation = false;
            float windowWidth = 0.0f;

            @Override
            public boolean onDown(MotionEvent e) {
                isHorizontalScroll = false;
                isDetectOrientation = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!isDetectOrientation) {
                    isDetectOrientation = true;
                    if (Math.abs(distanceX) >= Math.abs(distanceY) * 2.0f) {
                        // 横方向のドラッグ
                        isHorizontalScroll = true;
                    }

                    if( getView()!=null ) {
                        windowWidth = getResources().getDisplayMetrics().density * 320.0f; // 初期ウィンドウ最小幅をベースとする
                    }
                    else {
                        windowWidth = 0.0f;
                    }
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onFling(final MotionEvent e1, final MotionEvent e2, float velocityX, float velocityY) {
                if (isHorizontalScroll) {
                    if (Math.abs(velocityX) < windowWidth) {
                        return false;// 基準の速度に満たない場合は無効
                    }
                    if (velocityX > 0) {
                        //右フリック
                        switch (mNewsCategory) {
                            case HOTWORD_DETAIL:
                                backToParent();
                                break;
                            case PUBLISHER_FAVORITE:
                            case PUBLISHER_NEWSPAPER:
                            case PUBLISHER_MAGAZINE:
                            case PUBLISHER_NETNEWS:
                            case PUBLISHER_DETAIL:
                                break;
                        }

                    }
                }
                return false;
            }
        });
        // The detector's result is returned as the touch listener's result.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gesture.onTouchEvent(event);
            }
        });
        // A progress dialog restored by the child fragment manager after recreation has no request
        // behind it, so it is closed here.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_DIALOG_FRAGMENT_LOADING);
        if (fragment != null) {
            DialogFragment dialogFragment = (DialogFragment) fragment;
            dialogFragment.dismiss();
        }

        return view;
    }

    /**
     * Closes a leftover progress dialog when no category-tap request is running, then checks
     * whether the weather-and-fortune header is stale.
     */
    @Override
    public void onResume() {
        super.onResume();
        DebugLog.d(TAG, "onResume() が呼ばれました.");
        if( mNewsInformationProvider == null) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_DIALOG_FRAGMENT_LOADING);
            if (fragment != null) {
                DialogFragment dialogFragment = (DialogFragment) fragment;
                dialogFragment.dismiss();
            }
        }

        if(PreferencesDataHelper.loadTodayInformationEnable(getContext())){
            checkRequireTodayInformation();
        }
    }

    /**
     * Leaving the screen cancels a running category-tap request together with its dialog, so the
     * detail screen is not opened later, and stops the header request. onResume asks for the
     * header again.
     */
    @Override
    public void onPause() {
        super.onPause();
        DebugLog.d(TAG, "onPause() が呼ばれました.");
        Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_DIALOG_FRAGMENT_LOADING);
        if (fragment != null) {
            // 通信を終了させてダイアログを消す
            cancelNewsByAPIRequest();
            DialogFragment dialogFragment = (DialogFragment) fragment;
            dialogFragment.dismiss();
        }

        if(mTodayInformationProvider != null) {
            mTodayInformationProvider.cancel();
            mTodayInformationProvider = null;
        }
    }

    /**
     * Runs before onCreate, which is why onCreate can already use mNewsCategory and
     * activityParent. With no explicit name, the title comes from getCategoryName's resource
     * lookup and can be null for categories that have none.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        DebugLog.d(TAG, "onAttach() が呼ばれました.");
        activityParent = activity;

        Bundle args = getArguments();
        if (args != null) {
            selectedGetNewsListApi = args.getString(STATE_KEY_NEWSLIST_API_URL);
            DebugLog.d(TAG, "記事リスト取得先:" + selectedGetNewsListApi);
            mNewsCategory = (NewsCategory)args.getSerializable(STATE_KEY_NEWS_CATEGORY);
            mCategoryName = args.getString(STATE_KEY_CATEGORY_NAME);
            if( mCategoryName == null) {
                mCategoryName = getCategoryName();
            }
        } else {
            selectedGetNewsListApi = null;
            DebugLog.d(TAG, "記事リスト取得先を設定できません");
        }
        switch (mNewsCategory) {
            case RANKING_DAILY:
            case RANKING_ALL:
            case RANKING_WEEKLY:
                mIsRankingList = true;
                break;
            default:
                mIsRankingList = false;
                break;
        }
    }

    /**
     * Releases the image loader and cached data, and resets the static isFromCardList so the next
     * page does not inherit it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.d(TAG, "onDestroy() が呼ばれました.");

        loaderNewsListImages.cancelTask();
        loaderNewsListImages.clearCache();
        loaderNewsListImages = null;

        if (receivedNewsListData  != null) {
            receivedNewsListData = null;
        }
        if (receivedNewsGroupsData !=null) {
            receivedNewsGroupsData = null;
        }

        if (mTodayInformation !=null) {
            mTodayInformation = null;
        }
        resources = null;

        isFromCardList =false;

    }

    /**
     * Nulling the adapter and the view makes the response listeners skip their binding, and the
     * running requests are cancelled.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DebugLog.d(TAG, "onDestroyView() が呼ばれました.");


        mNewsListAdapter = null;
        viewCurrent = null;

        if( mNewsCategoryProvider != null) {
            mNewsCategoryProvider.cancel();
        }
        if( mNewsInformationProvider != null) {
            mNewsInformationProvider.cancel();
        }
    }

    /**
     * Only the weather area picker's result is handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_WEATHER_SELECT_AREA) {
            onActivityResultWeatherSelectArea(resultCode, data);
        }
    }


    /**
     * 天気領域選択画面の結果を処理
     *
     * @param resultCode 結果コード
     * @param data 受け取ったインテント
     */
    private void onActivityResultWeatherSelectArea(int resultCode, Intent data) {
        switch (resultCode) {
            // A new area was chosen, so the cached info is dropped; the
            // checkRequireTodayInformation call from onResume then fetches it again.
            case Activity.RESULT_OK:
                mTodayInformation = null;
                break;

            case Activity.RESULT_CANCELED:
                // キャンセル
                break;

            default:
                break;
        }
    }

    /**
     * 今日の情報領域を更新する
     *
     */
    public void checkRequireTodayInformation() {
        // Works only on the topics page once articles are shown, and never while a header request
        // is already running.
        if( mNewsCategory != NewsCategory.TOPICS) {
            return;
        }
        if( receivedNewsListData == null || receivedNewsListData.size() <= 0) {
            return;
        }
        if( mTodayInformationProvider != null && mTodayInformationProvider.isRequesting() ) {
            return;
        }

        DebugLog.v(TAG, "天気・占いを取得し直すかどうかのチェックを日付から行います");

        // Decision: missing info or info from an earlier day forces a full refetch. A changed
        // weather area refetches with the change flags. A changed birthday only swaps the fortune
        // id locally, and with neither change nothing is done.
        if( mTodayInformation == null) {
            DebugLog.v(TAG, "データが欠損しているため、天気・占いを取得し直します");
            callTodayInformationAPI(true);
        }
        else if( mTodayInformation.isLastUpdateToday() == false) {
            DebugLog.v(TAG, "最終取得日時が別の日のため、天気・占いを取得し直します");
            callTodayInformationAPI(true);
        }
        else {
            boolean isAreaChanged = false;
            boolean isFortuneChanged = false;
            String preferenceAreaCode = AppPreferences.getInstance(getActivity()).getFavoriteMyAreaSetting();
            String areaCode = mTodayInformation.getWeatherAreaCode();
            if( StringUtil.isEqual(areaCode, preferenceAreaCode) == false) {
                isAreaChanged = true;
            }
            int savedFortuneId = PreferencesDataHelper.loadConstellationFormBirthday(getActivity());
            if( mTodayInformation.getSelectedFortuneId() != savedFortuneId) {
                isFortuneChanged = true;
            }
            if( isAreaChanged == false && isFortuneChanged == false) {
                DebugLog.v(TAG, "最終取得日時が同じかつ設定データの変更もないため、天気・占いを取得し直しません（前回の取得情報を使用）");
            }
            else if( isAreaChanged) {
                DebugLog.v(TAG, "天気情報について、エリアが変更されたため情報を取得し直します");
                mTodayInformation = null;
                if( mNewsListAdapter != null) {
                    mNewsListAdapter.setTodayInformation(null);
                    mNewsListAdapter.notifyDataSetChanged();
                }
                // mTodayInformation has just been cleared, so this provider receives null info
                // together with the two change flags.
                mTodayInformationProvider = new TodayInformationProvider(getActivity(), mTodayInformation, isAreaChanged, isFortuneChanged);
                mTodayInformationProvider.requestTodayInformation(mTodayInformationListener);
            }
            else if( isFortuneChanged) {
                DebugLog.v(TAG, "占い情報について、星座が変更されたため星座を設定し直しリロードします");
                mTodayInformation.setSelectedFortuneId(savedFortuneId);
                if( mNewsListAdapter != null) {
                    mNewsListAdapter.setTodayInformation(mTodayInformation);
                    mNewsListAdapter.notifyDataSetChanged();
                }
            }
        }

        // This closing check runs after whichever branch ran above. When the info is null, which
        // includes right after the area branch, or is not from today, it calls
        // callTodayInformationAPI(true) and then starts one more provider request. That request
        // replaces mTodayInformationProvider, so only its reply passes the listener's sender
        // check.
        if( mTodayInformation != null && mTodayInformation.isLastUpdateToday() == true) {
            DebugLog.v(TAG, "最終取得日時が同じため、天気・占いを取得し直しません（前回の取得情報を使用）");
        }
        else {
            DebugLog.v(TAG, "最終取得日時が別の日かデータが欠損しているため、天気・占いを取得し直します");
            callTodayInformationAPI(true);
            mTodayInformationProvider = new TodayInformationProvider(getActivity());
            mTodayInformationProvider.requestTodayInformation(mTodayInformationListener);
        }
    }


    //
    // 記事リスト・ニュースタブ処理
    //----------------------------------------------------------------------------------
    @Override
    public void onItemClick(JSONNewsListItem newsItemList, int position) {
        // In the category grid, a tap fetches that category's list and opens the detail screen
        // from the reply. Elsewhere the row is an ad, a hot word, a ranking link or an article.
        if ( mFlagCategoryList) {
            mNewsItemFromCard = newsItemList;
            // Unknown service ids map to an empty string, which is still passed on as the request
            // URL.
            String apiLink =  getAPIByCategoryID(mNewsItemFromCard.getServiceId());
            getNewsListByAPILink(apiLink);

        }else {
            // A non-negative index marks an ad row; the only action here is to show the network
            // dialog when offline.
            int idx = mNewsListAdapter.getAdIndex(position);
            if (idx >=0){
                DebugLog.v(TAG, "i-mobile 広告をタップ");

                boolean connected = NetworkCommon.isConnected(activityParent);
                if(connected == false) {
                    showDialogErrorNetwork();
                    return;
                }
            }else{
                DebugLog.d(TAG, "type["+newsItemList.getType()+"] pos["+position+"]");

                //注目ワードクリックは何もしない
                if ("hotWord".equals(newsItemList.getType())) {
                    return;
                }
                //ランキング誘導はランキングタブへ切り替える
                if ("ranking".equals(newsItemList.getType())) {
                    //FA
                    mFirebaseAnalytics.sendFAEventFirst("view_item", "注目タブ", "Tap_リスト最下部誘導 - ランキングタブ");
                    // The cast requires the host to be MainActivity; the pager moves one page to
                    // the right of the current one.
                    int i = ((MainActivity)getActivity()).getAdapter().getViewPager().getCurrentItem();
                    ((MainActivity)getActivity()).getAdapter().getViewPager().setCurrentItem(i+1);
                    return;
                }

                //FA 項目ごとの判別
                if(!newsItemList.getType().equals("")) {
                    // Analytics label per row type. For a long title the number picks a bucket: 5
                    // gives 1, 25 gives 2, 45 gives 3, and 60 or more gives 4. Any other non-empty
                    // type leaves fa null, and the concatenation below then starts with the text
                    // null.
                    String fa = null;

                    if ("mainImage".equals(newsItemList.getType())) {
                        fa = "Tap_メイン画像";
                    } else if ("currentPickup".equals(newsItemList.getType())) {
                        fa = "Tap_ピックアップ";
                    } else if ("subImage".equals(newsItemList.getType())) {
                        fa = "Tap_サブ画像";
                    } else if ("longTitle".equals(newsItemList.getType())) {
                        int lt = newsItemList.getLongTitleNo();
                        if (lt < 20) {
                            fa = "Tap_ロング見出し1";
                        } else if (lt < 40) {
                            fa = "Tap_ロング見出し2";
                        } else if (lt < 60) {
                            fa = "Tap_ロング見出し3";
                        } else {
                            fa = "Tap_ロング見出し4";
                        }
                    }

                    // Final label: the tap kind, publisher, page name and article URL joined by "
                    // - ".
                    fa += " - " + newsItemList.getPublisher() + " - " + mCategoryName + " - " + newsItemList.getUrl();


                    mFirebaseAnalytics.sendFAEventFirst("view_item", "注目タブ", fa);
                }

                String itemId = newsItemList.getId();
                // A sub-image row opens the sub-article chosen by its pickup number, not the row's
                // own id.
                if ("subImage".equals(newsItemList.getType())) {
                    int pickupNo = newsItemList.getPickUpSubSelectNo();
                    itemId = newsItemList.getSubImageList().get(pickupNo).getId();

                }
                //既読にする
                updateNewsIsRead(mNewsListAdapter.getNewsItemIndex(position));
                // Unlike the grid path, the list reaches the detail screen through the
                // AppController singleton rather than an intent extra; the adapter first maps the
                // row position to the list index used for the read mark.
                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                intent.putExtra("ARG_TITLE", mCategoryName);
                intent.putExtra("ARG_ITEM_ID", itemId);
                intent.putExtra("ARG_UPDATE_TIME", mUpdateTime);
                AppController.getInstance().setNewsList(receivedNewsListData);
                startActivity(intent);
            }
        }
    }

    /**
     * Category taps do nothing here; grid taps reach onItemClick with mFlagCategoryList set.
     */
    @Override
    public void onCategoryClick(JSONNewsListItem newsItemList, int position) {

    }

    @Override
    public void onHeaderWeatherClick() {
        // Logs the tap, then opens the weather detail for the header's area when it matches a
        // saved area. With no area chosen, a dialog appears if areas exist, and otherwise the area
        // picker opens.
        FirebaseAnalyticsUtil.getDefault(getActivity()).sendFAEventFirst("view_item", "List", "Information _ 天気をタップした");
        if(mTodayInformation == null) {
            return;
        }
        if( mTodayInformation.isWeatherAreaSelected( ) == false) {
            if (AppPreferences.getInstance(getActivity()).haveMyAreaSettings() == true) {
                DebugLog.v(TAG, "天気領域をタップ時に設定が存在しない。エリア設定は存在するため、ダイアログを表示。");
                AlertDialogFragment
                        .newInstance(R.string.dialog_error_can_not_change_area_title, R.string.dialog_error_can_not_change_area_message, R.string.dialog_error_can_not_change_area_button)
                        .show(getChildFragmentManager(), null);
            }
            else {
                DebugLog.v(TAG, "天気領域をタップ時に設定が存在しない。エリア設定もないため、エリア設定画面を表示。");
                Intent intent = new Intent(getActivity(), SelectPrefectureActivity.class);
                // Index -1 and the favourite flag open the picker for a new area; the result comes
                // back through onActivityResult with REQUEST_CODE_WEATHER_SELECT_AREA.
                intent.putExtra("EXTRA_MY_AREA_INDEX", -1);
                intent.putExtra("EXTRA_FAVORITE_AREA", true);
                startActivityForResult(intent, REQUEST_CODE_WEATHER_SELECT_AREA);
            }
            return;
        }
        String areaCode = mTodayInformation.getWeatherAreaCode();
        if(TextUtils.isEmpty(areaCode)) {
            DebugLog.v(TAG, "天気領域をタップ時に注目の天気情報が取れていません。処理を中止します。");
            return;
        }
        int areaIndex = AppPreferences.getInstance(getActivity()).findMyAreaSettingIndex(areaCode);
        // -1 means no saved area has this code, so there is no detail screen to open.
        if( areaIndex == -1) {
            DebugLog.v(TAG, "天気領域をタップ時に注目の天気情報に紐づくマイエリアが見つかりません。処理を中止します。");
            return;
        }
        Intent intent = new Intent(getActivity(), WeatherDetailActivity.class);
        intent.putExtra("EXTRA_MY_AREA_INDEX", areaIndex);
        startActivity(intent);
    }

    @Override
    public void onHeaderFortuneClick() {
        // With no birthday chosen, the birthday dialog opens, and its result comes back through
        // onBirthdayChanged. Otherwise the fortune web page opens if a fortune exists and the
        // device is online.
        FirebaseAnalyticsUtil.getDefault(getActivity()).sendFAEventFirst("view_item", "List", "Information _ 占いをタップした");
        if(mTodayInformation == null) {
            return;
        }
        if( mTodayInformation.isFortuneSelected() == false) {
            BirthdaySettingDialogFragment fragment = new BirthdaySettingDialogFragment();
            fragment.show(getChildFragmentManager(), null);
            return;
        }
        if( mTodayInformation.getSelectedFortune() == null) {
            return;
        }
        if(!NetworkCommon.isConnected(activityParent)) {
            showDialogErrorNetwork();
            return;
        }
        FortuneWebViewActivity.newActivity(this, mTodayInformation);
    }

    @Override
    public void onBirthdayChanged(Calendar birthDay) {
        // The new birthday gives a different constellation id, which checkRequireTodayInformation
        // applies to the header without a refetch.
        checkRequireTodayInformation();
    }

    /**
     * 指定位置の記事を既読にする
     *
     */
    public void updateNewsIsRead(int position) {
        // position is an index into receivedNewsListData, not an adapter row. The article id is
        // added to the shared read list and the adapter is redrawn so the row shows as read.
        FragmentActivity context = getActivity();
        if(context == null) {
            return;
        }
        JSONNewsListItem item = receivedNewsListData.get(position);
        if(item == null) {
            return;
        }
        NewsReadListDataProvider.getSharedInstance(context).addReadUrl(item.getId());
        if( mNewsListAdapter != null) {
            mNewsListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * An explicit name always wins. Otherwise the title is a string resource for the category:
     * LIST_DEFAULT, PUBLISHER_DETAIL and unlisted categories give null, and a missing category or
     * activity gives an empty string.
     */
    public String getCategoryName() {
        if( mCategoryName != null) {
            return mCategoryName;
        }
        Context context = getActivity();
        if (mNewsCategory == null || context == null) {
            return "";
        }

        Resources res = context.getResources();
        String title = null;
        switch (mNewsCategory) {
            case HEADLINE:
                title = res.getString(R.string.newscategory_headline);
                break;
            case RANKING_DAILY:
                title = res.getString(R.string.newscategory_ranking_daily);
                break;
            case DOMESTIC:
                title = res.getString(R.string.newscategory_domestic);
                break;
            case WORLD:
                title = res.getString(R.string.newscategory_world);
                break;
            case ECONOMY:
                title = res.getString(R.string.newscategory_economy);
                break;
            case ENTAME:
                title = res.getString(R.string.newscategory_entame);
                break;
            case SPORTS:
                title = res.getString(R.string.newscategory_sports);
                break;
            case TECHNOLOGY:
                title = res.getString(R.string.newscategory_technology);
                break;
            case ITEM:
                title = res.getString(R.string.newscategory_neta);
                break;
            case MAGAZINE:
                title = res.getString(R.string.newscategory_magazine);
                break;

            case LIST_DEFAULT:
                break;
            case CATEGORY_LIST:
                title = res.getString(R.string.navigation_category_header);
                break;
            case TOPICS:
                title = res.getString(R.string.drawer_icon_topics);
                break;
             case HOTWORD_DETAIL: //注目ワードのキーワード詳細画面
                title = res.getString(R.string.newscategory_hotword);
                break;
            case PUBLISHER_DETAIL:
                break;

        }
        return title;
    }

    public void updateNewsList() {
        DebugLog.d(TAG, "mNewsCategory : " + mNewsCategory );

        // Hot-word pages never fetch; only the spinner that pull-to-refresh might have started is
        // stopped.
        if( mNewsCategory == NewsCategory.HOTWORD_DETAIL ) {
            // 注目ワード詳細はリスト取得を行わない
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            return;
        }

        boolean connected = NetworkCommon.isConnected(activityParent);
        // The topics page tries even while offline, but getNewsByCategory checks the connection
        // again and only sets the flag in that case.
        if (connected || (mNewsCategory == NewsCategory.TOPICS)) {
            loaderNewsListImages.clearCache();
            getNewsByCategory(selectedGetNewsListApi);
        }
        else {
            // Offline: the shared flag and mNeedFirstList are set so callers show the network
            // dialog and a recreated page does not fetch again on its own.
            mSwipeRefreshLayout.setRefreshing(false);
            mNetworkErrorFlg = true;
            mNeedFirstList = false;

            if(receivedNewsListData != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onRefresh() {
        // The grid and normal pages reload different feeds. The shared flag is read after the
        // attempt, so a network dialog appears when this or an earlier attempt found no
        // connection, and the dialog clears the flag.
        mFirebaseAnalytics.sendFAEventFirst("view_item", "List", "PullToReflesh - " + mCategoryName);

	    if (mFlagCategoryList) {
            String urlCategoryApi = "https://news.example/json/category/topics-category.json";
            getAllNewsCategory(urlCategoryApi);
	    }else{
	    	updateNewsList();
	    }

	    if (mNetworkErrorFlg == true) {
	        showDialogErrorNetwork();
	    }
    }

    private String getAPIByCategoryID(String serviceId) {
        // カテゴリIDから取得先を割り出し
        String getApiLink = "";
        // Maps a service id from the category grid to its feed URL; any other id gives an empty
        // string.
        switch (serviceId) {
            case "domestic":
                getApiLink = "https://news.example/json/category/domestic.json";
                break;
            case "world":
                getApiLink = "https://news.example/json/category/world.json";
                break;
            case "item":
                getApiLink = "https://news.example/json/category/item.json";
                break;
            case "magazine":
                getApiLink = "https://news.example/json/category/magazine.json";
                break;
            case "sports":
                getApiLink = "https://news.example/json/category/sports.json";
                break;
            case "entame":
                getApiLink = "https://news.example/json/category/entame.json";
                break;
            case "technology":
                getApiLink = "https://news.example/json/category/technology.json";
                break;
            case "economy":
                getApiLink = "https://news.example/json/category/economy.json";
                break;
        }
        return getApiLink;
    }

    private boolean isTopTabCategory() {
        // The three top-tab pages, which the adapter lays out differently.
        switch (mNewsCategory) {
            case HEADLINE:
            case TOPICS:
            case RANKING_DAILY:
                return true;
        }
        return false;
    }

    private boolean isTabletMode() {
        // Reads the is_tablet resource; onCreateView's list layout uses appGlobal.isTablet
        // instead.
        return getResources().getBoolean(R.bool.is_tablet);
    }

    // カテゴリ一覧の項目をタップした場合の記事取得
    private void getNewsListByAPILink(String mAPILink) {
        boolean connected = NetworkCommon.isConnected(getActivity());
        if (connected ) {
            // The posted runnable is empty, so this path does not show the pull-to-refresh
            // spinner; the modal progress dialog below shows progress instead.
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                }
            });
            mLoadingNewsList = true;
            menuItemUpdateNewsList_setEnable(false);
            mNewsInformationProvider = new NewsInformationProvider(getActivity());
            mNewsInformationProvider.setParams(mAPILink);
            mNewsInformationProvider.setThreadWaitTime(1000);
            mNewsInformationProvider.requestNewsInformation(mNewsByAPIResponceListener);

            // Shown after the request starts and tagged so the listener, onPause and onResume can
            // find and dismiss it.
            NewsByAPIResponseDialogFragment.newInstance()
                    .show(getChildFragmentManager(), TAG_DIALOG_FRAGMENT_LOADING);
        }
        else {
            // Only the shared flag is set; the network dialog appears on the next refresh, menu
            // tap or menu creation.
            mSwipeRefreshLayout.setRefreshing(false);
            mNetworkErrorFlg = true;
        }
    }

    /**ニュースカテゴリー一覧を取得 getAll*/
    private void getAllNewsCategory(String stringUrl) {

        // Starts the category-grid fetch. setRefreshing is posted to the layout's queue so it runs
        // after the current pass, and the loading flag and menu item change at once, before the
        // response arrives.
        boolean connected = NetworkCommon.isConnected(getActivity());
        if (connected) {
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            });
            mLoadingNewsList = true;
            menuItemUpdateNewsList_setEnable(false);

            mNewsCategoryProvider = new NewsCategoryProvider(getActivity());

            //取得先を設定
            mNewsCategoryProvider.setParams(stringUrl);
            mNewsCategoryProvider.requestNewsCategoryInformation(mNewsCategoryResponceListener);

        }
        else {
            mSwipeRefreshLayout.setRefreshing(false);
            mNetworkErrorFlg = true;
        }
    }

    /** ニュースリストを取得 getAll*/
    private void getNewsByCategory(String stringUrl) {

        // Same pattern as getAllNewsCategory, but with NewsInformationProvider and
        // mNewsResponceListener; the stored provider is what that listener reads the result from.
        boolean connected = NetworkCommon.isConnected(getActivity());
        if (connected) {
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            });
            mLoadingNewsList = true;
            menuItemUpdateNewsList_setEnable(false);

            mNewsInformationProvider = new NewsInformationProvider(getActivity());

            //取得先を設定
            mNewsInformationProvider.setParams(stringUrl);
            mNewsInformationProvider.requestNewsInformation(mNewsResponceListener);

        }
        else {
            mSwipeRefreshLayout.setRefreshing(false);
            mNetworkErrorFlg = true;
        }
    }

    //
    // メニュー（更新）処理
    //----------------------------------------------------------------------------------
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Sets up the refresh and search items. The refresh item is hidden for hot-word pages,
        // which have nothing to reload.
        super.onCreateOptionsMenu(menu, inflater);

        DebugLog.d("MenuStateCheck", "NewsListFragment.onCreateOptionsMenu: メニュー作成");
        inflater.inflate(R.menu.menu_main_activity, menu);
        menuItemRefresh = menu.findItem(R.id.menuitemUpdateMenuList);
        if (menuItemRefresh != null) {
            menuItemRefresh.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    return NewsListFragment.this.menuItemUpdateNewsList_onMenuItemClick(menuItem);
                }
            });
            if (getArguments().getSerializable(STATE_KEY_HOTWORD_ITEM_LIST) != null) {
                menuItemRefresh.setVisible(false);
                DebugLog.d("MenuStateCheck", "NewsListFragment.onCreateOptionsMenu: 更新アクション非対応のため、更新ボタン非表示");
            }
        }
        menuItemSearch = menu.findItem(R.id.action_search);
        if (menuItemSearch != null) {
            menuItemSearch.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    return NewsListFragment.this.menuItemSearchNews_onMenuItemClick(menuItem);
                }
            });
        }

        // The menu can be created after a fetch has started, so the item's enabled state is taken
        // from the current loading flag.
        menuItemUpdateNewsList_setEnable(! mLoadingNewsList);
        ((BaseActivity)getActivity()).initNavigationViewSetCheckedItem(mCategoryName);

        // Shows a network dialog for an offline attempt that was flagged before the menu existed.
        if( mNetworkErrorFlg == true) {
            showDialogErrorNetwork();
        }
    }
    /**
     * Same reload rules as onRefresh, with a different analytics label.
     */
    public boolean menuItemUpdateNewsList_onMenuItemClick(MenuItem menuItem) {
        if (mFlagCategoryList) {
            String urlCategoryApi = "https://news.example/json/category/topics-category.json";
            getAllNewsCategory(urlCategoryApi);
        } else {
            updateNewsList();
        }
        if (mNetworkErrorFlg == true) {
            showDialogErrorNetwork();
        }
        mFirebaseAnalytics.sendFAEventFirst("view_item", "List", "更新ボタンを押した - " + mCategoryName);
        return true;
    }
    public boolean menuItemSearchNews_onMenuItemClick(MenuItem menuItem) {
        DebugLog.d(TAG, "SEARCH");
        // Opens the search screen with an empty keyword and the search-result flag set.
        Intent intent = new Intent(getContext(), NewsSearchActivity.class);
        intent.putExtra("KEY_WORD_SEARCH", "");
        intent.putExtra("IS_SEARCH_RESULT", true);
        startActivity(intent);

        return true;
    }

    private void menuItemUpdateNewsList_setEnable(boolean enabled) {
        // The menu may not exist yet when a fetch starts, so a null item is skipped.
        if (menuItemRefresh != null) {
            menuItemRefresh.setEnabled(enabled);

        }
    }

    /**
     * Builds the network error dialog from string resources; its button listener does nothing.
     * Clearing the shared flag here means each flagged offline attempt shows the dialog once.
     */
    private void showDialogErrorNetwork() {
        String title = getString(R.string.dialog_error_network_not_connected_title);
        String message = getString(R.string.dialog_error_network_not_connected_message);
        String button = getString(R.string.dialog_error_network_not_connected_button);

        ConfirmDialog.showAlertDialog(getActivity(), title, message, button, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void resultConfirm(int choice) {
                int temp = ConfirmDialog.RESULT_YES;
            }
        });
        mNetworkErrorFlg = false;
    }
    /**
     * Shown on any failed list request; only the OK button closes it.
     */
    private void showDialogErrorRequestNewsList() {
        String title = getString(R.string.dialog_title_error_request_newslist);
        String message = getString(R.string.dialog_message_error_request_newslist);
        String button = getString(R.string.dialog_button_ok);
        ConfirmDialog.showAlertDialog(getActivity(), title, message, button, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void resultConfirm(int choice) {
                int temp = ConfirmDialog.RESULT_YES;
            }
        });
        return;
    }

    //広告
    private String convertCategory(NewsCategory category)
    {
        // Key into the ad index data. The topics page uses a different key in tablet mode, and
        // categories not listed give an empty string.
        switch (category) {
            case HEADLINE:
                return "headline";
            case TOPICS:
                if (isTabletMode()) {
                    return "topics";
                }
                return "main_tab";
            case DOMESTIC:
                return "domestic";
            case WORLD:
                return "world";
            case ECONOMY:
                return "economy";
            case ENTAME:
                return "entame";
            case SPORTS:
                return "sports";
            case TECHNOLOGY:
                return "technology";
            case ITEM:
                return "item";
            case MAGAZINE:
                return "magazine";

        }

        return "";
    }

    private void onAdsLoaded() {

        // Redraws the list with ad slots only when slots exist, the fragment is resumed, the
        // adapter is alive and no list load is running; during a load, the new adapter built by
        // the listener gets the slots through setAds instead.
        if (mAdDataIndex == null || mAdDataIndex.size() == 0) {
            return;
        }
        if (!isResumed()) {
            DebugLog.d(TAG, "広告の取得終了：isResumed:" + mCategoryName);
            return;
        }
        if( mNewsListAdapter == null) {
            return;
        }
        if(mLoadingNewsList) {
            return;
        }
        DebugLog.d(TAG, "広告の取得終了：更新:" + mCategoryName);
        mNewsListAdapter.setAds(mAdDataIndex);
        mNewsListAdapter.notifyDataSetChanged();
    }

    private void d(String s) {
        DebugLog.d("", "SampleAd:" + s);
    }

    // ツールバーの戻るボタンを設定する
    private void updateActionBar(){
        // No toolbar in the host activity: the publisher list opens for the saved publisher kind
        // and the current activity is finished. A saved name matching none of the four strings
        // leaves both the URL and the category null. When offline, only the network dialog is
        // shown.
        mToolbarCurrent = (Toolbar) activityParent.findViewById(R.id.tool_bar);
        if(mToolbarCurrent == null ){// ツールバーがない場合は出版社一覧画面へ遷移

            boolean connected = NetworkCommon.isConnected(getActivity());
            if (connected == false ) {
                showDialogErrorNetwork();
            } else {
                String keyFavoritePublisher = PreferencesDataHelper.loadPublisherName(getActivity());
                String apiURL = null;
                NewsCategory selectedCategory = null;
                if (keyFavoritePublisher.equals(getString(R.string.newscategory_publisher_favorite))) {
                    selectedCategory = NewsCategory.PUBLISHER_FAVORITE;
                    apiURL = "favorite:///";
                } else if (keyFavoritePublisher.equals(getString(R.string.newscategory_publisher_newspaper))) {
                    selectedCategory = NewsCategory.PUBLISHER_NEWSPAPER;
                    apiURL = "https://news.example/json/venderList/news.json";
                } else if (keyFavoritePublisher.equals(getString(R.string.newscategory_publisher_magazine))) {
                    selectedCategory = NewsCategory.PUBLISHER_MAGAZINE;
                    apiURL = "https://news.example/json/venderList/magazine.json";
                } else if (keyFavoritePublisher.equals(getString(R.string.newscategory_publisher_netnews))) {
                    selectedCategory = NewsCategory.PUBLISHER_NETNEWS;
                    apiURL = "https://news.example/json/venderList/webnews.json";
                }

                Intent intentNewsCategoryPublishers = new Intent(getActivity(), NewsCategoryPublishersActivity.class);
                intentNewsCategoryPublishers.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentNewsCategoryPublishers.putExtra("com.calralix.news.android.activity.NewsCategoryPublishersActivity.apiURL", apiURL);
                intentNewsCategoryPublishers.putExtra("com.calralix.news.android.activity.NewsCategoryPublishersActivity.newsCategory", selectedCategory);
                startActivity(intentNewsCategoryPublishers);
                getActivity().finish();
            }
        }
        else {
            // Toolbar present: the back arrow is tinted with the theme's primary text color and
            // wired to backToParent.
            mToolbarDefault = mToolbarCurrent;
            //戻るアイコンをテーマの文字色にする
            Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
            drawable.setColorFilter( getThemeColor(mToolbarCurrent.getContext(),android.R.attr.textColorPrimary), PorterDuff.Mode.SRC_ATOP );
            mToolbarCurrent.setNavigationIcon(drawable);//ナビゲーションアイコンを設定

            mToolbarCurrent.setNavigationOnClickListener(new View.OnClickListener() { //ナビゲーションボタンにイベントを設定
                @Override
                public void onClick(View view) {
                    //　一つ前へ 処理
                    backToParent();
                }
            });

        }
    }

    @Override
    public boolean onFragmentBackPressed(){
        // true tells the host the back press was handled; only publisher and hot-word pages go
        // back themselves.
        switch (mNewsCategory) {
            case PUBLISHER_FAVORITE:
            case PUBLISHER_NEWSPAPER:
            case PUBLISHER_MAGAZINE:
            case PUBLISHER_NETNEWS:
            case HOTWORD_DETAIL:
                backToParent();
                return true;
            default:
                return false;

        }
    }

    private void backToParent(){
        ((AppCompatActivity)getActivity()).setSupportActionBar( mToolbarDefault);
        if(isFromCardList){
            getActivity().finish();
            isFromCardList= false;
        }
        switch (mNewsCategory) {
            case PUBLISHER_FAVORITE:
            case PUBLISHER_NEWSPAPER:
            case PUBLISHER_MAGAZINE:
            case PUBLISHER_NETNEWS:
                getFragmentManager().popBackStack();
                break;

            case HOTWORD_DETAIL:
                mToolbarCurrent.setTitle(getString(R.string.drawer_icon_hot_word_list));
                getFragmentManager().popBackStack();
        }
    }

    /**
     * カテゴリ選択時のニュース取得リクエストをキャンセル
     */
    public void cancelNewsByAPIRequest() {
        // Cancels a category-tap request and resets the loading state. Nulling the provider also
        // makes any reply that still arrives fail the listener's sender check.
        if(mNewsInformationProvider == null) {
            return;
        }
        mNewsInformationProvider.cancel();
        // ニュース一覧取得完了
        mSwipeRefreshLayout.setRefreshing(false);

        mLoadingNewsList = false;
        menuItemUpdateNewsList_setEnable(true);
        mNewsInformationProvider = null;
    }

    /**
     * Progress dialog for a category-grid tap. Cancelling it cancels the parent fragment's
     * request.
     */
    public static class NewsByAPIResponseDialogFragment extends DialogFragment {
        public NewsByAPIResponseDialogFragment() {

        }

        public static NewsByAPIResponseDialogFragment newInstance() {
            NewsByAPIResponseDialogFragment fragment = new NewsByAPIResponseDialogFragment();
            return fragment;
        }
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Base_Theme_AppCompat_Light_Dialog_Alert);
            // DialogFragment applies its own cancelable flag to the dialog it shows, so
            // setCancelable(true) is what counts: a back press cancels the dialog and reaches
            // onCancel.
            builder.setCancelable(false);
            setCancelable(true);
            builder.setView(R.layout.dialog_progress_news_list);
            // Create the AlertDialog object and return it
            AlertDialog dialog = builder.create();
            return dialog;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);

            // The dialog is shown in NewsListFragment's child fragment manager, so the parent
            // fragment is the list whose request is cancelled.
            Fragment parenFragment = getParentFragment();


            if( parenFragment != null && parenFragment instanceof NewsListFragment){
                NewsListFragment parent = (NewsListFragment)parenFragment;
                parent.cancelNewsByAPIRequest();
            }
        }
    }


    // テーマ属性から色を取得する
    public static int getThemeColor(Context context, int id)
            throws Resources.NotFoundException {
        // Uses the attribute's resourceId, so the attribute must refer to a color resource. A
        // literal color value gives resourceId 0, and getColor then throws
        // Resources.NotFoundException.
        TypedValue typedvalueattr = new TypedValue();
        context.getTheme().resolveAttribute(id, typedvalueattr, true);
        int colorres = typedvalueattr.resourceId;
        int color = context.getResources().getColor(colorres);

        return color;
    }


    // アプリのバージョン名を取得する
public String getCurrentVersion(){
 
   // Returns the installed versionName, or null when the package lookup fails, in which case the
   // update check is skipped.
   String currentVersion = null;
 
   try {
       PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
       currentVersion = pInfo.versionName;
 
   } catch (PackageManager.NameNotFoundException e) {
      DebugLog.d(TAG ,"Get current version error");
   }
 
   return currentVersion;
}

    /// ネイティブ広告 取得 初期化処理
    public void setAdManager(){


        // The unit ID comes from the current adapter, so mNewsListAdapter must be non-null here:
        // either onCreateView's placeholder or the adapter a listener has just built.
        String unitId =  mNewsListAdapter.getUnitID();

        AdLoader.Builder builder = new AdLoader.Builder(getContext(), unitId);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                DebugLog.d(TAG ,"onNativeAdLoaded");
                if( mNewsListAdapter == null) {
                    return;
                }
                // The ad is stored on whichever adapter is current when it arrives, then
                // onAdsLoaded decides whether to redraw.
                mNewsListAdapter.setNativeAd(nativeAd);
                // load adの完了処理を行う
                onAdsLoaded();
            }
        });

        // 動画広告は消音で開始する
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .setAdChoicesPlacement(1)
                .build();
        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                String s = "Failed to load native ad:"
                        + loadAdError.getCode();
                DebugLog.d(TAG ,s);
                // On phones a failed load still runs onAdsLoaded so the list redraws without the
                // ad slot. On tablets, or once the fragment is detached, nothing is refreshed.
                if (isAdded() && !isTabletMode()) {
                    // 広告表示を行えないため、アダプタの更新処理を行う
                    onAdsLoaded();
                }


            }
        }).build();

        // Sends a default request; the loaded ad or the failure arrives through the listeners
        // above.
        adLoader.loadAd(new AdManagerAdRequest.Builder().build());
    }
}
