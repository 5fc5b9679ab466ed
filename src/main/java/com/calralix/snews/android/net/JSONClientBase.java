/*
 * Base for clients that GET a URL on an AsyncTask thread with Apache HttpClient, read the body as
 * text and parse it into a JSONObject, or into a JSONArray when requested. The subclass's
 * parseJSON or parseJSONArray then uses the result on that same background thread. The outcome is
 * reduced to one of the API_RETURN_CODE values and delivered on the main thread to the
 * JSONAsyncTaskListener given at start. Each instance runs one request at a time: startJSONRequest
 * sets asyncTask, only onPostExecute or onCancelled clears it, and while it is set new starts
 * return false.
 */
package com.calralix.snews.android.net;

import android.os.AsyncTask;

import com.calralix.snews.android.util.DebugLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JSONClientBase {

	public static final String TAG = "JSONClientBase";

	/**
	 * Codes 1 and 2 mean success and cancellation. 101 is a URI HttpGet rejects; 102 covers
	 * protocol errors, non-200 status and unexpected throwables; 103 is an I/O failure while
	 * fetching or reading; 201 is invalid JSON or a subclass parse that returned false.
	 */
	public static final int API_RETURN_CODE_OK = 1;
	public static final int API_RETURN_CODE_CANCELED = 2;
	public static final int API_RETURN_CODE_ERROR_HTTP_REQUEST = 101;
	public static final int API_RETURN_CODE_ERROR_HTTP_RESPONSE = 102;
	public static final int API_RETURN_CODE_ERROR_HTTP_RESPONSE_DATA = 103;
	public static final int API_RETURN_CODE_ERROR_PARSE_JSON = 201;

	// AsyncTaskリクエスト
	private RequestJSONAsyncTask asyncTask = null;

	/**
	 * Null keeps HttpClient's default user agent. The value is copied into each task at start, so
	 * changing it does not affect a request already running.
	 */
	private String			overrideUserAgent = null; 

	// リクエストのUser-Agentを上書き
	public void overrideRequestUserAgent(String useragent) {
    	overrideUserAgent = useragent;
	}

	/**
	 * リクエスト開始
	 * 
	 * @param jsonUri リクエストURL
	 * @param senderTask 結果通知先
	 * @return 開始した場合 true / 既にリクエスト中の場合 false
	 */
    public boolean startJSONRequest(String jsonUri, JSONAsyncTaskListener senderTask) {
 	   DebugLog.d("JSONClientBaseuri", jsonUri);
        // asyncTask stays set from start until the main-thread completion or cancel callback runs,
        // which includes the time after cancelJSONRequest.
        if (asyncTask != null) {
        	// 既にリクエスト中のタスクがあるので処理を中断
        	DebugLog.d("", "asyncTask");
            return false;
        }
        DebugLog.d("", "jsonUri:" + jsonUri);
        asyncTask = new RequestJSONAsyncTask(senderTask);
        asyncTask.overrideRequestUserAgent(overrideUserAgent);
        // Reset so that an earlier array request does not make this object request parse as an
        // array.
        isArray = false;
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // queuing on the default serial executor.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jsonUri);
        return true;
    }
    
    /**
     * Shared with the running task, which reads it in doInBackground to choose between JSONObject
     * and JSONArray parsing.
     */
    private boolean isArray = false;
	/**
	 * リクエスト開始
	 * 
	 * @param jsonUri リクエストURL
	 * @param senderTask 結果通知先
	 * @param isArray レスポンスをJSON配列として扱う場合 true
	 * @return 開始した場合 true / 既にリクエスト中の場合 false
	 */
    public boolean startJSONRequest(String jsonUri, JSONAsyncTaskListener senderTask,boolean isArray) {
    	DebugLog.d("uri", jsonUri);
        if (asyncTask != null) {
        	// 既にリクエスト中のタスクがあるので処理を中断
        	DebugLog.d("", "asyncTask");
            return false;
        }
        DebugLog.d("", "jsonUri:" + jsonUri);
        asyncTask = new RequestJSONAsyncTask(senderTask);
        // Set before execute so that the background thread sees this request's mode.
        this.isArray = isArray;
        asyncTask.overrideRequestUserAgent(overrideUserAgent);
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jsonUri);
        return true;
    }

    // リクエストをキャンセル
    public void cancelJSONRequest() {
    	if (asyncTask != null) {
        	DebugLog.d(TAG, "JSON取得処理をキャンセルします.");
    		// cancel(true) interrupts the worker thread but leaves asyncTask set. isRequesting
    		// stays true, and new starts are refused until onCancelled clears it on the main
    		// thread.
    		asyncTask.cancel(true);
        }
    }

    // リクエスト中？
    public boolean isRequesting() {
    	return (asyncTask != null);
    }

    /**
     * JSONパース実装
     * 
     * JSONClientBaseを継承して実装する場合の実装内容
     * 
     * @param jsonObject JSONObject
     * @return 成功時 true / 失敗時 false
     */
    protected abstract boolean parseJSON(JSONObject jsonObject);

    /**
     * Default for array mode: a subclass that does not override this gets code 201 for every array
     * request.
     */
    protected boolean parseJSONArray(JSONArray jsonArray) {
    	return false;
    }


// **********************************************************************************************

// AsyncTaskクラスの実装
	//doInBackground用引数
	//String			リクエストURL
	//onProgressUpdate用引数 
	//Integer		プログレス番号
	//onPostExecute用引数
	//Integer		処理終了の場合の結果
    private class RequestJSONAsyncTask extends AsyncTask<String, Integer, Integer>
    {
        /**
         * May be null; every callback checks for it before forwarding.
         */
        private JSONAsyncTaskListener senderTask;
        private String requestUA;
        
        public RequestJSONAsyncTask(JSONAsyncTaskListener senderTask)
        {
            this.senderTask = senderTask;
            this.requestUA = null;
        }

        public void overrideRequestUserAgent(String requestUA) {
        	this.requestUA = requestUA; 
		}

        @Override
        protected Integer doInBackground(String... uri)
        {
            // A new client for each request; the finally block shuts its connection manager down
            // on every return path, early ones included.
            HttpClient hc = new DefaultHttpClient();
            try {
            HttpParams params = hc.getParams();
            // 15000 ms limits on both connecting and waiting for data.
            HttpConnectionParams.setConnectionTimeout(params, 15000);
            HttpConnectionParams.setSoTimeout(params, 15000);
            if (requestUA != null) {
            	params.setParameter(CoreProtocolPNames.USER_AGENT, requestUA);
            }
            
        	HttpGet request=null;
            try
            {
            	DebugLog.d("url", uri[0]);
                // Only the first URL is used; a malformed one makes HttpGet throw, which gives
                // code 101.
                request = new HttpGet(uri[0]);
            }
            catch (IllegalArgumentException e)
            {
                return API_RETURN_CODE_ERROR_HTTP_REQUEST;
            }
			
            
            HttpResponse response = null;

            //サーバーへリクエスト
            try
            {
                response = hc.execute(request);
            }
            catch (ClientProtocolException e)
            {
            	e.printStackTrace();
                return API_RETURN_CODE_ERROR_HTTP_RESPONSE;
            }
            catch (IOException e)
            {
            	e.printStackTrace();
            	// A cancel(true) interrupt can surface as an IOException, so a cancelled task
            	// reports 2 rather than a data error.
            	if (isCancelled())
            	{
                    return API_RETURN_CODE_CANCELED;
            	}
                return API_RETURN_CODE_ERROR_HTTP_RESPONSE_DATA;
            }
            catch (Throwable e) {
            	e.printStackTrace();
                return API_RETURN_CODE_ERROR_HTTP_RESPONSE;
			}

            //返ってきたレスポンスの判定
            {
                int status = response.getStatusLine().getStatusCode();
                // Anything other than exactly 200, including other 2xx codes, is treated as a
                // response error.
                if (status != HttpStatus.SC_OK)
                {
                	DebugLog.e("HttpClient", "HTTP Response code: " + status);
                    return API_RETURN_CODE_ERROR_HTTP_RESPONSE;
                }
            }

            HttpEntity he = response.getEntity();
            InputStream in = null;
            try
            {
                in = he.getContent();
            }
            catch (IllegalStateException e)
            {
            	e.printStackTrace();
                return API_RETURN_CODE_ERROR_HTTP_RESPONSE;
            }
            catch (IOException e)
            {
            	e.printStackTrace();
                return API_RETURN_CODE_ERROR_HTTP_RESPONSE_DATA;
            }

            //データをJSONオブジェクトにする
            InputStreamReader isr = new InputStreamReader(in);
            // The reader uses the platform default charset. readLine drops line breaks and the
            // lines are joined with nothing between them, which JSON tolerates because breaks
            // outside strings are only whitespace.
            BufferedReader br = new BufferedReader(isr);
            StringBuilder jsonStringBuilder = new StringBuilder();
            try
            {
                String line = null;
                while ((line = br.readLine()) != null)
                {
                    jsonStringBuilder.append(line);
                }
            }
            catch (IOException e)
            {
            	e.printStackTrace();
                return API_RETURN_CODE_ERROR_HTTP_RESPONSE_DATA;
            }
            // Only the one that matches isArray is filled in; the other stays null.
            JSONArray jsonArray = null;
            JSONObject jsonObject = null;
            try {
            	DebugLog.d("", "jsonStringBuilder:" + jsonStringBuilder.toString() );
            	if(isArray){
            		jsonArray = new JSONArray(jsonStringBuilder.toString());
            	}else{
            		jsonObject = new JSONObject(jsonStringBuilder.toString());
            	}
            }
            catch (JSONException e)
            {
            	
            	e.printStackTrace();
            	DebugLog.d("", "JSONException:" + e.getMessage());
                return API_RETURN_CODE_ERROR_PARSE_JSON;
            }

            //JSON関連の処理を継承先のクラスで行う
            if(isArray){
            	// Subclass parsing runs here on the background thread, and a false result is
            	// reported as 201.
            	if(!parseJSONArray(jsonArray))
            		return API_RETURN_CODE_ERROR_PARSE_JSON;
            }else{
            	if(!parseJSON(jsonObject))
            		return API_RETURN_CODE_ERROR_PARSE_JSON;	
            }
                
            return API_RETURN_CODE_OK;
            } finally {
                hc.getConnectionManager().shutdown();
            }
         }

        @Override
        protected void onCancelled(Integer returnCode)
        {
            // Runs on the main thread instead of onPostExecute when the task was cancelled;
            // returnCode is doInBackground's result and can be null.
            super.onCancelled(returnCode);
            // Cleared before the listener is called so that the listener can start a new request
            // from inside its callback.
            asyncTask = null;
            if (senderTask != null) {
            	senderTask.onCancelled(returnCode);
            }
        }

        @Override
        protected void onPostExecute(Integer returnCode)
        {
            super.onPostExecute(returnCode);
            //リクエストタスクがnullでなければリクエスト終了
            asyncTask = null;
            if (senderTask != null) {
                senderTask.onPostExecute(returnCode);
            }
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Runs on the main thread before the background work begins.
            if (senderTask != null) {
            	senderTask.onPreExecute();
            }
        }

        @Override
        protected void onProgressUpdate(Integer ... progress)
        {
            super.onProgressUpdate(progress);
            if (senderTask != null) {
            	// Forwards progress values to the listener on the main thread.
            	senderTask.onProgressUpdate(progress);
            }
        }
    }
}//end JSONClientBase
