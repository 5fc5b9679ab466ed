package com.calralix.weather.android.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;

import java.io.File;

/**
 * 天気用ボレーリクエスト作成ユーティリティクラス.<br>
 * 
 */
public class WeatherVolley {

	/** デフォルトのキャッシュディレクトリのnifty接頭名.<br>
	 * 
	 */
	private static final String DEFAULT_CACHE_DIR = "volley_weather";
	
	/**
	 * ボレーサーバーに接続する処理を生成する.<br>
	 * 
	 * @param context コンテキスト
	 * @param stack ボレー通信ヘッダ指定
	 * @param cacheDirString キャッシュデータ容れディレクトリの接頭詞
	 * @return 開始済みのリクエストキュー
	 */
	public static RequestQueue newRequestQueue(Context context, HttpStack stack, String cacheDirString) {

        // キャッシュ処理をするときは公式ボレーの実装にならってデータ格納ディレクトリを準備しておく
		String cacheDir = cacheDirString;
		// A null or empty prefix falls back to "volley_weather" under the app's cache directory.
		if (cacheDirString == null || cacheDirString.length() == 0){
			cacheDir = DEFAULT_CACHE_DIR;
		}
		
        File cacheFolder = new File(context.getCacheDir(), cacheDir);

        // キャッシュ処理用のユーザーエージェントを準備
        String userAgent = "volley/0";
        // If the package lookup fails, the agent stays "volley/0".
        try {
            String PackageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(PackageName, 0);
            // versionName is followed by the package name with no separator. For example, "1.2"
            // and "com.example" give "NiftyAppMobile/1.2com.example".
            userAgent = "NiftyAppMobile/" + info.versionName + PackageName;
        } catch (PackageManager.NameNotFoundException e) {}

        // A caller-supplied stack is used as given, so this User-Agent applies only to the default
        // stacks.
        if (stack == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                stack = new NiftyHurlStack(userAgent);
            } else {
                // Prior to Gingerbread, HttpUrlConnection was unreliable.
                stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
            }
        }

        BasicNetwork network = new BasicNetwork(stack);

        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheFolder), network);
        
        // The queue is returned already started, and stopping it is up to the caller.
        queue.start();

        return queue;
    }

	/**
     * Creates a default instance of the worker pool and calls {@link RequestQueue#start()} on it.
     *
     * @param context A {@link Context} to use for creating the cache dir.
     * @return A started {@link RequestQueue} instance.
     */
    public static RequestQueue newRequestQueue(Context context) {
        // This uses the default stack and the "volley_weather" cache directory.
        return newRequestQueue(context, null, null);
    }

    /**
     * Creates a default instance of the worker pool and calls {@link RequestQueue#start()} on it.
     *
     * @param context A {@link Context} to use for creating the cache dir.
     * @param cacheDirString キャッシュディレクトリの接頭詞. 
     * @return A started {@link RequestQueue} instance.
     */
    public static RequestQueue newRequestQueue(Context context, String cacheDirString) {
        return newRequestQueue(context, null, cacheDirString);
    }
}
