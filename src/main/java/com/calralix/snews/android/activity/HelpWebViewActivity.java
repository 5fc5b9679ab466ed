/*
 * Shows the help page in a web view screen. newActivity passes the help URL and title from string
 * resources to the base class launcher and slides the screen up from the bottom, and finish slides
 * it back down. onCreate applies the app-wide orientation once the base class has set up the
 * screen.
 */
package com.calralix.snews.android.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.calralix.snews.android.R;
import com.calralix.snews.android.util.SNewsAppli;

/**
 * ヘルプ画面
 */
public class HelpWebViewActivity extends WebViewActivityBase {

    /**
     * アプリインスタンス
     */
    private SNewsAppli mAppGlobal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the app's application class to be SNewsAppli.
        mAppGlobal = (SNewsAppli) this.getApplication();
        mAppGlobal.setActivityOrientaion(this);
    }

    public static void newActivity(@NonNull  Activity activity) {
        Resources res = activity.getResources();

		WebViewActivityBase.newActivity(HelpWebViewActivity.class, activity, res.getString(R.string.url_helppage), res.getString(R.string.url_title_helppage));

		// Issued right after the launch so that this slide-in replaces the default transition.
		activity.overridePendingTransition(R.anim.layout_slide_in_bottom, R.anim.layout_no_move);
    }

    public static void newActivity(@NonNull Fragment fragment) {
        // Needs an attached fragment, since its host activity starts the screen.
        newActivity(fragment.getActivity());
    }

    @Override
    public void finish() {
        super.finish();
        // Follows super.finish() so that the downward slide replaces the default exit transition.
        overridePendingTransition(R.anim.layout_no_move, R.anim.layout_slide_out_bottom);
    }

    @Override
    public int getContainerResourceId() {
        return R.id.layoutOtherWebView;
    }
}
