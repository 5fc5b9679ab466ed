/*
 * Loads a hotword list as JSON from the URL set with setParams and turns it into a
 * NewsHotwordListModel. An authenticated GET is queued on the shared Volley queue and kept in
 * mRequest until a listener finishes. The parse step chooses between two forms by comparing the
 * current URL with one fixed word-only list address. Callers learn of success or failure through
 * ResponseListener and then read the model with getNewsHotwordList.
 */
package com.calralix.snews.android.provider;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.StringRequest;
import com.calralix.snews.android.model.NewsHotwordListModel;
import com.calralix.snews.android.util.VolleyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsHotwordListProvider {
    private final static String KEY_RESULT = "results";
    private final static String KEY_STATUS = "status";

    RequestQueue mRequestQueue;

    public interface ResponseListener {
        void onResponse(NewsHotwordListProvider provider);

        void onErrorResponse(NewsHotwordListProvider provider, VolleyError error,
                             String strResponse);
    }

    private String mAPILink = "";
    boolean mMultipleFlg;

    JsonRequest<JSONObject> mRequest;
    ArrayList<StringRequest> mRequestList = new ArrayList<StringRequest>();
    /**
     * Empty until the first successful parse; a failed parse or a network error keeps whatever was
     * stored before.
     */
    NewsHotwordListModel mAPILinkInformationModel = new NewsHotwordListModel();

    public NewsHotwordListProvider(Context context) {
        mRequestQueue = VolleyUtil.getSharedRequestQueue(context);
        mMultipleFlg = false;
    }

    /**
     * Refuses a second request while mRequest is set. The URL must already be set by setParams,
     * because it is captured here.
     */
    public boolean requestNewsCategoryInformation(NewsHotwordListProvider.ResponseListener listener) {
        if (isRequesting()) // 通信開始済みの時は非同期通信の命令を受け付けない
            return false;

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET, mAPILink, null,
                new NewsHotwordListProvider.ResponseListenerInner(listener),
                new NewsHotwordListProvider.ResponseErrorListenerInner(listener)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.putAll(VolleyUtil.createAuthHeaders());
                return headers;
            }
        };
        request.setRetryPolicy(VolleyUtil.getRetryPolicy());
        mRequestQueue.add(request);
        mRequest = request;
        return true;
    }

    public void cancel() {
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
    }

    public boolean isRequesting() {
        if (mMultipleFlg) {
            return false;
        } else {
            return mRequest != null;
        }
    }

    public NewsHotwordListModel getNewsHotwordList() {
        return mAPILinkInformationModel;
    }

    class ResponseListenerInner implements Response.Listener<JSONObject> {
        private NewsHotwordListProvider.ResponseListener mListener;

        public ResponseListenerInner(NewsHotwordListProvider.ResponseListener listener) {
            mListener = listener;
        }

        @Override
        public void onResponse(JSONObject response) {
            try {
                // isOnlyWord is true only when mAPILink equals the fixed address exactly, so any
                // other string, including that address with a query string added, passes false to
                // createInstance. mAPILink is read at response time, so a setParams call after
                // queuing changes this choice.
                Boolean isOnlyWord = mAPILink.equals("https://news.example/json/keyword/wordonly-list.json") ? true : false;
                mAPILinkInformationModel = NewsHotwordListModel
                        .createInstance(response, isOnlyWord);
            } catch (JSONException e) {
                if (mListener != null) {
                    mListener
                            .onErrorResponse(NewsHotwordListProvider.this,
                                    new VolleyError("ネットワークエラー"), "");
                }
                mRequest = null;
                return;
            }
            if (mListener != null) {
                mListener.onResponse(NewsHotwordListProvider.this);
            }
            // Reset after the listener has run, so a request made inside onResponse is still
            // refused.
            mRequest = null;
        }
    }

    class ResponseErrorListenerInner implements Response.ErrorListener {
        private NewsHotwordListProvider.ResponseListener mListener;

        public ResponseErrorListenerInner(NewsHotwordListProvider.ResponseListener listener) {
            mListener = listener;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (mListener != null) {
                mListener.onErrorResponse(NewsHotwordListProvider.this, error, "");
            }
            // Clearing mRequest here lets the caller issue a new request after the failure.
            mRequest = null;
        }
    }

    public void setParams(String APIUrl) {
        mAPILink = APIUrl;
    }

}
