/*
 * Volley GET request for a weekly area forecast. It decodes the body in the charset named in the
 * response headers, or in Shift_JIS when none is given, and parses it as JSON. It delivers only
 * the nested "area" object, with cache entries built from the response headers.
 * getForecastAreaApiUri builds the URL for one area code.
 */
package com.calralix.weather.android.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * nifty天気新天気APIで予報情報をリクエストするためのクラス.<br>
 * 
 */
public class NewAPIForecastRequest extends Request<JSONObject>{

	private final Response.Listener<JSONObject> mListener;
	
	/**
	 * パースするときの文字エンコーディング.<br>
	 *  
	 */
	protected static final String PROTOCOL_CHARSET = "Shift_JIS";
	
	/**
	 * コンストラクタ.<br>
	 * 
	 * @param url
	 * @param listener
	 * @param errorListener
	 */
	public NewAPIForecastRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(com.android.volley.Request.Method.GET, url, errorListener);
		mListener = listener;
	}

	/* (non-Javadoc)
	 * @see com.android.volley.Request#parseNetworkResponse(com.android.volley.NetworkResponse)
	 */
	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
            String jsonString =
                new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            JSONObject responseJobj = new JSONObject(jsonString);
            // A body without an "area" object throws JSONException inside this call, which the
            // catch below turns into a ParseError.
            return parseJsonResponse(response, responseJobj);
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
	}

	/**
	 * レスポンスのJSONから地域の予報情報を取り出す.<br>
	 */
	protected Response<JSONObject> parseJsonResponse(NetworkResponse response,
													JSONObject jsonResponse)throws JSONException {
		// The cache entry comes from the response headers, so Volley's disk cache can reuse this
		// result.
		return Response.success(jsonResponse.getJSONObject("area"), HttpHeaderParser.parseCacheHeaders(response));
	}


	/* (non-Javadoc)
	 * @see com.android.volley.Request#deliverResponse(java.lang.Object)
	 */
	@Override
	protected void deliverResponse(JSONObject response) {
		// With a null listener, a successful response is dropped silently.
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}
	
	/**
	 * 新服天気APIのアドレスを組み立てる.<br>
	 * 
	 * @param areaCode 予報を取得するための地域コード
	 * @return 組み立てたURI文字列
	 */
	public static String getForecastAreaApiUri(String areaCode) {
		// The area code is inserted as-is into the path; for code X the path ends in /X/1.txt.
		return String.format("https://news.calralix.com/weather/weekly-json/%s/1.txt", areaCode);
	}
}
