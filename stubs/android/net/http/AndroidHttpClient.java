// Stand-in for android.net.http.AndroidHttpClient, which is gone from Android (and from the
// android-all jar the build compiles against). Built on Apache httpclient 4.5.14: a
// DefaultHttpClient that sends the given User-Agent. WeatherVolley uses it only below API 9.
package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

@SuppressWarnings("deprecation")
public final class AndroidHttpClient extends DefaultHttpClient {
    private AndroidHttpClient() {
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        AndroidHttpClient client = new AndroidHttpClient();
        HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
        return client;
    }
}
