/*
 * Shows remote web content in a JavaScript-enabled web view, with a progress bar drawn over it
 * while a page loads. loadUrl builds the address from a fixed prefix, the encoded account ID and a
 * fragment that carries the network type, media ID and optional font ratio. It then loads that
 * address and shows the bar, and onPageFinished hides it again. The web view never follows a
 * tapped link; the link's URL and the size reported after each layout pass go to the registered
 * listener instead.
 */
package cc.popin.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class PopinRecommendView extends RelativeLayout {
    private static final String POPIN_SDK_URL_PREFIX = "https://api.popin.cc/sdk/index.html?url=";
    private static final String LOG_TAG = "PopinRecommendView";

    /**
     * Holds the account ID from the last loadUrl call; adjustFontSizeRatio reuses it together with
     * mMediaID.
     */
    private String mUrl;
    private String mMediaID;

    private PopinWebView mWebView;
    private ProgressBar mProgressBar;
    private PopinRecommendViewListener listener;

    /**
     * Debug logs stay on unless setDebuggable(false) is called; the error log in onReceivedError
     * ignores this flag.
     */
    private boolean isDebuggable = true;

    public PopinRecommendView(Context context) {
        super(context);
        init();
    }

    public PopinRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PopinRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            if (child instanceof WebView) {

                // Fires on every layout pass, whether or not anything changed, so the listener may
                // receive the same measured size many times.
                if (listener != null) listener.onPopinRecommendSizeChanged(child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }
    }

    public void setListener(PopinRecommendViewListener listener) {
        this.listener = listener;
    }

    public void setDebuggable(boolean debuggable) {
        isDebuggable = debuggable;
    }

    public void loadUrl(String accountID, String mediaID) {
        loadUrl(accountID, mediaID, "");
    }

    public void loadUrl(String accountID, String mediaID, String fontSizeRatio) {
        this.mUrl = accountID;
        this.mMediaID = mediaID;

        // The IDs above are stored even when nothing loads, so a later adjustFontSizeRatio still
        // has them.
        if (getContext() == null || getContext().getApplicationContext() == null) {
            if (isDebuggable) Log.d(LOG_TAG, "No Context");
            return;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives VIA_OTHER, and so does any network type other than WIFI.
        String networkType = networkInfo != null && networkInfo.getTypeName().equals("WIFI") ? "VIA_WIFI" : "VIA_OTHER";

        final StringBuilder urlSb = new StringBuilder();
        // Only the account ID is encoded. The media ID and the ratio go into the fragment as
        // given: account "a b", media "m1", ratio "1.2" on Wi-Fi produce the prefix followed by
        // "a%20b#network=VIA_WIFI&id=m1&FONT_SIZE_RATIO=1.2".
        urlSb.append(POPIN_SDK_URL_PREFIX)
                .append(urlEncodeRFC2396(accountID))
                .append(String.format("#network=%s&id=%s", networkType, mediaID));

        // An empty ratio adds no parameter. A null ratio would throw here, which is why the
        // two-argument overload passes "".
        if(fontSizeRatio.length() > 0) {
            urlSb.append("&FONT_SIZE_RATIO=").append(fontSizeRatio);
        }

        String url = urlSb.toString();
        if (isDebuggable) Log.d(LOG_TAG, "loadUrl: " + url);

        mWebView.loadUrl(url);
        mProgressBar.setVisibility(View.VISIBLE);
    }
    public void adjustFontSizeRatio(String fontSizeRatio) {
        // Rebuilds the address from the IDs saved by the previous loadUrl, so a load must have
        // happened first; the reload then makes the page load again with the new fragment.
        this.loadUrl(mUrl, mMediaID, fontSizeRatio);
        mWebView.reload();
    }

    private String urlEncodeRFC2396(String input) {
        return Uri.encode(input);
    }

    private void init() {
        mWebView = new PopinWebView(getContext());
        addView(mWebView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        // The progress bar shown by loadUrl is hidden only in onPageFinished.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.e(LOG_TAG, "request: " + request.toString() + " - error: " + error.toString());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the web view on its current page for every link; the URL
                // only reaches the listener, if one is set.
                if (listener != null) listener.onClickRecommendContent(url);
                return true;
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);

        mProgressBar = new ProgressBar(getContext());
        mProgressBar.setVisibility(View.GONE);
        // Added after the web view so it draws above it. Neither child has position rules, so both
        // sit at the top edge, and the bar is 128 px tall.
        addView(mProgressBar, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 128));
    }
}
