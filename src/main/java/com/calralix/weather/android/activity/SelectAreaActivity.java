/*
 * Shows the area list for one prefecture. It reads the prefecture code and name, a my-area index
 * and a favourite flag from the launching Intent, titles the screen with the prefecture name, and
 * hosts a SelectAreaFragment built from those values. Launching without a prefecture code throws
 * instead of showing the screen.
 */
package com.calralix.weather.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.calralix.snews.android.R;
import com.calralix.weather.android.fragment.SelectAreaFragment;
import com.calralix.weather.android.utils.ActivityUtil;

/**
 * 地域選択
 */
public class SelectAreaActivity extends AppCompatActivity {
    /**
     * These key strings equal SelectPrefectureActivity's keys, so both screens read one Intent's
     * extras the same way.
     */
    public static final String EXTRA_PREFECTURE_CODE = "EXTRA_PREFECTURE_CODE";
    public static final String EXTRA_PREFECTURE_NAME = "EXTRA_PREFECTURE_NAME";
    public static final String EXTRA_AREA_CODE = "EXTRA_AREA_CODE";
    public static final String EXTRA_AREA_NAME = "EXTRA_AREA_NAME";
    public static final String EXTRA_MY_AREA_INDEX = "EXTRA_MY_AREA_INDEX";
    public static final String EXTRA_FAVORITE_AREA = "EXTRA_FAVORITE_AREA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_select_area);
        ActivityUtil.setActivityOrientation(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        String prefCode = intent.getStringExtra(EXTRA_PREFECTURE_CODE);
        String prefName = intent.getStringExtra(EXTRA_PREFECTURE_NAME);
        // -2 is the fallback when the caller passes no index; it is handed to the fragment
        // unchanged.
        int myAreaIndex = intent.getIntExtra(EXTRA_MY_AREA_INDEX, -2);
        boolean isFavoriteArea = intent.getBooleanExtra(EXTRA_FAVORITE_AREA, false);

        if (!TextUtils.isEmpty(prefCode)) {
            this.setTitle(prefName);

            // Adding the fragment only on a fresh start avoids a duplicate, since after recreation
            // the FragmentManager restores the earlier fragment into the container.
            if (savedInstanceState == null) {
                Fragment fragment = SelectAreaFragment.newInstance(prefCode, prefName, myAreaIndex, isFavoriteArea);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, fragment, "Fragment")
                        .commit();
            }
        }
        else {
            // TextUtils.isEmpty sends both null and empty codes here, failing onCreate.
            throw new IllegalStateException("都道府県コードが指定されていないため、行政区分一覧画面を生成できません");
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up finishes this activity, returning to the one beneath it on the task stack.
        finish();
        return true;
    }

}
