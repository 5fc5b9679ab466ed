/*
 * Requests news information JSON from the URL given to setParams through a NewsJsonObjectRequest
 * on the shared Volley queue, and parses the reply into a NewsInformationModel. A wait time set by
 * setThreadWaitTime is copied onto each request when it is built. mRequest holds the in-flight
 * request and blocks new ones until a listener clears it. The caller is told through
 * ResponseListener and reads the result with getNewsInformation.
 */
package com.calralix.snews.android.provider;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.StringRequest;
import com.calralix.snews.android.model.NewsInformationModel;
import com.calralix.snews.android.net.NewsJsonObjectRequest;
import com.calralix.snews.android.util.VolleyUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsInformationProvider {
    private final static String KEY_RESULT = "results";
    private final static String KEY_STATUS = "status";

    RequestQueue mRequestQueue;

    public interface ResponseListener {
        void onResponse(NewsInformationProvider provider);

        void onErrorResponse(NewsInformationProvider provider, VolleyError error,
                             String strResponse);
    }

    private String mAPILink = "";
    boolean mMultipleFlg;

    JsonRequest<JSONObject> mRequest;
    ArrayList<StringRequest> mRequestList = new ArrayList<StringRequest>();
    /**
     * Starts as an empty model; only a successful parse replaces it.
     */
    NewsInformationModel mAPILinkInformationModel = new NewsInformationModel();

    // スレッド待ち時間
    private long mWaitTime;

    public NewsInformationProvider(Context context) {
        mRequestQueue = VolleyUtil.getSharedRequestQueue(context);
        mMultipleFlg = false;
        mWaitTime = 0;
    }

    /**
     * スレッド待ち時間設定
     */
    public void setThreadWaitTime(long time){
        // Only requests built after this call use the new value, since requestNewsInformation
        // copies it when the request is created.
        this.mWaitTime = time;
    }

    public boolean requestNewsInformation(NewsInformationProvider.ResponseListener listener) {
        if (isRequesting()) // 通信開始済みの時は非同期通信の命令を受け付けない
            return false;

        // This request is built through NewsJsonObjectRequest with no getHeaders override here,
        // unlike the providers that add auth headers inline.
        NewsJsonObjectRequest request = new NewsJsonObjectRequest(
            Request.Method.GET  , mAPILink,
                new NewsInformationProvider.ResponseListenerInner(listener),
            new NewsInformationProvider.ResponseErrorListenerInner(listener));


        request.setRetryPolicy(VolleyUtil.getRetryPolicy());
        // Copies the current wait time onto this request; the constructor leaves it at zero until
        // setThreadWaitTime is called.
        request.setThreadWaitTime(this.mWaitTime);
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

    public NewsInformationModel getNewsInformation() {
        return mAPILinkInformationModel;
    }

    class ResponseListenerInner implements Response.Listener<JSONObject> {
        private NewsInformationProvider.ResponseListener mListener;

        public ResponseListenerInner(NewsInformationProvider.ResponseListener listener) {
            mListener = listener;
        }

        @Override
        public void onResponse(JSONObject response) {
            try {
                // A JSONException is reported as a network-error VolleyError with an empty
                // strResponse, and the previous model stays in place.
                mAPILinkInformationModel = NewsInformationModel
                        .createInstance(response);
            } catch (JSONException e) {
                if (mListener != null) {
                    mListener
                            .onErrorResponse(NewsInformationProvider.this,
                                    new VolleyError("ネットワークエラー"), "");
                }
                mRequest = null;
                return;
            }
            if (mListener != null) {
                mListener.onResponse(NewsInformationProvider.this);
            }
            // Cleared after the callback, so a request started from inside onResponse returns
            // false.
            mRequest = null;
        }
    }

    class ResponseErrorListenerInner implements Response.ErrorListener {
        private NewsInformationProvider.ResponseListener mListener;

        public ResponseErrorListenerInner(NewsInformationProvider.ResponseListener listener) {
            mListener = listener;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (mListener != null) {
                mListener.onErrorResponse(NewsInformationProvider.this, error, "");
            }
            // Clearing here lets a new request be made after a transport failure.
            mRequest = null;
        }
    }

    public void setParams(String APIUrl) {
        mAPILink = APIUrl;
    }

}
