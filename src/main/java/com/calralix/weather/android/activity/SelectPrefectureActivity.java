/*
 * Hosts a SelectPrefectureFragment under a toolbar. It passes the fragment two values read from
 * the launching Intent: which my-area slot is being changed and whether the choice is for a
 * favourite area.
 */
package com.calralix.weather.android.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.calralix.snews.android.R;
import com.calralix.weather.android.fragment.SelectPrefectureFragment;
import com.calralix.weather.android.utils.ActivityUtil;

/**
 * 都道府県選択
 */
public class SelectPrefectureActivity extends AppCompatActivity {
    /**
     * These key strings equal SelectAreaActivity's keys, so an Intent built with either class's
     * constants is read the same way by both screens.
     */
    public static final String EXTRA_PREFECTURE_CODE = "EXTRA_PREFECTURE_CODE";
    public static final String EXTRA_PREFECTURE_NAME = "EXTRA_PREFECTURE_NAME";
    public static final String EXTRA_AREA_CODE = "EXTRA_AREA_CODE";
    public static final String EXTRA_AREA_NAME = "EXTRA_AREA_NAME";
    public static final String EXTRA_MY_AREA_INDEX = "EXTRA_MY_AREA_INDEX"; // 変更対象のマイエリア設定
    public static final String EXTRA_FAVORITE_AREA = "EXTRA_FAVORITE_AREA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_select_area);
        ActivityUtil.setActivityOrientation(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // -2 is used when no index is given, the same default as SelectAreaActivity.
        int myAreaIndex = getIntent().getIntExtra(EXTRA_MY_AREA_INDEX, -2);
        boolean isFavoriteArea = getIntent().getBooleanExtra(EXTRA_FAVORITE_AREA, false);

        // Creating the fragment only when there is no saved state prevents a second copy after
        // recreation, because the FragmentManager restores the first.
        if (savedInstanceState == null) {
            Fragment fragment = SelectPrefectureFragment.newInstance(myAreaIndex, isFavoriteArea);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, "Fragment")
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

}
