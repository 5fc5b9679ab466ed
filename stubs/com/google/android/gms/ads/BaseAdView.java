// Stand-in for Google Mobile Ads (com.google.android.gms.ads.BaseAdView), the common part of
// AdView and AdManagerAdView. No ad service is rebuilt: the view stays empty, and every loadAd
// tells the listener set at delivery time, on the main thread, that no ad was filled.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseAdView extends FrameLayout {
    private AdListener mAdListener;
    private AdSize mAdSize;
    private String mAdUnitId;
    private boolean mDestroyed;

    protected BaseAdView(Context context) {
        super(context);
    }

    protected BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public AdSize getAdSize() {
        return mAdSize;
    }

    protected void setAdSizeInternal(AdSize adSize) {
        mAdSize = adSize;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = mAdListener;
                if (!mDestroyed && listener != null) {
                    listener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL,
                            "No fill (stand-in ad view, unit " + mAdUnitId + ")"));
                }
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        mDestroyed = true;
        mAdListener = null;
    }
}
