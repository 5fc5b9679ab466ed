/*
 * Fetches one article's JSON through NewsHotwordItemProvider and shows it in one of two ways. When
 * the article carries detail HTML, it is drawn natively: a header, an image, the styled body and
 * related links in WebViews, a popIn recommendation list and ad slots. Otherwise the article URL
 * is loaded into a second WebView. The static listStrUrl stack, shared by every instance, records
 * the JSON URLs visited, so links and back steps can move between articles. The call order
 * matters: onAttach reads the arguments, onCreate builds the image loader, onCreateView inflates
 * and starts the request, and onResponse wires the views. Menu handlers that touch webView only
 * work after a response has arrived.
 */
package com.calralix.snews.android.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.popin.sdk.PopinRecommendView;
import cc.popin.sdk.PopinRecommendViewListener;

import com.android.volley.VolleyError;
import com.commonsware.cwac.tv.TagViewKeywordRelated;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.calralix.snews.android.R;
import com.calralix.snews.android.activity.OtherDetailActivity;
import com.calralix.snews.android.activity.OtherWebViewActivity;
import com.calralix.snews.android.adapter.NewsDetailFragmentPagerAdapter;
import com.calralix.snews.android.data.JSONHotwordItemsListItem;
import com.calralix.snews.android.data.JSONNewsListItem;
import com.calralix.snews.android.data.NewsCategoryItem;
import com.calralix.snews.android.net.NetworkCommon;
import com.calralix.snews.android.provider.NewsHotwordItemProvider;
import com.calralix.snews.android.util.CommonUtil;
import com.calralix.snews.android.util.ConfirmDialog;
import com.calralix.snews.android.util.DebugLog;
import com.calralix.snews.android.util.FirebaseAnalyticsUtil;
import com.calralix.snews.android.util.NewsListImageLoader;
import com.calralix.snews.android.util.NewsUtil;
import com.calralix.snews.android.util.PlayStoreLinkHelper;
import com.calralix.snews.android.util.PreferencesDataHelper;
import com.calralix.snews.android.util.SNewsAppli;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

public class OtherDetailFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, PopinRecommendViewListener {
    /**
     * Argument key read in onAttach; createInstance never puts it, so getBoolean returns its
     * default of false.
     */
    public static final String STATE_KEY_IS_FIRST = "IS_FIRST";
    /**
     * Argument key for the "go back one step" flag that onCreateView acts on.
     */
    public static final String STATE_KEY_IS_FINISH = "IS_FINISH";
    public static final String STATE_KEY_NEWSLIST_NEED_LOAD = "newslist_need_load";
    public static final String CHARACRER_CODE = "utf-8";
    /**
     * MIME type passed to WebView.loadData together with the "base64" encoding, matching the
     * Base64 strings built in setTopicsView and setLoadData.
     */
    public static final String MYME_TYPE = "text/html; charset=utf-8";
    public static final String TAG = "OtherDetailFragment";
    public static final String STATE_KEY_NEWSLIST_API_URL = "newslist_api_url";
    /**
     * Stack of article JSON URLs, newest last. It is static, so it outlives fragment instances and
     * views for the life of the process. Pushes happen in onCreateView and
     * onClickRecommendContent; pops happen only in onCreateView.
     */
    public static List<String> listStrUrl = new ArrayList<>();
    /**
     * Appended to the native article title when sharing, so the shared text reads "title + suffix
     * + space + URL".
     */
    private final String SUB_TITLE = "：@niftyニュース";
    /**
     * CSS that createHtml puts into every generated page, for both the body and related-links
     * WebViews.
     */
    private final String STYLE = "body,td{line-height: 140%;font-size: 115%;}";
    /**
     * Width in dp taken up by the list column in tablet landscape; checkDetailSize subtracts it
     * from the display width.
     */
    private final int TABLET_LAND_LIST_DP_WIDTH = 361;
    /**
     * Content width in dp at or above which tablets get a LEADERBOARD ad instead of a FULL_BANNER.
     */
    private final int TABLET_ADVIEW_CHANGE_DP_WIDTH = 760;
    protected Activity activityParent;
    protected View viewNewsListViewEmpty;
    protected Resources resources;
    /**
     * Set only when the host activity is OtherDetailActivity; every ad method dereferences it to
     * obtain and recycle ad views.
     */
    protected OtherDetailActivity mParentActivity = null;
    /**
     * Most recent article from the provider; null until the first onResponse, and read by menu,
     * refresh and WebView callbacks.
     */
    JSONNewsListItem newsDetailData;
    protected TextView textViewTitle;
    protected TextView textViewDateAndPublisher;
    protected ImageView imageViewContentImage;
    protected TextView textViewImageCaption;
    protected JSONHotwordItemsListItem item;
    private boolean isSetAd = false;
    /**
     * Holds LARGE or SMALL after a tablet ad has been placed; 0 until then.
     */
    private int adtype = 0;
    /**
     * Text zoom in percent (100 is normal size), shared by both WebViews, the header text views
     * and the recommendation list.
     */
    protected int webViewTextZoom;
    protected WebSettings webSettings;
    protected WebSettings webSettingsDetailLinks;
    protected NewsDetailWebViewClient webViewClient;
    protected NewsDetailWebViewClient webViewClientLinks;
    protected NewsDetailWebChromeClient webChromeClient;
    protected View frameLayoutContainer;
    protected View viewCurrent;
    /**
     * Points at webViewContent in native mode or webViewContent2 in page mode, and is reassigned
     * on every response. Null before the first response, which the back, forward and stop handlers
     * do not guard against.
     */
    private WebView webView;
    protected WebView webViewContentLinks;
    private NewsHotwordItemProvider mNewsHotWordListProvider;
    private TagViewKeywordRelated tagViewKeywordRelated;
    private FrameLayout frameLayoutKeywordRelated;
    private TextView textViewKeyWordRelatedDefaut;

    /**
     * 広告サイズの種別
     */
    private final int LARGE = 1;
    private final int SMALL = 2;

    /**
     * JSON API URL of the article currently shown. It comes from the arguments, from the top of
     * listStrUrl, or from a clicked link.
     */
    private String selectedGetNewsListApi;
    private NewsDetailFragmentPagerAdapter parentAdapter;

    private FirebaseAnalyticsUtil mFirebaseAnalytics;

    private SNewsAppli mAppGlobal;
    protected AdRequest adRequest;
    protected AdManagerAdView adView1;
    protected AdManagerAdView adView2;

    protected String initUrl;
    protected String initTitle;
    /**
     * Read by updateMenuButtonStatus to choose between showing the refresh item or the stop item;
     * cleared when a page-mode load finishes.
     */
    protected boolean isLoadingPage;

    // ListView関連
    protected TextView footer;
    private LinearLayout newsLinksLayout;

    private ScrollView scrollView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    NewsListImageLoader loaderNewsListImages;

    /**
     * These two lists are resized by setFontSizePopin only when both are non-null.
     */
    private List<TextView> textViewTitleList;
    private List<TextView> textViewDateList;


    // ActionBar icon
    protected MenuItem menuItemBack;
    protected MenuItem menuItemForward;
    protected MenuItem menuItemRefresh;
    protected MenuItem menuItemStop;
    protected MenuItem menuItemShare;
    protected MenuItem menuItemShareMenu;
    protected MenuItem menuItemOpenBrowser;
    protected MenuItem menuItemCopyUrl;
    protected MenuItem menuResize;
    /**
     * Boxed values filled from the arguments in onAttach; isFlagFinish is unboxed in onCreateView.
     */
    private Boolean isFlagFirst;
    private Boolean isFlagFinish;
    private PopinRecommendView mPopinRecommendView;
    /**
     * True when the current article has non-empty detail HTML, meaning it is drawn natively rather
     * than loaded by URL.
     */
    private boolean isNative;

    public OtherDetailFragment() {
        DebugLog.d(TAG, "EditWordFollowFragment() コンストラクタが呼ばれました.");

        // The loading flag starts false and the first-list flag true. mNeedFirstList is what
        // onSaveInstanceState writes.
        mLoadingNewsList = false;
        mNeedFirstList = true;
    }

    /**
     * Builds an instance whose arguments carry the JSON path and the finish flag. Passing true
     * makes onCreateView pop listStrUrl instead of pushing; the link handlers in this file pass
     * false.
     */
    public static OtherDetailFragment createInstance(String getNewsListPath, Boolean isRefefINside) {
        OtherDetailFragment fragment = new OtherDetailFragment();

        Bundle args = new Bundle();
        args.putString(STATE_KEY_NEWSLIST_API_URL, getNewsListPath);
        args.putBoolean(STATE_KEY_IS_FINISH, isRefefINside);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Only records the category's API URL; nothing is fetched until getHotWordList runs.
     */
    public void setNewsCategoryItem(NewsCategoryItem item) {
        this.selectedGetNewsListApi = item.getApiURL();
    }

    /**
     * Drops cached images first so a refresh refetches them, then requests the current article
     * again. loaderNewsListImages must exist, so this is valid only between onCreate and
     * onDestroy.
     */
    public void updateNewsList() {
        loaderNewsListImages.clearCache();

        getHotWordList(selectedGetNewsListApi);
    }

    boolean mLoadingNewsList;
    boolean mNeedFirstList;

    /**
     * Starts an asynchronous fetch of the article JSON. When online, it shows the swipe spinner
     * and sends a new provider request whose result arrives in mNewsHotwordListResponceListener.
     * When offline, it stops the spinner and shows the network dialog without sending a request.
     */
    private void getHotWordList(String api) {
        if (NetworkCommon.isConnected(getActivity())) {
            DebugLog.d(TAG, "記事リスト取得処理を開始します");

            // activityParent is nulled in onDetach, so a detached fragment makes no request and
            // leaves mLoadingNewsList unchanged.
            if (activityParent == null) {
                return;
            }

            mLoadingNewsList = true;

            // The spinner is started through post so it takes effect even when this runs from
            // onCreateView, before the layout has been attached.
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            });

            // A fresh provider is created per request and kept in the field; the shared listener
            // reads the result back from the provider it receives.
            mNewsHotWordListProvider = new NewsHotwordItemProvider(getActivity());
            mNewsHotWordListProvider.setParams(api);
            mNewsHotWordListProvider.requestNewsCategoryInformation(mNewsHotwordListResponceListener);
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            showDialogErrorNetwork();
        }
    }

    /**
     * Shown when there is no connection; the listener takes no action on any button.
     */
    private void showDialogErrorNetwork() {
        String title = getString(R.string.dialog_error_network_not_connected_title);
        String message = getString(R.string.dialog_error_network_not_connected_message);
        String buttonName = getString(R.string.dialog_error_network_not_connected_button);

        ConfirmDialog.showAlertDialog(getActivity(), title, message, buttonName, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void resultConfirm(int which) {
                if (which == ConfirmDialog.RESULT_YES) {
                    // ボタンが押された場合の処理を実装する場合の例。
                    // 今のところは特になし。
                }
            }
        });
    }

    /**
     * Handles the provider's answer. It picks the WebView for the mode, creates the clients, looks
     * up the keyword views and stores the URL and title. Then it builds either the native layout
     * or a plain page load.
     */
    NewsHotwordItemProvider.ResponseListener mNewsHotwordListResponceListener = new NewsHotwordItemProvider.ResponseListener() {
        @Override
        public void onResponse(NewsHotwordItemProvider provider) {
            // 記事リスト取得受信
            mSwipeRefreshLayout.setRefreshing(false);
            // The spinner is stopped before this check, so a late response after detach still
            // clears it but touches nothing else.
            if (activityParent == null) {
                return;
            }

            mLoadingNewsList = false;

            newsDetailData = provider.getNewsHotwordList();
            // A null or empty detail HTML string means page mode. For example, detail HTML of ""
            // gives isNative false and loads getUrl() into webViewContent2.
            isNative = newsDetailData.getDetailHtml() != null && !newsDetailData.getDetailHtml().equals("");
            if(isNative){
                webView = viewCurrent.findViewById(R.id.webViewContent);
            }else{
                webView = viewCurrent.findViewById(R.id.webViewContent2);
            }
            // The zoom is reloaded from preferences for each article, so a size chosen in the
            // resize menu carries over to the next article.
            webViewTextZoom = PreferencesDataHelper.loadNewsTextZoom(getActivity());
            // The clients must exist before setWebView, which installs webViewClient on webView.
            webViewClient = new NewsDetailWebViewClient();
            webViewClient.setWebviewType(WebviewType.MAIN_CONTENTS);
            webChromeClient = new NewsDetailWebChromeClient();
            frameLayoutKeywordRelated = viewCurrent.findViewById(R.id.frameLayoutKeywordRelated);
            textViewKeyWordRelatedDefaut = viewCurrent.findViewById(R.id.textView_keyword_related_defaut);
            tagViewKeywordRelated = viewCurrent.findViewById(R.id.tagViewKeywordRelated);
            initUrl = newsDetailData.getUrl();
            initTitle = newsDetailData.getTitle();
            // Applies margins, client, JavaScript and user agent to whichever WebView was chosen
            // above.
            setWebView();
            // Native order: setTopicsView looks up the header views and the links WebView,
            // setLoadData loads the body, setListView adds recommendations, and setAd places ads.
            // The zoom is applied last so the text views found by setTopicsView get the current
            // size.
            if(isNative){
                setTopicsView();
                setLoadData();
                setListView();
                setAd();
                setWebViewFontZoom(webViewTextZoom);
            }else{
                // The zoom is set before loadUrl so the first render already uses it.
                setWebViewFontZoom(webViewTextZoom);
                webView.loadUrl(initUrl);
            }
        }

        // On a failed request, clears the loading state and spinner, then shows the request error
        // dialog only while attached.
        @Override
        public void onErrorResponse(NewsHotwordItemProvider provider, VolleyError error, String errorMessage) {
            // 記事リストに失敗
            mLoadingNewsList = false;
            mSwipeRefreshLayout.setRefreshing(false);
            if (activityParent == null) {
                return;
            }
            showDialogErrorRequestNewsList();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        DebugLog.d(TAG, "onAttach() が呼ばれました.");

        activityParent = activity;

        Bundle bundle = getArguments();
        if (null != bundle) {
            selectedGetNewsListApi = bundle.getString(STATE_KEY_NEWSLIST_API_URL);
            // Missing keys read as false, so a bundle without IS_FINISH makes the fragment push
            // rather than pop.
            isFlagFirst = bundle.getBoolean(STATE_KEY_IS_FIRST);
            isFlagFinish = bundle.getBoolean(STATE_KEY_IS_FINISH);
            DebugLog.d(TAG, "記事リスト取得先:" + selectedGetNewsListApi);
        } else {
            // Without arguments the API URL is null; isFlagFinish also stays null, and
            // onCreateView unboxes it.
            selectedGetNewsListApi = null;
            DebugLog.d(TAG, "記事リスト取得先を設定できません");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.d(TAG, "onCreate() が呼ばれました.");
        resources = activityParent.getResources();

        mFirebaseAnalytics = FirebaseAnalyticsUtil.getDefault(getActivity());

        // Activityにメニューを追加する
        setHasOptionsMenu(true);

        int maximumWidth = resources.getDimensionPixelSize(R.dimen.config_maximum_newslist_image_size);
        loaderNewsListImages = new NewsListImageLoader(activityParent);
        loaderNewsListImages.setEnableResizing(true);
        loaderNewsListImages.setMaxScale(maximumWidth);
        // Any other host leaves mParentActivity null, and setAd then cannot obtain ad views.
        if (activityParent instanceof OtherDetailActivity)
            mParentActivity = ((OtherDetailActivity) activityParent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.d(TAG, "onCreateView() が呼ばれました.");

        mAppGlobal = (SNewsAppli) getActivity().getApplication();
        if (mAppGlobal.isTablet()) {
            viewCurrent = inflater.inflate(R.layout.fragment_detail_tablet, container, false);
        } else {
            viewCurrent = inflater.inflate(R.layout.fragment_detail_phone, container, false);
        }
        mSwipeRefreshLayout = (SwipeRefreshLayout) viewCurrent.findViewById(R.id.swipelayout);
        // The fragment itself handles refresh through onRefresh; setNewsListListViewEvent would
        // replace this with a listener that calls updateNewsList.
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // A recreated view has taken its step already; it keeps the stack and loads the newest
        // URL. Otherwise the finish flag means "go back one step". Drop the newest URL and load
        // the one below it. With one entry or none left, reset the stack and close the activity.
        // The getHotWordList call after this if/else still runs on the finishing path.
        if (savedInstanceState != null && !listStrUrl.isEmpty()) {
            selectedGetNewsListApi = listStrUrl.get(listStrUrl.size() - 1);
        } else if (isFlagFinish) {
            if (listStrUrl.size() > 1) {
                listStrUrl.remove(listStrUrl.size() - 1);
                selectedGetNewsListApi = listStrUrl.get(listStrUrl.size() - 1);
            } else {
                listStrUrl = new ArrayList<>();
                getActivity().finish();
            }
        } else {
            listStrUrl.add(selectedGetNewsListApi);
        }
        getHotWordList(selectedGetNewsListApi);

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

        viewNewsListViewEmpty = null;
        viewCurrent = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.d(TAG, "onDestroy() が呼ばれました.");

        loaderNewsListImages.cancelTask();
        loaderNewsListImages.clearCache();
        loaderNewsListImages = null;
        resources = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        DebugLog.d(TAG, "onDetach() が呼ばれました.");

        // Nulling this makes getHotWordList and both response paths return early from now on.
        activityParent = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DebugLog.d(TAG, "onSaveInstanceState() が呼ばれました.");

        // Only this flag is saved; the article to restore comes from the static listStrUrl in
        // onCreateView.
        outState.putBoolean(STATE_KEY_NEWSLIST_NEED_LOAD, mNeedFirstList);
    }


    /**
     * 引っ張って更新した時にニュースリストを更新するよう設定する
     */
    private void setNewsListListViewEvent() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateNewsList();
            }
        });
    }


    /* ****************************************************************************
     * ActionBar のメニュー設定
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // Clears items added by the activity or by earlier calls before inflating, so items are
        // not duplicated when the menu is rebuilt.
        menu.clear();

        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.fragment_newsdetail_topics_webview, menu);

        // Only items found in the inflated menu are assigned here; the null checks below let the
        // same wiring run whether or not each item exists.
        menuItemShare = menu.findItem(R.id.menuItemShareWebView);
        menuItemRefresh = menu.findItem(R.id.menuItemRefreshWebView);
        menuItemCopyUrl = menu.findItem(R.id.menuItemCopyUrlWebView);
        menuItemOpenBrowser = menu.findItem(R.id.menuItemOpenBrowserWebView);
        menuResize = menu.findItem(R.id.resize);

        if(menuResize != null){
            // Steps the zoom to the next larger preset and wraps to the first preset after the
            // largest. The new value is saved to preferences and applied to every text surface.
            menuResize.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    int[] scaleList = getResources().getIntArray(R.array.font_scale_value_array);
                    String[] labelList = getResources().getStringArray(R.array.font_scale_label_array);

                    DebugLog.v(TAG, "フォントサイズ変更ロジック");
                    DebugLog.v(TAG, "現在のフォントサイズ: " + webViewTextZoom + "％");

                    // 現在より大きい次のサイズを選ぶ。最大の場合は最小に戻る
                    int index = 0;
                    for (int i = 0; i < scaleList.length; i++) {
                        if (webViewTextZoom < scaleList[i]) {
                            index = i;
                            break;
                        }
                    }

                    DebugLog.v(TAG, "変更後のフォントサイズ: " + scaleList[index] + "％");

                    // The label at the same index as the chosen scale is shown, so the two
                    // resource arrays must have equal length and order.
                    String labelDescription = getString(R.string.news_detail_change_font_size_template, labelList[index]);
                    Toast toast = Toast.makeText(getActivity(), labelDescription, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM, 0, 250);
                    // getView can return null for text toasts on recent platform versions, so the
                    // doubled text size is applied only when a view is available.
                    View view = toast.getView();
                    if (view != null) {
                        View messageView = view.findViewById(android.R.id.message);
                        if ((messageView != null) && (messageView instanceof TextView)) {
                            TextView tv = (TextView) messageView;
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * 2);
                        }
                    }
                    toast.show();

                    // Stored before the analytics event so the event reports the new size.
                    webViewTextZoom = scaleList[index];

                    mFirebaseAnalytics.sendFAEventFirst(FirebaseAnalytics.Event.VIEW_ITEM,
                            "NewsDetail", "ChangeFontSize" + " - " + String.valueOf(webViewTextZoom));

                    PreferencesDataHelper.saveNewsTextZoom(getActivity(), webViewTextZoom);
                    setWebViewFontZoom(webViewTextZoom);
                    //popInSDKのフォントサイズ適用
                    if (mPopinRecommendView != null) {
                        mPopinRecommendView.adjustFontSizeRatio(String.valueOf(webViewTextZoom));
                    }
                    return true;
                }
            });
        }

        // Two hidden items with high order values, so they sort after the inflated items.
        MenuItem item = menu.add(0, 30, 10000, "NewsDetailWebViewFragment");
        item.setIcon(android.R.drawable.ic_menu_delete);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setVisible(false);

        item = menu.add(0, 31, 10001, "NewsDetailWebViewメニュー");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        item.setVisible(false);

        if (menuItemBack != null) menuItemBack.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return menuItemBack_onMenuItemClick(item);
            }
        });
        if (menuItemForward != null) menuItemForward.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return menuItemForward_onMenuItemClick(item);
            }
        });
        if (menuItemRefresh != null) menuItemRefresh.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                mFirebaseAnalytics.sendFAEventFirst(FirebaseAnalytics.Event.VIEW_ITEM,
                        "NewsDetail", "更新ボタンを押した");
                return menuItemRefresh_onMenuItemClick(item);
            }
        });
        if (menuItemStop != null) menuItemStop.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return menuItemStop(item);
            }
        });
        if (menuItemShare != null) menuItemShare.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return menuItemShare(item);
            }
        });
        if (menuItemShareMenu != null) menuItemShareMenu.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return menuItemShare(item);
            }
        });
        if (menuItemOpenBrowser != null)
            menuItemOpenBrowser.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return menuItemOpenBrowser_onMenuItemClick(item);
                }
            });
        if (menuItemCopyUrl != null)
            menuItemCopyUrl.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return menuItemCopyUrl_onMenuItemClick(item);
                }
            });

        // Brings the enabled and visible states in line with the current WebView history and
        // loading flag.
        updateMenuButtonStatus();
        DebugLog.d("", "updateMenuButtonStatus");
    }

    /**
     * Steps WebView history when possible and always consumes the click; webView must already be
     * set by a response.
     */
    public boolean menuItemBack_onMenuItemClick(MenuItem item) {
        if (webView.canGoBack())
            webView.goBack();
        return true;
    }

    public boolean menuItemForward_onMenuItemClick(MenuItem item) {
        if (webView.canGoForward())
            webView.goForward();
        return true;
    }

    public boolean menuItemRefresh_onMenuItemClick(MenuItem item) {
        // Native mode rebuilds the views from the cached data. Page mode reloads the web view,
        // falling back to a fresh request when there is none.
        if (isNative) {
            reload();
        } else {

            if (webView != null) {
                webView.reload();
            } else {
                getHotWordList(selectedGetNewsListApi);
            }
        }
        return true;
    }

    /**
     * Refetches the article after clearing cached images.
     */
    public boolean menuItemUpdateNewsList_onMenuItemClick(MenuItem item) {
        updateNewsList();
        return true;
    }

    /**
     * Stops the current WebView load; it needs webView to be non-null.
     */
    public boolean menuItemStop(MenuItem item) {
        webView.stopLoading();
        return true;
    }

    /**
     * Shares "subject URL", or only the URL when there is no subject. The URL falls back to
     * initUrl when getURL gives null. Native mode uses the article title plus SUB_TITLE. Page mode
     * uses the WebView's page title, which may be null or empty before a page loads.
     */
    public boolean menuItemShare(MenuItem item) {
        String subj = null;
        String url = null;

        mFirebaseAnalytics.sendFAEventFirst(FirebaseAnalytics.Event.VIEW_ITEM,
                "NewsDetail", getActivity().getResources().getString(R.string.ga_event_ShareButton));

        url = getURL();
        if (url == null) url = initUrl;

        if (isNative) {
            subj = newsDetailData.getTitle() + SUB_TITLE;
        } else {
            subj = webView != null ? webView.getTitle() : null;
        }
        if (subj != null && !subj.equals(""))
            startApplicationWithText(subj + " " + url);
        else
            startApplicationWithText(url);
        return true;
    }

    /**
     * Opens the same URL that sharing would use in an external viewer.
     */
    public boolean menuItemOpenBrowser_onMenuItemClick(MenuItem item) {
        mFirebaseAnalytics.sendFAEventFirst(FirebaseAnalytics.Event.VIEW_ITEM,
                "NewsDetail", getActivity().getResources().getString(R.string.ga_event_BrowserButton));
        String url = getURL();
        if (url == null) url = initUrl;
        startBrowserApplication(url);
        return true;
    }

    /**
     * Copies the same URL that sharing would use and confirms with a snackbar.
     */
    public boolean menuItemCopyUrl_onMenuItemClick(MenuItem item) {
        // Firebase Analytics
        mFirebaseAnalytics.sendFAEventFirst(FirebaseAnalytics.Event.VIEW_ITEM,
                "NewsDetail", getActivity().getResources().getString(R.string.ga_event_CopyURLToClipboard));
        String url = getURL();
        if (url == null) url = initUrl;
        copyTextToClipboard(url);
        return true;
    }

    /**
     * @param copyText 記事のURL
     * @brief URLをクリップボードにコピーする
     */
    private void copyTextToClipboard(String copyText) {
        // Builds a plain-text clip with a single item and puts it on the system clipboard.
        ClipData.Item item = new ClipData.Item(copyText);

        String[] mimeType = new String[1];
        mimeType[0] = "text/plain";

        ClipData cd = new ClipData(new ClipDescription("text_data", mimeType), item);
        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(cd);

        // The snackbar is anchored on the main layout, so viewCurrent must still exist.
        Snackbar snackBar = Snackbar.make(viewCurrent.findViewById(R.id.fragment_detail_main_layout), R.string.snack_bar_urlcopy_complete, Snackbar.LENGTH_SHORT);
        snackBar.show();
    }

    /**
     * In native mode the WebView holds generated base64 data rather than the article page, so the
     * stored article URL is returned. In page mode the WebView's current URL follows in-page
     * navigation and is null when there is no WebView.
     */
    private String getURL() {
        if (isNative) {
            return initUrl;
        } else
            return webView != null ? webView.getUrl() : null;
    }

    /**
     * @param text 共有するテキスト
     * @brief テキストを共有するアプリケーションを起動する
     */
    private void startApplicationWithText(String text) {
        // Any failure, such as no app accepting ACTION_SEND, is only logged, so a share tap can
        // silently do nothing.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(intent);
        } catch (Exception e) {
            DebugLog.w(TAG, "記事を共有する:Intent送信できません.");
        }
    }

    /**
     * @param url 記事のURL
     * @brief ブラウザを起動して記事にリンクする
     */
    private void startBrowserApplication(String url) {
        // Uri.parse does not validate the URL; a failure to start the activity is only logged.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            DebugLog.w(TAG, "ブラウザで開く:Intent送信できません.");
        }
    }

    @Override
    public void onDestroyOptionsMenu() {

        super.onDestroyOptionsMenu();
        DebugLog.d("MenuStateCheck", "EditWordFollowFragment.onDestroyOptionsMenu: メニュー破棄");

        if (menuItemBack != null) menuItemBack.setOnMenuItemClickListener(null);
        if (menuItemForward != null) menuItemForward.setOnMenuItemClickListener(null);
        if (menuItemRefresh != null) menuItemRefresh.setOnMenuItemClickListener(null);
        if (menuItemStop != null) menuItemStop.setOnMenuItemClickListener(null);
        if (menuItemShare != null) menuItemShare.setOnMenuItemClickListener(null);
        if (menuItemShareMenu != null) menuItemShareMenu.setOnMenuItemClickListener(null);
        if (menuItemOpenBrowser != null) menuItemOpenBrowser.setOnMenuItemClickListener(null);
        if (menuItemCopyUrl != null) menuItemCopyUrl.setOnMenuItemClickListener(null);
        if (menuResize != null) {
            menuResize.setOnMenuItemClickListener(null);
        }

        menuItemBack = null;
        menuItemForward = null;
        menuItemRefresh = null;
        menuItemStop = null;
        menuItemShare = null;
        menuItemShareMenu = null;
        menuItemCopyUrl = null;
        menuItemOpenBrowser = null;
        menuResize = null;
    }


    @Override
    public void setMenuVisibility(boolean menuVisible) {

        super.setMenuVisibility(menuVisible);
        DebugLog.d(TAG, "setMenuVisibility() が呼ばれました.");

        DebugLog.d("MenuStateCheck", "EditWordFollowFragment.setMenuVisibility: メニュー表示フラグ変更: " + menuVisible);
    }

    @Override
    public void setHasOptionsMenu(boolean hasMenu) {

        super.setHasOptionsMenu(hasMenu);
        DebugLog.d(TAG, "setHasOptionsMenu() が呼ばれました.");

        DebugLog.d("MenuStateCheck", "EditWordFollowFragment.setHasOptionsMenu: メニュー存在フラグ変更: " + hasMenu);

    }

    /**
     * エラー時のダイアログ
     */
    private void showDialogErrorRequestNewsList() {
        String title = getString(R.string.dialog_title_error_request_newslist);
        String message = getString(R.string.dialog_message_error_request_newslist);
        String buttonName = getString(R.string.dialog_button_ok);

        ConfirmDialog.showAlertDialog(getActivity(), title, message, buttonName, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void resultConfirm(int which) {
                if (which == ConfirmDialog.RESULT_YES) {
                    // ボタンが押された場合の処理を実装する場合の例。
                    // 今のところは特になし。
                }
            }
        });
    }

    /**
     * レコメンドのコンテンツがクリックされた時、記事ならアプリ内で、それ以外はWebViewで開く
     *
     * @param url クリックされたコンテンツのURL
     */
    @Override
    public void onClickRecommendContent(String url) {
        // Article-page URLs are rewritten to their JSON form, loaded into this same fragment and
        // pushed onto listStrUrl. JSON URLs are used as given. For example, ".../article/123"
        // becomes ".../json/123". Anything else opens OtherWebViewActivity. Matching uses
        // contains, so the prefix may appear anywhere in the URL.
        mFirebaseAnalytics.sendFAEventFirst(FirebaseAnalytics.Event.VIEW_ITEM,
                "NewsDetail", "TapPopIn - " + url);
        if (url.contains("https://news.calralix.com/article")) {
            this.selectedGetNewsListApi = editLinkGetJsonNative(url);
            getHotWordList(editLinkGetJsonNative(url));
            listStrUrl.add(editLinkGetJsonNative(url));

        } else if (url.contains("https://news.calralix.com/json")) {
            this.selectedGetNewsListApi = url;
            getHotWordList((url));
            listStrUrl.add(url);
        } else {
            OtherWebViewActivity.newActivity(this, url, "");
        }
    }

    @Override
    public void onPopinRecommendSizeChanged(int height, int commentWidth) {

    }

    @Override
    public void onRefresh() {
        getHotWordList(selectedGetNewsListApi);
        if (newsDetailData == null) {
            return;
        }
        // The mode is recomputed from the cached article; in page mode webView was set by the
        // earlier response.
        if (newsDetailData.getDetailHtml() != null && !newsDetailData.getDetailHtml().equals("")) {
            isNative = true;
        } else {
            isNative = false;
        }
        if (isNative) {
            reload();
        } else {
            webView.reload();
        }
    }

    /**
     * MAIN_CONTENTS marks the body WebView and RELATE_NEWS the related-links WebView;
     * onPageFinished reveals the trailing sections only for MAIN_CONTENTS.
     */
    public enum WebviewType {MAIN_CONTENTS, RELATE_NEWS}

    /*
     * 指定したURLが -> http, httpsになら false ( WebViewで開くため )
     * 指定したURLが -> http, https以外なら true ( Intentを発行して開くため )
     * */
    private boolean openView(Uri uri) {
        String scheme = uri.getScheme();
        //ifに進む場合は、http|https以外
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getActivity().startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
            return true;
        }
        return false;
    }


    /**
     * Each WebView gets its own instance, tagged with a WebviewType, so page events can tell the
     * body from the related links.
     */
    class NewsDetailWebViewClient extends WebViewClient {
        WebviewType webviewType;
        boolean mIsFirstLoad = true;

        public void setWebviewType(WebviewType webviewType) {
            this.webviewType = webviewType;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mSwipeRefreshLayout.setRefreshing(false);

            if (!isNative) {
                isLoadingPage = false;
                updateMenuButtonStatus();
            } else {
                if (webviewType == WebviewType.MAIN_CONTENTS) {

                    if (!newsDetailData.isAd()) {
                        if (newsDetailData.getRelateHtml().length() > 0 && !newsDetailData.getRelateHtml().contains("関連ニュース")) {
                            webViewContentLinks.setVisibility(View.VISIBLE);
                        } else {
                            webViewContentLinks.setVisibility(View.GONE);
                        }

                        newsLinksLayout.setVisibility(View.VISIBLE);
                    }
                    footer.setVisibility(View.VISIBLE);

                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (mIsFirstLoad) {
                mIsFirstLoad = false;
            }
            if (!isNative) {
                updateMenuButtonStatus();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url == null) {
                return true;
            }

            // オフライン時の処理
            if (!NetworkCommon.isConnected(getActivity())) {
                mSwipeRefreshLayout.setRefreshing(false);
                // 未接続時、エラーメッセージダイアログを表示する
                ConfirmDialog.showAlertDialogNetwork(getActivity(), new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void resultConfirm(int which) {
                        if (which == ConfirmDialog.RESULT_YES) {
                        }
                    }
                });
                return true;
            }

            // Parsed once and shared by the Play Store, scheme and query checks below.
            Uri uri = Uri.parse(url);

            // Google Playのリンクはストアアプリで開く
            if (PlayStoreLinkHelper.openGooglePlayStoreApplication(getActivity(), uri)) {
                return true;
            }

            // http, https以外は、WebViewでは処理できないのでIntentを発行する
            if (openView(uri)) {
                return true;
            }

            // デフォルトブラウザで開くようにする
            boolean isAd = newsDetailData.isAd();
            sendGAAd(isAd);
            if (openDefBrowser(uri, isAd)) {
                return true;
            }


            // ネイティブ表示でない場合、ニフティニュースドメイン内リンクはこのWebViewで読み込む
            if (NetworkCommon.isNiftyNewsDomain(url) && !isNative) {
                return super.shouldOverrideUrlLoading(view, url);
            }


            // 記事のリンクは新しいフラグメントで表示し、それ以外は別画面のWebViewで開く

            if (url.contains("https://news.calralix.com/article")) {
                selectedGetNewsListApi = editLinkGetJsonNative(url);

                ((RelativeLayout) viewCurrent.findViewById(R.id.fragment_detail_main_layout)).removeAllViewsInLayout();
                FragmentTransaction manager = getFragmentManager().beginTransaction();
                Fragment fragment = new Fragment();
                manager.replace(R.id.fragment_detail_main_layout, createInstance(selectedGetNewsListApi, false));
                manager.commit();

            } else if (url.contains("https://news.calralix.com/json")) {
                selectedGetNewsListApi = (url);

                ((RelativeLayout) viewCurrent.findViewById(R.id.fragment_detail_main_layout)).removeAllViewsInLayout();
                FragmentTransaction manager = getFragmentManager().beginTransaction();
                Fragment fragment = new Fragment();
                manager.replace(R.id.fragment_detail_main_layout, createInstance(url, false));
                manager.commit();

            } else {
                // Other links open in a separate WebView activity rather than in this fragment.
                OtherWebViewActivity.newActivity(OtherDetailFragment.this, url, "");
            }
            return true;
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
        }
    }

    /**
     * Pass-through client; it adds nothing beyond the WebChromeClient defaults.
     */
    class NewsDetailWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * 進む、戻るボタン状態更新
     */
    private void updateMenuButtonStatus() {
        if (menuItemBack != null) {
            if (webView != null) {
                menuItemBack.setEnabled(webView.canGoBack());
            } else {
                menuItemBack.setEnabled(false);
            }
        }
        if (menuItemForward != null) {
            if (webView != null) {
                menuItemForward.setEnabled(webView.canGoForward());
            } else {
                menuItemForward.setEnabled(false);
            }
        }

        if (menuItemRefresh != null) {
            menuItemRefresh.setEnabled(!isLoadingPage);
            menuItemRefresh.setVisible(!isLoadingPage);
        }
        if (menuItemStop != null) {
            menuItemStop.setEnabled(isLoadingPage);
            menuItemStop.setVisible(isLoadingPage);
        }
    }


    // QueryParameterで指定された場合や広告の場合は、デフォルトのブラウザで開く
    private boolean openDefBrowser(Uri uri, boolean isAdOrFavorite) {
        // Returns true only after an external viewer was actually started, so a missing handler
        // lets the later checks in shouldOverrideUrlLoading continue.
        String openDefBrowser = null;
        try {
            // getQueryParameter throws for non-hierarchical URIs, so any exception simply leaves
            // the parameter null.
            openDefBrowser = uri.getQueryParameter("openDefBrowser");
        } catch (Exception e) {
        }
        // Example: "...?openDefBrowser=1" opens externally; "...?openDefBrowser=0" does not,
        // unless the article is an ad.
        if ((openDefBrowser != null && "1".equals(openDefBrowser)) || isAdOrFavorite) {
            // デフォルトブラウザで開く
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getActivity().startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }
        return false;
    }


    /**
     * For ad articles only, two analytics events are logged on each link tap: one with the article
     * title and one with a fixed label.
     */
    private void sendGAAd(boolean isAd) {
        if (isAd) {
            // CustomerTransfer(GAイベント)
            mFirebaseAnalytics.sendFAEventFirst(FirebaseAnalytics.Event.VIEW_ITEM,
                    "CustomerTransfer", newsDetailData.getTitle() + " - Click_Link");
            // 記事別PV(GAスクリーン)
            mFirebaseAnalytics.sendFAEventFirst(FirebaseAnalytics.Event.VIEW_ITEM,
                    "記事別PV", "記事広告 - 記事広告 - 記事広告 - 画像なし");
        }
    }

    /**
     * Fills the native header: title, publisher with relative time, and the image and caption when
     * present. When relate HTML exists, it also configures and loads the related-links WebView.
     * Image URL, caption and relate HTML must be non-null because their lengths are read directly.
     */
    private void setTopicsView() {
        DebugLog.d("", "NATIVE:setTopicsView");
        scrollView = (ScrollView) viewCurrent.findViewById(R.id.scrollView);

        scrollView.setVisibility(View.VISIBLE);
        String titleStr = newsDetailData.getTitle();
        Date publishTime = newsDetailData.getPublishedTime();
        String publisherStr = newsDetailData.getPublisher();
        String imageUrl = newsDetailData.getImageURL();
        String imageCaption = newsDetailData.getImageCaption();
        String relateHtml = newsDetailData.getRelateHtml();

        this.textViewTitle = viewCurrent.findViewById(R.id.textViewTitle);
        this.textViewTitle.setVisibility(View.VISIBLE);
        this.textViewTitle.setText(titleStr);
        // Focus goes to the title, and both WebViews are made non-focusable, so the scroll view
        // starts at the top.
        textViewTitle.requestFocus();
        final String newsPassedTimeStr = getNewsPublishedPassedTime(getActivity(), publishTime);

        this.textViewDateAndPublisher = viewCurrent.findViewById(R.id.textViewDateAndPublisher);
        this.textViewDateAndPublisher.setVisibility(View.VISIBLE);
        this.textViewDateAndPublisher.setText(publisherStr + " " + newsPassedTimeStr);

        // An empty image URL hides the container and collapses the image to height 0 so it takes
        // no space.
        if (imageUrl.length() > 0) {
            setImage(imageUrl);

            if (imageCaption.length() > 0) {
                this.textViewImageCaption = viewCurrent.findViewById(R.id.textViewImageCaption);
                this.textViewImageCaption.setVisibility(View.VISIBLE);
                this.textViewImageCaption.setText(imageCaption);
            } else {
                // With no caption the image gets 10px margins on every side; setMargins takes
                // pixels, not dp.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.imageViewContentImage.getLayoutParams();
                params.setMargins(10, 10, 10, 10);
                imageViewContentImage.setLayoutParams(params);
            }
        } else {
            this.frameLayoutContainer = viewCurrent.findViewById(R.id.frameLayoutContainer);
            this.frameLayoutContainer.setVisibility(View.INVISIBLE);

            this.imageViewContentImage = viewCurrent.findViewById(R.id.imageViewContentImage);
            this.imageViewContentImage.setVisibility(View.INVISIBLE);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.imageViewContentImage.getLayoutParams();
            params.height = 0;
            imageViewContentImage.setLayoutParams(params);
        }

        this.footer = (TextView) viewCurrent.findViewById(R.id.textViewFooter);

        this.webViewContentLinks = (WebView) viewCurrent.findViewById(R.id.webViewContentLinks);

        if (relateHtml.length() > 0) {
            this.webViewContentLinks.setFocusable(false);

            // The links WebView gets its own client tagged RELATE_NEWS, so its page finish does
            // not reveal the footer or recommendations.
            webViewClientLinks = new NewsDetailWebViewClient();
            webViewClientLinks.setWebviewType(WebviewType.RELATE_NEWS);
            webViewContentLinks.setWebViewClient(webViewClientLinks);

            webSettingsDetailLinks = webViewContentLinks.getSettings();

            webSettingsDetailLinks.setBuiltInZoomControls(false);
            webSettingsDetailLinks.setDisplayZoomControls(false);
            // Called after webSettingsDetailLinks is assigned, so the links WebView picks up the
            // current zoom.
            setWebViewFontZoom(webViewTextZoom);
            webSettingsDetailLinks.setJavaScriptEnabled(true);
            webSettingsDetailLinks.setBuiltInZoomControls(true);
            webSettingsDetailLinks.setDisplayZoomControls(false);
            // Base64 avoids the percent-escaping that plain loadData needs for characters such as
            // '#' and '%'; getBytes uses the platform default charset, UTF-8 on Android, which
            // matches the MIME charset.
            String webstring = Base64.encodeToString(createHtml(relateHtml).getBytes(), Base64.DEFAULT);
            webViewContentLinks.loadData(webstring, MYME_TYPE, "base64");
        }
    }

    /**
     * Stores the zoom and scales every text surface from it. Example at zoom 120: WebView text
     * 120%, title 27.6sp, publisher line and caption 18sp, recommendation titles 24sp and dates
     * 18sp. Surfaces not created yet are skipped and get the size the next time this is called.
     */
    public void setWebViewFontZoom(int fontSize) {
        this.webViewTextZoom = fontSize;

        if (webSettings != null) {
            webSettings.setTextZoom(this.webViewTextZoom);
        }
        if (webSettingsDetailLinks != null) {
            webSettingsDetailLinks.setTextZoom(this.webViewTextZoom);
        }

        // ニフティ独自のコンテンツ表示部分もWebView内コンテンツと同じ比率でフォントサイズを変更する
        if (this.textViewTitle != null) {
            // タイトルは23spを基準とする
            this.textViewTitle.setTextSize(this.webViewTextZoom * 23.0f / 100.0f);
        }
        if (this.textViewDateAndPublisher != null) {
            // 著者、時刻は15spを基準とする
            this.textViewDateAndPublisher.setTextSize(this.webViewTextZoom * 15.0f / 100.0f);
        }
        if (this.textViewImageCaption != null) {
            // 画像の説明は15spを基準とする
            this.textViewImageCaption.setTextSize(this.webViewTextZoom * 15.0f / 100.0f);
        }
        setFontSizePopin(webViewTextZoom);
    }

    /**
     * Prepares whichever WebView is current. In native mode it uses 15px margins and wrap_content
     * height so the page grows inside the scroll view. It enables JavaScript and pinch zoom
     * without on-screen controls, and extends the default user agent.
     */
    private void setWebView() {
        DebugLog.d("", "NATIVE:setWebView");
        this.webView.setVisibility(View.VISIBLE);
        this.webView.setFocusable(false);

        if (isNative) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.webView.getLayoutParams();
            params.setMargins(15, 15, 15, 15);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            webView.setLayoutParams(params);
        }

        webView.setWebViewClient(webViewClient);

        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        // The added user agent text is built from the current default, so calling this again on
        // the same WebView extends the string that is already there.
        String oldUa = webSettings.getUserAgentString();
        String newUa = NetworkCommon.getAdditionalUserAgent(getActivity(), oldUa);
        webSettings.setUserAgentString(newUa);
    }

    /**
     * Turns the publish time into a relative label, treating the diff as milliseconds. 45 minutes
     * gives "45分前", 150 minutes gives "2時間前", 1500 minutes (25 hours) gives "1日前", and 4320
     * minutes or more gives the date in the resource format. A negative diff falls into the first
     * branch and shows negative minutes.
     */
    private static String getNewsPublishedPassedTime(Context context, Date publishTime) {
        final long passedTimeMillis = NewsUtil.getNewsPublishedDiff(publishTime);

        final long passedTimeMinute = passedTimeMillis / (60 * 1000); // 分
        final long passedTimeHour = passedTimeMillis / (60 * 60 * 1000); // 時間
        // 60*60*1000*24 is 86,400,000, which fits in an int, so the divisor does not overflow
        // before widening to long.
        final long passedTimeDay = passedTimeMillis / (60 * 60 * 1000 * 24);   // 日

        // 1時間(60分)未満
        if (passedTimeMinute < 60) {
            return passedTimeMinute + "分前";
        }
        // 24時間未満
        else if (60 <= passedTimeMinute && passedTimeMinute < 60 * 24) {
            return passedTimeHour + "時間前";
        }
        // 3日(72時間)未満
        else if (60 * 24 <= passedTimeMinute && passedTimeMinute < 60 * 24 * 3) {
            return passedTimeDay + "日前";
        } else {
            String dateTimeFormat = context.getResources().getString(R.string.newslist_date_format);
            SimpleDateFormat dateFormat = new SimpleDateFormat(dateTimeFormat);
            return dateFormat.format(publishTime);
        }
    }

    /**
     * Shows the image container and starts an asynchronous load into the image view, sized 200dp
     * high. The image view is made visible only when online; offline it keeps its layout
     * visibility.
     */
    private void setImage(String imageURL) {
        this.frameLayoutContainer = viewCurrent.findViewById(R.id.frameLayoutContainer);
        this.frameLayoutContainer.setVisibility(View.VISIBLE);

        // Cancels and replaces the current loader. onDestroy cancels and clears the loader
        // held at that time.
        loaderNewsListImages.cancelTask();
        // The new loader is built without the resizing and max-scale settings that onCreate gave
        // the first one.
        loaderNewsListImages = new NewsListImageLoader(getActivity());
        loaderNewsListImages.clearCache();

        int size = CommonUtil.convertDpToPixel(getContext(), 200);


        this.imageViewContentImage = viewCurrent.findViewById(R.id.imageViewContentImage);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.imageViewContentImage.getLayoutParams();
        params.height = size;
        imageViewContentImage.setLayoutParams(params);

        loaderNewsListImages.getImageDataUrl(imageURL);
        loaderNewsListImages.setImageUrl(this.imageViewContentImage, imageURL);
        if (NetworkCommon.isConnected(getActivity())) {
            this.imageViewContentImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wraps a body fragment in a page with a device-width viewport and STYLE; the body text is
     * inserted as-is.
     */
    private String createHtml(@SuppressWarnings("SameParameterValue") String body_text) {
        StringBuilder sb = new StringBuilder();
        sb.append("<html><head>");
        sb.append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,user-scalable=no\">");
        sb.append("<style>" + STYLE + "</style>");
        sb.append("</head><body>");
        sb.append(body_text);
        sb.append("</body></html>");
        return sb.toString();
    }

    /**
     * Restyles links and the related-article blocks in the detail HTML, then loads it as base64
     * into the body WebView.
     */
    private void setLoadData() {
        // 記事本文のリンクや関連記事の見出しにスタイルを付ける
        String unescapeHTML = newsDetailData.getDetailHtml();
        String html;
        // Each replace is one pass over the result of the previous one. For example, "・<a href"
        // first becomes "・<a style=... href" and then loses the bullet. The inserted
        // "■関連記事（外部サイト）" headings are not matched again by the later patterns.
        if (unescapeHTML.contains("関連記事")) {
            html = unescapeHTML
                    .replace("underline;", "none;")
                    .replace("<a", "<a style=\"color: #008dde; text-decoration: none; font-size:16px; \"")
                    .replace("■関連記事", "<div style='font-size: 16px;'>■関連記事（外部サイト）</div>")
                    .replace("<h4>【関連記事】</h4>", "<div style='font-size: 16px; margin-bottom: -15px;'>■関連記事（外部サイト）</div>")
                    .replace("<strong>【関連記事】</strong><br/>", "<div style='font-size: 16px;'>■関連記事（外部サイト）</div>")
                    .replace("【関連記事】<br/>", "<div style='font-size: 16px;'>■関連記事（外部サイト）</div>")
                    .replace("<div class=\"title\">関連記事</div>", "<div class=\"title\" style='font-size: 16px;'>■関連記事（外部サイト）</div>")
                    .replace("<ul", "<ul style=\"list-style:outside none;font-size: 16px; padding-left:0px;\"")
                    .replace("<li", "<li style=\"list-style:outside none;font-size: 16px; padding-left:0px;\"")
                    .replace("・<a", "<a");
        } else {
            // Without related-article markers only the link colour, decoration and size are
            // changed.
            html = unescapeHTML
                    .replace("<a", "<a style=\"color: #008dde; text-decoration: none; font-size:16px; \"");
        }
        String webstring = Base64.encodeToString(createHtml(html).getBytes(), Base64.DEFAULT);

        this.webView.loadData(webstring, MYME_TYPE, "base64");

    }

    /**
     * Scales the recommendation text views from a 20sp title and 15sp date base; at zoom 80 they
     * become 16sp and 12sp.
     */
    private void setFontSizePopin(int size) {
        float textSize;
        if (textViewTitleList != null && textViewDateList != null) {
            for (TextView titleTxt : textViewTitleList) {
                textSize = 20f * size / 100;
                titleTxt.setTextSize(textSize);
            }

            for (TextView dateTxt : textViewDateList) {
                textSize = 15f * size / 100;
                dateTxt.setTextSize(textSize);
            }
        }

    }

    private void setListView() {
        newsLinksLayout = (LinearLayout) viewCurrent.findViewById(R.id.InnerlinearLayout);
        String urlNewsList = newsDetailData.getUrl().replace("http://s.", "https://");
        updateNewsLinks(urlNewsList);
    }

    public void updateNewsLinks(String urlNewsLinks) {
        boolean isConnected = NetworkCommon.isConnected(getActivity());
        // Offline, only a log line is written, so the layout keeps whatever it held before.
        if (!isConnected) {
            DebugLog.d("", "not connect");
        } else {
            // 関連リンクを読み込む
            getNewsLinks(urlNewsLinks);
        }
    }

    /**
     * Replaces any previous recommendation view with a new one that reports clicks to this
     * fragment; the current zoom is passed as the font ratio string.
     */
    private void getNewsLinks(String urlNewsLink) {
        newsLinksLayout.removeAllViews();

        mPopinRecommendView = new PopinRecommendView(getContext());
        mPopinRecommendView.setListener(OtherDetailFragment.this);
        mPopinRecommendView.loadUrl(urlNewsLink, "nifty_sdk", String.valueOf(webViewTextZoom));
        newsLinksLayout.addView(mPopinRecommendView, new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Redraws the native view from the cached article without a network request. It does not
     * rebuild the recommendation list, so the existing popIn view stays.
     */
    public void reload() {
        String imageUrl = newsDetailData.getImageURL();
        if (imageUrl.length() > 0) {
            setImage(imageUrl);
        }
        setWebView();
        setTopicsView();
        setLoadData();
        setAd();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Places ads only for a native article that is not itself an ad and whose view still exists.
     */
    public void setAd() {

        if (!isNative) {
            return;
        }

        if (viewCurrent == null) return;

        if (newsDetailData.isAd()) return;

        setSetAd(true);

        // Tablets get one slot, sized by checkDetailSize. Phones get two medium-rectangle slots.
        // Each existing ad view is paused and handed back to the activity before a replacement is
        // taken. This path needs the host to be OtherDetailActivity, since mParentActivity is set only
        // then.
        adRequest = createAdrequest();
        if (mAppGlobal.isTablet()) {
            if (checkDetailSize()) {
                changeAdViewBig();
            } else {
                changeAdViewSmall();
            }
        } else {
            // Phone slot 1: the previous view is paused and returned to the activity before a
            // MEDIUM_RECTANGLE replacement is taken. The ad is registered with the i-mobile SDK,
            // added to its container and loaded with a fresh request.
            if (adView1 != null) {
                adView1.pause();
                mParentActivity.recycleAdView1(adView1);
            }

            adView1 = mParentActivity.getAdView1(AdSize.MEDIUM_RECTANGLE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            adView1.setLayoutParams(params);

            // Imobile Ad
            final String adPartnerId = getString(R.string.middle_imobile_ad_partner_id);
            final String adMediaId = getString(R.string.middle_imobile_ad_media_id);
            final String adSpotId = getString(R.string.middle_imobile_ad_spot_id);
            // The i-mobile spot has to be registered and started before showAd is pointed at the
            // ad view; the IDs come from string resources.
            ImobileSdkAd.registerSpotInline(getActivity(), adPartnerId,
                    adMediaId, adSpotId);
            ImobileSdkAd.start(adSpotId);
            ImobileSdkAd.setImobileSdkAdListener(adSpotId, new ImobileSdkAdListener());
            ImobileSdkAd.showAd(getActivity(), adSpotId, adView1);
            ((ViewGroup) viewCurrent.findViewById(R.id.adView1Container)).addView(adView1);
            viewCurrent.findViewById(R.id.adView1Container).setVisibility(View.VISIBLE);
            adView1.setAdListener(new MyAdListener(adView1));
            adView1.loadAd(createAdrequest());

            // Slot 2 repeats the slot 1 steps with the footer i-mobile IDs and the second
            // container.
            if (adView2 != null) {
                adView2.pause();
                mParentActivity.recycleAdView2(adView2);
            }

            adView2 = mParentActivity.getAdView2(AdSize.MEDIUM_RECTANGLE);
            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            adView2.setLayoutParams(params2);

            // Imobile Ad
            final String adPartnerId2 = getString(R.string.footer_imobile_ad_partner_id);
            final String adMediaId2 = getString(R.string.footer_imobile_ad_media_id);
            final String adSpotId2 = getString(R.string.footer_imobile_ad_spot_id);
            ImobileSdkAd.registerSpotInline(getActivity(), adPartnerId2,
                    adMediaId2, adSpotId2);
            ImobileSdkAd.start(adSpotId2);
            ImobileSdkAd.setImobileSdkAdListener(adSpotId2, new ImobileSdkAdListener());
            ImobileSdkAd.showAd(getActivity(), adSpotId2, adView2);
            ((ViewGroup) viewCurrent.findViewById(R.id.adView2Container)).addView(adView2);
            viewCurrent.findViewById(R.id.adView2Container).setVisibility(View.VISIBLE);
            adView2.setAdListener(new MyAdListener(adView2));
            adView2.loadAd(createAdrequest());
        }
    }

    /**
     * Only records that ads were set; setAd calls it with true before placing ads.
     */
    public void setSetAd(boolean bool) {
        isSetAd = bool;
    }

    /**
     * Each request carries the article URL as content URL, so every loadAd builds its own request
     * rather than using the adRequest field.
     */
    private AdRequest createAdrequest() {
        return new AdManagerAdRequest.Builder().setContentUrl(newsDetailData.getUrl()).build();
    }

    /**
     * Tablet narrow case: same steps as slot 1 on phones but with a FULL_BANNER size.
     */
    private void changeAdViewSmall() {
        adtype = SMALL;

        if (adView1 != null) {
            adView1.pause();
            mParentActivity.recycleAdView1(adView1);
        }

        adView1 = mParentActivity.getAdView1(AdSize.FULL_BANNER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        adView1.setLayoutParams(params);

        // Imobile Ad
        final String adPartnerId = getString(R.string.middle_imobile_ad_partner_id);
        final String adMediaId = getString(R.string.middle_imobile_ad_media_id);
        final String adSpotId = getString(R.string.middle_imobile_ad_spot_id);
        ImobileSdkAd.registerSpotInline(getActivity(), adPartnerId,
                adMediaId, adSpotId);
        ImobileSdkAd.start(adSpotId);
        ImobileSdkAd.setImobileSdkAdListener(adSpotId, new ImobileSdkAdListener());
        ImobileSdkAd.showAd(getActivity(), adSpotId, adView1);
        ((ViewGroup) viewCurrent.findViewById(R.id.adView1Container)).addView(adView1);
        viewCurrent.findViewById(R.id.adView1Container).setVisibility(View.VISIBLE);
        adView1.setAdListener(new MyAdListener(adView1));
        adView1.loadAd(createAdrequest());
    }


    /**
     * Example at density 2: a 2560px landscape display minus 722px (361dp) leaves 1838px, which is
     * at least 1520px (760dp), so the result is true. A 1400px portrait display gives false.
     */
    private boolean checkDetailSize() {
        int layoutOrientation = CommonUtil.getScreenOrientation(getActivity());
        int disPlayWitdh = CommonUtil.getDisplayWidth(getActivity());
        int contentWidth = 0;
        // 横向きの場合
        if (layoutOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            contentWidth = disPlayWitdh - CommonUtil.convertDpToPixel(getActivity(), TABLET_LAND_LIST_DP_WIDTH);
        } else {
            contentWidth = disPlayWitdh;
        }

        DebugLog.d("", "WIDTH::" + CommonUtil.convertDpToPixel(getActivity(), TABLET_ADVIEW_CHANGE_DP_WIDTH));
        return contentWidth >= CommonUtil.convertDpToPixel(getActivity(), TABLET_ADVIEW_CHANGE_DP_WIDTH);
    }

    /**
     * Tablet wide case: same steps as changeAdViewSmall but with a LEADERBOARD size.
     */
    private void changeAdViewBig() {
        adtype = LARGE;

        if (adView1 != null) {
            adView1.pause();
            mParentActivity.recycleAdView1(adView1);
        }

        adView1 = mParentActivity.getAdView1(AdSize.LEADERBOARD);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        adView1.setLayoutParams(params);

        // Imobile Ad
        final String adPartnerId = getString(R.string.middle_imobile_ad_partner_id);
        final String adMediaId = getString(R.string.middle_imobile_ad_media_id);
        final String adSpotId = getString(R.string.middle_imobile_ad_spot_id);
        ImobileSdkAd.registerSpotInline(getActivity(), adPartnerId,
                adMediaId, adSpotId);
        ImobileSdkAd.start(adSpotId);
        ImobileSdkAd.setImobileSdkAdListener(adSpotId, new ImobileSdkAdListener());
        ImobileSdkAd.showAd(getActivity(), adSpotId, adView1);
        ((ViewGroup) viewCurrent.findViewById(R.id.adView1Container)).addView(adView1);
        viewCurrent.findViewById(R.id.adView1Container).setVisibility(View.VISIBLE);
        adView1.setAdListener(new MyAdListener(adView1));
        adView1.loadAd(createAdrequest());
    }


    /**
     * Hides its ad view on any load failure and shows it once loaded, also revealing an optional
     * background view; the failure code is only logged.
     */
    class MyAdListener extends AdListener {
        private AdManagerAdView adView;
        private View background;

        MyAdListener(AdManagerAdView adView) {
            this.adView = adView;
            this.background = null;
        }

        MyAdListener(AdManagerAdView adView, View background) {
            this.adView = adView;
            this.background = background;
        }

        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            int errorCode = adError.getCode();
            DebugLog.d("", "onAdFailedToLoad:" + errorCode);
            switch (errorCode) {
                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                    DebugLog.d("", "onAdFailedToLoad:ERROR_CODE_INTERNAL_ERROR:" + errorCode);
                    break;
                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                    DebugLog.d("", "onAdFailedToLoad:ERROR_CODE_INVALID_REQUEST:" + errorCode);
                    break;
                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                    DebugLog.d("", "onAdFailedToLoad:ERROR_CODE_NETWORK_ERROR:" + errorCode);
                    break;
                case AdRequest.ERROR_CODE_NO_FILL:
                    DebugLog.d("", "onAdFailedToLoad:ERROR_CODE_NO_FILL:" + errorCode);
                    break;
            }
            // Error codes outside the four logged cases skip the logging but still hide the view.
            this.adView.setVisibility(View.GONE);
        }

        @Override
        public void onAdLoaded() {
            DebugLog.d("", "onAdLoaded");
            if (this.background != null) {
                this.background.setVisibility(View.VISIBLE);
            }
            this.adView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rewrites the first article path prefix to the JSON one, for example ".../article/123" to
     * ".../json/123". replaceFirst treats its first argument as a regular expression, and the
     * unescaped dots there match any character. A URL without the prefix is returned unchanged.
     */
    private String editLinkGetJsonNative(String link) {
        link = link.replaceFirst("https://news.calralix.com/article", "https://news.calralix.com/json");
        return link;
    }

}
