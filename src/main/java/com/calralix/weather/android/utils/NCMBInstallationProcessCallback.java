/*
 * Callback contract for preparing an NCMBInstallation: the implementer fills installation fields,
 * supplies the sender ID, and receives a success flag when the weather push installation save
 * ends.
 */
package com.calralix.weather.android.utils;

import com.nifcloud.mbaas.core.NCMBInstallation;

public interface NCMBInstallationProcessCallback {
    /**
     * Installationにアプリに関する情報を設定する
     * @param installation
     */
    void setInstallationRecords(NCMBInstallation installation);

    /**
     * GCM送信先IDの取得
     * @return 送信先ID
     */
    String getGcmSenderId();

    /**
     * 天気プッシュ情報にひも付くインストレーション保存の終了通知
     */
    void onWeatherPushInstallationCompleted(boolean isSuccess);
}
