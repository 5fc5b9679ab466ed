/*
 * Keeps this device's push registration on the mBaaS backend in step with the notification times
 * stored in local preferences. One shared instance, built from the application context, runs
 * register and unregister flows. Each flow saves the current installation in the background, then
 * sends a local broadcast reporting completion or error, and mIsRunning makes a second flow refuse
 * to start while one is pending. The four local times (morning, afternoon, evening, night) go up
 * as a newsPushTime array of HHMM strings, with "-" for unusable values, alongside weather data
 * from NCMBWeatherPushData. An enabled flag in default shared preferences, guarded by a static
 * lock, gates the methods that upload times.
 */
package com.calralix.snews.android.net;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.nifcloud.mbaas.core.DoneCallback;
import com.nifcloud.mbaas.core.FindCallback;
import com.nifcloud.mbaas.core.NCMB;
import com.nifcloud.mbaas.core.NCMBException;
import com.nifcloud.mbaas.core.NCMBInstallation;
import com.nifcloud.mbaas.core.NCMBQuery;
import com.nifcloud.mbaas.core.TokenCallback;
import com.calralix.snews.android.util.DebugLog;
import com.calralix.snews.android.util.PreferencesDataHelper;
import com.calralix.snews.android.util.SNewsData;
import com.calralix.weather.android.net.NCMBWeatherPushData;
import com.calralix.weather.android.utils.NCMBInstallationProcessCallback;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * Besides its own flows, it serves as the installation callback that supplies the sender id and
 * the newsPushTime record, and learns when the weather installation finishes.
 */
public class PushNotification implements NCMBInstallationProcessCallback {

	public static final String TAG = "PushNotification";

	/**
	 * Read by isEnabledPush and written by updatePushNotificationState, both under
	 * sCSPreferenceUpdate.
	 */
	private static final String PREF_ENABLED_PUSH_NOTIFICATION = "com.calralix.battery.android.ENABLED_PUSH_NOTIFICATION";

	/**
	 * These meta-data entries hold resource ids, read with getInt and resolved through
	 * Resources.getString, and a 0 id is treated as missing.
	 */
	private static final String META_MBAAS_APP_KEY = "NIFTY_MBAAS_APP_KEY";
	private static final String META_MBAAS_CLIENT_KEY = "NIFTY_MBAAS_CLIENT_KEY";
	private static final String META_MBAAS_GCM_PUSH_KEY = "NIFTY_MBAAS_GCM_PUSH_KEY";

	/**
	 * Sent through LocalBroadcastManager, so only receivers inside this app process get them, with
	 * no extras attached.
	 */
	public static final String ACTION_PUSH_REGIST_COMPLETE = "com.calralix.battery.android.ACTION_PUSH_REGIST_COMPLETE";
	public static final String ACTION_PUSH_UNREGIST_COMPLETE = "com.calralix.battery.android.ACTION_PUSH_UNREGIST_COMPLETE";
	public static final String ACTION_PUSH_REGIST_ERROR = "com.calralix.battery.android.ACTION_PUSH_REGIST_ERROR";
	public static final String ACTION_UPLOAD_COMPLETE = "com.calralix.battery.android.ACTION_UPLOAD_COMPLETE";
	public static final String ACTION_UPLOAD_ERROR = "com.calralix.battery.android.ACTION_UPLOAD_ERROR";

	private Context mContext;
	private Handler mHandler;

	/**
	 * Set when a register, unregister or synchronous time upload starts, and cleared in its
	 * callback or in onWeatherPushInstallationCompleted.
	 */
	private boolean mIsRunning;

	/**
	 * Static lock shared by every instance, so the enabled flag and the first-registered marker
	 * are written together and read consistently.
	 */
	private static Object sCSPreferenceUpdate = new Object();

	private static PushNotification sSharedInstance;

	/**
	 * Created on first call; later calls return the same object and ignore their context argument.
	 */
	public static PushNotification getSharedInstance(Context context) {
		if (sSharedInstance == null) {
			sSharedInstance = new PushNotification(context);
		}

		return sSharedInstance;
	}

	private PushNotification(Context con) {
		// The application context lets the long-lived singleton avoid holding an activity.
		mContext = con.getApplicationContext();
		// Bound to the main looper so saveNotificationTime can move its work onto the main thread.
		mHandler = new Handler(con.getMainLooper());
	}

	/**
	 * Sets up the SDK and fills the current installation in memory without saving it; a later save
	 * sends these values.
	 */
	public static void initializeMBaaS(Context context, String gApiKey, String cApiKey) {
		NCMB.initialize(context, gApiKey, cApiKey);
		NCMBInstallation installtion = NCMBInstallation.getCurrentInstallation();

		// 自動同期状態から、通知設定情報を読み込み、mBaaSにセットする
		if(PreferencesDataHelper.loadNorificationEnable(context)) {
			// Unset slots come back as strings such as "notset", which convert to "-".
			String morning = PreferencesDataHelper.loadNorificationMorning(context);
			String day = PreferencesDataHelper.loadNorificationAfternoon(context);
			String evening = PreferencesDataHelper.loadNorificationEvening(context);
			String night = PreferencesDataHelper.loadNorificationNight(context);
			// Order is fixed as morning, afternoon, evening, night, so for "07:30", "notset",
			// "18:00", "21:00" the array is ["0730","-","1800","2100"].
			JSONArray list = new JSONArray();
			list.put(convertNotificationTimeToMBString(morning));
			list.put(convertNotificationTimeToMBString(day));
			list.put(convertNotificationTimeToMBString(evening));
			list.put(convertNotificationTimeToMBString(night));
			try {
				// The three per-slot columns are blanked with "-" while all times go into the
				// newsPushTime array.
				installtion.put("morningtime", "-");
				installtion.put("daytime", "-");
				installtion.put("nighttime", "-");
				// 新しい通知レコードに登録
				installtion.put("newsPushTime", list);
			} catch (NCMBException e) {
				e.printStackTrace();
			}
		} else {
			// With notifications disabled, an empty array leaves the server with no news times for
			// this device.
			JSONArray list = new JSONArray();
			try {
				installtion.put("newsPushTime", list);
			} catch (NCMBException e) {
				e.printStackTrace();
			}
		}
		NCMBWeatherPushData.setWeatherPushData(context, installtion);

	}

	/**
	 * Looks up both keys in the manifest meta-data; any exception, such as a missing entry, leaves
	 * the keys null and the method returns false without touching the SDK.
	 */
	public static boolean initializeMBaaS(Context context) {
		String gApiKey = null;
		String cApiKey = null;

		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			int gApiResId = ai.metaData.getInt(META_MBAAS_APP_KEY);
			int cApiResId = ai.metaData.getInt(META_MBAAS_CLIENT_KEY);
			Resources resources = context.getResources();
			// A 0 id from getInt means the entry is absent, so no string lookup is attempted.
			gApiKey = gApiResId != 0 ? resources.getString(gApiResId) : null;
			cApiKey = cApiResId != 0 ? resources.getString(cApiResId) : null;
		} catch (Exception e) {
			e.printStackTrace();
		}


		if (gApiKey != null && cApiKey != null) {
			initializeMBaaS(context, gApiKey, cApiKey);
			return true;
		}

		DebugLog.d(TAG, "mbaas: mBaaSの初期化に失敗しました(API Key が登録されていません！)。以後のmBaaS操作で例外が発生する可能性があります！");

		return false;
	}


	public boolean isEnabledPush() {
		synchronized (sCSPreferenceUpdate) {
			return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(PREF_ENABLED_PUSH_NOTIFICATION,
					false);
		}
	}

	/**
	 * commit writes synchronously; the first-registered marker is set on every call, whether
	 * enabling or disabling.
	 */
	public final void updatePushNotificationState(boolean enabled) {
		synchronized (sCSPreferenceUpdate) {
			PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean(PREF_ENABLED_PUSH_NOTIFICATION, enabled).commit();

			SNewsData.setFirstPushNotificationRegistered(mContext, true);
		}
	}

	protected final void sendLocalBroadcast(String action) {
		final Intent intent = new Intent(action);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	public boolean isRunningRegistration() {
		return mIsRunning;
	}

	/**
	 * Returns false when a flow is already running or no GCM key is configured; true only means
	 * the background save was started, not that it succeeded.
	 */
	public boolean registerPushNotification() {
		if (mIsRunning) {
			return false;
		}

		if (getMBaaSGCMKey() == null) {
			return false;
		}

		mIsRunning = true;
		final NCMBInstallation installtion = NCMBInstallation.getCurrentInstallation();
		// The callback rewrites the times whatever the save's outcome, then branches on the error.
		installtion.saveInBackground(new DoneCallback() {

			@Override
			public void done(NCMBException e) {

				String morning = PreferencesDataHelper.loadNorificationMorning(mContext);
				String day = PreferencesDataHelper.loadNorificationAfternoon(mContext);
				String evening = PreferencesDataHelper.loadNorificationEvening(mContext);
				String night = PreferencesDataHelper.loadNorificationNight(mContext);
				// Times are remapped only once the first-registered marker has been set by an
				// earlier updatePushNotificationState call.
				if(SNewsData.getFirstPushNotificationRegistered(mContext)) {
					// Must run before the next check: with morning "notset" and day "11:00",
					// morning becomes "11:00" and day "12:30"; in the reverse order day would
					// change first and morning would stay unset.
					if(day.equals("11:00") && morning.equals("notset")) {
						morning =  "11:00";
						day =  "12:30";
					}

					if(day.equals("11:00") && !morning.equals("notset")) {
						day =  "12:30";
					}

					// A night time from 18:00 to 19:00 in 15-minute steps moves into evening,
					// overwriting it, and night becomes "21:00".
					if(night.equals("18:00") || night.equals("18:15") || night.equals("18:30") || night.equals("18:45") || night.equals("19:00")) {
						evening =  night;
						night =  "21:00";
					}
					// A day time from 15:15 to 17:45 moves into evening; running after the night
					// check, it wins, so night "18:30" with day "16:00" ends as evening "16:00",
					// day "12:30", night "21:00".
					if(day.equals("15:15") || day.equals("15:30") || day.equals("15:45")
							|| day.equals("16:00") || day.equals("16:15") || day.equals("16:30") || day.equals("16:45")
							|| day.equals("17:00") || day.equals("17:15") || day.equals("17:30") || day.equals("17:45")) {
						evening =  day;
						day =  "12:30";
					}
					// Saving the remapped values keeps the device's settings equal to what is
					// about to be uploaded.
					PreferencesDataHelper.saveNotificationMorning(mContext, morning);
					PreferencesDataHelper.saveNotificationAfternoon(mContext, day);
					PreferencesDataHelper.saveNotificationEvening(mContext, evening);
					PreferencesDataHelper.saveNotificationNight(mContext, night);
				}				

				
				JSONArray list = new JSONArray();
				list.put(convertNotificationTimeToMBString(morning));
				list.put(convertNotificationTimeToMBString(day));
				list.put(convertNotificationTimeToMBString(evening));
				list.put(convertNotificationTimeToMBString(night));
				try {
					installtion.put("morningtime", "-");
					installtion.put("daytime", "-");
					installtion.put("nighttime", "-");
					// 新しい通知レコードに登録
					installtion.put("newsPushTime", list);
				} catch (NCMBException e1) {
					e1.printStackTrace();
				}
				NCMBWeatherPushData.setWeatherPushData(mContext, installtion);

				// On a clean background save, a second, blocking save uploads the new times before
				// the flag and broadcast are updated.
				if (e == null) {
					try {
						installtion.save();
						updatePushNotificationState(true);
						sendLocalBroadcast(PushNotification.ACTION_PUSH_REGIST_COMPLETE);

						DebugLog.d("NCMBRegistrationCallback", "mbaas: プッシュ通知の端末登録に成功しました");
					} catch (NCMBException ex) {
						String code = ex.getCode();
						if (code != null) {
							// This server code sends the flow to register, which finds the
							// existing record by device token and saves over it.
							if ("E409001".equals(code)) {
								// 上書き保存する場合
								register(installtion);
							} else {
								sendLocalBroadcast(PushNotification.ACTION_PUSH_REGIST_ERROR);

								DebugLog.d("NCMBRegistrationCallback", "mbaas: プッシュ通知の端末登録に失敗しました　サーバーエラー：%s", code);
							}
						} else {
							sendLocalBroadcast(PushNotification.ACTION_PUSH_REGIST_ERROR);

							DebugLog.d("NCMBRegistrationCallback", "mbaas: プッシュ通知の端末登録に失敗しました　サーバーエラー(エラーコード不明)");
						}
					}
				} else {
					// This SDK message is handled the same way as the server code above, by
					// looking up and reusing the existing record.
					if (e.getMessage().contains("registrationId is must not be null")) {
						// 上書き保存する場合
						register(installtion);
					} else {
						sendLocalBroadcast(PushNotification.ACTION_PUSH_REGIST_ERROR);

						DebugLog.d("NCMBRegistrationCallback", "mbaas: プッシュ通知の端末登録に失敗しました　モジュールエラーです");
					}
				}
				mIsRunning = false;
			}
		});

		return true;
	}

	/**
	 * Mirrors registerPushNotification, but clears the news times and sets the enabled flag to
	 * false on success.
	 */
	public boolean unregisterPushNotification() {
		if (mIsRunning) {
			return false;
		}

		if (getMBaaSGCMKey() == null) {
			return false;
		}

		mIsRunning = true;
		final NCMBInstallation installtion = NCMBInstallation.getCurrentInstallation();
		installtion.saveInBackground(new DoneCallback() {

			@Override
			public void done(NCMBException e) {
				if (e == null) {
					try {
						// An empty array removes every news time from the server record, while
						// weather data is still refreshed.
						JSONArray list = new JSONArray();
						installtion.put("newsPushTime", list);
						NCMBWeatherPushData.setWeatherPushData(mContext, installtion);

						installtion.save();

						updatePushNotificationState(false);
						sendLocalBroadcast(PushNotification.ACTION_PUSH_UNREGIST_COMPLETE);

						DebugLog.d("NCMBRegistrationCallback", "mbaas: プッシュ通知の端末登録解除に成功しました");
					} catch (NCMBException ex) {
						String code = ex.getCode();
						if (code != null) {
							if ("E409001".equals(code)) {
								// Same recovery as register: fetch the token, find the server
								// record holding it, and reuse that record's object id.
								installtion.getDeviceTokenInBackground(new TokenCallback() {
									@Override
									public void done(String deviceToken, NCMBException e) {
										if (e == null) {
											NCMBQuery<NCMBInstallation> query = NCMBInstallation.getQuery();
											query.whereEqualTo("deviceToken", deviceToken);
											query.findInBackground(new FindCallback<NCMBInstallation>() {
												@Override
												public void done(List<NCMBInstallation> objects, NCMBException e) {

													// 受け取ったインスタンス（オブジェクト）に対し、各種操作が可能です。
													if (e != null || objects == null || objects.isEmpty()) {
														// Unregister failures are reported with the
														// registration error action, since no separate
														// action exists.
														sendLocalBroadcast(PushNotification.ACTION_PUSH_REGIST_ERROR);
														return;
													}
													try {
														String objID = objects.get(0).getObjectId();
														// Pointing the local installation at the found
														// object id makes the save update that record rather
														// than create another.
														installtion.setObjectId(objID);
														// No callback is passed, so the success broadcast
														// below goes out without waiting for this save.
														installtion.saveInBackground();

														updatePushNotificationState(false);
														sendLocalBroadcast(PushNotification.ACTION_PUSH_UNREGIST_COMPLETE);

														DebugLog.d("NCMBDoneCallback", "mbaas: プッシュ通知の端末登録解除に成功しました（再登録）");
														DebugLog.d("NCMBDoneCallback", "mbaas: 初期通知設定を登録します");
														saveNotificationTime();

													} catch (NCMBException e1) {
														e1.printStackTrace();
													}
												}
											});

										} else {
											sendLocalBroadcast(PushNotification.ACTION_PUSH_REGIST_ERROR);
										}
									}
								});
							} else {
								sendLocalBroadcast(PushNotification.ACTION_PUSH_REGIST_ERROR);

								DebugLog.d("NCMBDoneCallback", "mbaas: プッシュ通知の端末登録解除に失敗しました　サーバーエラー：%s", code);
							}
						} else {
							sendLocalBroadcast(PushNotification.ACTION_PUSH_REGIST_ERROR);

							DebugLog.d("NCMBDoneCallback", "mbaas: プッシュ通知の端末登録解除に失敗しました　サーバーエラー：%s", code);
						}
					}
				} else {
					sendLocalBroadcast(PushNotification.ACTION_PUSH_REGIST_ERROR);

					DebugLog.d("NCMBDoneCallback", "mbaas: プッシュ通知の端末登録解除に失敗しました　モジュールエラーです");
				}
				mIsRunning = false;
			}
		});
		return true;
	}

	/**
	 * Returns null when the meta-data entry is missing or 0, or when any lookup throws.
	 */
	private String getMBaaSGCMKey() {
		String gApiKey = null;

		try {
			ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
					PackageManager.GET_META_DATA);
			int gApiResId = ai.metaData.getInt(META_MBAAS_GCM_PUSH_KEY);
			gApiKey = gApiResId != 0 ? mContext.getResources().getString(gApiResId) : null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return gApiKey;
	}

	/**
	 * 自動同期状態の場合のみ、設定データをmBaaSに登録する
	 */
	public void saveNotificationTime() {
		// Does nothing unless the enabled flag in preferences is true.
		if(!isEnabledPush()) {
			return;
		}

		// Off the main thread the call is reposted through mHandler and repeated there,
		// re-checking the enabled flag.
		if (!mContext.getMainLooper().getThread().equals(Thread.currentThread())) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					saveNotificationTime();
				}
			});
			return ;
		}

		DebugLog.d(TAG, "通知設定をmBaaSに送信します。");

		NCMBInstallation installtion = NCMBInstallation.getCurrentInstallation();
		// Fills newsPushTime from preferences before weather data is added, so both reach the
		// server in one save.
		setInstallationRecords(installtion);
		NCMBWeatherPushData.setWeatherPushData(mContext, installtion);

		installtion.saveInBackground(new DoneCallback() {
			@Override
			public void done(NCMBException e) {
				if (e == null) {
					DebugLog.d(TAG, "mBaaSに通知時刻データを保存しました");
				} else {
					// Failure is only logged; the local settings stay as they were.
					DebugLog.d(TAG, "mBaaSに通知時刻データを保存できませんでした。次回オンライン時に同期します。");
				}
			}
		});
	}

	/**
	 * 通知時刻をmBaaSに送信し、成功した場合のみ端末に保存する
	 */
	public void saveNotificationTimeSync(final String morning, final String day, final String evening, final String night) {
		// Returns at once when push is disabled, so neither the flag nor the broadcasts change.
		if(!isEnabledPush()) {
			return;
		}

		// Marks the upload as running so register and unregister refuse to start until the
		// callback clears it.
		mIsRunning = true;

		NCMBInstallation installtion = NCMBInstallation.getCurrentInstallation();
		DebugLog.d(TAG, "通知設定をmBaaSに送信します（自動再送信なし）。");

		// Builds the array from the arguments rather than preferences, because preferences are
		// updated only after the server accepts them.
		JSONArray list = new JSONArray();
		list.put(convertNotificationTimeToMBString(morning));
		list.put(convertNotificationTimeToMBString(day));
		list.put(convertNotificationTimeToMBString(evening));
		list.put(convertNotificationTimeToMBString(night));
		try {
			installtion.put("newsPushTime", list);
		} catch (NCMBException e) {
			e.printStackTrace();
		}
		NCMBWeatherPushData.setWeatherPushData(mContext, installtion);
		installtion.saveInBackground(new DoneCallback() {
			@Override
			public void done(NCMBException e) {
				if (e == null) {
					DebugLog.d(TAG, "mBaaSに通知時刻データを保存しました");

					// Local times change only on success, so a failed upload leaves the device's
					// settings untouched.
					PreferencesDataHelper.saveNotificationMorning(mContext, morning);
					PreferencesDataHelper.saveNotificationAfternoon(mContext, day);
					PreferencesDataHelper.saveNotificationEvening(mContext, evening);
					PreferencesDataHelper.saveNotificationNight(mContext, night);

					sendLocalBroadcast(PushNotification.ACTION_UPLOAD_COMPLETE);
				} else {
					DebugLog.d(TAG, "mBaaSに通知時刻データを保存できませんでした。");
					sendLocalBroadcast(PushNotification.ACTION_UPLOAD_ERROR);
				}

				mIsRunning = false;
			}
		});
	}

	@Override
	public String getGcmSenderId() {
		// The sender id handed to the installation process is the same value as the GCM key from
		// meta-data.
		return getMBaaSGCMKey();
	}

	@Override
	public void setInstallationRecords(NCMBInstallation installation) {
		// Information (Optional)
		if(PreferencesDataHelper.loadNorificationEnable(mContext)) {
			String morning = PreferencesDataHelper.loadNorificationMorning(mContext);
			String day = PreferencesDataHelper.loadNorificationAfternoon(mContext);
			String evening = PreferencesDataHelper.loadNorificationEvening(mContext);
			String night = PreferencesDataHelper.loadNorificationNight(mContext);
			JSONArray list = new JSONArray();
			list.put(convertNotificationTimeToMBString(morning));
			list.put(convertNotificationTimeToMBString(day));
			list.put(convertNotificationTimeToMBString(evening));
			list.put(convertNotificationTimeToMBString(night));
			try {
				// 新しい通知レコードに登録
				installation.put("newsPushTime", list);
			} catch (NCMBException e) {
				e.printStackTrace();
			}
		} else {
			JSONArray list = new JSONArray();
			// 新しい通知レコードに登録
			try {
				installation.put("newsPushTime", list);
			} catch (NCMBException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onWeatherPushInstallationCompleted(boolean isSuccess) {
		// Clears the running flag whether the weather installation succeeded or not.
		mIsRunning = false;
	}

	public static String convertNotificationTimeToMBString(String time) {
		// Anchored, so both parts must be exactly two digits: "07:05" becomes "0705", while "7:05"
		// or "notset" become "-".
		Pattern pattern = Pattern.compile("^(\\d\\d):(\\d\\d)$");
		Matcher matcher = pattern.matcher(time);
		if (matcher.find()) {
			return matcher.group(1) + matcher.group(2);
		}
		return "-";
	}

	/**
	 * Handles the duplicate case: fetches the device token, queries installations holding it,
	 * adopts the first result's object id, saves, marks push enabled and uploads the current
	 * times.
	 */
	private void register(final NCMBInstallation installtion) {
		installtion.getDeviceTokenInBackground(new TokenCallback() {
			@Override
			public void done(String deviceToken, NCMBException e) {
				if (e == null) {
					NCMBQuery<NCMBInstallation> query = NCMBInstallation.getQuery();
					query.whereEqualTo("deviceToken", deviceToken);
					query.findInBackground(new FindCallback<NCMBInstallation>() {
						@Override
						public void done(List<NCMBInstallation> objects, NCMBException e) {

							// 受け取ったインスタンス（オブジェクト）に対し、各種操作が可能です。
							if (e != null || objects == null || objects.isEmpty()) {
								// Any query error, or no record holding this token, ends the flow
								// with the registration error broadcast.
								sendLocalBroadcast(PushNotification.ACTION_PUSH_REGIST_ERROR);
								return;
							}
							try {
								// With several matches, only the first record's object id is
								// reused.
								String objID = objects.get(0).getObjectId();
								installtion.setObjectId(objID);

								installtion.saveInBackground();

								updatePushNotificationState(true);
								sendLocalBroadcast(PushNotification.ACTION_PUSH_REGIST_COMPLETE);

								DebugLog.d("NCMBDoneCallback", "mbaas: プッシュ通知の端末登録に成功しました（再登録）");
								DebugLog.d("NCMBDoneCallback", "mbaas: 初期通知設定を登録します");
								// Runs after the flag was set to true just above, so its enabled
								// check passes and the times are uploaded.
								saveNotificationTime();


							} catch (NCMBException e1) {
								e1.printStackTrace();
							}
						}
					});
				} else {
					sendLocalBroadcast(PushNotification.ACTION_PUSH_REGIST_ERROR);
				}
			}
		});

	}

}
