// Stand-in for the Google ads consent SDK (com.google.ads.consent.ConsentInformation). It answers
// as for a user outside the EEA: requestConsentInfoUpdate reports ConsentStatus.UNKNOWN on the
// main thread, and isRequestLocationInEeaOrUnknown() is false.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class ConsentInformation {
    private static ConsentInformation sInstance;

    private ConsentInformation() {
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ConsentInformation();
        }
        return sInstance;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentInfoUpdated(ConsentStatus.UNKNOWN);
            }
        });
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return false;
    }
}
