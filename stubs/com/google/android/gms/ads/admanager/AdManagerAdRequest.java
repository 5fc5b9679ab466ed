// Stand-in for Google Mobile Ads (com.google.android.gms.ads.admanager.AdManagerAdRequest), the
// Ad Manager request. It carries nothing that the stand-in views use.
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.AdRequest;

public final class AdManagerAdRequest extends AdRequest {
    private AdManagerAdRequest() {
    }

    public static final class Builder {
        public Builder setContentUrl(String contentUrl) {
            return this;
        }

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
