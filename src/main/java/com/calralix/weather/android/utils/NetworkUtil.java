/*
 * Answers whether a network connection is up, for the weather part, by passing the context to
 * NetworkCommon.isConnected.
 */
package com.calralix.weather.android.utils;

import android.content.Context;

import com.calralix.snews.android.net.NetworkCommon;

/**
 * ネットワーク関連のユーティリティ
 */
public class NetworkUtil {

    /**
     * ネットワークに接続されているか
     */
    public static boolean isConnected(Context context) {
        return NetworkCommon.isConnected(context);
    }
}
