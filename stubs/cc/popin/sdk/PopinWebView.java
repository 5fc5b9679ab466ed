// Stand-in for the popIn recommendation SDK's PopinWebView (cc.popin.sdk.PopinWebView), which no
// registry here serves. A plain WebView: PopinRecommendView (the app's own class) loads the
// recommendation page into it.
package cc.popin.sdk;

import android.content.Context;
import android.webkit.WebView;

public class PopinWebView extends WebView {
    public PopinWebView(Context context) {
        super(context);
    }
}
