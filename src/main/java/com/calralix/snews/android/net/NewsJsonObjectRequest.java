package com.calralix.snews.android.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calralix.snews.android.util.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A JSON object request without a body that sends the same auth headers as the other news
 * providers, and can hold its response back for a set time (setThreadWaitTime) before delivery.
 */
public class NewsJsonObjectRequest extends JsonObjectRequest {

    // スレッド待ち時間 (ミリ秒)
    private long mThreadWaitTime = 0;

    public NewsJsonObjectRequest(int method, String url, Response.Listener<JSONObject> listener,
                                 Response.ErrorListener errorListener) {
        super(method, url, null, listener, errorListener);
    }

    /**
     * レスポンスを返すまでの待ち時間 (ミリ秒)。0 以下なら待たない
     */
    public void setThreadWaitTime(long time) {
        mThreadWaitTime = time;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        headers.putAll(VolleyUtil.createAuthHeaders());
        return headers;
    }

    /**
     * Runs on Volley's worker thread, so the wait holds back only this response, not the UI.
     */
    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        if (mThreadWaitTime > 0) {
            try {
                Thread.sleep(mThreadWaitTime);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return super.parseNetworkResponse(response);
    }
}
