// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics), which no
// registry here serves. Nothing is sent anywhere: each event is written to the log (tag
// "FirebaseAnalytics") with its parameters.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics sInstance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder sb = new StringBuilder("event ").append(name).append(" {");
        if (params != null) {
            String separator = "";
            for (String key : params.keySet()) {
                sb.append(separator).append(key).append('=').append(params.get(key));
                separator = ", ";
            }
        }
        Log.i(TAG, sb.append('}').toString());
    }

    public static class Event {
        public static final String VIEW_ITEM = "view_item";

        protected Event() {
        }
    }
}
