/*
 * Shows a news list, such as keyword search results, in a RecyclerView. It fetches either an
 * article list through NewsInformationProvider or a category card list through
 * NewsCategoryProvider, then builds a NewsListAdapter with the image loader, ad positions and a
 * native ad from Google Mobile Ads. onAttach reads the creation arguments, onCreate restores saved
 * state or hotword data, and onCreateView either starts a fetch or shows the data it already has.
 * Tapping an article opens NewsDetailActivity with the whole list. In category mode a tap first
 * fetches that category behind a loading dialog, and an empty search result reopens
 * NewsSearchActivity. The static mNetworkErrorFlg and mIsIntentNewsSearch are shared by every
 * instance.
 */
package com.calralix.snews.android.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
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
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import com.calralix.snews.android.R;
import com.calralix.snews.android.activity.FortuneWebViewActivity;
import com.calralix.snews.android.activity.NewsDetailActivity;
import com.calralix.snews.android.activity.NewsSearchActivity;
import com.calralix.snews.android.adapter.NewsListAdapter;
import com.calralix.snews.android.data.ArrayListJSONNewsListItem;
import com.calralix.snews.android.data.JSONHotwordItemsListItem;
import com.calralix.snews.android.data.JSONNewsGroupsItem;
import com.calralix.snews.android.data.JSONNewsListItem;
import com.calralix.snews.android.data.NewsCategory;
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
import com.calralix.snews.android.util.SNewsAppli;
import com.calralix.snews.android.util.SerializableHolder;
import com.calralix.weather.android.activity.SelectPrefectureActivity;
import com.calralix.weather.android.activity.WeatherDetailActivity;
import com.calralix.weather.android.data.AppPreferences;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ニュース記事のリストを表示するフラグメント.
 */
public class NewsListResultSearchFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, NewsListAdapter.OnClickListener, BirthdaySettingDialogFragment.OnBirthdayChangedListener {
    /**
     * Log tag for this class, also passed to DebugLog by the ad callbacks.
     */
    public static final String TAG = "NewsListResultSearchFragment";

    /**
     * Request code for the area selection screen started from onHeaderWeatherClick;
     * onActivityResult sends only this code on to onActivityResultWeatherSelectArea.
     */
    public static final int REQUEST_CODE_WEATHER_SELECT_AREA = 257;

    /**
     * Static, so shared by all instances and kept across fragment recreation; each empty search
     * response flips it, and both of its branches launch the same search intent.
     */
    public static boolean mIsIntentNewsSearch;
    /**
     * Comes from the creation arguments and is passed on unchanged as FLAG_FINISH_INTENT when an
     * empty result reopens the search screen.
     */
    private int flagSearchActivity;
    /**
     * These keys serve two bundles: createInstance writes the API URL, category, title and
     * positions into the arguments, while onSaveInstanceState writes the list data, groups, update
     * time and load flags.
     */
    public static final String STATE_KEY_FLAG_SEARCH_ACTIVITY = "STATE_KEY_FLAG_SEARCH_ACTIVITY";
    /**
     * When this arguments key holds a hotword item, onCreate takes its news list directly and
     * onCreateView turns pull-to-refresh off.
     */
    public static final String STATE_KEY_HOTWORD_ITEM_LIST = "hotword_item_list";
    public static final String STATE_KEY_NEWSLIST_API_URL = "newslist_api_url";
    public static final String STATE_KEY_NEWSLIST_UPDATE_TIME = "newslist_update_time";
    public static final String STATE_KEY_NEWS_CURRENT_POSITION = "news_current_position";
    public static final String STATE_KEY_NEWS_TAB_POSITION = "news_tab_position";
    public static final String STATE_KEY_CATEGORY_NAME = "category_name";
    public static final String STATE_KEY_NEWSLIST_DATA = "newslist_data";
    public static final String STATE_KEY_NEWSGROUPS_DATA = "newsgroups_data";
    public static final String STATE_KEY_NEWSLIST_NEED_LOAD = "newslist_need_load";
    public static final String STATE_KEY_CATEGORY_NEED_LOAD = "category_need_load";
    public static final String STATE_KEY_NEWS_CATEGORY = "news_category";

    /**
     * Saved as a Parcelable; when it is null, weather and fortune header taps do nothing.
     */
    public static final String STATE_KEY_TODAY_INFORMATION = "today_information"; //天気＆占い


    /**
     * Set in onAttach and set again from getActivity in onCreate; the ad index lookup and the
     * resources in onCreate depend on the onAttach value.
     */
    protected Activity activityParent;
    protected SNewsAppli appGlobal;
    protected View viewCurrent;

    /**
     * Tells onCreateView whether to fetch when no list data exists; it is restored from saved
     * state and is true for a new instance.
     */
    boolean mNeedFirstList = true;
    private List<Integer> mAdsSDKPosition;
    /**
     * List currently shown; it is also handed to the detail screen for swiping, saved wrapped in a
     * SerializableHolder, and indexed by updateNewsIsRead.
     */
    ArrayListJSONNewsListItem receivedNewsListData;
    JSONNewsGroupsItem receivedNewsGroupsData;
    private TodayInformation mTodayInformation;
    /**
     * Article list API from the creation arguments, or null without arguments; updateNewsList
     * fetches from it.
     */
    String selectedGetNewsListApi;
    /**
     * Set to the current time on each successful list or category response, sent to the detail
     * screen as ARG_UPDATE_TIME, and saved only together with the list.
     */
    private String mUpdateTime;
    /**
     * Category card tapped in category mode; the API response listener reads its service and ID,
     * so it must be set before getNewsListByAPILink is called.
     */
    JSONNewsListItem mNewsItemFromCard;
    private FirebaseAnalyticsUtil mFirebaseAnalytics;
    private FrameLayout frameLayoutRoot;
    private TextView textViewNoResult;
    /**
     * 記事リストの取得状態. true=取得中(更新中, isLoading), false=取得完了.
     */
    private boolean mLoadingNewsList;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private RecyclerView mRecyclerView;
    private NewsListAdapter mNewsListAdapter;
    /**
     * Points at this fragment; each adapter built here gets it so item taps reach onItemClick.
     */
    private NewsListAdapter.OnClickListener mOnClickListener;
    private TodayInformationProvider mTodayInformationProvider;
    protected Resources resources;
    /** ニュース記事のカテゴリ. このフラグメントはこのカテゴリ値の記事を表示する. */
    private NewsCategory mNewsCategory;
    /** ランキング表示(ヘッドライン)か. */
    private boolean mIsRankingList;

    NewsListImageLoader loaderNewsListImages;


    private String mAPILink;
    /**
     * Read from the STATE_KEY_CATEGORY_NAME argument; used as the detail screen title, as the
     * suffix of analytics labels and as the keyword when the search screen is reopened.
     */
    private String keywordSearch;
    private AdsIndexProvider mAdsIndexProvider;
    private AdsIndexModel mAdsIndexModel;
    /**
     * Ad row positions under the key that convertCategory gives for TOPICS; it stays null when the
     * model has no such key, and onAdsLoaded then does nothing.
     */
    private List<Integer> mAdDataIndex;

    private Map<Integer, List<Integer>> mAdDataIndexes;

    /** カテゴリ毎ニュース記事一覧データ. */
    private NewsCategoryProvider mNewsCategoryProvider;
    /** カテゴリ表示フラグ */
    private boolean mFlagCategoryList = false;

    /** ニュース記事一覧データ. */
    private NewsInformationProvider mNewsInformationProvider;

    /**
     * Tag of the loading dialog child fragment; looking it up by this tag is how the lifecycle
     * methods and listeners find and dismiss it.
     */
    private static final String TAG_DIALOG_FRAGMENT_LOADING = "loading_news_list_dialog";

    /**
     * コンストラクタ.
     */
    public NewsListResultSearchFragment() {
        DebugLog.d(TAG, "NewsListFragment() コンストラクターが呼ばれました.");
        // A new instance is not loading and needs a first list, so onCreateView fetches unless
        // data was restored.
        mLoadingNewsList = false;
        mNeedFirstList = true;
    }

    /**
     * Builds the fragment with its arguments; tab and current are Integer objects unboxed by
     * putInt, so passing null throws a NullPointerException.
     */
    public static NewsListResultSearchFragment createInstance(String api, NewsCategory category, Integer tab, Integer current, String title, int flagSearchActivity) {
        NewsListResultSearchFragment instance = new NewsListResultSearchFragment();
        Bundle arguments = new Bundle();
        arguments.putString(STATE_KEY_NEWSLIST_API_URL, api);
        arguments.putSerializable(STATE_KEY_NEWS_CATEGORY, category);
        arguments.putString(STATE_KEY_CATEGORY_NAME, title);
        arguments.putInt(STATE_KEY_NEWS_CURRENT_POSITION, current);
        arguments.putInt(STATE_KEY_NEWS_TAB_POSITION, tab);
        arguments.putInt(STATE_KEY_FLAG_SEARCH_ACTIVITY, flagSearchActivity);
        instance.setArguments(arguments);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // activityParent is already set here because onAttach runs before onCreate.
        this.appGlobal = (SNewsAppli) activityParent.getApplication();
        this.activityParent = this.getActivity();
        mAdDataIndexes = new HashMap<>();
        mAdsIndexProvider = new AdsIndexProvider();
        // The lookup below always uses the TOPICS key, whatever category this fragment shows;
        // mAdDataIndex is left null if that key is missing.
        mAdsIndexModel = mAdsIndexProvider.getAdsIndex();
        Map<String, List<Integer>> adIndexes = mAdsIndexModel.getAdsIndexData();

        if(adIndexes.containsKey(convertCategory(NewsCategory.TOPICS))){
            this.mAdDataIndex = adIndexes.get(convertCategory(NewsCategory.TOPICS));
        }
        this.resources = activityParent.getResources();

        // Firebase Analyticsユーティリティ
        mFirebaseAnalytics = FirebaseAnalyticsUtil.getDefault(getActivity());

        // リスト内アイテムの画像を、端末の縦方向または横方向(ピクセル)の、最大サイズ(オリジナルから縮小するサイズ)の設定値
        final int maxImageSize = this.resources.getDimensionPixelSize(R.dimen.config_maximum_newslist_image_size);

        // ニュース記事リスト内のイメージ画像のイメージローダー.
        this.loaderNewsListImages = new NewsListImageLoader(this.activityParent);
        // Resizing is turned on and limited to the configured pixel size for the longer side of
        // each image.
        this.loaderNewsListImages.setEnableResizing(true);
        this.loaderNewsListImages.setMaxScale(maxImageSize);

        this.mOnClickListener = this;

        // Restoring: a missing list wrapper leaves the list null, and missing boolean keys read as
        // false, which matches onSaveInstanceState writing the category flag only when it is true.
        if (savedInstanceState != null) {
            SerializableHolder listWrapper = (SerializableHolder)savedInstanceState.getSerializable(STATE_KEY_NEWSLIST_DATA);
            if (listWrapper != null) {
                receivedNewsListData = (ArrayListJSONNewsListItem)listWrapper.get();
            } else {
                receivedNewsListData = null;
            }
            receivedNewsGroupsData = (JSONNewsGroupsItem)savedInstanceState.getSerializable(STATE_KEY_NEWSGROUPS_DATA);
            mUpdateTime = savedInstanceState.getString(STATE_KEY_NEWSLIST_UPDATE_TIME);

            //天気占い
            mTodayInformation = savedInstanceState.getParcelable(STATE_KEY_TODAY_INFORMATION);
            mNeedFirstList = savedInstanceState.getBoolean(STATE_KEY_NEWSLIST_NEED_LOAD);
            mFlagCategoryList = savedInstanceState.getBoolean(STATE_KEY_CATEGORY_NEED_LOAD);
        } else {
            // SavedInstanceStateがnullの場合はキーワード検索結果の処理.
            Bundle arguments = getArguments();
            // Without saved state, a hotword item in the arguments supplies the list and its
            // images are requested at once; otherwise the list stays null and onCreateView fetches
            // it.
            JSONHotwordItemsListItem hotwordItem = (JSONHotwordItemsListItem)arguments.getSerializable(STATE_KEY_HOTWORD_ITEM_LIST);
            if (hotwordItem != null) {
                // データがある場合、ニュース記事リストデータに設定する.
                receivedNewsListData = hotwordItem.getNewsList();

                // ニュース記事リスト内の画像データを取得する.
                ArrayListJSONNewsListItem listNews = receivedNewsListData;
                this.loaderNewsListImages.getImageData(listNews);

            } else {
                // データがない場合, データを初期化.
                receivedNewsListData = null;
            }
            // Groups data only comes from an API response, so a new instance starts without it.
            receivedNewsGroupsData = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        DebugLog.d(TAG, "onSaveInstanceState() が呼ばれました.");
        outState.putBoolean(STATE_KEY_NEWSLIST_NEED_LOAD, this.mNeedFirstList);
        if (this.receivedNewsListData != null) {
            // The list is wrapped in a SerializableHolder before it goes into the bundle; the
            // update time is saved only with it, since it describes that list.
            SerializableHolder listWrapper = new SerializableHolder(this.receivedNewsListData);
            outState.putSerializable(STATE_KEY_NEWSLIST_DATA, listWrapper);
            outState.putString(STATE_KEY_NEWSLIST_UPDATE_TIME, mUpdateTime);
        }
        if (this.receivedNewsGroupsData != null) {
            outState.putSerializable(STATE_KEY_NEWSGROUPS_DATA, this.receivedNewsGroupsData);
        }
        // Only a true flag is written; on restore the missing key reads as false.
        if(this.mFlagCategoryList){
            outState.putBoolean(STATE_KEY_CATEGORY_NEED_LOAD, this.mFlagCategoryList);
        }

        //天気占い
        outState.putParcelable(STATE_KEY_TODAY_INFORMATION, mTodayInformation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        viewCurrent = inflater.inflate(R.layout.fragment_page_list_search, container, false);

        mRecyclerView = (RecyclerView) viewCurrent.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Tablets get a three-column grid and phones a single-column linear list.
        int spanCount = 1;
        GridLayoutManager mGridLayoutManager = null;
        if(this.appGlobal.isTablet()){
            spanCount = 3;
            mGridLayoutManager = new GridLayoutManager(getActivity(), spanCount);
            mRecyclerView.setLayoutManager(mGridLayoutManager);
        }else{
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }

        if (mGridLayoutManager != null) {
            final int finalSpanCount = spanCount;
            // Header rows span all three columns and other rows take one; with no adapter yet
            // every position spans the full width.
            mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (mNewsListAdapter == null) {
                        return finalSpanCount;
                    }
                    return mNewsListAdapter.isHeader(position) ? finalSpanCount : 1;
                }
            });
        }

        // ViewContainer.
        frameLayoutRoot = (FrameLayout)viewCurrent.findViewById(R.id.FrameLayoutRootContent);
        textViewNoResult = (TextView)viewCurrent.findViewById(R.id.textView_no_result_search);
        // The no-result label starts hidden.
        textViewNoResult.setVisibility(View.INVISIBLE);

        // SwipeRefresh.
        mSwipeRefreshLayout = (SwipeRefreshLayout)viewCurrent.findViewById(R.id.swipelayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // The same hotword argument that onCreate reads marks a result page, where pull-to-refresh
        // is disabled.
        JSONHotwordItemsListItem hotwordItem = (JSONHotwordItemsListItem)getArguments().getSerializable(STATE_KEY_HOTWORD_ITEM_LIST);
        if (hotwordItem != null) {
            // 検索結果リストページの場合は更新無効にする.
            mSwipeRefreshLayout.setEnabled(false);
        }

        // This adapter is not attached; it gives setAdManager a unit ID and is replaced below or
        // by a response listener.
        mNewsListAdapter = new NewsListAdapter(activityParent);
        // Fetch only when there is no list, none is loading and a first list is needed; otherwise
        // request the native ad for the data already present.
        if (receivedNewsListData == null && !mLoadingNewsList && mNeedFirstList) {
            // Switching on a null category throws a NullPointerException, so the category argument
            // must be set.
            switch (mNewsCategory) {
                case HEADLINE:
                case PUBLISHER_DETAIL:
                case TOPICS:
                case MAGAZINE:
                case ITEM:
                case TECHNOLOGY:
                case SPORTS:
                case ENTAME:
                case ECONOMY:
                case WORLD:
                case DOMESTIC:
                case RANKING_DAILY:
                case SEARCH:
                case HOTWORD_DETAIL:
                case PUBLISHER_FAVORITE:
                case PUBLISHER_NEWSPAPER:
                case PUBLISHER_MAGAZINE:
                case PUBLISHER_NETNEWS:
                case LIST_DEFAULT:
                    // Being online clears the shared error flag. If offline with the flag still
                    // false, updateNewsList runs, finds no connection and sets the flag; if the
                    // flag is already true, no fetch is tried.
                    if(NetworkCommon.isConnected(getContext())){
                        mNetworkErrorFlg = false;
                    }
                    // 記事リストを取得して設定する.
                    if(!mNetworkErrorFlg){
                        updateNewsList();
                    }
                    mFlagCategoryList = false;
                    break;

                // Category mode loads the category cards; the flag set here makes item taps fetch
                // the tapped category instead of opening an article.
                case CATEGORY_LIST:
                    // カテゴリの記事を取得
                    getAllNewsCategory("https://news.example/json/category/topics-category.json");
                    mFlagCategoryList = true;
                    break;
            }
        } else {
            setAdManager();
        }

        // Data from saved state or a hotword item is shown at once, with the category layout or
        // the topics layout depending on the restored flag.
        if (receivedNewsListData != null) {
            this.mNewsListAdapter = new NewsListAdapter(getActivity());
            this.mNewsListAdapter.setNewsListItems(receivedNewsListData);
            this.mNewsListAdapter.setImageLoader(this.loaderNewsListImages);
            this.mNewsListAdapter.setNewsCategory(this.mNewsCategory);
            this.mNewsListAdapter.setIsRankingList(this.mIsRankingList);
            this.mNewsListAdapter.setIsTopCategory(isTopTabCategory());
            this.mNewsListAdapter.setTodayInformation(mTodayInformation);
            if(this.mFlagCategoryList == true){
                this.mNewsListAdapter.setCategoryLayout();
            }else{
                this.mNewsListAdapter.setTopicsNewsLayout(this.appGlobal.isTablet());
            }

            this.mNewsListAdapter.setOnClickListener(this.mOnClickListener);

            // Ad positions are applied now; onAdsLoaded applies them again once a native ad
            // arrives.
            this.mNewsListAdapter.setAds(mAdDataIndex);
            mRecyclerView.setAdapter(this.mNewsListAdapter);
        }


        // Detects on the first scroll of each gesture whether it is horizontal: with distanceX 30
        // and distanceY 10, 30 >= 10 * 2, so it counts as horizontal.
        GestureDetector gesture = new GestureDetector(getActivity(),
            new GestureDetector.SimpleOnGestureListener() {
                boolean isHorizontalScroll = false;
                boolean isDetectOrientation = false;
                float windowWidth = 0;

                @Override
                public boolean onDown(MotionEvent e) {
                    // Each new touch resets the detection, so the direction is decided again for
                    // every gesture.
                    isHorizontalScroll = false;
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
                        if(getView() != null){
                            // 320 dp in pixels: at density 2.0 this gives 640.
                            windowWidth = 320*getResources().getDisplayMetrics().density;
                        }else{
                            windowWidth = 0;
                        }
                    }
                    return super.onScroll(e1, e2, distanceX, distanceY);
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    if (isHorizontalScroll) {
                        Math.abs(velocityX);
                    }
                    // A fling is never consumed here.
                    return false;
                }
            });
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return gesture.onTouchEvent(event);
            }
        });

        // A loading dialog restored by the child fragment manager has no request behind it in this
        // new view, so it is closed.
        Fragment dialog = getChildFragmentManager().findFragmentByTag(TAG_DIALOG_FRAGMENT_LOADING);
        if (dialog != null) {
            ((DialogFragment)dialog).dismiss();
        }

        return viewCurrent;
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.d(TAG, "onResume() が呼ばれました.");

        // When no list request is running, a leftover loading dialog is closed so it cannot stay
        // up with nothing to wait for.
        if (mNewsInformationProvider == null) {

            // 多重呼び出し対応.
            Fragment dialog = getChildFragmentManager().findFragmentByTag(TAG_DIALOG_FRAGMENT_LOADING);
            if (dialog != null) {
                ((DialogFragment)dialog).dismiss();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DebugLog.d(TAG, "onPause() が呼ばれました.");

        // A visible loading dialog means a request is running; it is cancelled before the dialog
        // is closed so no callback arrives after the pause.
        Fragment dialog = getChildFragmentManager().findFragmentByTag(TAG_DIALOG_FRAGMENT_LOADING);
        if (dialog != null) {
            cancelNewsByAPIRequest();
            ((DialogFragment)dialog).dismiss();
        }

        if (mTodayInformationProvider != null) {
            mTodayInformationProvider.cancel();
            mTodayInformationProvider = null;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        DebugLog.d(TAG, "onAttach() が呼ばれました.");
        // Arguments are read here, before onCreate, so the category and API are ready for onCreate
        // and onCreateView.
        this.activityParent = activity;
        // 表示ニュースカテゴリを取得する.
        Bundle args = this.getArguments();
        if (args != null) {
            this.selectedGetNewsListApi = args.getString(STATE_KEY_NEWSLIST_API_URL);
            DebugLog.d(TAG, "記事リスト取得先:" + this.selectedGetNewsListApi);
            this.mNewsCategory = (NewsCategory)args.getSerializable(STATE_KEY_NEWS_CATEGORY);
            this.keywordSearch = args.getString(STATE_KEY_CATEGORY_NAME);
            this.flagSearchActivity = args.getInt(STATE_KEY_FLAG_SEARCH_ACTIVITY);
        } else {
            this.selectedGetNewsListApi = null;
            this.flagSearchActivity = 0;
            DebugLog.d(TAG, "記事リスト取得先を設定できません");
        }
        // This fragment never shows a ranking list, so the adapter always gets false.
        this.mIsRankingList = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.d(TAG, "onDestroy() が呼ばれました.");

        // Pending image tasks are cancelled and the cache cleared before the loader is dropped.
        this.loaderNewsListImages.cancelTask();
        this.loaderNewsListImages.clearCache();
        this.loaderNewsListImages = null;
        this.receivedNewsListData = null;
        this.receivedNewsGroupsData = null;

        mTodayInformation = null;
        this.resources = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DebugLog.d(TAG, "onDestroyView() が呼ばれました.");

        // The view and adapter are dropped and both providers cancelled, so no response should
        // touch the old views; the list listener also checks viewCurrent before building an
        // adapter.
        this.mNewsListAdapter = null;

        this.viewCurrent = null;

        //コンテンツ一覧取得リスナをキャンセルする.
        if (mNewsCategoryProvider != null) {
            mNewsCategoryProvider.cancel();
        }

        //コンテンツ取得リスナをキャンセルする.
        if (mNewsInformationProvider != null) {
            mNewsInformationProvider.cancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_WEATHER_SELECT_AREA:
                onActivityResultWeatherSelectArea(resultCode, data);
                break;
            default:
                break;
        }
    }

    private void onActivityResultWeatherSelectArea(int resultCode, Intent data) {

        switch (resultCode) {
            // Clearing the information makes the weather and fortune header taps do nothing until
            // it is set again.
            case Activity.RESULT_OK:
                // OK押下.
            {
                // TodayInformationを再設定
                mTodayInformation = null;

            }
            break;
            case Activity.RESULT_CANCELED:
                // Cancel押下.
                break;
            default:
                break;
        }

    }

    /**
     * 記事一覧アイテムをクリックしたときの処理を行う.
     *
     * @param newsInfo 対象のニュース記事情報
     * @param newsListIndex 対象のニュース記事のインデックス.
     */
    @Override
    public void onItemClick(JSONNewsListItem newsInfo, int newsListIndex) {

        //トップカテゴリ選択ボタン押下時の処理
        if (mFlagCategoryList == true) {
            // The tapped card is kept for the response, its service ID is mapped to a category
            // API, and the list is fetched behind a loading dialog.
            mNewsItemFromCard = newsInfo;
            String apiLink = getAPIByCategoryID(newsInfo.getServiceId());
            getNewsListByAPILink(apiLink);
        } else {

            // A non-negative ad index means the tapped row is an ad; offline, only the network
            // dialog is shown, and article rows take the else branch.
            int adIndex = mNewsListAdapter.getAdIndex(newsListIndex);
            if (adIndex >= 0) {

                if (!NetworkCommon.isConnected(activityParent)) {
                    showDialogErrorNetwork();
                    return;
                }
            } else {
                mFirebaseAnalytics.sendFAEventFirst("view_item", "List",
                    "TapArticle - "+keywordSearch);

                // 選択されたニュース記事を既読にする.
                updateNewsIsRead(mNewsListAdapter.getNewsItemIndex(newsListIndex));
                // The read mark above uses the data index from the adapter, because adapter
                // positions also count header and ad rows.
                Intent nextActivity = new Intent(getActivity(), NewsDetailActivity.class);

                nextActivity.putExtra("ARG_TITLE", keywordSearch);

                // ニュースのID.
                nextActivity.putExtra("ARG_ITEM_ID", newsInfo.getId());
                // 記事一覧データの更新時間.
                nextActivity.putExtra("ARG_UPDATE_TIME", mUpdateTime);
                // 記事一覧データ. reciveNewsを渡して詳細表示画面のスワイプを行う.
                nextActivity.putExtra("ARG_NEWS_LIST", receivedNewsListData);

                startActivity(nextActivity);
            }
        }
    }

    @Override
    public void onCategoryClick(JSONNewsListItem newsInfo, int newsListIndex) {

    }

    /**
     * Does nothing without TodayInformation. With no area chosen it opens area selection when no
     * area is stored, or otherwise shows a dialog; with an area chosen it opens the detail for the
     * matching stored area.
     */
    @Override
    public void onHeaderWeatherClick() {

        FirebaseAnalyticsUtil firebaseAnalyticsUtil = FirebaseAnalyticsUtil.getDefault(getActivity());
        firebaseAnalyticsUtil.sendFAEventFirst("view_item", "List", "Information _ 天気をタップした");

        if (mTodayInformation != null) {
            // 天気設定が存在しない場合
            if (!mTodayInformation.isWeatherAreaSelected()) {

                // エリア設定があるかチェック
                if (!AppPreferences.getInstance(getActivity()).haveMyAreaSettings()) {
                    // エリア設定がない場合、エリア選択画面を表示する
                    DebugLog.v(TAG, "天気領域をタップ時に設定が存在しない。エリア設定もないため、エリア設定画面を表示。");

                    final Intent intent = new Intent(getActivity(), SelectPrefectureActivity.class);
                    intent.putExtra("EXTRA_MY_AREA_INDEX", -1);
                    intent.putExtra("EXTRA_FAVORITE_AREA", true);
                    // An index of -1 is passed to the selection screen, and its result returns
                    // through REQUEST_CODE_WEATHER_SELECT_AREA.
                    startActivityForResult(intent, REQUEST_CODE_WEATHER_SELECT_AREA);
                } else {
                    // エリア設定が存在する場合は、エリア変更不可ダイアログを表示する
                    DebugLog.v(TAG, "天気領域をタップ時に設定が存在しない。エリア設定は存在するため、ダイアログを表示。");
                    AlertDialogFragment.newInstance(R.string.dialog_error_can_not_change_area_title, R.string.dialog_error_can_not_change_area_message, R.string.dialog_error_can_not_change_area_button).show(getChildFragmentManager(), null);
                }
            } else {
                // TodayInformationから取得した天気エリアに対応する天気情報を表示する.
                String wtaid = mTodayInformation.getWeatherAreaCode();
                if (TextUtils.isEmpty(wtaid)) {
                    // エリア設定がない場合は、何もしない
                    DebugLog.v(TAG, "天気領域をタップ時に注目の天気情報が取れていません。処理を中止します。");
                    return;
                }

                // 天気エリアコードで設定ファイルのマイ地域を検索してそのエリア設定番号を返します
                int areaSettingIndex = AppPreferences.getInstance(getActivity()).findMyAreaSettingIndex(wtaid);
                if (areaSettingIndex == -1) {
                    // エリア設定がない場合は、何もしない
                    DebugLog.v(TAG, "天気領域をタップ時に注目の天気情報に紐づくマイエリアが見つかりません。処理を中止します。");
                    return;
                }

                // 天気詳細画面に移動する
                Intent intent = new Intent(getActivity(), WeatherDetailActivity.class);
                intent.putExtra("EXTRA_MY_AREA_INDEX", areaSettingIndex);
                startActivity(intent);
            }
        }
    }

    /**
     * Without a chosen fortune the birthday dialog is shown; with one, the fortune web view opens
     * only when online.
     */
    @Override
    public void onHeaderFortuneClick() {

        FirebaseAnalyticsUtil firebaseAnalyticsUtil = FirebaseAnalyticsUtil.getDefault(getActivity());
        firebaseAnalyticsUtil.sendFAEventFirst("view_item", "PushDialog", "Information _ 占いをタップした");

        if (mTodayInformation != null) {
            if (!mTodayInformation.isFortuneSelected()) {
                // 誕生日を設定すると占い情報を取得する.

                BirthdaySettingDialogFragment dialog = new BirthdaySettingDialogFragment();
                dialog.show(getChildFragmentManager(), null);
            } else {
                // TodayInformationから選択された占いを表示する.
                if (mTodayInformation.getSelectedFortune() != null) {
                    if (!NetworkCommon.isConnected(activityParent)) {
                        showDialogErrorNetwork();
                        return;
                    }

                    // 占いを表示する.
                    FortuneWebViewActivity.newActivity(this, mTodayInformation);
                }
            }
        }
    }

    @Override
    public void onBirthdayChanged(Calendar birthday) {

    }

    /**
     *  ニュースを読んだ履歴をつける
     * @param position 既読にする記事のインデックス
     */
    public void updateNewsIsRead(int position) {

        // The position must be a valid index into receivedNewsListData; the article ID is added to
        // the shared read list and the adapter is redrawn so the row shows as read.
        FragmentActivity lifecycleActivity = getActivity();
        if (lifecycleActivity == null) {
            return;
        }

        JSONNewsListItem newsItem = receivedNewsListData.get(position);
        if (newsItem == null) {
            return;
        }

        NewsReadListDataProvider provider = NewsReadListDataProvider.getSharedInstance(lifecycleActivity);
        provider.addReadUrl(newsItem.getId());

        if (this.mNewsListAdapter != null) {
            this.mNewsListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * ニュース記事リストを最新に更新する.
     */
    public void updateNewsList() {
        // The image cache is cleared first so the new list's images are loaded fresh.
        DebugLog.d(TAG, "mNewsCategory : " + mNewsCategory);
        loaderNewsListImages.clearCache();
        getNewsByCategory(selectedGetNewsListApi);
    }

    @Override
    public void onRefresh() {

        // Pull-to-refresh reloads the category cards in category mode and the article list
        // otherwise.
        mFirebaseAnalytics.sendFAEventFirst("view_item", "List", "PullToReflesh - "+keywordSearch);

        if(this.mFlagCategoryList == true){
            getAllNewsCategory("https://news.example/json/category/topics-category.json");
        }else{
            updateNewsList();
        }

        //ネットワークエラーのダイアログ表示
        if(mNetworkErrorFlg){
            // The fetch methods set the flag right away when offline, so the dialog follows the
            // failed attempt, and showDialogErrorNetwork clears the flag again.
            showDialogErrorNetwork();
        }
    }

    /**
     * Maps the eight known service IDs to their category APIs and returns an empty string for any
     * other ID; a null ID throws in the switch.
     */
    private String getAPIByCategoryID(String serviceId) {
        String apiLink = "";
        switch (serviceId) {
            case "domestic":
                apiLink = "https://news.example/json/category/domestic.json";
                break;
            case "world":
                apiLink = "https://news.example/json/category/world.json";
                break;
            case "item":
                apiLink = "https://news.example/json/category/item.json";
                break;
            case "magazine":
                apiLink = "https://news.example/json/category/magazine.json";
                break;
            case "economy":
                apiLink = "https://news.example/json/category/economy.json";
                break;
            case "entame":
                apiLink = "https://news.example/json/category/entame.json";
                break;
            case "sports":
                apiLink = "https://news.example/json/category/sports.json";
                break;
            case "technology":
                apiLink = "https://news.example/json/category/technology.json";
                break;
        }
        return apiLink;
    }

    /**
     * True only for HEADLINE, TOPICS, RANKING_DAILY and SEARCH; every other category reaches the
     * false branch through default.
     */
    private boolean isTopTabCategory(){
        boolean topTabCategory;

        switch (mNewsCategory){
            case HEADLINE:
            case TOPICS:
            case RANKING_DAILY:
            case SEARCH:
                topTabCategory = true;
                break;

            case SPORTS:
            case TECHNOLOGY:
            case DOMESTIC:
            case WORLD:
            case ECONOMY:
            case ENTAME:
            case ITEM:
            case MAGAZINE:
            case LIST_DEFAULT:
            case HOTWORD_DETAIL:
            case PUBLISHER_FAVORITE:
            case PUBLISHER_MAGAZINE:
            default:
                topTabCategory = false;
                break;
        }
        return topTabCategory;
    }

    /**
     * Reads the boolean resource; the grid layout uses appGlobal.isTablet instead.
     */
    private boolean isTabletMode(){
        return getResources().getBoolean(R.bool.is_tablet);
    }


    /**
     * 記事のリストを取得する(検索用)
     *
     * @param api 取得先の記事リストAPIリンク.
     */
    private void getNewsListByAPILink(String api) {
        // Online, it marks loading, starts the request on a new provider and shows the loading
        // dialog; offline, it stops the spinner and sets the shared error flag.
        if (NetworkCommon.isConnected(getActivity())) {
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                }
            });
            mLoadingNewsList = true;

            // 更新メニューを無効にする.
            menuItemUpdateNewsList_setEnable(false);
            mNewsInformationProvider = new NewsInformationProvider(getActivity());
            mNewsInformationProvider.setParams(api);
            mNewsInformationProvider.setThreadWaitTime(1000);
            mNewsInformationProvider.requestNewsInformation(mNewsByAPIResponceListener);

            // Cancelling this dialog calls cancelNewsByAPIRequest through the dialog's onCancel.
            NewsListResultSearchFragment.NewsByAPIResponseDialogFragment.newInstance().show(getChildFragmentManager(), TAG_DIALOG_FRAGMENT_LOADING);
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            mNetworkErrorFlg = true;
        }
    }

    NewsInformationProvider.ResponseListener mNewsByAPIResponceListener = new NewsInformationProvider.ResponseListener() {
        @Override
        public void onResponse(NewsInformationProvider info) {

            // A response from a provider that is no longer current, for example after a cancel set
            // the field to null, is ignored.
            if (mNewsInformationProvider != info) {
                return;
            }


            mSwipeRefreshLayout.setRefreshing(false);
            mLoadingNewsList = false;
            // 更新メニューを有効にする.
            menuItemUpdateNewsList_setEnable(true);
            NewsInformationModel info_data = mNewsInformationProvider.getNewsInformation();
            // データ内から記事リストを抽出
            ArrayListJSONNewsListItem items = info_data.getListNewsListItems();

            // ローディングダイアログを閉じる
            Fragment dialog = getChildFragmentManager().findFragmentByTag(TAG_DIALOG_FRAGMENT_LOADING);
            if (dialog != null) {
                ((DialogFragment)dialog).dismissAllowingStateLoss();
            }

            // The detail screen opens only for a non-empty list, titled by the tapped card's
            // service; an empty list just closes the dialog.
            if (items.size() > 0) {
                Intent nextActivity = new Intent(getActivity(), NewsDetailActivity.class);
                nextActivity.putExtra("ARG_TITLE", mNewsItemFromCard.getService());
                // ニュースのID.
                nextActivity.putExtra("ARG_ITEM_ID", mNewsItemFromCard.getId());
                // 記事一覧データ. reciveNewsを渡して詳細表示画面のスワイプを行う.
                nextActivity.putExtra("ARG_NEWS_LIST", items);
                startActivity(nextActivity);
            }

            // Clearing the provider marks the request finished, so onResume and
            // cancelNewsByAPIRequest treat nothing as pending.
            mNewsInformationProvider = null;

        }

        @Override
        public void onErrorResponse(NewsInformationProvider info, VolleyError cause, String mess) {
            mLoadingNewsList = false;
            menuItemUpdateNewsList_setEnable(true);
            mSwipeRefreshLayout.setRefreshing(false);
            Fragment dialog = getChildFragmentManager().findFragmentByTag(TAG_DIALOG_FRAGMENT_LOADING);
            if (dialog != null) {
                ((DialogFragment)dialog).dismissAllowingStateLoss();
            }
            // The failed provider is dropped before the error dialog so a later cancel does
            // nothing.
            mNewsInformationProvider = null;
            showDialogErrorRequestNewsList();
        }
    };

    NewsCategoryProvider.ResponseListener mNewsCategoryResponceListener = new NewsCategoryProvider.ResponseListener() {
        @Override
        public void onResponse(NewsCategoryProvider info) {
            // On success the category cards replace the shown list, and a category-layout adapter
            // without ads is attached only when there is at least one card.
            mUpdateTime = CommonUtil.getCurrentTime();

            mSwipeRefreshLayout.setRefreshing(false);
            mLoadingNewsList = false;
            // 更新メニューを有効にする.
            menuItemUpdateNewsList_setEnable(true);

            NewsCategoryModel category_data = mNewsCategoryProvider.getNewsCategoryList();
            // データ内から記事リストを抽出
            receivedNewsListData = category_data.getNewsCategoryList();
            if (receivedNewsListData != null && receivedNewsListData.size() > 0) {
                mNewsListAdapter = new NewsListAdapter(getActivity());
                mNewsListAdapter.setImageLoader(loaderNewsListImages);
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
        public void onErrorResponse(NewsCategoryProvider info, VolleyError cause, String mess) {
            mLoadingNewsList = false;
            menuItemUpdateNewsList_setEnable(true);
            mSwipeRefreshLayout.setRefreshing(false);

            showDialogErrorRequestNewsList();
        }
    };

    /**
     * カテゴリ一覧の記事リストを取得する.
     *
     * @param api 取得先の記事リストAPIリンク.
     */
    private void getAllNewsCategory(String api) {
        if (NetworkCommon.isConnected(getActivity())) {
            // Posting defers the spinner change until the view's message queue runs it, after the
            // current layout work.
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            });
            mLoadingNewsList = true;

            // 更新メニューを無効にする.
            menuItemUpdateNewsList_setEnable(false);

            mNewsCategoryProvider = new NewsCategoryProvider(getActivity());
            mNewsCategoryProvider.setParams(api);
            mNewsCategoryProvider.requestNewsCategoryInformation(mNewsCategoryResponceListener);
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            mNetworkErrorFlg = true;
        }
    }

    /**
     * カテゴリ別の記事リストを取得する.
     *
     * @param api 取得先の記事リストAPIリンク.
     */
    private void getNewsByCategory(String api) {
        // Same flow as getAllNewsCategory, but it uses the article provider and
        // mNewsResponceListener.
        if (NetworkCommon.isConnected(getActivity())) {
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            });
            mLoadingNewsList = true;

            // 更新メニューを無効にする.
            menuItemUpdateNewsList_setEnable(false);

            mNewsInformationProvider = new NewsInformationProvider(getActivity());
            mNewsInformationProvider.setParams(api);
            mNewsInformationProvider.requestNewsInformation(mNewsResponceListener);
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            mNetworkErrorFlg = true;
        }
    }

    /**
     * 記事リスト取得のレスポンスリスナー.
     */
    NewsInformationProvider.ResponseListener mNewsResponceListener = new NewsInformationProvider.ResponseListener() {
        @Override
        public void onResponse(NewsInformationProvider info) {

            // The update time is set before the empty-list check, so an empty response still
            // changes it.
            mUpdateTime = CommonUtil.getCurrentTime();

            mSwipeRefreshLayout.setRefreshing(false);
            mLoadingNewsList = false;
            // 更新メニューを有効にする.
            menuItemUpdateNewsList_setEnable(true);

            NewsInformationModel news_data = mNewsInformationProvider.getNewsInformation();
            // データ内から記事リストを抽出
            ArrayListJSONNewsListItem newsList = news_data.getListNewsListItems();
            // Groups data is kept from every successful response so onSaveInstanceState can store
            // it.
            receivedNewsGroupsData = news_data.getNewsGroupsItems();

            // An empty result does not show an empty list. It reopens the search screen with the
            // same keyword and leaves the current adapter and the list it shows untouched. The
            // analytics label "error500" is sent for this empty case too. The list returned by the
            // provider must not be null, or size() throws.
            if (receivedNewsListData == null || newsList.size() > 0) {
                receivedNewsListData = newsList;
            }
            // Trace: with the flag false, the first empty response sets it true and opens search;
            // the next empty response sets it false and opens search again.
            if (newsList.size() == 0) {
                //検索結果が0場合にも検索画面に遷移
                if (mIsIntentNewsSearch){
                    mIsIntentNewsSearch = false;
                    mFirebaseAnalytics.sendFAEventFirst("view_item", "Search",
                        "SearchResult _ error500");

                    Intent intent = new Intent(getActivity(), NewsSearchActivity.class);
                    intent.putExtra("KEY_WORD_SEARCH", keywordSearch);
                    intent.putExtra("IS_SEARCH_RESULT", false);
                    intent.putExtra("FLAG_FINISH_INTENT",flagSearchActivity);
                    startActivity(intent);
                }else{
                    mFirebaseAnalytics.sendFAEventFirst("view_item", "Search",
                        "SearchResult _ error500");
                    mIsIntentNewsSearch = true;
                    Intent intent = new Intent(getActivity(), NewsSearchActivity.class);
                    intent.putExtra("KEY_WORD_SEARCH", keywordSearch);
                    intent.putExtra("IS_SEARCH_RESULT", false);
                    intent.putExtra("FLAG_FINISH_INTENT",flagSearchActivity);
                    startActivity(intent);
                }
                // Returning here skips building an adapter and requesting an ad.
                return;
            }

            // After onDestroyView the view is null, so the list is stored without building an
            // adapter.
            if(viewCurrent != null){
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
                // The ad request comes after the new adapter is attached because setAdManager
                // reads the unit ID from it.
                setAdManager();
            }

        }

        @Override
        public void onErrorResponse(NewsInformationProvider info, VolleyError cause, String mess) {
            // Any list failure stops loading, stops the spinner and shows the request error
            // dialog.
            DebugLog.d(TAG, "記事リスト取得処理をキャンセルしました. result:" + mess);
            mLoadingNewsList = false;
            menuItemUpdateNewsList_setEnable(true);
            mSwipeRefreshLayout.setRefreshing(false);
            showDialogErrorRequestNewsList();
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * 最新情報に更新のクリックイベントリスナー.
     *
     * @param item 項目
     * @return 常にtrueを返却
     */
    public boolean menuItemUpdateNewsList_onMenuItemClick(MenuItem item) {
        // Same action as pull-to-refresh, followed by its own analytics event; it always returns
        // true.
        if(this.mFlagCategoryList == true){
            getAllNewsCategory("https://news.example/json/category/topics-category.json");
        }else{
            updateNewsList();
        }
        //ネットワークエラーのダイアログ表示
        if(mNetworkErrorFlg){
            showDialogErrorNetwork();
        }
        mFirebaseAnalytics.sendFAEventFirst("view_item", "List", "更新ボタンを押した - "+keywordSearch);
        return true;
    }

    /**
     * Static, so every instance shares one flag; offline fetches set it, and it is cleared by
     * going online in onCreateView or by showing the network dialog.
     */
    private static boolean mNetworkErrorFlg = false;
    private void showDialogErrorNetwork() {

        // ネットワーク接続エラー
        String title = getString(R.string.dialog_error_network_not_connected_title);
        String message = getString(R.string.dialog_error_network_not_connected_message);
        String button = getString(R.string.dialog_error_network_not_connected_button);

        // Dialog.
        ConfirmDialog.showAlertDialog(getActivity(), title, message, button, new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void resultConfirm(int result) {
                switch (result) {
                    case ConfirmDialog.RESULT_YES:
                        break;

                    default:
                        break;
                }
            }
        });
        // Cleared after the dialog is shown so the next refresh starts without a pending network
        // error.
        mNetworkErrorFlg = false;
    }

    private void showDialogErrorRequestNewsList() {
        // 失敗 (通信不可能、タイムアウト、データなし).
        String title = getString(R.string.dialog_title_error_request_newslist);
        String message = getString(R.string.dialog_message_error_request_newslist);
        String button = getString(R.string.dialog_button_ok);

        // Dialog.
        ConfirmDialog.showAlertDialog(getActivity(), title, message, button, new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void resultConfirm(int result) {
                switch (result) {
                    case ConfirmDialog.RESULT_YES:
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Maps by ordinal, so the keys follow the declaration order of NewsCategory: 0 gives topics, 1
     * headline and 3 through 10 the categories below, while any other ordinal gives an empty
     * string.
     */
    private String convertCategory(NewsCategory category){
        String pos = "";
        // NewsCategoryの定義順(ordinal)に対応するカテゴリ名
        switch (category.ordinal()){
            case 0:
                pos = "topics";
                break;
            case 1:
                pos = "headline";
                break;
            case 3:
                pos = "domestic";
                break;
            case 4:
                pos = "world";
                break;
            case 5:
                pos = "economy";
                break;
            case 6:
                pos = "entame";
                break;
            case 7:
                pos = "sports";
                break;
            case 8:
                pos = "technology";
                break;
            case 9:
                pos = "item";
                break;
            case 10:
                pos = "magazine";
                break;
        }

        return pos;
    }

    /**
     * Applies the ad positions and redraws only when positions exist, the fragment is resumed, an
     * adapter exists and no list is loading; otherwise the current adapter is left as it is.
     */
    private void onAdsLoaded() {
        if (mAdDataIndex == null || mAdDataIndex.size() == 0) {
            return;
        }
        if (!isResumed()) {
            DebugLog.d(TAG, "広告の取得終了：isResumed:" + keywordSearch);
            return;
        }
        if (mNewsListAdapter == null) {
            return;
        }
        if (mLoadingNewsList) {
            return;
        }

        DebugLog.d(TAG, "広告の取得終了：更新:" + keywordSearch);
        mNewsListAdapter.setAds(mAdDataIndex);
        mNewsListAdapter.notifyDataSetChanged();
    }

    /**
     * Logs with an empty tag and a SampleAd prefix.
     */
    private void d(String text) {
        DebugLog.d("" ,"SampleAd:"+text);
    }

    /**
     * Loading dialog shown while a category list is fetched; it carries no state, and its onCancel
     * asks the parent fragment to cancel the request.
     */
    public static class NewsByAPIResponseDialogFragment extends DialogFragment {

        public static NewsByAPIResponseDialogFragment newInstance() {
            return new NewsByAPIResponseDialogFragment();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity(), R.style.Base_Theme_AppCompat_Light_Dialog_Alert);
            builder.setCancelable(false);
            // DialogFragment applies its own cancelable setting to the dialog, so back can cancel
            // it despite the builder setting above.
            this.setCancelable(true);

            builder.setView(R.layout.dialog_progress_news_list);
            return builder.create();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            Fragment parentFragment = getParentFragment();
            // Only a NewsListResultSearchFragment parent is asked to cancel, since the dialog may
            // be hosted elsewhere.
            if (parentFragment != null && parentFragment instanceof NewsListResultSearchFragment) {
                ((NewsListResultSearchFragment)parentFragment).cancelNewsByAPIRequest();
            }
        }
    }

    /**
     * Returns true for the hotword-detail and publisher categories and false otherwise; a null
     * category throws in the switch.
     */
    @Override
    public boolean onFragmentBackPressed() {
        switch (mNewsCategory) {
            case HOTWORD_DETAIL:
            case PUBLISHER_FAVORITE:
            case PUBLISHER_NEWSPAPER:
            case PUBLISHER_MAGAZINE:
            case PUBLISHER_NETNEWS:
                return true;
            default:
                return false;
        }
    }

    /**
     * Does nothing when no request is pending; otherwise it cancels the provider, resets the
     * spinner and loading flag, and clears the field so a late response fails the identity check.
     */
    public void cancelNewsByAPIRequest() {
        if (mNewsInformationProvider == null) {
            return;
        }
        // リクエストをキャンセルする
        mNewsInformationProvider.cancel();
        mSwipeRefreshLayout.setRefreshing(false);
        mLoadingNewsList = false;
        // 更新メニューを有効にする.
        menuItemUpdateNewsList_setEnable(true);
        mNewsInformationProvider = null;
    }

    private void menuItemUpdateNewsList_setEnable(boolean enabled){

    }

    /**
     * Resolves the theme attribute, following references, to a resource ID and returns that color;
     * if the attribute does not resolve to a color resource, getColor throws NotFoundException.
     */
    public static int getThemeColor(Context _context, int _id_colorAttr) throws Resources.NotFoundException {

        TypedValue typedValue = new TypedValue();

        Resources.Theme theme = _context.getTheme();

        theme.resolveAttribute(_id_colorAttr, typedValue, true);

        int id = typedValue.resourceId;

        return _context.getResources().getColor(id);

    }

    /**
     * Each call builds a loader with the adapter's unit ID and starts one native ad request, so
     * mNewsListAdapter must be non-null; videos start muted and AdChoices sits at the top right.
     */
    public void setAdManager(){
        AdLoader.Builder builder = new AdLoader.Builder(getContext(), mNewsListAdapter.getUnitID());
        builder.forNativeAd(
            new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd ad) {
                    // 広告の取得が成功したら呼ばれます。
                    DebugLog.d(TAG ,"onNativeAdLoaded");

                    // The view may be gone when the ad arrives, and then the ad is dropped.
                    if (mNewsListAdapter == null) {
                        return;
                    }
                    mNewsListAdapter.setNativeAd(ad);

                    onAdsLoaded();
                }
            });

        VideoOptions videoOptions = new VideoOptions.Builder()
            .setStartMuted(true)
            .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
            .build();

        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // 広告の取得が失敗したら呼ばれます。
                DebugLog.d(TAG ,"Failed to load native ad:"
                    + error.getCode());
                // On phones, a failed ad load still triggers onAdsLoaded so the ad positions are
                // applied. On tablets, or once the fragment is detached, a failure leaves the
                // adapter as it is.
                if(isAdded() && !isTabletMode()){
                    // isAdded is checked first because isTabletMode calls getResources, which
                    // throws when the fragment is not attached.
                    onAdsLoaded();
                }
            }
        }).build();

        // A default request with no targeting set.
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder()
            .build();

        adLoader.loadAd(adRequest);
    }
}
