/*
 * Loads news category data as JSON from the URL set through setParams, using an authenticated GET
 * on the shared Volley queue, and parses it into a NewsCategoryModel. setParams must come before
 * requestNewsCategoryInformation, because the URL is read when the request is built. mRequest
 * marks the one request in flight. Both inner listeners report to the caller's ResponseListener
 * and then clear it, and the parsed model is read afterwards through getNewsCategoryList.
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
import com.calralix.snews.android.model.NewsCategoryModel;
import com.calralix.snews.android.util.VolleyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsCategoryProvider {
    private final static String KEY_RESULT = "results";
    private final static String KEY_STATUS = "status";

    RequestQueue mRequestQueue;

    public interface ResponseListener {
        void onResponse(NewsCategoryProvider provider);

        void onErrorResponse(NewsCategoryProvider provider, VolleyError error,
                             String strResponse);
    }

    private String mAPILink = "";
    /**
     * While this is false, isRequesting follows mRequest; the constructor sets it to false and
     * nothing in this class changes it.
     */
    boolean mMultipleFlg;

    JsonRequest<JSONObject> mRequest;
    ArrayList<StringRequest> mRequestList = new ArrayList<StringRequest>();
    /**
     * Starts as an empty model, so getNewsCategoryList returns a non-null value before any
     * response; a failed parse keeps the previous model.
     */
    NewsCategoryModel mAPILinkInformationModel = new NewsCategoryModel();

    public NewsCategoryProvider(Context context) {
        mRequestQueue = VolleyUtil.getSharedRequestQueue(context);
        mMultipleFlg = false;
    }

    public boolean requestNewsCategoryInformation(ResponseListener listener) {
        if (isRequesting()) // 通信開始済みの時は非同期通信の命令を受け付けない
            return false;

        // The null body with GET means no request body is sent; the anonymous subclass only adds
        // headers.
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET, mAPILink, null,
                new ResponseListenerInner(listener),
                new ResponseErrorListenerInner(listener)) {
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
            // A cancelled Volley request delivers to neither listener, so mRequest has to be
            // cleared here rather than in the callbacks.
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

    public NewsCategoryModel getNewsCategoryList() {
        return mAPILinkInformationModel;
    }

    class ResponseListenerInner implements Response.Listener<JSONObject> {
        private ResponseListener mListener;

        public ResponseListenerInner(ResponseListener listener) {
            mListener = listener;
        }

        @Override
        public void onResponse(JSONObject response) {
            try {
                // A JSONException from parsing becomes a VolleyError with a fixed network-error
                // message, so the caller sees a parse failure through the same onErrorResponse
                // path as a transport failure. In this class strResponse is always passed as an
                // empty string.
                mAPILinkInformationModel = NewsCategoryModel
                        .createInstance(response);
            } catch (JSONException e) {
                if (mListener != null) {
                    mListener
                            .onErrorResponse(NewsCategoryProvider.this,
                                    new VolleyError("ネットワークエラー"), "");
                }
                mRequest = null;
                return;
            }
            if (mListener != null) {
                mListener.onResponse(NewsCategoryProvider.this);
            }
            // Cleared after the callback, so a new request started from inside onResponse is
            // refused by isRequesting.
            mRequest = null;
        }
    }

    class ResponseErrorListenerInner implements Response.ErrorListener {
        private ResponseListener mListener;

        public ResponseErrorListenerInner(ResponseListener listener) {
            mListener = listener;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (mListener != null) {
                mListener.onErrorResponse(NewsCategoryProvider.this, error, "");
            }
            mRequest = null;
        }
    }

    public void setParams(String APIUrl) {
        mAPILink = APIUrl;
    }

}
