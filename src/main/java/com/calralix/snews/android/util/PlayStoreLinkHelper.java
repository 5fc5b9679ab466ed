package com.calralix.snews.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

/**
 * マーケットリンクをアプリで開くための Helper.
 *
 */

public class PlayStoreLinkHelper {

	/**
	 * Cached from the application context on the first call, then reused on every later call.
	 */
	private static PackageManager sPackageManager;

	private static final String TAG = "PlayStoreLinkHelper";

	/**
	 * ブラウザをぶっ飛ばして Play ストアのアプリを開く
	 * 
	 * @return true 成功、 false 失敗
	 */
	public static boolean openGooglePlayStoreApplication(Activity activity, Uri uri) {

		if (sPackageManager == null)
			sPackageManager = activity.getApplicationContext().getPackageManager();

		// 1. Play ストアを起動させる Intent を生成する
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);

		// Play ストアのパッケージ名を指定する
		intent.setPackage("com.android.vending");

		// 2. この Intent でアプリ起動できるか確認する
		List<ResolveInfo> results = sPackageManager.queryIntentActivities(intent, 0);
		// An empty list means no Play Store activity accepts this URI. The method returns false so
		// the caller can open the link another way.
		if (results.size() > 0) {

			// The query can succeed while the start still fails, for example if the app was
			// removed in between. That case also returns false.
			try {
				// 4. アプリ起動に成功したらtrueを返す
				activity.startActivity(intent);
				DebugLog.d(TAG, "Playストアアプリで開けるリンクのため、ストアアプリを起動しました");
				return true;
			} catch (ActivityNotFoundException e) {
				// ex) パッケージ名指定しているのに、Play ストアのアプリがデバイスにインストールされていない
				return false;
			}
		}

		// 3. アプリ起動に失敗したらfalseを返す
		return false;
	}
}
