/*
 * Shows the web page for the user's selected horoscope. makeIntent packs the selected fortune's
 * URL and the whole TodayInformation into the launching intent. The menu opens a birthday dialog.
 * When the birthday changes, onBirthdayChanged finds the new constellation, writes it and its URL
 * back into the activity's intent, and reloads the web view, so the intent keeps matching what is
 * shown.
 */
package com.calralix.snews.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.calralix.snews.android.R;
import com.calralix.snews.android.data.FortuneConstellation;
import com.calralix.snews.android.data.TodayInformation;
import com.calralix.snews.android.fragment.BirthdaySettingDialogFragment;
import com.calralix.snews.android.util.DebugLog;
import com.calralix.snews.android.util.PreferencesDataHelper;

import java.util.Calendar;

/**
 * 占い画面
 */
public class FortuneWebViewActivity extends WebViewActivityBase implements BirthdaySettingDialogFragment.OnBirthdayChangedListener {

    /**
     * ブンドル経由の今日の占い情報
     */
    private static final String BUNDLE_KEY_TODAY_INFO = "extra_today_info";

    /**
     * Returns null when no fortune is selected, and both launchers then start nothing; todayInfo
     * itself must not be null.
     */
    private static Intent makeIntent(@NonNull Context context, @NonNull TodayInformation todayInfo) {

        if (todayInfo.getSelectedFortune() == null) {
            return null;
        }

        Intent intent = new Intent(context, FortuneWebViewActivity.class);
        // The cast picks the putExtra(String, String) overload, which a bare null could not
        // select.
        intent.putExtra("title", (String) null);
        intent.putExtra("url", todayInfo.getSelectedFortune().getUrl());
        // Stored as a parcelable so that onBirthdayChanged can read it back from the intent.
        intent.putExtra(BUNDLE_KEY_TODAY_INFO, todayInfo);
        return intent;
    }

    public static void newActivity(@NonNull Activity activity, TodayInformation todayInfo) {

        Intent intent = makeIntent(activity, todayInfo);
        if (intent == null) return;
        activity.startActivity(intent);
    }

    public static void newActivity(@NonNull Fragment fragment, TodayInformation todayInfo) {

        Intent intent = makeIntent(fragment.getActivity(), todayInfo);
        if (intent == null) return;
        fragment.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_fortune_webview, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menuItemChangeBirthday) {
            // Returning true marks the item as handled, so it does not reach the default handling.
            openBirthdayDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void openBirthdayDialog() {
        BirthdaySettingDialogFragment dialog = new BirthdaySettingDialogFragment();
        // Shown with no fragment tag.
        dialog.show(getSupportFragmentManager(), null);
    }

    @Override
    public void onBirthdayChanged(Calendar date) {
        // The date argument is not used, because the constellation index is read from preferences
        // instead; -1 means none could be found, and then nothing changes.
        int newSelectedFortune = PreferencesDataHelper.loadConstellationFormBirthday(this);
        if (newSelectedFortune == -1) {
            return;
        }

        Intent intent = getIntent();
        TodayInformation todayInfo = intent.getParcelableExtra(BUNDLE_KEY_TODAY_INFO);
        FortuneConstellation fortune = todayInfo.getFortune(newSelectedFortune);
        // A missing fortune, or one with an empty URL, leaves the current page and intent
        // unchanged.
        if (fortune != null && !TextUtils.isEmpty(fortune.getUrl())) {
            DebugLog.v("WebViewActivityBase", "誕生日が変更されたため、星座URLを再設定します");
            todayInfo.setSelectedFortuneId(newSelectedFortune);
            intent.putExtra(BUNDLE_KEY_TODAY_INFO, todayInfo);
            intent.putExtra("url", fortune.getUrl());
            // Updating the activity's intent means that a later getIntent(), such as on the next
            // birthday change, sees the new selection and URL.
            setIntent(intent);

            WebView webView = getWebView();
            // The web view may not exist yet; in that case only the intent is updated.
            if (webView != null) {
                webView.loadUrl(fortune.getUrl());
            }

        }
    }

    @Override
    public int getContainerResourceId() {
        return R.id.layoutOtherWebView;
    }
}
