/*
 * Shows weather detail for one saved my-area setting. The setting is chosen by an index extra or,
 * when launched from a push notification, by looking up the notification's area code. onCreate
 * resolves the index and finishes if it is still -1. It then loads the setting from
 * AppPreferences, sends a view_item analytics event labelled with the prefecture and area names,
 * and hosts a WeatherDetailFragment for the index.
 */
package com.calralix.weather.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.calralix.snews.android.R;
import com.calralix.weather.android.data.AppPreferences;
import com.calralix.weather.android.entities.MyAreaInfo;
import com.calralix.weather.android.fragment.WeatherDetailFragment;
import com.calralix.weather.android.utils.ActivityUtil;
import com.calralix.weather.android.utils.AnalyticsUtil;
import com.calralix.weather.android.utils.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天気詳細
 */
public class WeatherDetailActivity extends AppCompatActivity {
    public static final String EXTRA_PREFECTURE_CODE = "EXTRA_PREFECTURE_CODE";
    public static final String EXTRA_PREFECTURE_NAME = "EXTRA_PREFECTURE_NAME";
    public static final String EXTRA_AREA_CODE = "EXTRA_AREA_CODE";
    public static final String EXTRA_AREA_NAME = "EXTRA_AREA_NAME";

    public static final String EXTRA_MY_AREA_INDEX = "EXTRA_MY_AREA_INDEX";

    /**
     * Index of the my-area setting to show; it starts from the Intent extra and may be replaced by
     * checkPushLaunched.
     */
    private int mMyAreaId;
    private static final String TAG = "WeatherDetailActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_toolbar_container);
        ActivityUtil.setActivityOrientation(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mMyAreaId = getIntent().getIntExtra(EXTRA_MY_AREA_INDEX, -1);
        // This call must run before the -1 check. A push launch can fill mMyAreaId from the
        // notification's area code even when no index extra was sent, and a parsed area code
        // overrides any index extra.
        boolean isPushLaunched = checkPushLaunched();
        // 引数が不正なら終了
        if (mMyAreaId == -1) {
            finish();
            return;
        }
        MyAreaInfo info = AppPreferences.getInstance(this).getMyAreaSetting(mMyAreaId);

        // 解析用
        AnalyticsUtil analyticsUtil = AnalyticsUtil.getInstance(this);
        // Example: for prefecture P and area A, a normal launch gives the label "DisplayArea _
        // Pを表示 - Aを表示". A push launch uses "を通知から表示" as each suffix instead.
        analyticsUtil.sendFAEventFirst("view_item", "Other", String.format("DisplayArea _ %s - %s",
                (isPushLaunched ? String.format("%sを通知から表示", info.prefName) : String.format("%sを表示", info.prefName) ),
                (!isPushLaunched ? String.format("%sを表示", info.areaName) : String.format("%sを通知から表示", info.areaName) )));


        // Only a fresh start adds the fragment; after recreation the restored one is reused.
        if (savedInstanceState == null) {
            Fragment fragment = WeatherDetailFragment.newInstance(mMyAreaId);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, null)
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Returns true only when the Intent has a "message" extra and the data extra parses as JSON
     * with an areaCode. In that case it also sets mMyAreaId to the index found for that code.
     */
    private boolean checkPushLaunched() {
        Intent intent = getIntent();
        if (intent.getStringExtra("message") == null) {
            return false; // PUSH通知起動ではなかった
        }

        DebugLog.e(TAG, "プッシュ通知のデータが正常に受信できていません(JSON文字列取得エラー)。通知処理を行いません");
        String jsonMessage = intent.getStringExtra("com.nifcloud.mbaas.Data");
        // A missing or empty data string ends here, so the launch is treated as a normal one.
        if (TextUtils.isEmpty(jsonMessage)) {
            DebugLog.e(TAG, "プッシュ通知のデータが正常に受信できていません(JSON文字列取得エラー)。");
            return false;
        }

        // 通知データから地域コードを取得
        try {
            JSONObject json = new JSONObject(jsonMessage);
            // getString throws JSONException when areaCode is absent, and the catch below turns
            // that into a non-push result with mMyAreaId untouched.
            String areaCode = json.getString("areaCode");
            DebugLog.e(TAG, "プッシュ通知のデータ：areaCode=" + areaCode);
            // 地域コードに合致するマイエリア設定を探す
            mMyAreaId = AppPreferences.getInstance(this).findMyAreaSettingIndex(areaCode);

            return true;
        } catch (JSONException e) {
            DebugLog.e(TAG, "プッシュ通知のデータが正常に受信できていません(JSONエラー)。");
            return false;
        }

    }
}
