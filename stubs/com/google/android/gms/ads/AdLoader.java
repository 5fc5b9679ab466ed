// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdLoader), the native ad loader.
// No ad service is rebuilt: every loadAd tells the builder's AdListener, on the main thread, that
// no ad was filled (ERROR_CODE_NO_FILL); the native ad listener is never called.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public final class AdLoader {
    private final String mAdUnitId;
    private final AdListener mAdListener;

    private AdLoader(String adUnitId, AdListener adListener) {
        mAdUnitId = adUnitId;
        mAdListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL,
                            "No fill (stand-in ad loader, unit " + mAdUnitId + ")"));
                }
            }
        });
    }

    public static final class Builder {
        private final String mAdUnitId;
        private AdListener mAdListener;

        public Builder(Context context, String adUnitId) {
            mAdUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            mAdListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(mAdUnitId, mAdListener);
        }
    }
}
