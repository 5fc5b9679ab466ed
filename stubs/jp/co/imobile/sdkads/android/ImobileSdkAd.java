// Stand-in for the i-mobile ads SDK (jp.co.imobile.sdkads.android.ImobileSdkAd), which no
// registry here serves. No ad service is rebuilt: every call does nothing, so the view handed to
// showAd stays as it is and no listener is ever called.
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.view.ViewGroup;

public final class ImobileSdkAd {
    private ImobileSdkAd() {
    }

    public static void registerSpotInline(Activity activity, String partnerId, String mediaId, String spotId) {
    }

    public static void start(String spotId) {
    }

    public static void startAll() {
    }

    public static void stopAll() {
    }

    public static void setImobileSdkAdListener(String spotId, ImobileSdkAdListener listener) {
    }

    public static void showAd(Activity activity, String spotId, ViewGroup adView) {
    }

    public static void getNativeAdData(Activity activity, String spotId, ImobileNativeAdParams params,
            ImobileSdkAdListener listener) {
    }
}
