/*
 * Sends this device's weather-notification choices (area code and hour pairs) to the mBaaS backend
 * and updates the stored my-area list only after the backend accepts them.
 * sendPushInformationInBackground starts a SendPushInfoAsyncTask. Its constructor applies an add,
 * replace or remove to the area list read from preferences. Its background step marks each
 * matching summary record with a zero count and then saves the installation with "weatherPubArea"
 * entries such as "7:X". The static listener must be set before the task runs, or the task stops
 * with an error; results reach both that listener and the per-task SendPushCallback.
 * setWeatherPushData writes the same array onto any object it is given.
 */
package com.calralix.weather.android.net;

import android.content.Context;
import android.os.AsyncTask;

import com.nifcloud.mbaas.core.DoneCallback;
import com.nifcloud.mbaas.core.NCMBException;
import com.nifcloud.mbaas.core.NCMBInstallation;
import com.nifcloud.mbaas.core.NCMBObject;
import com.nifcloud.mbaas.core.NCMBQuery;
import com.nifcloud.mbaas.core.TokenCallback;
import com.calralix.weather.android.data.AppPreferences;
import com.calralix.weather.android.entities.MyAreaInfo;
import com.calralix.weather.android.utils.DebugLog;
import com.calralix.weather.android.utils.NCMBInstallationProcessCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;

/**
 * プッシュ通知設定登録、変更用のユーティリティクラス.<br>
 * 
 */
public class NCMBWeatherPushData {
	
	/**
	 * Tag passed to every DebugLog call in this class, including those made by the nested task.
	 */
	public static final String TAG = "NCMBWeatherPushData";
    
    /**
     * プッシュ通知の条件設定処理完了のコールバック処理.<br>
     */
    private static NCMBInstallationProcessCallback sCallback;
    
    /**
     * プッシュ通知の条件設定処理完了のコールバックをリスナに設定する.<br>
     * 
     * 呼び出し時にnullを指定すると現在のリスナを解除する。
     * 
     * @param callback リスナオブジェクト
     */
    public static synchronized void setNCMBInstallationProcessCallback
    	(NCMBInstallationProcessCallback callback) {
    	// The listener is static, so it is shared by every task; the task's background thread
    	// reads it without taking this lock.
    	sCallback = callback;
    }

	/**
	 * 天気通知情報をMbaaSサーバーに送信する.<br>
	 * 
	 * 地域と通知する時刻の組をインストレーションの"weatherPubArea"に登録する。
	 * 
	 */
	public static AsyncTask sendPushInformationInBackground
					(Context context, MyAreaInfo updateInfo, int writeIndex, SendPushCallback callback) {
		
		// The constructor has already applied the edit to its own area list before execute() runs;
		// the returned task can be cancelled, and the task checks for a cancel between its network
		// steps.
		SendPushInfoAsyncTask task = new SendPushInfoAsyncTask(context, updateInfo, writeIndex, callback);
        task.execute();
        DebugLog.v(TAG, String.format("タスク 0x%08Xが作成されました。", task.hashCode()));
		return task;
	}
	
	/**
	 * プッシュ送信通知情報の登録に必要なデータを準備する.<br>
	 * 
	 */
	public static void setWeatherPushData(Context context, NCMBObject object){
		AppPreferences preferences = AppPreferences.getInstance(context);
	    List<MyAreaInfo> myAreaList = preferences.getMyAreaSettings();
		
		// Keyed by area code, so if two stored areas share a code, the later one's hours replace
		// the earlier one's; the TreeMap also orders the entries by area code.
		TreeMap<String, Set<Integer>> areaHourSets = new TreeMap<String, Set<Integer>>();
		for(MyAreaInfo area : myAreaList){
			if(area.enableNotification	&& area.notificationTimes.size() > 0) {
				areaHourSets.put(area.areaCode, area.notificationTimes);
			}
		}
		JSONArray array = new JSONArray();
		for(String areaCode : areaHourSets.keySet()){
			Set<Integer> hours = areaHourSets.get(areaCode);
			for(Integer time : hours){
				// Each entry is hour, a colon, then the area code, so hour 7 for area X becomes
				// "7:X"; an area with hours {7, 18} adds two entries.
				array.put(time.toString()+":"+areaCode);
			}
		}
		
		// A failed put is only printed, so the object is left without "weatherPubArea" and the
		// caller is not told.
		try {
			object.put("weatherPubArea", array);
		} catch (NCMBException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * プッシュ通知の送信指示についてコールバック定義を行う.<br>
	 * 
	 */
	public interface SendPushCallback {
		
		/**
		 * プッシュ送信通知情報登録の際にエラーを返した場合に対処するためのメソッド.<br>
		 * 
		 * @param e エラーのキャッチ
		 */
		void onErrorResponse(NCMBException e);
		
		/**
		 * プッシュ送信通知情報登録完了メソッド.<br>
		 *  
		 */
		void onSuccessResponse();
	};
	
	/**
	 * プッシュ通知設定の登録、更新処理.<br>
	 * 
	 */
	public static class SendPushInfoAsyncTask extends AsyncTask<Void, Void, Void> {
		
		/**
		 * 設置オブジェクトコンテキスト.<br>
		 * 
		 */
		private Context mContext;

		/**
		 * 結果通知コールバック.<br>
		 */
		SendPushCallback mCallback;
		
		/**
		 * 処理時のエラーをキャッチ.<br>
		 */
		NCMBException mException;

		/**
		 * 設置の順位.<br>
		 * 
		 */
		int mWriteIndex;
		
		/**
		 * 登録対象のマイエリア一覧.<br>
		 * 
		 * myAreaのArrayに情報を置き換えておき、mbaasとの通信状況の確認後に、プリファレンス
		 * に格納する。<br>
		 * 
		 * 全部処理に成功しないとプリファレンスの内容が置き換わらないようにする。
		 */
		List<MyAreaInfo> mMyAreas;

		/**
		 * 該当フィルタの削除フラグ.<br>
		 */
		private boolean mDeleteFlag;
		
		/**
		 * インストレーション処理の完了検出フラグ.<br>
		 */
		private boolean mSendDataCompletedFlag;

		/**
		 * インストレーションの保存を開始したかのフラグ.<br>
		 * 
		 * 開始後の結果は保存のコールバックが通知し、開始前のエラーはonPostExecuteが通知する。
		 */
		private boolean mInstallationSaveStarted;
		
		/**
		 * コンストラクタ
		 * 
		 * @param context コンテキスト
		 * @param updateInfo 登録するフィルタ情報
		 * @param writeIndex 書き込み場所
		 * @param callback コールバックオブジェクト
		 */
		public SendPushInfoAsyncTask(Context context, MyAreaInfo updateInfo, 
								int writeIndex, SendPushCallback callback) {
			mContext = context;
			mCallback = callback;
			
			mWriteIndex = writeIndex;
			mSendDataCompletedFlag = false;
			
			AppPreferences preferences = AppPreferences.getInstance(mContext);
			mMyAreas = preferences.getMyAreaSettings();
			// writeIndex -1 with an update appends it; any other index replaces that entry; a null
			// update removes the entry at writeIndex. Preferences are written with the matching
			// call only after a successful save.
			if (updateInfo != null) {
				if (writeIndex != -1) {
					// 更新処理
					mMyAreas.set(writeIndex, updateInfo);
				} else {
					mMyAreas.add(updateInfo);
				}
				mDeleteFlag = false;
			} else {
				// 削除処理
				mMyAreas.remove(writeIndex);
				mDeleteFlag = true;
			}
		}

		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Void doInBackground(Void... params) {
			DebugLog.v(TAG, String.format("タスク 0x%08Xがバックグラウンドで処理を開始しました。", hashCode()));
			DebugLog.d(TAG,"プッシュ通知設定の登録処理を開始します");
			
			// A cancel before the work starts returns with no error set, so neither callback is
			// called.
			if(isCancelled()){
				return null;
			} else if(sCallback == null) {
				// ハンドラ処理が定義されていないのなら処理はしない
				mException = new NCMBException("CallbackError", 
										"プッシュ通知のコールバック定義がされていません");
				return null;
			}
			mSendDataCompletedFlag = false;

			mException = null;

			// 処理に成功したときに、ここを元にしてArrayに状況をコピーする
			final TreeMap<String, Set<Integer>> areaHourSets = new TreeMap<String, Set<Integer>>();
			// Areas with notifications turned off or with no hours are left out, so removing the
			// last active area yields an empty map. The code then skips the query and saves an
			// empty array.
			for(MyAreaInfo area : mMyAreas){
				if(area.enableNotification	&& area.notificationTimes.size() > 0) {
					areaHourSets.put(area.areaCode, area.notificationTimes);
				}
			}
			
			// 地域と時刻の組ごとのクエリをorでまとめて管理テーブルを検索する
			if (areaHourSets.size() > 0) {
				List<NCMBQuery> orSafeSet = new ArrayList<NCMBQuery>();
				for(String areaCode : areaHourSets.keySet()) {
					Set<Integer> hours = areaHourSets.get(areaCode);
					for (Integer time : hours) {
						// One query per area and hour pair; two areas with hours {7, 12} and {18}
						// give three subqueries joined by or.
						NCMBQuery queryPush = new NCMBQuery<>("WeatherPushDevicesSummary");
						queryPush.whereEqualTo("areaId", areaCode);
						queryPush.whereEqualTo("hour", time);
						orSafeSet.add(queryPush);
					}
				}
				NCMBQuery query = new NCMBQuery<>("WeatherPushDevicesSummary");
				query.or(orSafeSet);

				// Sets the query limit to 1000 matching records.
				query.setLimit(1000);

				List<NCMBObject> results;
				try {
					// 該当登録地域+時間の管理レコードを取得する
					results = query.find();
					DebugLog.d(TAG, "プッシュ通知登録デバイス管理テーブルの取得完了");
				} catch (NCMBException e) {
					// ここでエラーになった場合、以降の処理を練る意味がないので終らせる
					DebugLog.e(TAG, "プッシュ通知登録デバイス管理テーブルの取得エラーです:" + e.toString());
					mException = e;
					return null;
				}

				if(isCancelled()) {
					return null;
				}
				
				// Only records with a count of 0 are raised to 1 and saved; the others are just
				// logged.
				for (NCMBObject object : results) {
					int numberOfDevices = object.getInt("numberOfDevices");

					if (numberOfDevices == 0) {
						try {
							object.increment("numberOfDevices", 1);
							// Saved one record at a time; the first failure ends the task before
							// the installation is touched, and onPostExecute reports it.
							object.save();
							DebugLog.d(TAG, "プッシュ通知登録デバイス管理テーブルを更新しました:時間帯=" + object.getInt("hour") +
									  ", エリア:" + object.getString("areaId" ));
						} catch (NCMBException e) {
							DebugLog.e(TAG, "プッシュ通知登録デバイス管理テーブルの更新に失敗:時間帯=" + object.getInt("hour")
										+ ", エリア:" + object.getString("areaId" )
										+ ", Exception:" + e.toString());
							mException = e;
							return null;
						}
					} else {
						DebugLog.d(TAG, "プッシュ通知登録デバイス管理テーブルは更新の必要なし:時間帯=" + object.getInt("hour")
										+ ", エリア:" + object.getString("areaId" ));
					}

					if(isCancelled()) {
						return null;
					}
				}
			}

			// 端末のインストレーションに地域と時刻の組を登録する
			final NCMBInstallation installation = NCMBInstallation.getCurrentInstallation();
			Semaphore semaphore = new Semaphore(1);
			try {
				semaphore.acquire();
			} catch (InterruptedException e) {
				e.printStackTrace();
				mException = new NCMBException(e);
				return null;
			}
			// Set before the asynchronous save starts, so onPostExecute leaves error reporting to
			// done() from this point on.
			mInstallationSaveStarted = true;
			// The first save stores the installation as it is; done() then adds the area array and
			// saves again synchronously.
			installation.saveInBackground(new DoneCallback() {
				@Override
				public void done(NCMBException e) {
					// An error from the first save stays in mException even if the later save
					// succeeds, so the run still counts as failed.
					mException = e;
					DebugLog.v(TAG, "インストレーション取得処理終了");

					final JSONArray installationPubArea = new JSONArray();
					for(String areaCode : areaHourSets.keySet()) {
						Set<Integer> hours = areaHourSets.get(areaCode);
						for (Integer time : hours) {
							installationPubArea.put(time.toString() + ":" + areaCode);
						}
					}
					try {
						// A failed put is only printed; the save below then runs without the new
						// array.
						installation.put("weatherPubArea", installationPubArea);
					} catch (NCMBException putException) {
						putException.printStackTrace();
					}
					// The listener, while one is set, receives the installation before it is saved.
					if (sCallback != null) {
						sCallback.setInstallationRecords(installation);
					}

					// Returning here skips the save, both listeners' completion calls and the
					// preference update.
					if(isCancelled()) {
						return;
					}

					try {
						installation.save();
						DebugLog.d(TAG, "プッシュ通知の条件設定に登録成功:" + installationPubArea.toString());
					} catch (NCMBException saveException) {
						DebugLog.e(TAG, "プッシュ通知の条件設定に登録失敗:" + saveException.toString());
						String code = saveException.getCode();
						if (code != null) {
							if ("E409001".equals(code)) {
								// 同じデバイストークンの登録が既にある場合は、既存のレコードを取得して登録し直す
								installation.getDeviceTokenInBackground(new TokenCallback() {
									@Override
									public void done(String token, NCMBException tokenException) {
										if (tokenException == null) {
											NCMBQuery<NCMBInstallation> installationQuery = NCMBInstallation.getQuery();
											installationQuery.whereEqualTo("deviceToken", token);
											try {
												String objectId = installationQuery.find().get(0).getObjectId();
												installation.setObjectId(objectId);
												installation.fetch();
												installation.put("weatherPubArea", installationPubArea);
												if (sCallback != null) {
													sCallback.setInstallationRecords(installation);
												}
												installation.save();
												DebugLog.d(TAG, "mbaas: プッシュ通知の端末登録に成功しました（再登録）");
											} catch (NCMBException retryException) {
												DebugLog.d(TAG, "mbaas: プッシュ通知の端末登録に失敗しました（再登録）");
												retryException.printStackTrace();
											}
										}
									}
								});
							} else {
								DebugLog.d("NCMBRegistrationCallback",
										"mbaas: プッシュ通知の端末登録に失敗しました　サーバーエラー：%s", code);
							}
						} else {
							DebugLog.d("NCMBRegistrationCallback",
									"mbaas: プッシュ通知の端末登録に失敗しました　サーバーエラー(エラーコード不明)");
						}
						// Any save failure, including E409001, is reported below as an error.
						// Preferences stay unchanged.
						mException = saveException;
					} catch (Exception otherException) {
						DebugLog.e(TAG, "プッシュ通知の条件設定に登録失敗:" + otherException.toString());
						mException = new NCMBException(otherException);
					}

					// True only when neither save raised an error; this flag alone decides whether
					// preferences change.
					mSendDataCompletedFlag = (mException == null);
					if (mException != null) {
						DebugLog.v(TAG, "インストレーション取得処理中に問題が発生していました。エラーとして登録処理を中止します。");
					}

					// 登録に成功したときだけプリファレンスの内容を置き換える
					if (mSendDataCompletedFlag) {
						// The add case reads the last list element because the constructor
						// appended the new area at the end.
						if (mDeleteFlag) {
							AppPreferences.getInstance(mContext).removeMyAreaSetting(mWriteIndex);
						} else if (mWriteIndex != -1) {
							AppPreferences.getInstance(mContext).putMyAreaSetting(mMyAreas.get(mWriteIndex), mWriteIndex);
						} else {
							AppPreferences.getInstance(mContext).addMyAreaSetting(mMyAreas.get(mMyAreas.size() - 1));
						}
					}

					if (sCallback != null) {
						// This is reached after the preferences were written, or after an error
						// left them unchanged. It reports false on an error or a cancel.
						sCallback.onWeatherPushInstallationCompleted(!isCancelled() && mException == null);
					}

					if (isCancelled()) {
						return;
					}
					// mCallback is optional; without it only the static listener learns the
					// result.
					if (mCallback == null) {
						return;
					}
					if (mException == null) {
						mCallback.onSuccessResponse();
					} else {
						mCallback.onErrorResponse(mException);
					}
				}
			});

			// This returns before done() runs, so onPostExecute does not mean the installation was
			// saved. The save's result comes only through the callbacks.
			return null;
		}

		/**
		 * タスク完了時の処理.<br>
		 * 
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Void unUsedResult) {
			// This can run before done(), since doInBackground returns as soon as the asynchronous
			// save is started.
			super.onPostExecute(unUsedResult);
			// 基本的には結果は見なくてよい
			DebugLog.v(TAG, String.format("タスク 0x%08Xの実行が完了しました。", hashCode()));
			// An error that ended the task before the installation save is reported here.
			if (!mInstallationSaveStarted && mException != null && mCallback != null) {
				mCallback.onErrorResponse(mException);
			}
		}

		/**
		 * バックランド処理の途中がキャンセルされるときの処理.<br>
		 * 
		 * @see android.os.AsyncTask#onCancelled()
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			DebugLog.v(TAG, String.format("タスク 0x%08Xがキャンセルされました。", hashCode()));
		}
	}

	
}
