/*
 * Requests a batch of native ads from the i-mobile SDK for one ad spot whose partner, media and
 * spot IDs come from string resources. The results reach the caller through the passed listener
 * rather than a return value.
 */
package com.calralix.snews.android.util;

import android.app.Activity;

import com.calralix.snews.android.R;

import jp.co.imobile.sdkads.android.ImobileNativeAdParams;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

/**
 * アイモバイルSDKをNativeAdsでの相互広告を実装する際に使用します。
 *
 */

public class IMobileAdUtil {

    /**
     * Registration, start and the native-ad request are issued in that order for the same spot ID,
     * and count sets how many ads are asked for; synchronized serialises concurrent calls on the
     * class lock.
     */
    public static synchronized void requestAds(Activity activity, int count, ImobileSdkAdListener listener) {

        //パートナーID、メディアID、スポットIDをリソースから取得します。
        String imobile_partnerId = activity.getString(R.string.imobile_ad_partner_id);
        String imobile_mediaId = activity.getString(R.string.imobile_ad_media_id);
        String imobile_spotId = activity.getString(R.string.imobile_ad_spot_id);

        //パートナーID、メディアID、スポットIDを登録します。
        ImobileSdkAd.registerSpotInline(activity, imobile_partnerId, imobile_mediaId, imobile_spotId);

        //スポットの広告取得を開始します。
        ImobileSdkAd.start(imobile_spotId);

        //NativeAdsに対してのパラメータを指定します。
        ImobileNativeAdParams imobAds = new ImobileNativeAdParams();
        imobAds.setRequestAdCount(count);//要求するデータ数を設定します。

        //指定したパラメータでNativeAdsのデータを取得するリクエストを送信します。
        ImobileSdkAd.getNativeAdData(activity, imobile_spotId, imobAds, listener);
    }
}
