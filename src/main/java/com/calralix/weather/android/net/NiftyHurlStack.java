/*
 * Volley HTTP stack that sets the User-Agent header given to its constructor on every connection
 * it opens, using HurlStack for everything else.
 */
package com.calralix.weather.android.net;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Volleyで利用するHttpConnection（HurlStack接続の場合）にnifty天気専用の通信ヘッダを追加するためのクラス.<br>
 * 
 * 接続ごとにUserAgentを設定する。<br> 
 * 
 */
public class NiftyHurlStack extends HurlStack {

	/**
	 * マスターコンストラクタ.
	 * 
	 * @param userAgent
	 */
	public NiftyHurlStack(String userAgent) {
		mUserAgent = userAgent;
	}
	
	/**
	 * ユーザーエージェント添え字.<br>
	 * 
	 */
	private final String mUserAgent;
	
	@Override
	protected HttpURLConnection createConnection(URL url) throws IOException{
		HttpURLConnection connection = super.createConnection(url);
		// Set on each new connection, so every request through this stack carries the same agent
		// string.
		connection.setRequestProperty("User-Agent", mUserAgent);
		return connection;
	}
	
}
