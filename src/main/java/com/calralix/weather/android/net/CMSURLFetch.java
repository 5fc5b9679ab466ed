/*
 * Builds a request URL for a remote fetch service, wrapping a target URL and an API key read from
 * Android string resources; both are percent-encoded as UTF-8, and null is returned if encoding
 * fails.
 */
package com.calralix.weather.android.net;

import android.content.Context;

import com.calralix.snews.android.R;
import com.calralix.weather.android.utils.DebugLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CMSURLFetch {
    private static final String TAG = "CMSURLFetch";
    private static final String DEFAULT_CHARSET = "utf-8";

    public static String makeFetchUrl(Context context, String url) {
        String fetchApiKey = context.getString(R.string.key_cms_url_fetch);
        try {
            // The charset parameter is fixed and separate from the UTF-8 used to encode the
            // values; for example, the url "a b&c" becomes "a+b%26c".
            String result = String.format("https://api.platform.example/api/v1/urlFetch/?apikey=%s&url=%s&charset=Windows-31J"
                    , URLEncoder.encode(fetchApiKey, DEFAULT_CHARSET)
                    , URLEncoder.encode(url, DEFAULT_CHARSET)
            );
            return result;
        } catch (UnsupportedEncodingException e) {
            DebugLog.e(TAG, "UrlEncodeのエラー : " + e.toString());
            // Callers receive null rather than an exception, so they must check for it.
            return null;
        }
    }
}
