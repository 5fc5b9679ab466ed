/*
 * Shows one news article inside a detail pager, in one of two modes chosen from the item. When the
 * item carries detail HTML it is drawn natively: title, publisher and age line, image, body HTML
 * in a WebView, related-links HTML, keyword tags, popIn recommendations and ads. Otherwise the
 * item's URL loads as an ordinary web page with back, forward and stop controls. onCreate resolves
 * the JSONNewsListItem, onCreateView picks the mode and builds the views, and onCreateOptionsMenu
 * places the ads and wires the menu. Link taps are routed by NewsDetailWebViewClient and
 * onClickRecommendContent. onDestroyView reports a read percentage, hands ad views back to the
 * host activity and destroys the WebViews.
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
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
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
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.popin.sdk.PopinRecommendView;
import cc.popin.sdk.PopinRecommendViewListener;

import com.commonsware.cwac.tv.TagViewKeywordRelated;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.material.snackbar.Snackbar;
import com.calralix.snews.android.R;
import com.calralix.snews.android.activity.NewsDetailActivity;
import com.calralix.snews.android.activity.NewsListResultSearchActivity;
import com.calralix.snews.android.activity.OtherDetailActivity;
import com.calralix.snews.android.activity.OtherWebViewActivity;
import com.calralix.snews.android.adapter.NewsDetailFragmentPagerAdapter;
import com.calralix.snews.android.data.JSONNewsListItem;
import com.calralix.snews.android.data.NewsLinks;
import com.calralix.snews.android.net.NetworkCommon;
import com.calralix.snews.android.provider.NewsLinkListProvider;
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
import java.util.Date;
import java.util.List;

import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

/**
 * ニュース記事表示フラグメント
 */
public class NewsDetailFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, PopinRecommendViewListener {

    public static final String TAG = "NewsDetailFragment";
    public static final String ACTION_DETAL_PAGE_CHANGE = "ACTION_DETAL_PAGE_CHANGE";

    /**
     * MIME type with charset passed to WebView.loadData for both the body and the related-links
     * HTML, which are sent base64-encoded.
     */
    public static final String MYME_TYPE = "text/html; charset=utf-8";
    public static final String CHARACRER_CODE = "utf-8";
    /**
     * Saved-state key telling onCreateView whether web-mode WebView state was saved and can be
     * restored instead of reloading initUrl.
     */
    public static final String STATE_KEY_VIEW_CREATED = "view_created";

    /**
     * Saved-state key for the serialized current item, so a re-created fragment can rebuild its
     * page without the list that newInstance supplied.
     */
    private static final String ARG_CURRENT_NEWS_ITEM = "ARG_CURRENT_NEWS_ITEM";
    /**
     * The article shown; every rendering, analytics and routing method reads it, so it has to be
     * set before onCreateView runs.
     */
    private JSONNewsListItem newsDetailData;

    // ニュースカテゴリ名 (「雑誌」タブ固有の処理に使用)
    private static final String NEWS_CATEGORY_TITLE_MAGAZINE = "雑誌";

    // 「続きを読む」対応ドメイン (雑誌に使用)
    private static final String NEWS_READ_MORE_DOMAIN = "https://news.example/json/magazine/";

    /**
     * Argument keys: page is the index into the shared news list, and the category title selects
     * the popIn URL rewrite and the magazine link analytics.
     */
    public static final String ARG_PAGE = "ARG_PAGE";
    public static final String ARG_CURRENT_POSITION = "ARG_CURRENT_POSITION";
    public static final String ARG_CURRENT_CATEGORY_TITLE = "ARG_CURRENT_CATEGORY_TITLE";

    private View mRootView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private WebView webView;
    protected WebView webViewContentLinks;
    protected TextView footer;
    protected WebSettings webSettings;
    protected WebSettings webSettingsDetailLinks;
    protected NewsDetailWebViewClient webViewClient;
    protected NewsDetailWebChromeClient webChromeClient;
    protected NewsDetailWebViewClient webViewClientLinks;
    protected AdManagerAdView adView1;
    protected AdManagerAdView adView2;
    protected AdView adView1_2;
    protected AdView adView2_2;
    protected AdRequest adRequest;
    protected View frameLayoutContainer;
    protected ImageView imageViewContentImage;
    protected TextView textViewTitle;
    protected TextView textViewDateAndPublisher;
    protected TextView textViewImageCaption;
    private NewsListImageLoader imageLoader;
    private LinearLayout newsLinksLayout;
    private List<NewsLinks> newsLinks;
    private List<TextView> textViewTitleList;
    private List<TextView> textViewDateList;

    ScrollView scrollView;
    private FrameLayout frameLayoutKeywordRelated;
    private TagViewKeywordRelated tagViewKeywordRelated;
    private TextView textViewKeyWordRelatedDefaut;
    private PopinRecommendView mPopinRecommendView;

    /**
     * Appended to the article title when sharing in native mode.
     */
    private final String SUB_TITLE = "：@サンプルニュース";
    /**
     * CSS placed in the head of every document built by createHtml.
     */
    private final String STYLE = "body,td{line-height: 140%;font-size: 115%;}";
    private final String BEFORE_DEFAULT_IMAGE = "8b3106e42cd06b5766fe89b93669d6cb.jpg";
    /**
     * Query parameter name read by isRelateHtml; only the value "1" counts.
     */
    private final String URL_PARAM_KEY = "relasnews";

    /**
     * Width in dp of the list column that sits beside the detail pane on a tablet in landscape;
     * checkDetailSize subtracts it from the screen width.
     */
    private final int TABLET_LAND_LIST_DP_WIDTH = 361;
    /**
     * Minimum detail-pane width in dp for the large tablet banner; narrower panes get the small
     * one.
     */
    private final int TABLET_ADVIEW_CHANGE_DP_WIDTH = 760;
    /**
     * Which tablet banner is in place: 0 before any, then LARGE or SMALL, so
     * onConfigurationChanged can skip swapping in the same size again.
     */
    private int adtype = 0;
    private final int LARGE = 1;
    private final int SMALL = 2;
    /**
     * True when the item has non-empty detail HTML; set in onCreateView and used by almost every
     * method to pick the native or web path.
     */
    private boolean isNative;

    /**
     * Page index from the arguments; onCreateView uses it to pick the item from mNewsList when
     * none was resolved yet.
     */
    private int mPage;
    private int mCurrentPosition;
    protected String mCategoryTitle;
    private NewsDetailFragmentPagerAdapter parentAdapter;
    /**
     * Shared list handed in by newInstance; it is a plain field, not an argument, so a fragment
     * the framework re-creates starts without it.
     */
    private List<JSONNewsListItem> mNewsList;
    private NewsLinkListProvider mNewsLinkListProvider;

    private int mScreenTrackingCount;

    private FirebaseAnalyticsUtil mFirebaseAnalytics;

    /** アプリケーションのグローバルオブジェクト */
    protected SNewsAppli appGlobal;

    /** ニュースの記事のインデックス値番号 */
    protected int newsIndex;

    /** 呼び出し元のActivity */
    protected Activity activityParent;

    /** カテゴリー名 */
    protected String categoryName;

    /** 遷移先URL */
    protected String initUrl;

    /** 遷移前のタイトル名 */
    protected String initTitle;

    /** ページの読み込み状態 */
    protected boolean isLoadingPage;

    /** 「戻る」ボタン */
    protected MenuItem menuItemBack;

    /** 「進む」ボタン */
    protected MenuItem menuItemForward;

    /** 「文字サイズ変更」ボタン */
    protected MenuItem menuResize;

    /** 「更新」ボタン */
    protected MenuItem menuItemRefresh;

    /** 「共有」ボタン */
    protected MenuItem menuItemShare;

    /** 「共有」ボタン */
    protected MenuItem menuItemShareMenu;

    /** 「停止」ボタン */
    protected MenuItem menuItemStop;

    /** 「ブラウザで開く」メニューアイテム */
    protected MenuItem menuItemOpenBrowser;

    /** 「URLをコピー」メニューアイテム */
    protected MenuItem menuItemCopyUrl;

    /** Webページのテキスト表示のサイズ */
    protected int webViewTextZoom;

    /** 呼び出し元 */
    protected NewsDetailActivity mParentActivity = null;

    /** 広告設定済みフラッグ */
    private boolean isSetAd = false;

    /** GA送信フラッグ */
    private boolean isSendGA = false;

    /**
     * Builds a fragment for one pager page. Page, position and category go into the arguments
     * bundle, while the list is stored directly on the instance and is therefore not kept across
     * re-creation.
     */
    public static NewsDetailFragment newInstance(int page, int currentPosition, List<JSONNewsListItem> mNewsList, String categoryTitle) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        args.putInt(ARG_CURRENT_POSITION, currentPosition);
        args.putString(ARG_CURRENT_CATEGORY_TITLE, categoryTitle);
        NewsDetailFragment fragment = new NewsDetailFragment();
        fragment.mNewsList = mNewsList;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps the activity so later steps (application lookup, NewsDetailActivity cast, re-created
     * WebViews, finish on home) can use it before getActivity is convenient.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        activityParent = activity;
        DebugLog.d(TAG, "onAttach()#" + newsIndex + " が呼ばれました.");
    }

    /**
     * Resolves what to show: a saved item wins, otherwise the item at ARG_PAGE in the shared list.
     * initUrl and initTitle are copied from it for sharing, browser and copy actions.
     */
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        mPage = getArguments().getInt(ARG_PAGE);
        mCurrentPosition = getArguments().getInt(ARG_CURRENT_POSITION);
        mCategoryTitle = getArguments().getString(ARG_CURRENT_CATEGORY_TITLE);

        Activity activity = getActivity();
        appGlobal = (SNewsAppli) activity.getApplication();
        mFirebaseAnalytics = FirebaseAnalyticsUtil.getDefault(getActivity());

        // The serialized item restored here lets a re-created fragment work even though mNewsList
        // is gone.
        if(savedState != null){
            newsDetailData = (JSONNewsListItem) savedState.getSerializable(ARG_CURRENT_NEWS_ITEM);
        }

        // mParentActivity stays null under any other host. setAd and onDestroyView use it to get and
        // return ad views, so native pages need a NewsDetailActivity host.
        if(activityParent instanceof NewsDetailActivity){
            mParentActivity = (NewsDetailActivity) activityParent;
        }

        // With arguments present the item comes from saved state or the list; without them the
        // fragment falls back to about:blank and index -1.
        Bundle args = getArguments();
        if (args != null) {
            if (newsDetailData == null) {
                newsDetailData = mNewsList.get(args.getInt(ARG_PAGE));

            }
            initUrl = newsDetailData.getUrl();
            initTitle = newsDetailData.getTitle();
            newsIndex = args.getInt(ARG_PAGE);
        }else {
            initUrl = "about:blank";
            newsDetailData = null;
            initTitle = null;
            categoryName = null;
            newsIndex = -1;
        }

        // オプションメニューを表示する
        setHasOptionsMenu(true);
    }

    /**
     * Inflates the tablet or phone layout, chooses the native or web WebView from the same layout,
     * and then either renders the item locally or loads or restores the web page.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (appGlobal.isTablet()) {
            // タブレット用
            mRootView = inflater.inflate(R.layout.fragment_detail_tablet, container, false);
        } else {
            // スマートフォン用
            mRootView = inflater.inflate(R.layout.fragment_detail_phone, container, false);
        }

        // Pull-to-refresh calls onRefresh; the spinner is stopped by reload or by onPageFinished.
        mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipelayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Second chance to resolve the item when onCreate found none, using the page index.
        if(newsDetailData == null) {
            if(mNewsList != null) {
                newsDetailData = mNewsList.get(mPage);
            }
        }

        // appGlobal is cleared in onDestroy, so it is looked up again here if needed.
        if(appGlobal == null){
            appGlobal = (SNewsAppli) activityParent.getApplication();
        }
        // Saved text zoom in percent, shared by all detail pages; applied below through
        // setWebViewFontZoom.
        webViewTextZoom = PreferencesDataHelper.loadNewsTextZoom(getActivity());

        // Native mode needs detail HTML that is neither null nor empty; for example an item whose
        // detail HTML is "" is shown as a web page at its URL.
        isNative = newsDetailData.getDetailHtml() != null && !newsDetailData.getDetailHtml().equals("") ? true : false;

        // The two layout WebViews hold the two modes; only the chosen one is configured and later
        // destroyed through the webView field.
        if (isNative) {
            webView = (WebView) mRootView.findViewById(R.id.webViewContent);
        } else {
            webView = (WebView) mRootView.findViewById(R.id.webViewContent2);
        }

        frameLayoutKeywordRelated = (FrameLayout) mRootView.findViewById(R.id.frameLayoutKeywordRelated);
        textViewKeyWordRelatedDefaut = (TextView) mRootView.findViewById(R.id.textView_keyword_related_defaut);
        tagViewKeywordRelated = (TagViewKeywordRelated) mRootView.findViewById(R.id.tagViewKeywordRelated);

        // One client is shared by both modes; its type marks it as the main-content client so
        // onPageFinished reveals links and footer only for this WebView.
        webViewClient = new NewsDetailWebViewClient();
        webViewClient.setWebviewType(WebviewType.MAIN_CONTENTS);
        webChromeClient = new NewsDetailWebChromeClient();

        // setWebView installs the client and settings on webView, so it has to run before any load
        // call below.
        setWebView();

        // Order matters: setTopicsView sets footer and webViewContentLinks, which onPageFinished
        // for the body loaded by setLoadData then touches.
        if(isNative){
            // HTMLデータをセットする
            setTopicsView();
            setLoadData();
            setListView();

            // WebViewのフォントサイズを変更する
            setWebViewFontZoom(webViewTextZoom);

            // Keyword tags appear only when the item has at least one keyword.
            if (newsDetailData.getKeyWord().size() > 0) {
                // キーワード関連記事表示
                frameLayoutKeywordRelated.setVisibility(View.VISIBLE);
                textViewKeyWordRelatedDefaut.setVisibility(View.VISIBLE);
                tagViewKeywordRelated.setVisibility(View.VISIBLE);
                // At most three tags: with five keywords only the first three become tags, with
                // two keywords both do.
                int maxCount = Math.min(newsDetailData.getKeyWord().size(), 3);
                for (int i = 0; i < maxCount; i++) {
                    tagViewKeywordRelated.addTag(getContext(), newsDetailData.getKeyWord().get(i), 0);
                }

                // Tapping a tag opens the search results activity for that keyword, passing the
                // tag text and a finish flag of 2.
                tagViewKeywordRelated.setOnTagClickListener(new TagViewKeywordRelated.OnTagClickListener() {
                    @Override
                    public void onTagClick(int index, String tag) {
                        Intent intent = new Intent(getContext(), NewsListResultSearchActivity.class);
                        intent.putExtra("KEY_WORD_SEARCH", tag);
                        intent.putExtra("FLAG_FINISH_INTENT", 2);
                        getContext().startActivity(intent);
                    }
                });

            }
        }else{
            // WebViewのフォントサイズを変更する
            setWebViewFontZoom(webViewTextZoom);

            // Restore the saved WebView history only when onSaveInstanceState recorded that a view
            // existed; in every other case load initUrl fresh.
            if (savedInstanceState != null) {
                boolean isViewCreated = savedInstanceState.getBoolean(STATE_KEY_VIEW_CREATED);
                if (isViewCreated) {
                    webView.restoreState(savedInstanceState);
                } else {
                    webView.loadUrl(initUrl);
                }
            } else {
                webView.loadUrl(initUrl);
            }
        }

        return mRootView;
    }

    /**
     * Only the home button is handled here; it closes the whole host activity, not just this page.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case android.R.id.home: {
                // 戻るボタンのタップ
                activityParent.finish();

                return true;
            }

            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    /**
     * Native pages are rebuilt from the stored item rather than fetched again, while web pages
     * reload from the network.
     */
    @Override
    public void onRefresh() {
        if (isNative) {
            reload();
        } else {
            webView.reload();
        }
    }

    /**
     * The item is saved in both modes; WebView state only in web mode, because native content is
     * regenerated from the item.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(ARG_CURRENT_NEWS_ITEM, newsDetailData);
        // Native mode stops here, so STATE_KEY_VIEW_CREATED is absent and onCreateView's restore
        // branch is only used for web pages.
        if (isNative) return;

        // mRootView is null once onDestroyView has run, in which case no WebView state is written.
        boolean isViewCreated = mRootView != null;
        outState.putBoolean(STATE_KEY_VIEW_CREATED, isViewCreated);

        if (isViewCreated) {
            webView.saveState(outState);
        }
    }

    /**
     * Places the ads, logs a view for sponsored items, then inflates the mode's menu and wires
     * each action. setAd runs here because it needs mRootView, which exists by the time the menu
     * is built.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        setAd();
        // Sponsored items get a CustomerTransfer view event here and a click event in sendGAAd.
        if(newsDetailData.isAd()){
            mFirebaseAnalytics.sendFAEventFirst("view_item", "CustomerTransfer", newsDetailData.getTitle() + " - View");
        }
        // メニューを作成する
        super.onCreateOptionsMenu(menu, inflater);
        // Only the web menu provides back, forward, stop and the separate share entry; in native
        // mode those fields are not looked up here, so the null checks below skip them.
        if (isNative) {
            inflater.inflate(R.menu.fragment_newsdetail_topics_webview, menu);
        } else {
            inflater.inflate(R.menu.fragment_newsdetail_webview, menu);
            menuItemBack = menu.findItem(R.id.menuItemBackWebView);
            menuItemForward = menu.findItem(R.id.menuItemFrowardWebView);
            menuItemStop = menu.findItem(R.id.menuItemStopWebView);
            menuItemShareMenu = menu.findItem(R.id.menuItemShareMenuWebView);
        }
        // These items are looked up by id in whichever menu was inflated; findItem returns null
        // when the menu lacks one, and each listener below is guarded accordingly.
        menuItemShare = menu.findItem(R.id.menuItemShareWebView);
        menuItemRefresh = menu.findItem(R.id.menuItemRefreshWebView);
        menuItemCopyUrl = menu.findItem(R.id.menuItemCopyUrlWebView);
        menuItemOpenBrowser = menu.findItem(R.id.menuItemOpenBrowserWebView);
        menuResize = menu.findItem(R.id.resize);
        // The resize item steps the zoom to the next configured size, saves it and applies it to
        // every page in the pager.
        if (menuResize != null) {
            menuResize.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // フォントサイズの値とラベルを読み込む
                    int[] fontScales = getResources().getIntArray(R.array.font_scale_value_array);
                    String[] fontScalesLabel = getResources().getStringArray(R.array.font_scale_label_array);
                    DebugLog.v(TAG, "フォントサイズ変更ロジック");
                    DebugLog.v(TAG, "現在のフォントサイズ: " + webViewTextZoom + "％");

                    // 現在のフォントサイズから次のフォントサイズへ値を変更する（最大の次は最小に戻る）
                    int fontSizeIndex = 0;
                    // Picks the first configured size larger than the current zoom; if none is
                    // larger the index stays 0, so the largest wraps to the smallest. With sizes
                    // 80, 100, 120: 100 becomes 120, and 120 becomes 80.
                    for (int i = 0; i < fontScales.length; i++) {
                        if (webViewTextZoom < fontScales[i]) {
                            fontSizeIndex = i;
                            break;
                        }
                    }
                    DebugLog.v(TAG, "変更後のフォントサイズ: " + fontScales[fontSizeIndex] + "％");
                    String message = getString(R.string.news_detail_change_font_size_template, fontScalesLabel[fontSizeIndex]);
                    Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM, 0, 250);
                    // getView can return null for plain text toasts on newer platform versions;
                    // when it exists the message text is enlarged to twice its size.
                    View view = toast.getView();
                    if (view != null) {
                        View messageView = view.findViewById(android.R.id.message);
                        if ((messageView != null) && (messageView instanceof TextView)) {
                            TextView messageTextView = (TextView) messageView;
                            messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageTextView.getTextSize() * 2);
                        }
                    }
                    toast.show();
                    // The new zoom is stored before analytics, saving and propagation so all of
                    // them use the new value.
                    webViewTextZoom = fontScales[fontSizeIndex];

                    // FIREBASEアナリティクスの送信
                    mFirebaseAnalytics.sendFAEventFirst("view_item", "NewsDetail",
                            "ChangeFontSize - " + String.valueOf(webViewTextZoom));

                    // フォントサイズの値を保存する
                    PreferencesDataHelper.saveNewsTextZoom(getActivity(), webViewTextZoom);

                    // 全ページのフォントサイズを変更する
                    setTextZoomAllPage(webViewTextZoom);

                    return true;
                }
            });
        }

        // Two extra items are added with high order values and kept hidden.
        final int OPTIONS_MENU_ID_FRAGMENT = 30;
        final int OPTIONS_MENU_ID_ACTIVITY = 31;

        // NewsDetailWebViewFragmentへ戻るボタン（ＡＣＴＩＯＮＢＡＲの標準アイコン）
        MenuItem fragmentMenuItem = menu.add(Menu.NONE, OPTIONS_MENU_ID_FRAGMENT, 10000, "NewsDetailWebViewFragment");
        fragmentMenuItem.setIcon(android.R.drawable.ic_menu_delete);
        fragmentMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        fragmentMenuItem.setVisible(false);

        // ListFragmentへ戻るボタン（ACTIONBARのOPTIONMENUボタン）
        MenuItem activityMenuItem = menu.add(Menu.NONE, OPTIONS_MENU_ID_ACTIVITY, 10001, "NewsDetailWebViewメニュー");
        activityMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        activityMenuItem.setVisible(false);

        // コンテクストのボタンタップ時の処理を設定する
        if (menuItemBack != null) {
            // Each menu action forwards to a named handler so the same logic can be called without
            // a menu click.
            menuItemBack.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return menuItemBack_onMenuItemClick(item);
                }
            });
        }
        if (menuItemForward != null) {
            menuItemForward.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return menuItemForward_onMenuItemClick(item);
                }
            });
        }
        if (menuItemRefresh != null) {
            menuItemRefresh.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    mFirebaseAnalytics.sendFAEventFirst("view_item", "NewsDetail", "更新ボタンを押した");
                    return menuItemRefresh_onMenuItemClick(item);
                }
            });
        }
        if (menuItemStop != null) {
            menuItemStop.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return menuItemStop(item);
                }
            });
        }
        if (menuItemShare != null) {
            menuItemShare.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return menuItemShare(item);
                }
            });
        }
        if (menuItemShareMenu != null) {
            menuItemShareMenu.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return menuItemShare(item);
                }
            });
        }
        if (menuItemOpenBrowser != null) {
            menuItemOpenBrowser.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return menuItemOpenBrowser_onMenuItemClick(item);
                }
            });
        }
        if (menuItemCopyUrl != null) {
            menuItemCopyUrl.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return menuItemCopyUrl_onMenuItemClick(item);
                }
            });
        }

        // Sets back, forward, refresh and stop to match the WebView's current state right after
        // the menu appears.
        updateMenuButtonStatus();
        DebugLog.d("","updateMenuButtonStatus");
    }

    /**
     * Tears down the page views: native header, image, links and ad views are detached and
     * released, then the main WebView is destroyed and every field pointing at a view is cleared.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DebugLog.d(TAG, "onDestroyView()#" + newsIndex + " が呼ばれました.");
        // Runs first because the read percentage is computed from the WebView's position and size,
        // which are gone once it is removed and destroyed.
        sendGAReadPercentage();

        // In native mode the title, date line, links WebView, footer and image views share the
        // WebView's parent, so they are removed from that same group.
        ViewParent viewParent = webView.getParent();
        if(viewParent instanceof ViewGroup){
            if (isNative) {
                // タイトル
                ((ViewGroup) viewParent).removeView(textViewTitle);

                // 日付時刻
                ((ViewGroup) viewParent).removeView(textViewDateAndPublisher);

                // 関連記事リンク
                ((ViewGroup) viewParent).removeView(webViewContentLinks);

                // フッター
                ((ViewGroup) viewParent).removeView(footer);

                // The links WebView is removed from its own parent as well, then stopped, unhooked
                // from its clients and destroyed.
                if(webViewContentLinks != null){
                    ViewParent linksParent = webViewContentLinks.getParent();
                    if (linksParent != null) {
                        if (linksParent instanceof ViewGroup) {
                            ((ViewGroup) linksParent).removeView(webViewContentLinks);
                        }
                    }
                    webViewContentLinks.stopLoading();
                    webViewContentLinks.setWebChromeClient(null);
                    webViewContentLinks.setWebViewClient(null);
                    webViewContentLinks.destroy();
                }
                webSettingsDetailLinks = null;
                textViewDateAndPublisher = null;
                webViewContentLinks = null;
                footer = null;

                // Ad views are handed back to the host NewsDetailActivity and the fields cleared,
                // so this fragment keeps no reference to them.
                if(adView1 != null){
                    mParentActivity.recycleAdView1(adView1);
                    adView1 = null;
                }
                if(adView2 != null){
                    mParentActivity.recycleAdView2(adView2);
                    adView2 = null;
                }

                if(adRequest != null){
                    adRequest = null;
                }

                if(frameLayoutContainer != null){
                    ((ViewGroup)viewParent).removeView(frameLayoutContainer);
                    frameLayoutContainer = null;
                }
                if(imageViewContentImage != null){
                    ((ViewGroup)viewParent).removeView(imageViewContentImage);
                    imageViewContentImage = null;
                }
                if(textViewImageCaption != null){
                    ((ViewGroup)viewParent).removeView(textViewImageCaption);
                    textViewImageCaption = null;
                }
                // The image loader's cache is cleared before the loader is dropped.
                if(imageLoader != null){
                    imageLoader.clearCache();
                    imageLoader = null;
                }

                // 関連記事リスト
                if (newsLinksLayout != null) {
                    // Removing the children also drops the popIn view added by getNewsLinks.
                    newsLinksLayout.removeAllViews();
                    newsLinksLayout.destroyDrawingCache();
                    newsLinksLayout = null;
                }
                if (textViewTitleList != null) {
                    textViewTitleList = null;
                }
                if (textViewDateList != null) {
                    textViewDateList = null;
                }
                if (newsLinks != null) {
                    newsLinks = null;
                }
                if (webViewClientLinks != null) {
                    webViewClientLinks = null;
                }
            }
        }

        ((ViewGroup) viewParent).removeView(webView);
        // The main WebView is stopped, unhooked from its clients and destroyed so it stops calling
        // back into this fragment.
        webView.removeAllViews();
        webView.stopLoading();
        webSettings = null;
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.destroy();
        webViewClient = null;
        webChromeClient = null;
        textViewTitle = null;
        webView = null;
        mRootView = null;

        // Cancels any pending request from the link list provider before dropping it.
        if (mNewsLinkListProvider != null) {
            mNewsLinkListProvider.cancel();
            mNewsLinkListProvider = null;
        }
        // Sweeps the remaining hierarchy for other WebViews and destroys them as well.
        destroyAllWebViews((ViewGroup) getView());
    }

    /**
     * Resumes every AdView found anywhere under the fragment's root view.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumeAllAdViews((ViewGroup) getView());
    }

    /**
     * Pauses ads before the superclass call, while the view hierarchy is still in place.
     */
    @Override
    public void onPause() {
        pauseAllAdViews((ViewGroup) getView());
        super.onPause();
    }

    /**
     * Reports the font size in use when the fragment is destroyed, then clears the analytics
     * helper and application object; onCreateView re-fetches the application if needed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.d(TAG, "onDestroy()#" + newsIndex + " が呼ばれました.");

        // FIREBASEアナリティクスの送信
        mFirebaseAnalytics.sendFAEventFirst("view_item", "SETTINGS", "FontSize - " + String.valueOf(webViewTextZoom));

        mFirebaseAnalytics = null;
        appGlobal = null;
    }

    /**
     * Drops the activity and adapter references so a detached fragment holds neither.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        DebugLog.d(TAG, "onDetach()#" + newsIndex + " が呼ばれました.");
        activityParent = null;
        parentAdapter = null;
    }

    /**
     * Removes every menu listener and clears the item fields, so no stale item from a destroyed
     * menu is touched by updateMenuButtonStatus.
     */
    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();

        // コンテクストのボタンタップ時の処理を解除する
        if (menuItemBack != null) {
            menuItemBack.setOnMenuItemClickListener(null);
        }
        if (menuItemForward != null) {
            menuItemForward.setOnMenuItemClickListener(null);
        }
        if (menuItemRefresh != null) {
            menuItemRefresh.setOnMenuItemClickListener(null);
        }
        if (menuItemStop != null) {
            menuItemStop.setOnMenuItemClickListener(null);
        }
        if (menuItemShare != null) {
            menuItemShare.setOnMenuItemClickListener(null);
        }
        if (menuItemShareMenu != null) {
            menuItemShareMenu.setOnMenuItemClickListener(null);
        }
        if (menuItemOpenBrowser != null) {
            menuItemOpenBrowser.setOnMenuItemClickListener(null);
        }
        if (menuItemCopyUrl != null) {
            menuItemCopyUrl.setOnMenuItemClickListener(null);
        }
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

    /**
     * 「戻る」ボタンを押した
     */
    public boolean menuItemBack_onMenuItemClick(MenuItem item) {
        // Goes back only when there is history, so the tap is always consumed even with nothing to
        // go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        }
        return true;
    }

    /**
     * 「進む」ボタン
     */
    public boolean menuItemForward_onMenuItemClick(MenuItem item) {
        // Goes forward only when forward history exists; the tap is consumed either way.
        if (webView.canGoForward()) {
            webView.goForward();
        }
        return true;
    }

    /**
     * 「更新」ボタン
     */
    public boolean menuItemRefresh_onMenuItemClick(MenuItem item) {
        // Same split as onRefresh: native pages rebuild from the item, web pages reload.
        if (isNative) {
            reload();
        } else {
            webView.reload();
        }
        return true;
    }

    /**
     * Rebuilds the native page from the stored item: image, WebView settings, header and links,
     * body HTML and ads, then stops the pull-to-refresh spinner. It assumes native mode and a live
     * view.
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
     * Stops loading the current page; onPageFinished then clears isLoadingPage and updates the
     * menu.
     */
    public boolean menuItemStop(MenuItem item) {
        webView.stopLoading();
        return true;
    }

    /**
     * 「共有」ボタン
     */
    public boolean menuItemShare(MenuItem item) {
        // FIREBSEアナリティクス送信
        mFirebaseAnalytics.sendFAEventFirst("view_item", "NewsDetail", getActivity().getResources().getString(R.string.ga_event_ShareButton));

        // 遷移先URLより取得
        String urlShare = getURL();
        // 遷移先URLが取得できなかった場合は、遷移元URLをセットする
        if (urlShare == null) {
            // getURL returns null in web mode before any page is loaded, so the original URL is
            // used instead.
            urlShare = initUrl;
        }

        // コンテンツのタイトル情報を取得し、共有用テキスト形式へセットする
        String titleShare = null;
        // Native mode shares the item title with SUB_TITLE appended; web mode uses the page title,
        // which can be null or empty.
        if (isNative) {
            // ネイティブ表示の場合、「記事のタイトル＋サブタイトル」の形式へセットする
            titleShare = newsDetailData.getTitle()
                    + SUB_TITLE;
        } else {
            titleShare = webView.getTitle();
        }

        // テキスト形式に、コンテンツのタイトルとＵＲＬをセットする
        if (titleShare != null && !titleShare.equals("")) {
            // コンテンツのタイトルが取得できた場合、テキスト形式にニュースタイトルとＵＲＬをセットする
            startApplicationWithText(titleShare + " " + urlShare);
        } else {
            // コンテンツのタイトルが取得できなかった場合、テキスト形式にＵＲＬのみをセットする
            startApplicationWithText(urlShare);
        }
        // Shares "title URL" when a title exists, otherwise just the URL.
        return true;
    }

    /**
     * Native pages are always identified by the item URL; web pages by whatever the WebView is
     * currently showing.
     */
    private String getURL() {
        return isNative ? initUrl : webView.getUrl();
    }

    /**
     * 「ブラウザで開く」ボタン
     */
    public boolean menuItemOpenBrowser_onMenuItemClick(MenuItem item) {
        // FIREBSEアナリティクス送信
        mFirebaseAnalytics.sendFAEventFirst("view_item", "NewsDetail", getActivity().getResources().getString(R.string.ga_event_BrowserButton));

        // 遷移先URLより取得
        String urlQr = getURL();
        // 遷移先URLが取得できなかった場合は、遷移元URLをセットする
        if (urlQr == null) {
            // Same null fallback as sharing: the item URL when the WebView has none.
            urlQr = initUrl;
        }
        startBrowserApplication(urlQr);
        return true;
    }

    /**
     * 「URLをコピー」ボタン
     */
    public boolean menuItemCopyUrl_onMenuItemClick(MenuItem item) {
        // FIREBSEアナリティクス送信
        mFirebaseAnalytics.sendFAEventFirst("view_item", "NewsDetail", getActivity().getResources().getString(R.string.ga_event_CopyURLToClipboard));

        // 遷移先URLより取得
        String urlQr = getURL();
        // 遷移先URLが取得できなかった場合は、遷移元URLをセットする
        if (urlQr == null) {
            // Falls back to initUrl when the WebView reports no URL.
            urlQr = initUrl;
        }
        copyTextToClipboard(urlQr);
        return true;
    }

    /**
     * クリップボードにコピーする
     * @param text コピー対象のテキスト文字列
     */
    private void copyTextToClipboard(String text) {
        // クリップボードに文字を設定
        ClipData.Item clipItem = new ClipData.Item(text);
        // A single plain-text MIME type describes the clip.
        String[] clipDescription = new String[1];
        clipDescription[0] = ClipDescription.MIMETYPE_TEXT_PLAIN;
        ClipData clipData = new ClipData(new ClipDescription("text_data", clipDescription), clipItem);
        // Requires a live view: the confirmation Snackbar is anchored on the main layout found
        // through mRootView.
        ClipboardManager clipboard = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(clipData);

        // クリップボードへのコピー完了通知
        Snackbar.make(mRootView.findViewById(R.id.fragment_detail_main_layout), R.string.snack_bar_urlcopy_complete, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Places ads in native pages only, and only for items that are not sponsored. Tablets get one
     * banner sized to the pane; phones get two medium rectangles, one mid-article and one in the
     * footer.
     */
    public void setAd() {
        if(!isNative) return;
        if(mRootView == null) return;
        if(newsDetailData.isAd()) return;
        // The flag is set only after the early returns, so it means ad placement actually ran for
        // this page.
        setSetAd(true);
        // Kept in a field and re-created on configuration changes, while each ad view below loads
        // with its own fresh request.
        adRequest = createAdrequest();
        // On tablets the pane width decides between a leaderboard and a full banner; only adView1
        // is used there.
        if(appGlobal.isTablet()){
            if(checkDetailSize()){
                changeAdViewBig();
            }else{
                changeAdViewSmall();
            }
        }else{

            // A previous ad view is paused and handed back to the host before a new one is taken,
            // so repeated calls from reload do not keep old ones.
            if(adView1 != null) {
                adView1.pause();
                mParentActivity.recycleAdView1(adView1);
            }
            // The host supplies the ad view at the requested size; it is centered in its container
            // by the layout params below.
            adView1 = mParentActivity.getAdView1(AdSize.MEDIUM_RECTANGLE);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            adView1.setLayoutParams(params);

            // MREC
            String partnerid = getString(R.string.middle_imobile_ad_partner_id);
            String mediaid = getString(R.string.middle_imobile_ad_media_id);
            String spotid = getString(R.string.middle_imobile_ad_spot_id);

            // The i-mobile mid-article spot is registered, started, given a listener and shown
            // inside the same view that also loads the Google ad below.
            ImobileSdkAd.registerSpotInline(getActivity(), partnerid, mediaid, spotid);

            ImobileSdkAd.start(spotid);

            ImobileSdkAd.setImobileSdkAdListener(spotid, new ImobileSdkAdListener());

            ImobileSdkAd.showAd(getActivity(), spotid, adView1);

            ((ViewGroup)mRootView.findViewById(R.id.adView1Container)).addView(adView1);
            mRootView.findViewById(R.id.adView1Container).setVisibility(View.VISIBLE);

            // MyAdListener hides the view if loading fails and shows it once an ad arrives.
            adView1.setAdListener(new MyAdListener(adView1));
            adView1.loadAd(createAdrequest());

            // Second slot, same steps as the first with the footer spot ids.
            if(adView2 != null) {
                adView2.pause();
                mParentActivity.recycleAdView2(adView2);
            }
            adView2 =  mParentActivity.getAdView2(AdSize.MEDIUM_RECTANGLE);

            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            adView2.setLayoutParams(params);

            // フッターのMREC
            partnerid = getString(R.string.footer_imobile_ad_partner_id);
            mediaid = getString(R.string.footer_imobile_ad_media_id);
            spotid = getString(R.string.footer_imobile_ad_spot_id);

            ImobileSdkAd.registerSpotInline(getActivity(), partnerid, mediaid, spotid);

            ImobileSdkAd.start(spotid);

            ImobileSdkAd.setImobileSdkAdListener(spotid, new ImobileSdkAdListener());

            ImobileSdkAd.showAd(getActivity(), spotid, adView2);

            ((ViewGroup)mRootView.findViewById(R.id.adView2Container)).addView(adView2);
            mRootView.findViewById(R.id.adView2Container).setVisibility(View.VISIBLE);

            adView2.setAdListener(new MyAdListener(adView2));
            adView2.loadAd(createAdrequest());

        }

    }

    /**
     * Detail pane width in pixels: the full display width, minus the list column in landscape,
     * compared with the threshold. At density 2, a 2560 px landscape width leaves 2560 - 722 =
     * 1838 px, which is at least 1520 px, so the large banner is used.
     */
    private boolean checkDetailSize() {
        // 右カラムの横幅に応じて切り替え
        int orientation = CommonUtil.getScreenOrientation(getActivity());
        int screenSize = CommonUtil.getDisplayWidth(getActivity());
        if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenSize = screenSize - CommonUtil.convertDpToPixel(getActivity(), TABLET_LAND_LIST_DP_WIDTH);
        }
        DebugLog.d("","WIDTH::"+ CommonUtil.convertDpToPixel(getActivity(), TABLET_ADVIEW_CHANGE_DP_WIDTH));
        return screenSize >= CommonUtil.convertDpToPixel(getActivity(), TABLET_ADVIEW_CHANGE_DP_WIDTH);
    }

    /**
     * Swaps in a FULL_BANNER for narrow tablet panes and records SMALL so a later rotation only
     * swaps when the size class changes.
     */
    private void changeAdViewSmall() {
        adtype = SMALL;
        if(adView1 != null) {
            adView1.pause();
            mParentActivity.recycleAdView1(adView1);
        }
        adView1 = mParentActivity.getAdView1(AdSize.FULL_BANNER);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        adView1.setLayoutParams(params);

        String partnerid = getString(R.string.middle_imobile_ad_partner_id);
        String mediaid = getString(R.string.middle_imobile_ad_media_id);
        String spotid = getString(R.string.middle_imobile_ad_spot_id);

        ImobileSdkAd.registerSpotInline(getActivity(), partnerid, mediaid, spotid);

        ImobileSdkAd.start(spotid);

        ImobileSdkAd.setImobileSdkAdListener(spotid, new ImobileSdkAdListener());

        ImobileSdkAd.showAd(getActivity(), spotid, adView1);

        ((ViewGroup)mRootView.findViewById(R.id.adView1Container)).addView(adView1);
        mRootView.findViewById(R.id.adView1Container).setVisibility(View.VISIBLE);

        adView1.setAdListener(new MyAdListener(adView1));
        adView1.loadAd(createAdrequest());
    }

    /**
     * Wraps an HTML fragment in a full document with a device-width viewport, user scaling
     * disabled, and STYLE in the head.
     */
    private String createHtml(String flyerText) {

        // 表示用のHTMLを生成する
        return "<html><head>" +
                "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,user-scalable=no\">"
                + "<style>" + STYLE + "</style>"
                + "</head><body>"
                + flyerText
                + "</body></html>";
    }

    /**
     * WebViewとテキストのフォントサイズを変更する
     * @param textZoom テキストズーム
     */
    public void setWebViewFontZoom(int textZoom) {
        // WebViewのテキストサイズを変更する
        webViewTextZoom = textZoom;
        // Each target is skipped when null, so the method works for both modes and before or after
        // the native views exist.
        if(webSettings != null)
            webSettings.setTextZoom(textZoom);
        if(webSettingsDetailLinks != null)
            webSettingsDetailLinks.setTextZoom(textZoom);

        // Native text scales linearly with zoom: at 100 the title is 23 sp and the date and
        // caption 15 sp; at 130 the title is 29.9 sp.
        if(textViewTitle != null)
            textViewTitle.setTextSize(textZoom * 23f / 100);

        if(textViewDateAndPublisher != null)
            textViewDateAndPublisher.setTextSize(textZoom * 15f / 100);

        if(textViewImageCaption != null)
            textViewImageCaption.setTextSize(textZoom * 15f / 100);

        // Also resizes the popIn title and date lists when both are present.
        setFontSizePopin(textZoom);


    }

    /**
     * Title text at 20 % and date text at 15 % of the zoom: zoom 100 gives 20 sp and 15 sp.
     */
    private void setFontSizePopin(int textZoom){
        if(textViewTitleList != null && textViewDateList != null){
            for (TextView textView : textViewTitleList){
                textView.setTextSize(textZoom * 20f / 100);
            }

            for (TextView textView : textViewDateList){
                textView.setTextSize(textZoom * 15f / 100);
            }

        }
    }
    /**
     * Finds the container for recommendations and loads popIn for the item's URL after it is
     * rewritten for the category.
     */
    private void setListView(){
        // リストビュー
        newsLinksLayout = (LinearLayout)mRootView.findViewById(R.id.InnerlinearLayout);

        updateNewsLinks(getPopInUrl(newsDetailData.getUrl().replace("http://s.","https://")));

    }
    /**
     * Rewrites an article URL into the form popIn is given, with one rule per category title.
     * Titles not listed here leave the URL unchanged.
     */
    private String getPopInUrl(String popInUrl) {
        if(mCategoryTitle.equalsIgnoreCase("ランキング")){
            // Ranking: the "detail/" segment becomes the publisher id and the "_1.htm" suffix
            // becomes "/".
            return popInUrl.replace("detail/", newsDetailData.getPublisherId() + "/").replace("_1.htm", "/");
        }
        if(mCategoryTitle.equalsIgnoreCase("速報")){
            // Breaking news: "/headline/detail/x_1.htm" becomes "/article/<categoryId>/999/x/".
            popInUrl = popInUrl.replace("/headline/detail/", "/article/" + newsDetailData.getCategoryId() + "/999/");
            return popInUrl.replace("_1.htm", "/");
        }
        if(mCategoryTitle.equalsIgnoreCase("雑誌")){
            // Magazine: "/magazine/detail/x_1.htm" becomes "/article/magazine/x/1/".
            return popInUrl.replace("/magazine/detail/", "/article/magazine/").replace("_1.htm", "/1/");
        }

        if(mCategoryTitle.equalsIgnoreCase("ネタ")){
            // Replaces every occurrence of "<categoryId>/", then turns "/detail/" into "/999/" and
            // drops the "_1.htm" suffix.
            popInUrl = popInUrl.replace(newsDetailData.getCategoryId() + "/", "/article/" + newsDetailData.getCategoryId() + "/");
            popInUrl = popInUrl.replace("/detail/", "/999/");
            return popInUrl.replace("_1.htm", "/");
        }

        if(mCategoryTitle.equalsIgnoreCase("国内") || mCategoryTitle.equalsIgnoreCase("海外")
                || mCategoryTitle.equalsIgnoreCase("経済") || mCategoryTitle.equalsIgnoreCase("エンタメ")
                || mCategoryTitle.equalsIgnoreCase("スポーツ") || mCategoryTitle.equalsIgnoreCase("テクノロジー")){
            // Ordinary categories: insert "/article/" before the category id, drop "detail" after
            // the subcategory id, and end with "/" instead of "_1.htm".
            popInUrl = popInUrl.replace(newsDetailData.getCategoryId() + "/", "/article/" + newsDetailData.getCategoryId() + "/");
            popInUrl = popInUrl.replace(newsDetailData.getSubCategoryId() + "detail/", newsDetailData.getSubCategoryId() + "/");
            return popInUrl.replace("_1.htm", "/");
        }

        // Unknown categories pass the URL through unchanged.
        return popInUrl;
    }


    /**
     * Loads recommendations only while a network is connected; offline the list simply stays
     * empty.
     */
    public void updateNewsLinks(String popInUrl){
        if (NetworkCommon.isConnected(getActivity())) {
            getNewsLinks(popInUrl);
        } else {
            DebugLog.d("","not connect");
        }

    }

    /**
     * Builds a fresh popIn view for the URL and puts it in the links container at full width.
     */
    private void getNewsLinks(String popInUrl) {

        if(!popInUrl.toLowerCase().contains("https".toLowerCase())) {
            popInUrl = popInUrl.replace("http", "https");
        }

        // Clears the container first so repeated loads do not stack recommendation views.
        newsLinksLayout.removeAllViews();
        mPopinRecommendView = new PopinRecommendView(getContext());
        mPopinRecommendView.setListener(this);
        // The current zoom is passed as a string so popIn can size its text to match;
        // setTextZoomAllPage later adjusts it through adjustFontSizeRatio.
        mPopinRecommendView.loadUrl(popInUrl, "nifty_sdk", String.valueOf(webViewTextZoom));
        newsLinksLayout.addView(mPopinRecommendView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Renders the item's detail HTML into the main WebView after restyling its links.
     */
    private void setLoadData() {
        String detailHtml = newsDetailData.getDetailHtml();
        String html;
        // When a related-articles heading is present, the variants of that heading are rewritten
        // to one 16 px heading and list bullets and padding are removed.
        if (detailHtml.contains("関連記事")) {
            // 関連記事（外部サイト）の見出しとリンクの表示を整える
            html = detailHtml.replace("underline;", "none;")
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
            // Without a related section only the links are restyled.
            html = detailHtml.replace("<a", "<a style=\"color: #008dde; text-decoration: none; font-size:16px; \"");
        }
        // The HTML is base64-encoded for loadData, so characters such as '#' or '%' in the markup
        // are not treated as URL escapes; the bytes use the platform default charset, UTF-8 on
        // Android, which matches MYME_TYPE.
        String strHtml = Base64.encodeToString(createHtml(html).getBytes(), Base64.DEFAULT);
        webView.loadData(strHtml, MYME_TYPE, "base64");
    }

    /**
     * Marks which WebView a NewsDetailWebViewClient serves, so onPageFinished reveals the links
     * WebView, popIn list and footer only when the main body finishes.
     */
    public enum WebviewType {
        MAIN_CONTENTS,
        RELATE_NEWS
    }

    /**
     * ＷｅｂＶｉｅｗクライアント
     */
    class NewsDetailWebViewClient extends WebViewClient {
        /**
         * Left null unless setWebviewType is called; the main and links clients both set it on
         * creation.
         */
        WebviewType webviewType;
        boolean mIsFirstLoad = true;

        /**
         * Call before the client is attached; onPageFinished compares against MAIN_CONTENTS.
         */
        public void setWebviewType(WebviewType webviewType) {
            this.webviewType = webviewType;
        }

        /**
         * ＷｅｂＶｉｅｗ：　　   ページの読み込みが終了した段階で呼ばれる
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            // Any finished load stops the pull-to-refresh spinner.
            super.onPageFinished(view, url);
            mSwipeRefreshLayout.setRefreshing(false);
            // Web mode tracks loading so refresh and stop swap in the toolbar.
            if(!isNative) {
                isLoadingPage = false;

                // ページ読み込みが終了した段階で、ツールバーアイコンの表示状態を切り替える
                updateMenuButtonStatus();
            }else{
                // In native mode only the main body completing reveals the sections below it,
                // which appear after the body has rendered.
                if(webviewType == WebviewType.MAIN_CONTENTS) {
                    if (!newsDetailData.isAd()) {
                        // The related-links WebView is shown only for non-empty related HTML that
                        // does not contain the related-news label; sponsored items show neither it
                        // nor the popIn list.
                        if (newsDetailData.getRelateHtml().length() > 0 && !newsDetailData.getRelateHtml().contains("関連ニュース")) {
                            webViewContentLinks.setVisibility(View.VISIBLE);
                        } else {
                            webViewContentLinks.setVisibility(View.GONE);
                        }
                        newsLinksLayout.setVisibility(View.VISIBLE);
                    }
                    // The footer is shown for every native item, sponsored or not.
                    footer.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * ＷｅｂＶｉｅｗ：　　ＷｅｂＶｉｅｗ読み込みが開始された時に呼ばれる
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (mIsFirstLoad) {
                // WebViewの初回読み込み開始のコール
                mIsFirstLoad = false;
            }

            // ページ読み込みが開始された段階で、ツールバーアイコンの表示状態を切り替える
            if(!isNative) {
                // Marks loading so updateMenuButtonStatus shows stop instead of refresh.
                isLoadingPage = true;
                updateMenuButtonStatus();
            }

        }

        /**
         * ＷｅｂＶｉｅｗ：　　   ＷｅｂＶｉｅｗでの指定ＵＲＬをアクセスさせる前に判断する
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null URL is consumed and nothing is opened.
            if (url == null) return true;

            // Offline, every link is consumed and the network dialog is shown; the dialog result
            // is ignored.
            if (NetworkCommon.isConnected(getActivity()) == false) {
                // オフライン時にはダイアログを表示する
                mSwipeRefreshLayout.setRefreshing(false);
                ConfirmDialog.showAlertDialogNetwork(getActivity(), new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void resultConfirm(int whichSelected) {
                    }
                });
                return true;   // WebViewでは開かない
            }

            // Checks run in order and the first match wins: Play Store links, non-http(s) schemes,
            // external browser, news domain in web mode, then in-app routing.
            Uri uri = Uri.parse(url);

            // Google Play Storeのリンク(共通URL)であると判定された場合
            boolean openGooglePlayStoreApplication = PlayStoreLinkHelper.openGooglePlayStoreApplication(getActivity(), uri);
            // The helper opened the Play Store itself, so the WebView does nothing.
            if (openGooglePlayStoreApplication == true) {
                return true;
            }

            // http/https以外は標準アプリで開く
            if (openView(uri)) {
                // Non-http(s) schemes such as tel: or mailto: go to other apps and are never
                // loaded here.
                return true;
            }

            // The click is logged for sponsored items before any routing, so even links opened
            // externally are counted.
            boolean isAd = newsDetailData.isAd();
            sendGAAd(isAd);


            // Sponsored items, or links with openDefBrowser=1, open in an external app; if none
            // can handle them routing continues below.
            if (openDefBrowser(uri, isAd)) {
                return true;
            }

            // ニュースドメインで、ネイティブ表示でない場合は通常のWebViewで読み込む
            if ((NetworkCommon.isNiftyNewsDomain(url) == true)&& (isNative == false)) {
                // In web mode, news-domain pages load inside this WebView as normal.
                return super.shouldOverrideUrlLoading(view, url);
            }

            // 「雑誌」カテゴリの場合、「続きを読む」か「掲載元サイト」かでイベントを送信する
            if (isNative && mCategoryTitle.equalsIgnoreCase(NEWS_CATEGORY_TITLE_MAGAZINE)) {
                // Magazine links are logged as read-more when they start with
                // NEWS_READ_MORE_DOMAIN and as publisher links otherwise.
                if (isReadMoreDomain(url) == true) {
                    sendGAReadMoreLink();
                } else {
                    // 「掲載元サイト」の場合
                    sendGAPublisherLink();
                }
            }

            // Matching uses contains, not a prefix test. Article URLs are rewritten to their JSON
            // form for OtherDetailActivity, JSON URLs are passed as is, and anything else opens in
            // OtherWebViewActivity.
            if (url.contains("https://news.example/article")) {
                Intent intent = new Intent(getContext(), OtherDetailActivity.class);
                intent.putExtra("ARG_URL", editLinkGetJsonNative(url));
                startActivity(intent);
            } else if (url.contains("https://news.example/json")) {
                Intent intent = new Intent(getContext(), OtherDetailActivity.class);
                intent.putExtra("ARG_URL", url);
                startActivity(intent);
            } else {
                OtherWebViewActivity.newActivity(NewsDetailFragment.this, url, "");
            }
            // Every link reaching this point is consumed, so in native mode the body WebView never
            // navigates away from the article.
            return true;
        }

        /**
         * ＷｅｂＶｉｅｗ：　　   ＷｅｂＶｉｅｗの倍率が変更された時に呼ばれる
         */
        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);

        }
    }

    class NewsDetailWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Configures the current webView: native layout tweaks, the shared client, JavaScript, pinch
     * zoom without on-screen controls, and the app's user agent. reload and recreateContentWebView
     * call it again on a new or existing WebView.
     */
    private void setWebView() {

        DebugLog.d("","NATIVE:setWebView");
        webView.setVisibility(View.VISIBLE);
        webView.setFocusable(false);
        // Native mode gives the WebView 15 px margins and a height that wraps its content, so the
        // surrounding ScrollView does the scrolling.
        if (isNative) {

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
            layoutParams.setMargins(15, 15, 15, 15);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            webView.setLayoutParams(layoutParams);
        }
        // WebViewClientを設定し、JavaScriptを許可する
        webView.setWebViewClient(webViewClient);
        // Kept in a field so setWebViewFontZoom can change the text zoom later.
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); //JavaScriptを有効にする
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);


        // 追加用のＵＡを設定する
        String defaultUserAgent = webSettings.getUserAgentString();
        // The user agent is built from the WebView's current string by
        // NetworkCommon.getAdditionalUserAgent.
        String userAgent = NetworkCommon.getAdditionalUserAgent(getActivity(), defaultUserAgent);
        webSettings.setUserAgentString(userAgent);
    }

    /**
     * Fills the native header from the item: title, publisher and age, optional image and caption,
     * footer, and the related-links WebView when related HTML exists.
     */
    private void setTopicsView(){
        DebugLog.d("","NATIVE:setTopicsView");
        // The scroll container is hidden by the layout until a native page is shown.
        scrollView = (ScrollView)mRootView.findViewById(R.id.scrollView);
        scrollView.setVisibility(View.VISIBLE);

        String title = newsDetailData.getTitle();
        Date date = newsDetailData.getPublishedTime();
        String publisher = newsDetailData.getPublisher();
        String imageUrl = newsDetailData.getImageURL();
        String imageCaption = newsDetailData.getImageCaption();
        String relateHtml = newsDetailData.getRelateHtml();

        textViewTitle = (TextView) mRootView.findViewById(R.id.textViewTitle);
        textViewTitle.setVisibility(View.VISIBLE);
        textViewTitle.setText(title);
        // Focus goes to the title, while both WebViews are made non-focusable, so neither WebView
        // takes focus when it loads.
        textViewTitle.requestFocus();

        // The date line reads "publisher age", for example "X 5分前", with the age from
        // getNewsPublishedPassedTime.
        String diffDate = getNewsPublishedPassedTime(getActivity(), date);
        textViewDateAndPublisher = (TextView) mRootView.findViewById(R.id.textViewDateAndPublisher);
        textViewDateAndPublisher.setVisibility(View.VISIBLE);
        textViewDateAndPublisher.setText(publisher + " " + diffDate);

        // The image block appears only when the item has an image URL; without a caption the image
        // gets 10 px margins instead.
        if (imageUrl.length() > 0) {
            setImage(imageUrl);

            if(imageCaption.length() > 0){
                textViewImageCaption = (TextView) mRootView.findViewById(R.id.textViewImageCaption);
                textViewImageCaption.setVisibility(View.VISIBLE);
                textViewImageCaption.setText(imageCaption);

            }else{
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageViewContentImage.getLayoutParams();
                layoutParams.setMargins(10, 10, 10, 10);
                imageViewContentImage.setLayoutParams(layoutParams);

            }
        }

        // フッター
        footer = (TextView) mRootView.findViewById(R.id.textViewFooter);

        // The links WebView is looked up every time so setWebViewFontZoom and onPageFinished can
        // reach it, even when it is not loaded.
        webViewContentLinks = (WebView) mRootView.findViewById(R.id.webViewContentLinks);
        // With related HTML the links WebView gets its own RELATE_NEWS client, so link taps route
        // like the body's but its load does not reveal the footer.
        if (relateHtml.length() > 0) {

            // Non-focusable like the body, so it does not take focus from the title.
            webViewContentLinks.setFocusable(false);
            webViewClientLinks = new NewsDetailWebViewClient();
            webViewClientLinks.setWebviewType(WebviewType.RELATE_NEWS);
            webViewContentLinks.setWebViewClient(webViewClientLinks);
            webSettingsDetailLinks = webViewContentLinks.getSettings();
            webSettingsDetailLinks.setBuiltInZoomControls(false);
            webSettingsDetailLinks.setDisplayZoomControls(false);

            // WebViewのフォントサイズを変更する
            setWebViewFontZoom(webViewTextZoom);

            // WebページのJavaScriptを許可する
            webSettingsDetailLinks.setJavaScriptEnabled(true);
            // JavaScript and pinch zoom are enabled last, after the zoom controls were first
            // turned off.
            webSettingsDetailLinks.setBuiltInZoomControls(true);
            webSettingsDetailLinks.setDisplayZoomControls(false);

            // Loaded the same way as the body: wrapped by createHtml, base64-encoded, with the
            // UTF-8 MIME type.
            String strHtmlRelate = Base64.encodeToString(createHtml(relateHtml).getBytes(), Base64.DEFAULT);
            webViewContentLinks.loadData(strHtmlRelate, MYME_TYPE, "base64");
        }
    }


    /**
     * Turns a publish time into a Japanese relative label: minutes under an hour, hours under a
     * day, days under three days, otherwise the date in the app's list format.
     */
    private static String getNewsPublishedPassedTime(Context context, Date date) {

        String result;

        // 経過時間をミリ秒単位で取得
        final long timeMilliSeconds = NewsUtil.getNewsPublishedDiff(date);

        // 分で取得し各条件でチェックする
        int MILLI_MINUTES = 60 * 1000;
        // MILLI_DAYS is 86,400,000, which still fits in an int.
        int MILLI_HOURS = 60 * MILLI_MINUTES;
        int MILLI_DAYS = 24 * MILLI_HOURS;
        // Whole minutes, truncated toward zero; any difference under one minute gives 0.
        final long timeEllapsed = timeMilliSeconds / MILLI_MINUTES;
        long level;
        // A difference of 45 minutes gives "45分前"; a negative difference also lands in this
        // branch.
        if (timeEllapsed < 60) {
            // １時間以内なら　分前で表記する
            level = timeEllapsed;
            result = level + "分前";
        } else if (60 <= timeEllapsed && timeEllapsed < 60 * 24) {
            // 1時間～23時間の場合は、「○時間前」で表記する
            level = timeMilliSeconds / MILLI_HOURS;
            // 90 minutes: 5,400,000 / 3,600,000 = 1, giving "1時間前"; 1439 minutes gives "23時間前".
            result = String.valueOf(level) + "時間前";
        } else if (60 * 24 <= timeEllapsed && timeEllapsed < 60 * 24 * 3) {
            // 1日～2日の場合は、「○日前」で表記する
            level = timeMilliSeconds / MILLI_DAYS;
            // 1500 minutes (25 hours) gives "1日前"; up to 4319 minutes gives "2日前".
            result = String.valueOf(level) + "日前";
        } else {
            // ３日以上の場合は、ＳｉｍｐｌｅＤａｔｅＦｏｒｍａｔを使用する
            String dateformat = context.getResources().getString(R.string.newslist_date_format);
            // From 4320 minutes (three days) the date itself is formatted with the
            // newslist_date_format pattern.
            SimpleDateFormat sdf = new SimpleDateFormat(dateformat);
            result = sdf.format(date);
        }

        return result;
    }

    /**
     * Shows the image container and loads the image URL into the content ImageView through a new
     * NewsListImageLoader.
     */
    private void setImage(String imageUrl) {

        // 画像を設定する
        frameLayoutContainer = mRootView.findViewById(R.id.frameLayoutContainer);
        // The container is shown even offline; only the ImageView itself depends on the connection
        // check below.
        frameLayoutContainer.setVisibility(View.VISIBLE);

        // A new loader is made for each call and its cache cleared first; onDestroyView clears it
        // again.
        imageLoader = new NewsListImageLoader(getActivity());
        imageLoader.clearCache();

        // The image URL is fetched and then bound to the view by the loader.
        imageViewContentImage = (ImageView) mRootView.findViewById(R.id.imageViewContentImage);
        // ImageLoaderを使用して画像キャッシュ対応を実装する
        imageLoader.getImageDataUrl(imageUrl);
        imageLoader.setImageUrl(imageViewContentImage, imageUrl);
        // Offline the ImageView keeps its layout visibility while the container is shown.
        if (NetworkCommon.isConnected(getActivity())) {
            imageViewContentImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Simple prefix test; a URL with the read-more path anywhere else does not match.
     */
    private boolean isReadMoreDomain(String url) {
        return url.startsWith(NEWS_READ_MORE_DOMAIN);
    }

    /**
     * 選択されたリンクを標準アプリで表示する
     */
    private boolean openView(Uri uri) {
        // A URL without a scheme has a null scheme and is treated like a non-http(s) link.
        final String scheme = uri.getScheme();
        // http/https以外のスキームは標準アプリで開く
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return false;
        } else {
            // The link counts as handled even when no app can open it; the exception is swallowed
            // and true is still returned.
            try {
                Intent openViewIntent = new Intent(Intent.ACTION_VIEW, uri);
                getActivity().startActivity(openViewIntent);
            } catch (ActivityNotFoundException e) {

            }

            return true;
        }
    }

    /**
     * True only when the relasnews query parameter equals "1".
     */
    private boolean isRelateHtml(Uri uri) {
        boolean rtn = false;
        // getQueryParameter throws on opaque URIs such as mailto:, so any exception just leaves
        // the result false.
        try {
            String paramValue = uri.getQueryParameter(URL_PARAM_KEY);
            if (paramValue != null && "1".equals(paramValue)) {
                rtn = true;
            }
        } catch (Exception e) {
            // 念の為例外は全てスルーしておく
        }

        return rtn;
    }

    /**
     * Read-more taps are logged per publisher.
     */
    private void sendGAReadMoreLink() {
        // 「続きを読む」のクリックイベントを送信する
        String publisher = newsDetailData.getPublisher();
        mFirebaseAnalytics.sendFAEventFirst("view_item", "NewsDetail", "TapReadMore - " + publisher);
    }

    /**
     * Publisher-site taps are logged per publisher.
     */
    private void sendGAPublisherLink() {
        // 「掲載元サイト」のクリックイベントを送信する
        String publisher = newsDetailData.getPublisher();
        mFirebaseAnalytics.sendFAEventFirst("view_item", "NewsDetail", "TapPublisherLink - " + publisher);
    }

    /**
     * Only sponsored items log anything: a click on the item's title and a page-view event with a
     * fixed label.
     */
    private void sendGAAd(boolean isAd) {
        if(isAd) {
            mFirebaseAnalytics.sendFAEventFirst("view_item", "CustomerTransfer", newsDetailData.getTitle() + " - Click_Link");
            mFirebaseAnalytics.sendFAEventFirst("view_item", "記事別PV", "記事広告 - 記事広告 - 記事広告 - 画像なし");
        }
    }

    /**
     * Opens the link in an external app when the URL has openDefBrowser=1 or the caller passes
     * true (a sponsored item).
     */
    private boolean openDefBrowser(Uri uri, boolean isDetault) {
        String openDefBrowser = null;
        // Opaque URIs throw here, leaving the parameter null and the decision to the flag.
        try {
            openDefBrowser = uri.getQueryParameter("openDefBrowser");
        } catch (Exception e) {
            // 念の為例外は全てスルーしておく
        }

        // Either condition is enough: a sponsored item opens every http(s) link externally, query
        // parameter or not.
        if((openDefBrowser != null && "1".equals(openDefBrowser)) || isDetault) {
            try {
                Intent openViewIntent = new Intent(Intent.ACTION_VIEW, uri);
                getActivity().startActivity(openViewIntent);
            } catch (ActivityNotFoundException e) {
                // False when no app handles the intent, so shouldOverrideUrlLoading goes on to its
                // in-app routing.
                return false;
            }

            return true;

        } else {
            return false;

        }
    }

    /**
     * ＷｅｂＶｉｅｗの各種状態によってツールバーのアイコンを変更する
     */
    private void updateMenuButtonStatus() {
        // Back and forward follow the WebView's history and are disabled once the WebView is gone.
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
        // Refresh and stop swap visibility: while loading only stop is shown, otherwise only
        // refresh.
        if (menuItemRefresh != null) {
            menuItemRefresh.setEnabled(!isLoadingPage);
            menuItemRefresh.setVisible(!isLoadingPage);
        }
        if (menuItemStop != null) {
            menuItemStop.setEnabled(isLoadingPage);
            menuItemStop.setVisible(isLoadingPage);
        }
    }

    /**
     * すべてのＷｅｂＶｉｅｗＦｒａｇｍｅｎｔのフォントサイズを統一して変更する
     * @param fontScaleValue フォントサイズ（％）
     */
    private void setTextZoomAllPage(int fontScaleValue) {
        // Requires setPagerAdapter to have been called; each page in the adapter's list gets the
        // new zoom, including this one.
        List<NewsDetailFragment> fragmentList = parentAdapter.getFragmentList();
        for (NewsDetailFragment tempFragment : fragmentList) {
            // Before Android 5.0 native WebViews are rebuilt and reloaded so the new zoom takes
            // effect; from 5.0 both calls return at once and only the zoom setting changes.
            tempFragment.recreateNaticeContentView();

            // フォントサイズを変更する
            tempFragment.setWebViewFontZoom(fontScaleValue);
            // popIn views also get the new zoom through their own font ratio call.
            tempFragment.reloadContent();
            if (tempFragment.mPopinRecommendView != null) {
                tempFragment.mPopinRecommendView.adjustFontSizeRatio(String.valueOf(fontScaleValue));
            }
        }
    }

    /**
     * Only native pages on API levels below 21 replace their WebViews; everything else returns at
     * once.
     */
    public void recreateNaticeContentView() {
        if(!isNative) return;
        // From Android 5.0 the WebViews are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Android5.0以上では再作成しない
            return;
        }
        recreateContentWebView();
    }

    /**
     * Reloads native content after recreateNaticeContentView on old API levels; the same version
     * check makes this a no-op elsewhere.
     */
    public void reloadContent() {
        if(!isNative) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Android5.0以上では再読み込みしない
            return;
        }
        if (webView != null) {
            setLoadData();
        }
        // setTopicsView finds the rebuilt links WebView by its kept id and configures and loads it
        // again.
        if (webViewContentLinks != null) {
            setTopicsView();
        }
    }

    /**
     * Flag set by setAd once ads are placed for this page.
     */
    public boolean isSetAd() {
        return isSetAd;
    }

    public void setSetAd(boolean setAd) {
        isSetAd = setAd;
    }

    public boolean isSendGA() {
        return isSendGA;
    }

    public void setSendGA(boolean sendGA) {
        isSendGA = sendGA;
    }

    /**
     * Estimates how much of the article was read and sends it with category, subcategory, title
     * and an image flag to Firebase. The value is capped at 100 and truncated to a whole number.
     */
    private void sendGAReadPercentage() {

        // FIREBASEアナリティクス送信
        String category = newsDetailData.getCategory();
        String subCategory = newsDetailData.getSubCategory();
        String title = newsDetailData.getTitle();
        String imageUrl = newsDetailData.getImageURL();

        // 記事詳細ページを読んでいたパーセンテージを算出し、その数値をＦＩＲＥＢＡＳＥへ送信
        // 本文の高さを取得する
        int maxHeight = webView.getBottom()+55;
        int mywebViewTop = webView.getTop();
        // e.g. top 0 and bottom 2000 give maxHeight 2055 and a content height of 2055.
        double contentAreaHeight = (double) (maxHeight - mywebViewTop);
        contentAreaHeight = contentAreaHeight + 0.0;
        Double tempdobuleValue = contentAreaHeight;

        // ＷｅｂＶｉｅｗの描画領域を取得
        int[] mLocation = new int[2];
        // Window position of the WebView; its y coordinate shows how far the page has scrolled.
        webView.getLocationInWindow(mLocation);

        // スクロール位置を算出する（ヘッダーの高さ 290）
        int myScorllY = maxHeight - (mLocation[1] + tempdobuleValue.intValue() - 290);
        // 画面の高さからヘッダーの高さを引く
        double myHeaderAreaHeight = (double) (CommonUtil.getDisplayHeight(getActivity()) - 290);
        double myScrollYDouble = (double) myScorllY;
        // ヘッダーの高さ
        double myHeaderY = (double) 290;
        // フッターの高さ
        double myFooterY = (double) 50;
        // Visible area with header (290) and footer (50) taken off. With window y 500, scroll =
        // 2055 - (500 + 2055 - 290) = -210; on a 1920 display the header area is 1630, so 1630 -
        // 210 - 290 - 50 = 1080.
        Double header_content_hegith_mtpl = ((myHeaderAreaHeight + myScrollYDouble) - myHeaderY - myFooterY);

        // 本文の高さに対する割合（最大100）
        Double rt = (header_content_hegith_mtpl) / tempdobuleValue * 100;
        Double procResult;
        // 1080 / 2055 * 100 is about 52.6; only values above 100 are clamped, so a negative result
        // is passed through.
        if(rt.doubleValue() > 100){
            procResult = 100.0;
        }else{
            procResult = rt;
        }

        // longValue truncates, so 52.6 is sent as 52.
        Long procLongResult = procResult.longValue();

        // The event label ends with the image-present or no-image marker, depending on whether the
        // item has an image URL.
        if (imageUrl != null && imageUrl.length() > 0){
            mFirebaseAnalytics.sendFAEventSecondLong("view_item","記事別PV",category+" - "+subCategory+" - "+title+ " - 画像あり", "readCountPerListLong", procLongResult);

        }else{
            mFirebaseAnalytics.sendFAEventSecondLong("view_item","記事別PV",category+" - "+subCategory+" - "+title+ " - 画像なし", "readCountPerListLong", procLongResult);

        }

    }

    /**
     * テキスト情報を共有できるＡｐｐｌｉｃａｔｉｏｎに送信する
     * @param urlShare 共有するテキスト
     */
    private void startApplicationWithText(String urlShare) {
        // テキストでニュースを共有する
        try {
            // Plain-text send intent; if no app can take it the exception is logged and nothing
            // else happens.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, urlShare);
            startActivity(intent);
        } catch (Exception e) {
            DebugLog.w(TAG, "記事を共有する:Intent送信できません.");
        }
    }

    /**
     * ＢｒｏｗｓｅｒＡｐｐｌｉｃａｔｉｏｎでＷｅｂコンテンツを表示する
     * @param urlBrowser 表示するURL
     */
    private void startBrowserApplication(String urlBrowser) {
        // ブラウザでWebコンテンツを表示する
        try {
            // View intent for the URL; failures, including no matching app, are only logged.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(urlBrowser));
            startActivity(intent);
        } catch (Exception e) {
            DebugLog.w(TAG, "ブラウザで開く:Intent送信できません.");
        }
    }

    /**
     * Shows the list request error dialog; the dialog result is ignored.
     */
    private void showDialogErrorRequestNewsList() {
        String title = getString(R.string.dialog_title_error_request_newslist);
        String message = getString(R.string.dialog_message_error_request_newslist);
        String okButton = getString(R.string.dialog_button_ok);
        ConfirmDialog.showAlertDialog(getActivity(), title, message, okButton, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void resultConfirm(int whichSelected) {
            }
        });
    }

    /**
     * Ad request carrying the article URL as content URL; every load call builds a fresh one.
     */
    private AdRequest createAdrequest(){
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder()
                .setContentUrl(newsDetailData.getUrl())
                .build();
        return adRequest;
    }

    /**
     * The adapter gives setTextZoomAllPage its list of sibling pages; onDetach clears it.
     */
    public void setPagerAdapter(NewsDetailFragmentPagerAdapter parentAdapter) {
        this.parentAdapter = parentAdapter;
    }

    /**
     * 掲載元名が長い場合は改行させる
     */
    private String publisherWidth(String publisher){
        // Tablets keep the name on the same line.
        if(appGlobal.isTablet()){
            return publisher;
        }
        // On phones names of 9 or more characters start on a new line: "ABCDEFGHI" becomes
        // "\nABCDEFGHI", while an 8-character name is unchanged.
        if(publisher.length() < 9){
            return publisher;
        }

        return "\n"+publisher;
    }

    /**
     * Swaps in a LEADERBOARD for wide tablet panes, with the same recycle, i-mobile spot and
     * Google load steps as the small banner, and records LARGE.
     */
    private void changeAdViewBig() {
        adtype = LARGE;
        if(adView1 != null) {
            adView1.pause();
            mParentActivity.recycleAdView1(adView1);
        }
        // The previous banner, if any, was paused and returned to the host just above.
        adView1 = mParentActivity.getAdView1(AdSize.LEADERBOARD);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        adView1.setLayoutParams(params);

        String partnerid = getString(R.string.middle_imobile_ad_partner_id);
        String mediaid = getString(R.string.middle_imobile_ad_media_id);
        String spotid = getString(R.string.middle_imobile_ad_spot_id);

        ImobileSdkAd.registerSpotInline(getActivity(), partnerid, mediaid, spotid);

        ImobileSdkAd.start(spotid);

        ImobileSdkAd.setImobileSdkAdListener(spotid, new ImobileSdkAdListener());

        ImobileSdkAd.showAd(getActivity(), spotid, adView1);

        ((ViewGroup)mRootView.findViewById(R.id.adView1Container)).addView(adView1);
        mRootView.findViewById(R.id.adView1Container).setVisibility(View.VISIBLE);

        adView1.setAdListener(new MyAdListener(adView1));
        adView1.loadAd(createAdrequest());

    }

    /**
     * On tablets a rotation can move the pane across the width threshold; the banner is swapped
     * only when the size class changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Phones and web pages keep their ads as they are.
        if(appGlobal.isTablet() && isNative) {
            adRequest =  createAdrequest();
            if (checkDetailSize()) {
                // Already large and still wide enough: nothing is swapped.
                if (adtype == LARGE) return;
                changeAdViewBig();
            } else {
                if (adtype == SMALL) return;
                changeAdViewSmall();
            }
        }
    }

    private void removeAdViews() {
    }

    private void destroyAdView(AdView adView) {
    }

    /**
     * Recursively unhooks, removes and destroys every AdView under the group.
     */
    private void destroyAllAdViews(ViewGroup vg) {
        int count = vg.getChildCount();
        for (int i=0; i<count; i++) {
            View child = vg.getChildAt(i);
            // Nested groups are searched, but an AdView's own children are not.
            if (child instanceof AdView) {
                ((AdView)child).setAdListener(null);
                vg.removeView(child);
                ((AdView)child).destroy();
            } else if (child instanceof ViewGroup) {
                destroyAllAdViews((ViewGroup) child);
            }
        }
    }

    /**
     * Recursively removes and destroys WebViews under the group; onDestroyView uses it to catch
     * WebViews the fields do not point to.
     */
    private void destroyAllWebViews(ViewGroup vg) {
        int count = vg.getChildCount();
        for (int i=0; i<count; i++) {
            View child = vg.getChildAt(i);
            // AdViews are skipped together with their children, so WebViews inside ads are left
            // alone.
            if (child instanceof AdView) {
                // 広告ビューは対象外
            } else if (child instanceof WebView) {
                vg.removeView(child);
                ((WebView) child).stopLoading();
                ((WebView) child).setWebViewClient(null);
                ((WebView) child).setWebChromeClient(null);
                ((WebView) child).destroy();
            } else if (child instanceof ViewGroup) {
                destroyAllWebViews((ViewGroup) child);
            }
        }
    }

    /**
     * Recursively pauses each AdView in the tree; ad views are not descended into.
     */
    private void pauseAllAdViews(ViewGroup vg) {
        int count = vg.getChildCount();
        for (int i=0; i<count; i++) {
            View child = vg.getChildAt(i);
            if (child instanceof AdView) {
                ((AdView) child).pause();
            } else if (child instanceof ViewGroup) {
                pauseAllAdViews((ViewGroup) child);
            }
        }
    }

    /**
     * Recursive counterpart of pauseAllAdViews, resuming each AdView found.
     */
    private void resumeAllAdViews(ViewGroup vg) {
        int count = vg.getChildCount();
        for (int i=0; i<count; i++) {
            View child = vg.getChildAt(i);
            if (child instanceof AdView) {
                ((AdView)child).resume();
            } else if (child instanceof ViewGroup) {
                resumeAllAdViews((ViewGroup) child);
            }
        }
    }

    /**
     * Replaces the body and links WebViews with new instances that keep the old ids and layout
     * params; used only below Android 5.0 when the font size changes.
     */
    private void recreateContentWebView() {
        if (webView != null) {

            DebugLog.v(TAG, "コンテンツWebViewを作成し直します");
            // ＭａｉｎＷｅｂＶｉｅｗを再生成する
            ViewGroup mParentContainer = (ViewGroup) webView.getParent();
            // 現在のＷｅｂＶｉｅｗのＩＤを取得する
            int backupWebViewId = webView.getId();

            // Id and layout params are saved before the old WebView is unhooked and destroyed, so
            // the replacement can take its place.
            ViewGroup.LayoutParams mainContentWebViewLayoutParams = webView.getLayoutParams();
            // 元のＷｅｂＶｉｅｗとリンクを解除する
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.stopLoading();

            mParentContainer.removeView(webView);
            // ＷｅｂＶｉｅｗを再作成する
            webView.destroy();
            // The new WebView uses the attached activity as context, so this requires the fragment
            // to be attached.
            WebView additionalWebView = new WebView(activityParent);
            // 以前のＷｅｂＶｉｅｗのＩＤを引き継ぐ
            additionalWebView.setId(backupWebViewId);
            // パラメータもオリジナルのＭａｉｎＷｅｂＶｉｅｗから継承する
            additionalWebView.setLayoutParams(mainContentWebViewLayoutParams);
            // 再度画面へ結合する
            mParentContainer.addView(additionalWebView);

            // The field is switched before setWebView so the settings and client go to the new
            // instance; the main WebView is appended at the end of its parent.
            webView = additionalWebView;
            // 再作成したＷｅｂＶｉｅｗをセットアップする
            setWebView();
        }
        // The links WebView is rebuilt the same way but without a client; reloadContent's
        // setTopicsView configures it later.
        if (webViewContentLinks != null) {

            DebugLog.v(TAG, "記事リンクWebViewを作成し直します");
            ViewGroup relateContainer = (ViewGroup) webViewContentLinks.getParent();
            int backupWebViewId = webViewContentLinks.getId();
            // Its index in the parent is kept so the replacement goes back to the same position;
            // -1 means it was not found and it is appended instead.
            int backupWebViewPosition = relateContainer.indexOfChild(webViewContentLinks);

            ViewGroup.LayoutParams relateWebViewLayoutParams = webViewContentLinks.getLayoutParams();
            // 元のＷｅｂＶｉｅｗとリンクを解除する
            webViewContentLinks.setWebViewClient(null);
            webViewContentLinks.setWebChromeClient(null);
            webViewContentLinks.stopLoading();

            relateContainer.removeView(webViewContentLinks);
            // ＷｅｂＶｉｅｗを再作成する
            webViewContentLinks.destroy();
            WebView additionalWebView = new WebView(activityParent);
            additionalWebView.setId(backupWebViewId);
            additionalWebView.setLayoutParams(relateWebViewLayoutParams);
            if (backupWebViewPosition != -1) {
                relateContainer.addView(additionalWebView, backupWebViewPosition);
            } else {
                relateContainer.addView(additionalWebView);
            }

            webViewContentLinks = additionalWebView;
        }
    }

    // ポップイン関連
    @Override
    public void onClickRecommendContent(String s) {
        // FIREBSEアナリティクス送信
        mFirebaseAnalytics.sendFAEventFirst("view_item", "NewsDetail", "TapPopIn - " + s);

        // Recommendation taps are logged, then routed like in-page links: article URLs are
        // rewritten to their JSON form for OtherDetailActivity, JSON URLs are passed as is, and
        // others open in OtherWebViewActivity.
        if (s.contains("https://news.example/article")) {
            Intent intent = new Intent(getContext(), OtherDetailActivity.class);
            intent.putExtra("ARG_URL", editLinkGetJsonNative(s));
            startActivity(intent);
        } else if (s.contains("https://news.example/json")) {
            Intent intent = new Intent(getContext(), OtherDetailActivity.class);
            intent.putExtra("ARG_URL", s);
            startActivity(intent);
        } else {
            OtherWebViewActivity.newActivity(NewsDetailFragment.this, s, "");
        }
    }

    private String editLinkGetJsonNative(String url) {
        return url.replaceFirst("https://news.example/article", "https://news.example/json");
    }

    /**
     * Size changes of the recommendation view are ignored.
     */
    @Override
    public void onPopinRecommendSizeChanged(int i, int i1) {

    }

    /**
     * Shows or hides an ad view according to its load result, and optionally reveals a background
     * view when an ad arrives.
     */
    class MyAdListener extends AdListener {

        private AdManagerAdView adView;
        private View background;

        /**
         * Without a background view only the ad view itself changes visibility.
         */
        MyAdListener(AdManagerAdView adView) {
            this.adView = adView;
            this.background = null;
        }

        /**
         * With a background view, it is made visible once an ad loads.
         */
        MyAdListener(AdManagerAdView adView, View background) {
            this.adView = adView;
            this.background = background;
        }

        /**
         * Known error codes are only logged; every failure, listed or not, hides the ad view.
         */
        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            int errorCode = loadAdError.getCode();
            DebugLog.d("", "onAdFailedToLoad:" + errorCode);
            switch (errorCode) {
                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                    DebugLog.d("", "onAdFailedToLoad:ERROR_CODE_INVALID_REQUEST:" + errorCode);
                    break;
                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                    DebugLog.d("", "onAdFailedToLoad:ERROR_CODE_NETWORK_ERROR:" + errorCode);
                    break;
                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                    DebugLog.d("", "onAdFailedToLoad:ERROR_CODE_INTERNAL_ERROR:" + errorCode);
                    break;
                case AdRequest.ERROR_CODE_NO_FILL:
                    DebugLog.d("", "onAdFailedToLoad:ERROR_CODE_NO_FILL:" + errorCode);
                    break;
            }

            // Hiding the ad view leaves its container in place.
            adView.setVisibility(View.GONE);

        }

        /**
         * A loaded ad makes its view visible again, even if an earlier load had hidden it.
         */
        @Override
        public void onAdLoaded() {
            DebugLog.d("", "onAdLoaded");

            // The background is touched only when one was given.
            if (background != null) {
                background.setVisibility(View.VISIBLE);
            }

            adView.setVisibility(View.VISIBLE);
        }

    }

}
