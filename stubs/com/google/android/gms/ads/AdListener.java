// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdListener). The app overrides the
// methods it needs; the stand-in views and loaders only ever call onAdFailedToLoad.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded() {
    }
}
