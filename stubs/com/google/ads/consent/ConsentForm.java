// Stand-in for the Google ads consent SDK (com.google.ads.consent.ConsentForm). The builder
// builds; load() tells the listener onConsentFormLoaded and show() tells it onConsentFormOpened,
// both on the main thread. No form is displayed.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public final class ConsentForm {
    private final ConsentFormListener mListener;

    private ConsentForm(ConsentFormListener listener) {
        mListener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onConsentFormLoaded();
                }
            }
        });
    }

    /**
     * Unlike the SDK, where dismissing the shown form reports the user's choice through
     * onConsentFormClosed, nothing here ever calls onConsentFormClosed or onConsentFormError.
     */
    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onConsentFormOpened();
                }
            }
        });
    }

    public static final class Builder {
        private ConsentFormListener mListener;

        public Builder(Context context, URL privacyPolicyUrl) {
        }

        public Builder withListener(ConsentFormListener listener) {
            mListener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(mListener);
        }
    }
}
