/*
 * Combines a fortune request and an optional weather request into one TodayInformation result,
 * delivered to a single listener. requestTodayInformation starts whichever parts are not taken
 * from cached data, fetching weather only when a favorite area is set. Two pairs of flags track
 * each part, one as in flight and one as complete. Each success callback calls
 * checkAllConnectionCompleted, which builds the result once fortune is complete and weather is
 * either complete or not required, mixing cached and fresh parts. The first failure goes straight
 * to the listener's error callback and cancels whatever part is still pending. When nothing needs
 * fetching, the listener is called later through the main looper.
 */
package com.calralix.snews.android.provider;

import android.content.Context;
import android.os.Handler;

import com.android.volley.VolleyError;
import com.calralix.snews.android.data.FortuneConstellation;
import com.calralix.snews.android.data.TodayInformation;
import com.calralix.snews.android.util.DebugLog;
import com.calralix.weather.android.data.AppPreferences;

import java.util.Calendar;
import java.util.List;

/**
 * 占いデータ, 天気情報の取得・管理を行う<br/>
 * データを一元管理し、占い・今日の天気をそれぞれ取得したい場合に対応し、通信終了後にListenerにコールバックするためのクラス<br/>
 *
 */
public class TodayInformationProvider {
	/**
	 * リクエスト結果を通知するリスナ
	 */
	public interface ResponseListener {
		/**
		 * リクエストの結果問題なくデータ取得に成功した場合に呼ばれる
		 * @param provider [@link TodayInformationProvider] このクラスのインスタンス
		 */
		public void onResponse(TodayInformationProvider provider);
		
		/**
		 * データ取得に失敗した場合に呼ばれる
		 * @param provider [@link TodayInformationProvider] このクラスのインスタンス
		 * @param error リクエスト時に発生した例外処理
		 * @param msg
		 */
		public void onErrorResponse(TodayInformationProvider provider, Throwable error, String msg);
	}

	private static final String TAG = "TodayInformationProvider";
	private FortuneProvider mFortuneProvider;
	private TodayWeatherProvider mWeatherProvider;
	private ResponseListener mListener;
	private TodayInformation mResponseData;
	private Context mContext;

	/**
	 * In-flight flags; isRequesting is their OR, and they are cleared by the callbacks and by
	 * cancel.
	 */
	private boolean mRequestingFortune;
	private boolean mRequestingWeather;

	//通信完了確認用
	private boolean mIsCompleteConnectionFortune;
	private boolean mIsCompleteConnectionWeather;
	/**
	 * Set on each request, from the area setting or from the cached weather. It decides whether
	 * completion waits for weather and whether an area counts as selected.
	 */
	private boolean mIsRequireWeather;

	private boolean mUseCachedFortune;
	private boolean mUseCachedWeather;
	
	/**
	 * Null unless the caching constructor received non-null data; the reuse flags are forced false
	 * in that case, so no path reads it while it is null.
	 */
	private TodayInformation mCachedData;

	/**
	 * 占い・天気の情報を取得・保持するインスタンスを生成する
	 * @param context
	 */
	public TodayInformationProvider(Context context) {
		mContext = context;
		mFortuneProvider = new FortuneProvider(context);
		mWeatherProvider = new TodayWeatherProvider(context);
		mRequestingFortune = false;
	}

	/**
	 * キャッシュされたデータを用いて、占い・天気の情報を管理するインスタンスを生成する<br/>
	 * 占い・天気のデータをそれぞれ指定し、必要に応じて再取得する
	 * @param context
	 * @param cached キャッシュされた占い・天気のデータ
	 * @param reuseWeather 天気予報をキャッシュから使う
	 * @param reuseFortune 占いをキャッシュから使う
	 */
	public TodayInformationProvider(Context context, TodayInformation cached, boolean reuseWeather, boolean reuseFortune) {
		mContext = context;
		mFortuneProvider = new FortuneProvider(context);
		mWeatherProvider = new TodayWeatherProvider(context);
		// With no cached data, both parts are fetched whatever the reuse arguments say.
		if(cached == null){
			mCachedData = null;
			mUseCachedWeather = false;
			mUseCachedFortune = false;
		}
		else{
			mCachedData = cached;
			mUseCachedWeather = reuseWeather;
			mUseCachedFortune = reuseFortune;
		}
		mRequestingFortune = false;
	}

	/**
	 * 今日の占い・天気のデータを取得する<br/>
	 * 設定している天気エリアがある場合天気を取得する<br/>
	 * 注：コールバックを利用して取得したデータを参照する
	 * @param listener 占い・天気データのレスポンスを受け取るコールバック
	 * @return リクエストを開始した場合true
	 */
	public boolean requestTodayInformation(ResponseListener listener) {
		if (isRequesting()) {
			return false;
		}
		
		DebugLog.v(TAG, "今日の情報のリクエストを開始しました");
		
		//キャッシュを使う場合、リクエストせずに返す
		if(mUseCachedWeather && mUseCachedFortune){
			mResponseData = mCachedData;
			mListener = listener;
			if(mListener != null){
				// Posting instead of calling directly means the listener runs after this method
				// has returned true.
				Handler handler = new Handler(mContext.getMainLooper());
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						mListener.onResponse(TodayInformationProvider.this);
					}	
				};
				handler.post(runnable);
			}
			return true;
		}
		
		if(!mUseCachedFortune){
			mFortuneProvider.requestFortune(mFortuneResponse);
			mRequestingFortune = true;
			mIsCompleteConnectionFortune = false;			
		}
		else{
			mRequestingFortune = false;
			mIsCompleteConnectionFortune = true;
		}
		
		if(!mUseCachedWeather){
			//天気取得対象のエリアが設定されているかどうか
			String favoriteArea = AppPreferences.getInstance(mContext).getFavoriteMyAreaSetting();
			// The preference is read on every request, so a change to the area setting takes
			// effect on the next request.
			mIsRequireWeather = AppPreferences.getInstance(mContext).haveFavoriteMyArea();
			//地域が設定されていればリクエスト、なければ天気は取得しない
			if(mIsRequireWeather){
				mWeatherProvider.requestWeather(favoriteArea, mWeatherResponse);
				mRequestingWeather = true;
				mIsCompleteConnectionWeather = false;
			}
			else{
				mRequestingWeather = false;
				mIsCompleteConnectionWeather = true;
			}
		}
		else{
			mRequestingWeather = false;
			mIsCompleteConnectionWeather = true;
			// With cached weather, weather counts as required, and the area as selected, only if
			// the cached data holds a weekly forecast.
			mIsRequireWeather = mCachedData.getWeeklyWeather() != null;
		}
		
		mListener = listener;
		
		// Reached when fortune is cached and either weather is cached or no area is set. For
		// example, cached fortune with no area leaves both flags false, so completion is posted
		// instead of waiting for a callback that never comes.
		if(!mRequestingWeather && !mRequestingFortune){
			postResponse();
		}
		
		return true;
	}
	
	private void postResponse(){
		Handler handler = new Handler(mContext.getMainLooper());
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				checkAllConnectionCompleted();
			}	
		};
		handler.post(runnable);
	}

	
	/**
	 * リクエスト中のJSONリクエストをキャンセルする<br/>
	 * リクエストを再開するにはrequestTodayInformationメソッドを呼び出す
	 */
	public void cancel() {
		if (mRequestingFortune) {
			mFortuneProvider.cancel();
			mRequestingFortune = false;
		}
		
		if(mRequestingWeather){
			mWeatherProvider.cancel();
			mRequestingWeather = false;
		}
		
		DebugLog.v(TAG, "今日の情報のリクエスト処理がキャンセルされました");
	}

	/**
	 * 現在JSONのリクエストが進行中かどうかを判定する
	 * @return リクエストが進行中の場合true
	 */
	public boolean isRequesting() {
		return (mRequestingFortune | mRequestingWeather);
	}
	
	/**
	 * 指定した位置の星座占いの情報を取得する
	 * @param index 占いの順序
	 * @return 星座占いの情報、占いデータがない場合null
	 */
	public FortuneConstellation getFortune(int index){
		// Reads the provider's own list, not the cached fortune list.
		List<FortuneConstellation> listFortune = mFortuneProvider.getFortune();
		
		if(listFortune == null){
			return null;
		}
		// A null list yields null, but an index outside 0 to size minus one throws; with 5
		// entries, index 5 throws.
		if(index < 0 || index >= listFortune.size()){
			throw new IndexOutOfBoundsException();
		}
		
		return listFortune.get(index);
	}
	
	/**
	 * コンストラクタ指定 or リクエストで取得した現在の情報を返す
	 * @return 現在の今日の情報
	 */
	public TodayInformation getTodayInformation(){
		return mResponseData;
	}
	
	/**
	 * 占い・天気が必要かつ、両方とも通信完了していたら処理を実行する<br/>
	 * 必要がない場合は、はじめの通信完了状態のみを確認することとする
	 */
	private void checkAllConnectionCompleted(){
		// Example: fortune done and no area set gives true && (true || ...), which passes without
		// weather; with an area set, it waits until the weather callback marks weather complete.
		if(mIsCompleteConnectionFortune && (!mIsRequireWeather || mIsCompleteConnectionWeather)){
			DebugLog.v(TAG, "占い・天気両方の取得完了！レスポンスを返します");
			mResponseData = new TodayInformation(Calendar.getInstance(),
					mUseCachedFortune ? mCachedData.getFortuneList() : mFortuneProvider.getFortune(),
					mUseCachedWeather ? mCachedData.getWeeklyWeather() : mIsRequireWeather ? mWeatherProvider.getWeather() : null);
			//天気エリアを未設定の場合は、値をfalseにしておく
			mResponseData.setWeatherAreaSelected(mIsRequireWeather);
			if(mListener != null){
				mListener.onResponse(this);
			}
		}
	}
	
	/**
	 * 占いの取得に成功、または処理が失敗したときの処理を行うためのリスナ
	 */
	private FortuneProvider.ResponseListener mFortuneResponse = new FortuneProvider.ResponseListener() {
		
		@Override
		public void onResponse(FortuneProvider provider) {
			mRequestingFortune = false;
			mIsCompleteConnectionFortune = true;
			DebugLog.v(TAG, "占いデータの取得は完了");
			checkAllConnectionCompleted();
		}
		
		@Override
		public void onErrorResponse(FortuneProvider provider, VolleyError error, String msg) {
			mRequestingFortune = false;
			mIsCompleteConnectionFortune = true;
			DebugLog.v(TAG, "占いデータの取得はエラー！");
			// The error is passed on only when a listener is set, and only then does cancel run,
			// stopping a weather request that is still in flight.
			if(mListener != null){
				mListener.onErrorResponse(TodayInformationProvider.this, error, msg);
				cancel();
			}
		}
	};
	
	/**
	 * 天気の取得に成功、または処理が失敗したときの処理を行うためのリスナ
	 */
	private TodayWeatherProvider.ResponseListener mWeatherResponse = new TodayWeatherProvider.ResponseListener() {
		
		@Override
		public void onResponse(TodayWeatherProvider provider) {
			mRequestingWeather = false;
			mIsCompleteConnectionWeather = true;
			DebugLog.v(TAG, "天気データの取得は完了");
			checkAllConnectionCompleted();
		}
		
		@Override
		public void onErrorResponse(TodayWeatherProvider provider,
				Throwable e) {
			mRequestingWeather = false;
			mIsCompleteConnectionWeather = true;
			DebugLog.v(TAG, "天気データの取得はエラー！");
			// Mirrors the fortune error path, except that the caller gets a null message; a
			// fortune request that is still pending is cancelled.
			if(mListener != null){
				mListener.onErrorResponse(TodayInformationProvider.this, e, null);
				cancel();
			}
		}
	};
	
}
