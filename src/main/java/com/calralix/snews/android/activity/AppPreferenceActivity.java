/*
 * Settings screen for the news text zoom. onCreate loads the stored percentage into a label and a
 * seek bar, updates the label while the bar moves, and saves the value only when a drag ends.
 * Opening and closing use slide transitions, and finish also relaunches MainActivity with
 * clear-top, so leaving by any path returns to the main screen. Orientation is applied through the
 * application object.
 */
package com.calralix.snews.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.mardous.discreteseekbar.DiscreteSeekBar;
import com.calralix.snews.android.R;
import com.calralix.snews.android.util.DebugLog;
import com.calralix.snews.android.util.PreferencesDataHelper;
import com.calralix.snews.android.util.SNewsAppli;

/**
 * アプリの設定を行う
 */
public class AppPreferenceActivity extends AppCompatActivity {

    /** ログ用タグ */
    public static final String TAG = "AppPreferenceActivity";

    /** アプリクラス */
    private SNewsAppli mAppGlobal = null;

    /** シークバー */
    private DiscreteSeekBar mDiscreteSeekBar;

    /** シークバーの数値 */
    private TextView mTextSize;

    public static void newActivity(@NonNull Activity activity) {
        Intent intent = new Intent(activity, AppPreferenceActivity.class);
        // CLEAR_TOP removes any activities above an existing instance of this screen instead of
        // stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.layout_slide_in_bottom, R.anim.layout_no_move);
    }

    public static void newActivity(@NonNull Fragment fragment) {
        // Relies on the fragment being attached, because getActivity() supplies the context.
        newActivity(fragment.getActivity());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        DebugLog.d(TAG, "onCreate() が呼ばれました.");

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        // Not null here because setSupportActionBar has just installed the toolbar; shows the
        // title and an up arrow but no home icon.
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayHomeAsUpEnabled(true);

        mTextSize = (TextView) findViewById(R.id.valueLabel);
        // 初期化
        mDiscreteSeekBar = (DiscreteSeekBar) findViewById(R.id.seekBarPreference);
        // The same integer drives both views, so a stored 120 shows as "120%" and puts the bar at
        // 120.
        int textSize = PreferencesDataHelper.loadNewsTextZoom(this);
        mTextSize.setText(Integer.toString(textSize) + "%");
        mDiscreteSeekBar.setProgress(textSize);
        mDiscreteSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Runs for every change, including the setProgress call above, because fromUser is
                // not checked.
                mTextSize.setText(Integer.toString(value) + "%");
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                // Saving only when the drag stops writes one value per drag rather than one for
                // every intermediate step.
                PreferencesDataHelper.saveNewsTextZoom(AppPreferenceActivity.this, seekBar.getProgress());
            }
        });

        // アプリの向きを設定する
        mAppGlobal = (SNewsAppli) this.getApplication();
        mAppGlobal.setActivityOrientaion(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on each return to the foreground as well as on first launch, so the
        // slide-in transition is requested each time.
        overridePendingTransition(R.anim.layout_slide_in_bottom, R.anim.layout_no_move);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the reference to the application object when the screen is destroyed.
        mAppGlobal = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here; every other item goes to the default handling.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // The exit slide is set before MainActivity is started, and the up arrow reaches this code
        // through finish().
        overridePendingTransition(R.anim.layout_no_move, R.anim.layout_slide_out_bottom);
        Intent intent = new Intent(getBaseContext(), MainActivity.class);
        // With CLEAR_TOP, an existing MainActivity is brought forward and any screens above it are
        // removed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
