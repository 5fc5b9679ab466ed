// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdView): an empty banner view whose
// loads always end in onAdFailedToLoad(ERROR_CODE_NO_FILL). See BaseAdView.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
