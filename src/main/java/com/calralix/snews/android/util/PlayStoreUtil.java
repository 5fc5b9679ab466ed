/*
 * Opens this app's store listing, first through the store app with a market: link and, if that
 * does not succeed, through any app that handles the web listing URL.
 */
package com.calralix.snews.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens this app's page of the store.
 */
public class PlayStoreUtil {
    private static final String TAG = "PlayStoreUtil";

    /**
     * Play ストアアプリで本アプリの詳細ページを開く。ストアアプリで開けない場合はブラウザで開く
     */
    public static void openAppDetails(Activity activity) {
        String packageName = activity.getPackageName();

        // A true result ends here; false falls through to the web listing.
        if (PlayStoreLinkHelper.openGooglePlayStoreApplication(activity,
                Uri.parse("market://details?id=" + packageName))) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        try {
            // Without any app for the https link, startActivity throws and the failure is only
            // logged.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DebugLog.d(TAG, "ストアのページを開けるアプリがありません");
        }
    }
}
