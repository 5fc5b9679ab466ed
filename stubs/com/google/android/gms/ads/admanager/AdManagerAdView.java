// Stand-in for Google Mobile Ads (com.google.android.gms.ads.admanager.AdManagerAdView): an
// empty banner view whose loads always end in onAdFailedToLoad(ERROR_CODE_NO_FILL), on the main
// thread. See com.google.android.gms.ads.BaseAdView. It is not an AdView, as in the real SDK.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;

public final class AdManagerAdView extends BaseAdView {
    public AdManagerAdView(Context context) {
        super(context);
    }

    public AdManagerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The first size is the one getAdSize() reports. */
    public void setAdSizes(AdSize... adSizes) {
        setAdSizeInternal(adSizes.length > 0 ? adSizes[0] : null);
    }
}
