/*
 * Opens a web page in a WebView screen built on WebViewActivityBase. Its static newActivity
 * overloads launch through the base class and then make the new screen slide in from the right,
 * and finish reverses that slide. Its toolbar handlers record a Firebase event before passing the
 * action to the base class. It adds a share item that sends the current page's URL, sometimes with
 * the page title, to another app as plain text.
 */
package com.calralix.snews.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.calralix.snews.android.R;
import com.calralix.snews.android.util.DebugLog;
import com.calralix.snews.android.util.FirebaseAnalyticsUtil;

public class OtherWebViewActivity extends WebViewActivityBase {

	private FirebaseAnalyticsUtil mFirebaseAnalytics;

	/**
	 * Each overload mirrors a base launcher and then sets the caller's transition, so the new
	 * screen slides in while the caller stays still.
	 */
	public static void newActivity(Activity activity, String strTitle,
			String strUrl) {

		WebViewActivityBase.newActivity(OtherWebViewActivity.class, activity,
				strTitle, strUrl);
		activity.overridePendingTransition(R.anim.layout_slide_in_right,
				R.anim.layout_no_move);
	}

	public static void newActivity(int requestCode, Activity activity,
			String strTitle, String strUrl) {
		WebViewActivityBase.newActivity(requestCode, OtherWebViewActivity.class,
				activity, strTitle, strUrl);
		activity.overridePendingTransition(R.anim.layout_slide_in_right,
				R.anim.layout_no_move);
	}

	public static void newActivity(int requestCode, Activity activity,
			String strTitle, String strUrl, String closeUrl) {
		WebViewActivityBase.newActivity(requestCode, OtherWebViewActivity.class,
				activity, strTitle, strUrl, closeUrl);
		activity.overridePendingTransition(R.anim.layout_slide_in_right,
				R.anim.layout_no_move);
	}

	public static void newActivity(int requestCode, Activity activity,
			String strTitle, String strUrl, boolean isUseWebViewTitle) {
		WebViewActivityBase.newActivity(requestCode, OtherWebViewActivity.class,
				activity, strTitle, strUrl, isUseWebViewTitle);
		activity.overridePendingTransition(R.anim.layout_slide_in_right,
				R.anim.layout_no_move);
	}

	public static void newActivity(Fragment fragment, String strTitle,
			String strUrl) {

		WebViewActivityBase.newActivity(OtherWebViewActivity.class, fragment,
				strTitle, strUrl);
		// Needs the fragment to be attached; getActivity() returns null otherwise.
		fragment.getActivity().overridePendingTransition(
				R.anim.layout_slide_in_right, R.anim.layout_no_move);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The menu handlers below use this helper, so it must exist before any menu item is
		// clicked.
		mFirebaseAnalytics = FirebaseAnalyticsUtil.getDefault(this);
	}

	@Override
	public void finish() {
		super.finish();
		// Set after super.finish so the slide-out plays on this screen's exit.
		overridePendingTransition(R.anim.layout_no_move,
				R.anim.layout_slide_out_right);
	}

	@Override
	public int getContainerResourceId() {
		return R.id.layoutOtherWebView;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		// If the base class declines to show the menu, the extra items are skipped and false is
		// passed on.
		if (!result) {
			return false;
		}

		// 追加項目を表示
		getMenuInflater().inflate(R.menu.activity_other_webview_additional, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// Share is handled here; every other item goes to the base class.
		if (itemId == R.id.menuItemShareWebView) { // シェア
			mFirebaseAnalytics.sendFAEventFirst("view_item", "Other",
					"OutsideWebView _ シェアボタンを押した");

			shareWebViewContent();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}// onOptionsItemSelected end.

	@Override
	public boolean menuItemBack_onMenuItemClick(MenuItem item) {
		// Logs the press, then returns whatever the base handler returns.
		mFirebaseAnalytics.sendFAEventFirst("view_item", "Other",
				"OutsideWebView _ 戻るボタンを押した");
		return super.menuItemBack_onMenuItemClick(item);
	}

	@Override
	public boolean menuItemForward_onMenuItemClick(MenuItem item) {
		mFirebaseAnalytics.sendFAEventFirst("view_item", "Other",
				"OutsideWebView _ 進むボタンを押した");
		return super.menuItemForward_onMenuItemClick(item);
	}

	@Override
	public boolean menuItemRefresh_onMenuItemClick(MenuItem item) {
		mFirebaseAnalytics.sendFAEventFirst("view_item", "Other",
				"OutsideWebView _ 更新ボタンを押した");
		return super.menuItemRefresh_onMenuItemClick(item);
	}

	@Override
	public boolean menuItemOpenBrowser_onMenuItemClick(MenuItem item) {
		mFirebaseAnalytics.sendFAEventFirst("view_item", "Other",
				"OutsideWebView _ ブラウザで開くボタンを押した");
		return super.menuItemOpenBrowser_onMenuItemClick(item);
	}

	/**
	 * WebViewに読み込まれているコンテンツをシェアします.
	 */
	private void shareWebViewContent() {
		WebView webView = getWebView();
		if (webView == null) {
			return;
		}

		String strUrl = webView.getUrl();
		String strTitle = webView.getTitle();
		// Without a loaded URL there is nothing to share. The title may still be null.
		if (strUrl == null) {
			return;
		}

		Uri uri = Uri.parse(strUrl);
		StringBuilder builder = new StringBuilder();
		if (uri.getHost() != null && uri.getHost().endsWith("portal.example")) {
			builder.append(strTitle);
			builder.append(' ');

			builder.append(strUrl);
		} else {
			builder.append(strUrl);
		}

		startApplicationWithText(builder.toString());
	}

	/**
	 * 共有APPを起動します.
	 *
	 * @param contextText 文章
	 */
	private void startApplicationWithText(String contextText) {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, contextText);
			startActivity(intent);
		} catch (Exception e) {
			DebugLog.w("WebViewActivityBase", "記事を共有する:Intent送信できません.");
		}

	}
}
