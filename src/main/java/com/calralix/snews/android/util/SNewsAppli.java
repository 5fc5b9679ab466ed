package com.calralix.snews.android.util;

import android.app.Activity;
import android.app.Application;

import com.calralix.snews.android.net.PushNotification;
import com.calralix.weather.android.NiftyWeather;
import com.calralix.weather.android.utils.ActivityUtil;

/**
 * Application object. It starts the mBaaS SDK and hands the push object to the weather part, which
 * nothing else does, and tells the screens whether they run on a tablet.
 */
public class SNewsAppli extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // mBaaS (push) を初期化する
        PushNotification.initializeMBaaS(this);

        // 天気の地域・通知時刻の変更は、このコールバックを通して mBaaS のインストレーションに載る
        NiftyWeather.setPushSettingCallback(PushNotification.getSharedInstance(this));
    }

    /**
     * Read from R.bool.is_tablet, so the resource qualifiers of the current configuration decide.
     */
    public boolean isTablet() {
        return ActivityUtil.isTabletDevice(this);
    }

    /**
     * 画面向きを設定する。スマートフォンは縦向きのみ、タブレットは縦横両方を許可する
     */
    public void setActivityOrientaion(Activity activity) {
        ActivityUtil.setActivityOrientation(activity);
    }
}
