// Stand-in for Google Mobile Ads (com.google.android.gms.ads.LoadAdError): the error handed to
// AdListener.onAdFailedToLoad. The stand-in views and loaders always report ERROR_CODE_NO_FILL.
package com.google.android.gms.ads;

public final class LoadAdError {
    private final int mCode;
    private final String mMessage;

    public LoadAdError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }
}
