// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdSize): the banner sizes the app
// asks for. The app keys its ad view pools by these constants.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize FULL_BANNER = new AdSize();
    public static final AdSize LEADERBOARD = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }
}
