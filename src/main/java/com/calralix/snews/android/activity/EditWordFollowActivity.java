/*
 * Hosts the keyword-editing fragment under a custom toolbar title. onCreate reads a finish-mode
 * flag from the launching intent and sizes the title for tablet or phone. It adds
 * EditWordFollowFragment, built from a fixed keyword-list JSON URL, only on a fresh start. The up
 * button either closes this screen or opens WordFollowListActivity, depending on that flag.
 */
package com.calralix.snews.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.calralix.snews.android.R;
import com.calralix.snews.android.fragment.BaseFragment;
import com.calralix.snews.android.fragment.EditWordFollowFragment;
import com.calralix.snews.android.util.SNewsAppli;

/**
 * 編集画面
 */
public class EditWordFollowActivity extends AppCompatActivity {

    /**
     * Intent extra key: a value of 1 makes up close this screen, and any other value, or no value
     * (read as 0), opens the word list screen instead.
     */
    public static final String STATE_KEY_FLAG_FINISH = "key_flag_finish";
    private Context mContext = this;
    private int flagFinish;
    /**
     * アプリインスタンス
     */
    private SNewsAppli mAppGlobal;
    private TextView textViewTitleToolbar;
    /**
     * キーワード
     */
    private String keywordSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.layout_slide_in_right, R.anim.layout_slide_out_left);
		setContentView(R.layout.activity_edit_word_follow);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
        // Must follow setSupportActionBar, because restoreActionBar reads the support action bar
        // that this call installs.
        restoreActionBar();
        flagFinish = getIntent().getIntExtra(STATE_KEY_FLAG_FINISH, 0);

        mAppGlobal = (SNewsAppli) this.getApplication();
        textViewTitleToolbar = (TextView) findViewById(R.id.toolbar_title_word_follow);
        textViewTitleToolbar.setTextColor(getResources().getColor(R.color.white));
        if (mAppGlobal.isTablet()) {
            // setTextSize(float) takes sp, so tablets get an 18sp title and other devices get a
            // 16sp title.
            textViewTitleToolbar.setTextSize(18);
        } else {
            textViewTitleToolbar.setTextSize(16);
        }

        mAppGlobal.setActivityOrientaion(this);
        // On recreation the fragment manager restores the existing fragment, so adding another one
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            BaseFragment fragment = new BaseFragment();
            fragment = EditWordFollowFragment.createInstance("https://news.example/json/keyword/wordonly-list.json");
            // The fragment is tagged with its simple class name.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(getContainerResourceId(), fragment, fragment.getClass().getSimpleName())
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        if (flagFinish == 1) {
            this.finish();
        } else {
            // Opens the list screen on top without finishing this one.
            startActivity(new Intent(mContext, WordFollowListActivity.class));
        }

        getCurrentFocus();

        return true;
    }

    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // The built-in title is hidden because the toolbar's own TextView shows the title.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    public int getContainerResourceId() {
        return R.id.viewpager_edit_word_follow;
    }
}
