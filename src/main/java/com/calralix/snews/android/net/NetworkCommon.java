package com.calralix.snews.android.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.calralix.snews.android.util.DeployUtil;

/**
 * Connectivity check, the app's WebView user agent, and the news hosts.
 */
public class NetworkCommon {

    /** The hosts of the news service that the app's URLs use. */
    private static final String[] NEWS_DOMAINS = {
            "news.calralix.com",
            "news.example",
    };

    /**
     * ネットワークに接続されているか
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * WebView の既定の UA にアプリの UA を追加する。
     * 例: "Mozilla/5.0 (...) ... NiftyAppMobile/1.0.0 com.calralix.snews.android"
     * (weather/net/WeatherVolley と同じ "NiftyAppMobile/バージョン名" の形)
     */
    public static String getAdditionalUserAgent(Context context, String defaultUA) {
        String packageName = context.getPackageName();
        String additional = "NiftyAppMobile/" + DeployUtil.getVersionName(context) + " " + packageName;
        if (defaultUA == null || defaultUA.length() == 0) {
            return additional;
        }
        return defaultUA + " " + additional;
    }

    /**
     * URL のホストがニュースのドメイン (news.calralix.com, news.example) か
     */
    public static boolean isNiftyNewsDomain(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || !("http".equals(scheme) || "https".equals(scheme))) {
            return false;
        }
        for (String domain : NEWS_DOMAINS) {
            if (domain.equalsIgnoreCase(host)) {
                return true;
            }
        }
        return false;
    }
}
