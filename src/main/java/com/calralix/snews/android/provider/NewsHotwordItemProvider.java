/*
 * Fetches a news list item as JSON from the URL given to setParams and builds a JSONNewsListItem
 * from it. The request is an authenticated GET on the shared Volley queue. mRequest holds the
 * request while it is in flight and is what isRequesting checks, so a second request is refused
 * until a listener clears it. Results reach the caller through ResponseListener, after which
 * getNewsHotwordList returns the new item.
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
import com.calralix.snews.android.data.JSONNewsListItem;
import com.calralix.snews.android.util.VolleyUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsHotwordItemProvider {
    private final static String KEY_RESULT = "results";
    private final static String KEY_STATUS = "status";

    RequestQueue mRequestQueue;

    public interface ResponseListener {
        void onResponse(NewsHotwordItemProvider provider);

        void onErrorResponse(NewsHotwordItemProvider provider, VolleyError error,
                             String strResponse);
    }

    private String mAPILink = "";
    /**
     * While this is false, isRequesting follows mRequest; only the constructor assigns it in this
     * class.
     */
    boolean mMultipleFlg;

    JsonRequest<JSONObject> mRequest;
    ArrayList<StringRequest> mRequestList = new ArrayList<StringRequest>();
    /**
     * Starts as an empty item, so getNewsHotwordList is non-null before the first response.
     */
    JSONNewsListItem mAPILinkInformationModel = new JSONNewsListItem();

    public NewsHotwordItemProvider(Context context) {
        mRequestQueue = VolleyUtil.getSharedRequestQueue(context);
        mMultipleFlg = false;
    }

    /**
     * Returns false without queuing anything while a request is still in flight. setParams must be
     * called first, because mAPILink is read here when the request is built.
     */
    public boolean requestNewsCategoryInformation(NewsHotwordItemProvider.ResponseListener listener) {
        if (isRequesting()) // 通信開始済みの時は非同期通信の命令を受け付けない
            return false;

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET, mAPILink, null,
                new NewsHotwordItemProvider.ResponseListenerInner(listener),
                new NewsHotwordItemProvider.ResponseErrorListenerInner(listener)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.putAll(VolleyUtil.createAuthHeaders());
                return headers;
            }
        };
        // Uses the same VolleyUtil retry policy as the other JSON providers.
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

    public JSONNewsListItem getNewsHotwordList() {
        return mAPILinkInformationModel;
    }

    class ResponseListenerInner implements Response.Listener<JSONObject> {
        private NewsHotwordItemProvider.ResponseListener mListener;

        public ResponseListenerInner(NewsHotwordItemProvider.ResponseListener listener) {
            mListener = listener;
        }

        @Override
        public void onResponse(JSONObject response) {
            try {
                // The JSONNewsListItem constructor can throw JSONException or ParseException. Both
                // are reported to the caller as the same network-error VolleyError with an empty
                // strResponse, and the previously stored item is kept.
                mAPILinkInformationModel = new JSONNewsListItem(response);
            } catch (JSONException e) {
                if (mListener != null) {
                    mListener
                            .onErrorResponse(NewsHotwordItemProvider.this,
                                    new VolleyError("ネットワークエラー"), "");
                }
                mRequest = null;
                return;
            } catch (ParseException e) {
                if (mListener != null) {
                    mListener
                            .onErrorResponse(NewsHotwordItemProvider.this,
                                    new VolleyError("ネットワークエラー"), "");
                }
                mRequest = null;
                return;
            }
            if (mListener != null) {
                mListener.onResponse(NewsHotwordItemProvider.this);
            }
            // Cleared after the callback, so a request started from inside onResponse returns
            // false.
            mRequest = null;
        }
    }

    class ResponseErrorListenerInner implements Response.ErrorListener {
        private NewsHotwordItemProvider.ResponseListener mListener;

        public ResponseErrorListenerInner(NewsHotwordItemProvider.ResponseListener listener) {
            mListener = listener;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (mListener != null) {
                mListener.onErrorResponse(NewsHotwordItemProvider.this, error, "");
            }
            // Clearing mRequest after a transport failure is what lets a later call to
            // requestNewsCategoryInformation go through.
            mRequest = null;
        }
    }

    public void setParams(String APIUrl) {
        mAPILink = APIUrl;
    }

}
