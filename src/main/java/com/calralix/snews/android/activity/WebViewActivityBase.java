/*
 * Runs an in-app browser screen. Callers start it through the static newActivity helpers, passing
 * a title and URL as intent extras; onCreate reads them, inflates a phone or tablet layout,
 * requests a banner ad and sets up the WebView with the two client classes below. The
 * WebViewClient callbacks keep isLoadingPage current, and that flag, together with the WebView
 * history, drives the options-menu enabled states and the pull-to-refresh spinner. The text zoom
 * percentage is loaded from preferences, stepped through a resource array by the resize item,
 * saved back and applied to the WebSettings. onDestroy tears the WebView down and nulls the shared
 * fields.
 */
package com.calralix.snews.android.activity;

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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Dimension;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.material.snackbar.Snackbar;
import com.calralix.snews.android.R;
import com.calralix.snews.android.net.NetworkCommon;
import com.calralix.snews.android.util.CommonUtil;
import com.calralix.snews.android.util.ConfirmDialog;
import com.calralix.snews.android.util.CustomSwipeRefreshLayout;
import com.calralix.snews.android.util.DebugLog;
import com.calralix.snews.android.util.FirebaseAnalyticsUtil;
import com.calralix.snews.android.util.PlayStoreLinkHelper;
import com.calralix.snews.android.util.PreferencesDataHelper;
import com.calralix.snews.android.util.SNewsAppli;

/**
 * Implements both swipe callbacks so the refresh layout can ask this activity whether the page is
 * scrolled and can trigger a WebView reload.
 */
public abstract class WebViewActivityBase extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, CustomSwipeRefreshLayout.CanChildScrollUpCallback {

    public static final String BUNDLE_KEY_TITLE = "title";
    public static final String BUNDLE_KEY_URL = "url";
    public static final String BUNDLE_KEY_ENABLE_TEXTSIZE = "enable_textsize";
    public static final String BUNDLE_KEY_SCREEN_NAME = "screen_name";

    private final int FONT_SIZE_MAX = 140, FONT_SIZE_MIN = 70;

    /**
     * Refers to the activity itself and is used wherever a Context is needed: dp conversion,
     * preferences and the toast.
     */
    private Context mContext = WebViewActivityBase.this;

    // 広告のリクエスト
    AdManagerAdRequest adRequest;
    /**
     * Stays true from onCreate until the first onResume, so that resume does not repeat the ad
     * request onCreate already made.
     */
    private boolean isCreateActivity = true;

    public static final String TAG = "WebViewActivityBase";

    protected SNewsAppli appGlobal;

    protected MenuItem menuItemBack;
    protected MenuItem menuItemForward;
    protected MenuItem menuItemRefresh;
    protected MenuItem menuItemStop;
    protected MenuItem menuItemOpenBrowser;
    protected MenuItem menuItemCopyUrl;
    protected MenuItem menuResize;

    protected String firstUrl;
    protected WebView webView;
    protected WebSettings webSettings;
    protected Resources resources;
    ViewGroup viewParent;
    protected WebViewBaseClient webViewClient;
    protected WebChromeBaseClient webChromeClient;
    /**
     * True between onPageStarted and onPageFinished; read by updateMenuButtonStatus and by the
     * refresh spinner runnable.
     */
    protected boolean isLoadingPage;

    protected int currentOrientation;

    AdManagerAdView mAdView;
    protected View frameLayoutAdView;
    private CustomSwipeRefreshLayout mSwipeRefreshLayout;
    private NestedScrollView mNestedScrollView;
    /**
     * Tablet banner slot heights in dp, converted to pixels when applied; on phones the layout's
     * own height is kept.
     */
    private int ANCHOR_AD_HEIGHT_TAB_PORTRAIT = 70;
    private int ANCHOR_AD_HEIGHT_TAB_LANDSCAPE = 100;
    private FirebaseAnalyticsUtil mFirebaseAnalytics;
    private String mScreenName;
    /**
     * Percentage handed to WebSettings.setTextZoom, where 100 is normal size; it comes from
     * preferences when the intent has extras, otherwise it is 100.
     */
    protected int mWebViewTextZoom;
    /**
     * Read from BUNDLE_KEY_ENABLE_TEXTSIZE and defaults to false when the extra is absent.
     */
    protected boolean mEnableTextZoom;


    /**
     * Starts cls without asking for a result and sends only the title and URL, so onCreate sees a
     * null screen name and a false zoom flag.
     */
    protected static void newActivity(Class<?> cls, Activity activity,
                                      String url, String title) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(BUNDLE_KEY_TITLE, title);
        intent.putExtra(BUNDLE_KEY_URL, url);
        activity.startActivity(intent);
    }

    /**
     * The request code comes back to the caller's onActivityResult; because onCreate sets
     * RESULT_CANCELED, the caller gets a cancel unless a subclass sets another result.
     */
    protected static void newActivity(int requestCode, Class<?> cls,
                                      Activity activity, String url, String title) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(BUNDLE_KEY_TITLE, title);
        intent.putExtra(BUNDLE_KEY_URL, url);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Also passes a screen name, which onCreate stores in mScreenName.
     */
    protected static void newActivity(int requestCode, Class<?> cls,
                                      Activity activity, String url, String title, String screenName) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(BUNDLE_KEY_TITLE, title);
        intent.putExtra(BUNDLE_KEY_URL, url);
        intent.putExtra(BUNDLE_KEY_SCREEN_NAME, screenName);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * enableZoom travels under BUNDLE_KEY_ENABLE_TEXTSIZE and becomes mEnableTextZoom in onCreate.
     */
    protected static void newActivity(int requestCode, Class<?> cls,
            Activity activity, String url, String title, boolean enableZoom) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(BUNDLE_KEY_TITLE, title);
        intent.putExtra(BUNDLE_KEY_URL, url);
        intent.putExtra(BUNDLE_KEY_ENABLE_TEXTSIZE, enableZoom);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Uses the fragment's host activity as the intent context and launches through the fragment,
     * with no result requested.
     */
    protected static void newActivity(Class<?> cls, Fragment fragment,
            String url, String title) {
        Intent intent = new Intent(fragment.getActivity(), cls);
        intent.putExtra(BUNDLE_KEY_TITLE, title);
        intent.putExtra(BUNDLE_KEY_URL, url);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_webview);

        DebugLog.d(TAG, "onCreate() が呼ばれました.");

        appGlobal = (SNewsAppli) getApplication();

        RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.layoutOtherWebView);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the tablet or phone detail layout into the root RelativeLayout; the
        // findViewById lookups below run after this, so views from either layout can be found.
        if (appGlobal.isTablet()) {
            layoutInflater.inflate(R.layout.fragment_other_detail_tablet, relativeLayout, true);
        } else {
            layoutInflater.inflate(R.layout.fragment_other_detail_phone, relativeLayout, true);
        }

        mAdView = (AdManagerAdView) findViewById(R.id.publisherAdView);
        frameLayoutAdView = findViewById(R.id.frameLayoutAdView);
        ViewGroup.LayoutParams paramsAdView = frameLayoutAdView.getLayoutParams();
        // Only tablets resize the ad: portrait gets FULL_BANNER in a 70 dp slot, landscape gets
        // LEADERBOARD in a 100 dp slot; any other orientation value leaves both unchanged.
        if (appGlobal.isTablet()) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mAdView.setAdSizes(AdSize.FULL_BANNER);
                paramsAdView.height = CommonUtil.convertDpToPixel(mContext, ANCHOR_AD_HEIGHT_TAB_PORTRAIT);
                frameLayoutAdView.setLayoutParams(paramsAdView);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mAdView.setAdSizes(AdSize.LEADERBOARD);
                paramsAdView.height = CommonUtil.convertDpToPixel(mContext, ANCHOR_AD_HEIGHT_TAB_LANDSCAPE);
                frameLayoutAdView.setLayoutParams(paramsAdView);
            }
        }
        // Marks the ad just below as the first load, so onResume skips its own request once.
        isCreateActivity = true;
        // 広告のリクエスト
        adRequest = new AdManagerAdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // swipe layout
        mSwipeRefreshLayout = (CustomSwipeRefreshLayout) findViewById(R.id.swipelayoutOtherDetail);
        // This activity is both the refresh listener and the scroll-up callback, so a pull gesture
        // is checked against canSwipeRefreshChildScrollUp before onRefresh runs.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setCanChildScrollUpCallback(this);

        initNavigationView();
        initActionBarWithBackButton();

        appGlobal.setActivityOrientaion(this);
        resources = getResources();

        currentOrientation = resources.getConfiguration().orientation;

        Bundle extras = getIntent().getExtras();
        // Without extras the screen falls back to an empty title, about:blank, no screen name,
        // zoom disabled and 100% text.
        if (extras != null) {
            setTitle(extras.getString(BUNDLE_KEY_TITLE));
            firstUrl = extras.getString(BUNDLE_KEY_URL);
            mScreenName = extras.getString(BUNDLE_KEY_SCREEN_NAME);
            mEnableTextZoom = extras.getBoolean(BUNDLE_KEY_ENABLE_TEXTSIZE, false);
            mWebViewTextZoom = PreferencesDataHelper.loadNewsTextZoom(mContext);
        } else {
            setTitle("");
            firstUrl = "about:blank";
            mScreenName = null;
            mEnableTextZoom = false;
            mWebViewTextZoom = 100;
        }

        viewParent = (ViewGroup) findViewById(R.id.FrameLayoutRootContent);
        webView = (WebView) findViewById(R.id.webViewContentOtherDetail);
        webView.setVisibility(View.VISIBLE);
        webViewClient = new WebViewBaseClient();
        webChromeClient = new WebChromeBaseClient();
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // The user agent is extended from the WebView default before the first load, so every
        // request carries it.
        webSettings.setUserAgentString(NetworkCommon.getAdditionalUserAgent(appGlobal, webSettings.getUserAgentString()));
        // Applied before loadUrl, so the first page already renders at the stored zoom.
        webSettings.setTextZoom(mWebViewTextZoom);
        DebugLog.d(TAG, "Override User Agent : " + webSettings.getUserAgentString());

        isLoadingPage = false;

        mFirebaseAnalytics = FirebaseAnalyticsUtil.getDefault(this);

        // After recreation the saved back/forward state is restored instead of loading firstUrl
        // again, so the user stays on the page they had reached.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(firstUrl);
            DebugLog.d(TAG, "Navigating: " + firstUrl);
        }

        // Default result for callers that used startActivityForResult.
        setResult(RESULT_CANCELED);
    }

    /**************** Swipe ****************/
    @Override
    public boolean canSwipeRefreshChildScrollUp() {
        // Returning true while the page is scrolled below its top keeps a downward drag scrolling
        // the WebView; a refresh can only start at scroll position 0.
        return webView.getScrollY() > 0;
    }

    @Override
    public void onRefresh() {
        // When offline the reload is skipped, and the spinner the gesture just started is switched
        // off.
        if (!NetworkCommon.isConnected(this)) {
            ConfirmDialog.showAlertDialog(this,
                    getString(R.string.dialog_error_network_not_connected_title),
                    getString(R.string.dialog_error_network_not_connected_message),
                    getString(R.string.dialog_error_network_not_connected_button),
                    new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void resultConfirm(int resultLabelResId) {
                        }
                    });
            // The reset is posted to the view's queue, so it runs after the current refresh
            // callback returns rather than inside it.
            mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            });

            return;
        }
        // Reloading fires onPageStarted and onPageFinished, which turn the spinner on and off.
        webView.reload();
    }

    /*************** END Swipe ****************/

    @Override
    protected void onRestart() {
        super.onRestart();
        DebugLog.d(TAG, "onRestart() が呼ばれました.");
    }

    @Override
    protected void onStart() {
        super.onStart();
        DebugLog.d(TAG, "onStart() が呼ばれました.");
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.d(TAG, "onResume() が呼ばれました.");

        // Every resume after the first asks for a fresh ad; the first one relies on the request
        // made in onCreate.
        if (!isCreateActivity) {
            // 広告のリクエスト
            adRequest = new AdManagerAdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        isCreateActivity = false;

        // The listener is set again on each resume; its callback only writes a log line.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                onAdLoadedGoogle();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.d(TAG, "onPause() が呼ばれました.");
    }

    @Override
    protected void onStop() {
        super.onStop();
        DebugLog.d(TAG, "onStop() が呼ばれました.");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLog.d(TAG, "onDestroy() が呼ばれました.");

        // Records the text zoom in use when the screen closes.
        mFirebaseAnalytics.sendFAEventFirst("view_item", "SETTINGS", "FontSize - " + String.valueOf(mWebViewTextZoom));

        // memory released.
        mAdView.destroy();
        // instanceof is false for null, so this also skips the detach when the root container was
        // not found; otherwise the WebView leaves the hierarchy before it is destroyed.
        if (viewParent instanceof ViewGroup) {
            viewParent.removeView(webView);
        }

        // Loading is stopped and both clients are detached before destroy, so no page callbacks
        // reach this activity once teardown has started.
        webView.removeAllViews();
        webView.stopLoading();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webSettings = null;
        webViewClient = null;
        webChromeClient = null;
        webView.destroy();
        // From here on webView, webSettings and the other nulled fields are gone;
        // setWebViewFontZoom checks webSettings for null, which covers calls after this point.
        webView = null;
        viewParent = null;
        mFirebaseAnalytics = null;
        resources = null;
        appGlobal = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // saveState writes the WebView history into the same bundle that onCreate later hands to
        // restoreState.
        super.onSaveInstanceState(outState);
        // memory saved for screen rotate.
        webView.saveState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Kept current so subclasses can read the orientation without querying resources.
        currentOrientation = newConfig.orientation;

        ViewGroup.LayoutParams paramsAdView = frameLayoutAdView.getLayoutParams();
        // Repeats the tablet ad sizing from onCreate for the new orientation; phones keep their
        // layout size.
        if (appGlobal.isTablet()) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mAdView.setAdSizes(AdSize.FULL_BANNER);
                paramsAdView.height = CommonUtil.convertDpToPixel(mContext, ANCHOR_AD_HEIGHT_TAB_PORTRAIT);
                frameLayoutAdView.setLayoutParams(paramsAdView);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mAdView.setAdSizes(AdSize.LEADERBOARD);
                paramsAdView.height = CommonUtil.convertDpToPixel(mContext, ANCHOR_AD_HEIGHT_TAB_LANDSCAPE);
                frameLayoutAdView.setLayoutParams(paramsAdView);
            }
        }

        // Reuses the request built in onCreate or in the last onResume, so the ad reloads at the
        // size chosen above.
        mAdView.loadAd(adRequest);
    }



    /***************** Menu *****************/

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each item is looked up by id and may be null if the menu resource lacks it, hence the
        // null check before every listener.
        getMenuInflater().inflate(R.menu.activity_otherwebview, menu);
        menuItemBack = menu.findItem(R.id.menuItemBackWebView);
        menuItemForward = menu.findItem(R.id.menuItemFrowardWebView);
        menuItemRefresh = menu.findItem(R.id.menuItemRefreshWebViewOther);
        menuItemStop = menu.findItem(R.id.menuItemStopWebView);
        menuItemOpenBrowser = menu.findItem(R.id.menuItemOpenBrowserWebView);
        menuItemCopyUrl = menu.findItem(R.id.menuItemCopyUrlWebView);
        menuResize = menu.findItem(R.id.resize);
        // The listeners forward to public handler methods, which subclasses can override to change
        // a button's behaviour.
        if (menuItemBack != null)
            menuItemBack
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            return menuItemBack_onMenuItemClick(item);
                        }
                    });
        if (menuItemForward != null)
            menuItemForward
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            return menuItemForward_onMenuItemClick(item);
                        }
                    });
        if (menuItemRefresh != null)
            menuItemRefresh
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            return menuItemRefresh_onMenuItemClick(item);
                        }
                    });
        if (menuItemStop != null)
            menuItemStop
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            return menuItemStop(item);
                        }
                    });
        if (menuItemOpenBrowser != null)
            menuItemOpenBrowser
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            return menuItemOpenBrowser_onMenuItemClick(item);
                        }
                    });
        if (menuItemCopyUrl != null)
            menuItemCopyUrl
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            return menuItemCopyUrl_onMenuItemClick(item);
                        }
                    });
        if (menuResize != null)
            menuResize.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Both arrays are indexed together, so value i pairs with label i; they must
                    // be the same length and not empty.
                    int[] fontValueArrays = getResources().getIntArray(R.array.font_scale_value_array);
                    String[] fontLabelArrays = getResources().getStringArray(R.array.font_scale_label_array);

                    // 現在より大きい次のサイズを選ぶ。最大の次は先頭に戻る
                    int index = 0;
                    // Picks the first entry larger than the current zoom, which is the next larger
                    // size when the values are ascending. With values 80, 100, 120 and a zoom of
                    // 100, index stops at 2 (120); with a zoom of 120 no entry is larger, index
                    // reaches 3 and wraps to 0 (80).
                    while (true) {
                        if (index >= fontValueArrays.length) {
                            index = 0;
                            break;
                        }
                        if (mWebViewTextZoom < fontValueArrays[index]) {
                            break;
                        }
                        index++;
                    }

                    // The chosen label is inserted into the string template shown in the toast.
                    String fontLabel = getString(R.string.news_detail_change_font_size_template, fontLabelArrays[index]);

                    Toast toast = Toast.makeText(mContext, fontLabel, Toast.LENGTH_SHORT);

                    // The last argument moves the toast 250 px up from the bottom edge.
                    toast.setGravity(Gravity.BOTTOM, 0, 250);
                    //Toast内の文字を大きくする処理
                    View view = toast.getView();
                    // getView can return null, in which case the toast keeps its normal text size.
                    if (view != null) {
                        View messageView = view.findViewById(android.R.id.message);
                        if (messageView != null && messageView instanceof TextView) {
                            TextView textView = (TextView)messageView;
                            textView.setTextSize(Dimension.PX, textView.getTextSize() * 2);
                        }
                    }
                    toast.show();

                    // The new value is stored, logged, saved to preferences and applied to the
                    // live WebView, so later screens open at the same size.
                    mWebViewTextZoom = fontValueArrays[index];
                    mFirebaseAnalytics.sendFAEventFirst("view_item", "NewsDetail", "ChangeFontSize - " + String.valueOf(mWebViewTextZoom));
                    PreferencesDataHelper.saveNewsTextZoom(mContext, mWebViewTextZoom);
                    setWebViewFontZoom(mWebViewTextZoom);
                    // Returning false lets the click continue on to the normal menu handling,
                    // whereas the other items return true and consume the click.
                    return false;
                }
            });


        updateMenuButtonStatus();
        return true;
    }

    private void showDialogErrorNetwork() {
        ConfirmDialog.showAlertDialogNetwork(this, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void resultConfirm(int resultLabelResId) {

            }
        });
    }

    /**
     * Does nothing at the start of the history, but still reports the click as handled.
     */
    public boolean menuItemBack_onMenuItemClick(MenuItem item) {
        if (webView.canGoBack())
            webView.goBack();
        return true;
    }

    /**
     * Does nothing at the end of the history, but still reports the click as handled.
     */
    public boolean menuItemForward_onMenuItemClick(MenuItem item) {
        if (webView.canGoForward())
            webView.goForward();
        return true;
    }

    /**
     * Reloads the current page even if a load is running; isLoadingPage then changes through the
     * page callbacks.
     */
    public boolean menuItemRefresh_onMenuItemClick(MenuItem item) {
        webView.reload();
        return true;
    }

    /**
     * Stopping stops the current load; when onPageFinished follows, it clears isLoadingPage and
     * hides this item again.
     */
    public boolean menuItemStop(MenuItem item) {
        webView.stopLoading();
        return true;
    }

    /**
     * Hands the WebView's current URL to an external app.
     */
    public boolean menuItemOpenBrowser_onMenuItemClick(MenuItem item) {
        startBrowserApplication(webView.getUrl());
        return true;
    }

    public boolean menuItemCopyUrl_onMenuItemClick(MenuItem item) {
        copyTextToClipboard(webView.getUrl());
        return true;
    }

    /**
     * Any exception while building or sending the intent, such as no app handling the URI, is
     * logged and otherwise ignored.
     */
    private void startBrowserApplication(String url) {
        try {

            // インテントを作成
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);

        } catch (Exception e) {
            DebugLog.w(TAG, "ブラウザで開く:Intent送信できません.");
        }
    }

    /**
     * Puts the text on the system clipboard as plain text under the label "text_data", replacing
     * the previous primary clip.
     */
    private void copyTextToClipboard(String content) {

        // コピーするテキストをClipData.Itemで作成
        ClipData.Item item = new ClipData.Item(content);

        // MIME typeで指定可能。ここではプレーンテキストを利用
        String[] mimeType = new String[1];
        mimeType[0] = ClipDescription.MIMETYPE_TEXT_PLAIN;

        // ClipDataを作成
        ClipData data = new ClipData(new ClipDescription("text_data", mimeType), item);

        // ClipBoardを取得
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        // Clipboardにデータを置く。
        clipboard.setPrimaryClip(data);

        Snackbar.make(findViewById(R.id.layoutOtherWebView), "AppIcon Tapped", Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Back and forward follow the WebView history; Refresh is usable only while idle, and Stop is
     * both enabled and visible only while loading. It runs when the menu is built and on every
     * page start and finish.
     */
    private void updateMenuButtonStatus() {
        if (menuItemBack != null)
            menuItemBack.setEnabled(webView.canGoBack());
        if (menuItemForward != null)
            menuItemForward.setEnabled(webView.canGoForward());
        if (menuItemRefresh != null)
            menuItemRefresh.setEnabled(!isLoadingPage);
        if (menuItemStop != null) {
            menuItemStop.setEnabled(isLoadingPage);
            menuItemStop.setVisible(isLoadingPage);
        }
    }

    /**
     * Decides which navigations the WebView performs itself and tracks the loading state for the
     * menu and spinner.
     */
    class WebViewBaseClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {


            DebugLog.d(TAG, "shouldOverrideUrlLoading() が呼ばれました.");

            // ネットワーク未接続ダイアログ表示
            if (!NetworkCommon.isConnected(WebViewActivityBase.this)) {
                // When offline the navigation is cancelled by returning true and a network dialog
                // is shown instead.
                ConfirmDialog.showAlertDialogNetwork(WebViewActivityBase.this, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void resultConfirm(int resultLabelResId) {
                    }
                });
                return true;
            }

            // browser
            Uri uri = Uri.parse(url);
            // Play Store links are handed to the helper; when it reports that it handled the URI,
            // the WebView does not load it.
            if (PlayStoreLinkHelper.openGooglePlayStoreApplication(WebViewActivityBase.this, uri)) {
                return true;
            }

            String scheme = uri.getScheme();
            // Any other scheme than http or https is sent to an external app with ACTION_VIEW, and
            // the WebView never loads it.
            if (!"http".equals(scheme)
                    && !"https".equals(scheme)) {
                try{
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);

                    // Here webView is the callback parameter, not the field. A null URL means
                    // nothing has loaded yet, for example when the first URL was itself such a
                    // link, so the activity finishes instead of showing an empty page.
                    if (webView != null && webView.getUrl() == null) {
                        finish();
                    }
                }catch (ActivityNotFoundException e) {
                }
                // Returning true even when no app accepted the URI stops the WebView from trying
                // to load an unsupported scheme.
                return true;
            }
            // http and https links fall through to the default handling, so the WebView loads them
            // itself.
            return super.shouldOverrideUrlLoading(webView, url);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The runnable reads isLoadingPage when it runs, which is after it has been set to
            // true below, so the spinner turns on.
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(isLoadingPage);
                }
            });
            DebugLog.d(TAG, "onPageStarted() が呼ばれました.");
            isLoadingPage = true;
            updateMenuButtonStatus();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            DebugLog.d(TAG, "onPageFinished() が呼ばれました.");

            // Clearing the flag re-enables Refresh and hides Stop through updateMenuButtonStatus.
            isLoadingPage = false;
            updateMenuButtonStatus();
            // Stops a spinner started either by a swipe or by onPageStarted.
            mSwipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            if (mEnableTextZoom) {
                String pageTitle = view.getUrl();
            }
        }
    }

    /**
     * Adds no behaviour; progress changes go to the default handling.
     */
    class WebChromeBaseClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

        }

    }

    /**
     * The Back key first walks back through the WebView history; only at its start does the
     * default handling run.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Always stores the value in mWebViewTextZoom, but applies it only while webSettings still
     * exists, that is between onCreate and onDestroy.
     */
    public void setWebViewFontZoom(int zoomValue) {
        mWebViewTextZoom = zoomValue;
        if (webSettings != null) {
            webSettings.setTextZoom(mWebViewTextZoom);
        }
    }

    /**
     * Called from the ad listener set in onResume and only logs that a banner has loaded.
     */
    private void onAdLoadedGoogle() {
        DebugLog.d("", "onAdLoadedGoogle");
    }

}
