/*
 * Hosts a SelectForecastUpdateTimeFragment for the my-area index passed in the launching Intent.
 * It reuses the area-selection layout, with a toolbar whose Up button closes the screen.
 */
package com.calralix.weather.android.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.calralix.snews.android.R;
import com.calralix.weather.android.data.AppPreferences;
import com.calralix.weather.android.fragment.SelectForecastUpdateTimeFragment;
import com.calralix.weather.android.utils.ActivityUtil;

/**
 * 予報更新時刻選択
 */
public class SelectForecastUpdateTimeActivity extends AppCompatActivity {
    public static final String EXTRA_MY_AREA_INDEX = "EXTRA_MY_AREA_INDEX";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_select_area);
        ActivityUtil.setActivityOrientation(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // Unlike the area and prefecture screens, a missing index defaults to -1 here.
        int myAreaIndex = intent.getIntExtra(EXTRA_MY_AREA_INDEX, -1);
        AppPreferences.getInstance(this).getMyAreaSetting(myAreaIndex);

        // The fragment is created only on first launch; on recreation the FragmentManager restores
        // the existing one.
        if (savedInstanceState == null) {
            Fragment fragment = SelectForecastUpdateTimeFragment.newInstance(myAreaIndex);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, "Fragment")
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up finishes the activity, returning to the screen that started it.
        finish();
        return true;
    }

}
