// Stand-in for Google Mobile Ads (com.google.android.gms.ads.nativead.NativeAdView): a plain
// container that remembers the asset views the app registers. No native ad is ever loaded by the
// stand-ins, so setNativeAd does nothing.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public final class NativeAdView extends FrameLayout {
    private View mIconView;
    private View mHeadlineView;
    private View mBodyView;
    private View mCallToActionView;
    private MediaView mMediaView;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconView(View view) {
        mIconView = view;
    }

    public View getIconView() {
        return mIconView;
    }

    public void setHeadlineView(View view) {
        mHeadlineView = view;
    }

    public View getHeadlineView() {
        return mHeadlineView;
    }

    public void setBodyView(View view) {
        mBodyView = view;
    }

    public View getBodyView() {
        return mBodyView;
    }

    public void setCallToActionView(View view) {
        mCallToActionView = view;
    }

    public View getCallToActionView() {
        return mCallToActionView;
    }

    public void setMediaView(MediaView view) {
        mMediaView = view;
    }

    public MediaView getMediaView() {
        return mMediaView;
    }

    public void setNativeAd(NativeAd nativeAd) {
    }
}
