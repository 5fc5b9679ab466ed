/*
 * Keeps app-wide flags and counters in static fields that act as an in-memory cache in front of
 * PreferencesDataHelper. Each getter reads preferences only while its field is still null, then
 * returns the cached value on later calls. Each setter updates the field first and then saves, so
 * a read after a set returns the new value without going back to storage. The user ID getter also
 * creates and saves a random UUID when none is stored. The tap position is kept in memory only.
 */
package com.calralix.snews.android.util;

import android.content.Context;

import java.util.UUID;

/**
 * 取得した情報を保持しておくためのクラス<br>
 */
public class SNewsData {
    // アプリユーザーのID（端末個体毎）
    private static String sUserUUID;

    // 記事詳細画面_チュートリアルオーバーレイ_表示済みかどうか
    private static Boolean sNewsDetailTotorialShowed;

    // 本アプリの起動回数
    private static Integer sAppBootCount;

    // リリースノートのダイアログを表示した回数
    private static Integer sShowReleaseNoteCount;

    // リリースノートのページを表示済みかどうか
    private static Boolean sReleaseNotePageShowed;

    // アプリレビュー下部ヘッドアップバナーの表示バージョン
    private static Integer sShowReviewVersion;

    // 初回のプッシュ通知登録済みかどうか
    private static Boolean sFirstPushNotificationRegistered;
    // タップされた位置
    private static int sPositionTap = 0;

    // Publisher List Tutorial
    private static Boolean sPublisherListTotorialShowed;

    /*
     * Publisher List Tutorial
     */
    public static boolean getPublisherListTotorialShowed(Context context) {
        // Null means not loaded yet, so preferences are read once per process; later changes made
        // to preferences by other code are not seen here.
        if (sPublisherListTotorialShowed == null) {
            sPublisherListTotorialShowed = PreferencesDataHelper.loadPublisherListTotorialShowed(context);
        }
        return sPublisherListTotorialShowed;
    }
    public static void setPublisherListTotorialShowed(Context context, boolean b) {
        // The field is assigned before saving, so a following get returns b from memory.
        sPublisherListTotorialShowed = b;
        PreferencesDataHelper.savePublisherListTotorialShowed(context, b);
    }

    /*
     * 記事詳細画面_チュートリアルオーバーレイ_表示済みかどうか
     */
    public static boolean getNewsDetailTotorialShowed(Context context) {
        if (sNewsDetailTotorialShowed == null) {
            sNewsDetailTotorialShowed = PreferencesDataHelper.loadNewsDetailTotorialShowed(context);
        }
        return sNewsDetailTotorialShowed;
    }
    public static void setNewsDetailTotorialShowed(Context context, boolean b) {
        sNewsDetailTotorialShowed = b;
        PreferencesDataHelper.saveNewsDetailTotorialShowed(context, b);
    }

    /*
     * 本アプリの起動回数
     */
    public static int getAppBootCount(Context context) {
        // Same lazy load as the flags: the boxed Integer stays null until the first read, so the
        // stored count is fetched only once.
        if (sAppBootCount == null) {
            sAppBootCount = PreferencesDataHelper.loadApplicationBootCount(context);
        }
        return sAppBootCount;
    }

    /**
     * No increment happens here; a caller that reads 3 and wants to count another launch must pass
     * 4.
     */
    public static void setAppBootCount(Context context, int count) {
        sAppBootCount = count;
        PreferencesDataHelper.saveApplicationBootCount(context, count);
    }

    /*
     * リリースノートのダイアログを表示した回数
     */
    public static int getShowReleaseNoteCount(Context context) {
        if (sShowReleaseNoteCount == null) {
            sShowReleaseNoteCount = PreferencesDataHelper.loadShowReleaseNoteCount(context);
        }
        return sShowReleaseNoteCount;
    }

    public static void setShowReleaseNoteCount(Context context, int count) {
        sShowReleaseNoteCount = count;
        PreferencesDataHelper.saveShowReleaseNoteCount(context, count);
    }

    /*
     * リリースノートのページを表示済みかどうか
     */
    public static boolean getReleaseNotePageShowed(Context context) {
        if (sReleaseNotePageShowed == null) {
            // 一度取得されたらそのままの値を返す
            sReleaseNotePageShowed = PreferencesDataHelper.loadReleaseNotePageShowed(context);
        }
        return sReleaseNotePageShowed;
    }

    public static void setReleaseNotePageShowed(Context context, boolean b) {
        sReleaseNotePageShowed = b;
        PreferencesDataHelper.saveReleaseNotePageShowed(context, b);
    }

    /*
     * アプリレビュー下部ヘッドアップバナーの表示バージョン
     */
    public static int getShowReviewVersion(Context context) {
        if (sShowReviewVersion == null) {
            // 一度取得されたらそのままの値を返す
            sShowReviewVersion = PreferencesDataHelper.loadShowReviewVersion(context);
        }
        return sShowReviewVersion;
    }

    public static void setShowReviewVersion(Context context, int version) {
        sShowReviewVersion = version;
        PreferencesDataHelper.saveShowReviewVersion(context, version);
    }

    /*
     * アプリユーザーのID（端末個体毎）
     */
    public static synchronized String getUserUUID(Context context) {
        // Synchronized so that two first calls cannot each generate and save a different ID; the
        // first one fills the field and the other then finds it set.
        if (sUserUUID == null) {
            sUserUUID = PreferencesDataHelper.loadAppUserUUID(context);
            // No ID stored yet: a new random UUID string is generated, saved and cached, so later
            // loads from preferences find the same value.
            if (sUserUUID == null) {
                String uuid = UUID.randomUUID().toString();
                if (uuid != null && uuid.length() > 0) {
                    PreferencesDataHelper.saveAppUserUUID(context, uuid);
                    sUserUUID = uuid;
                }
            }
        }
        return sUserUUID;
    }


    public static void setFirstPushNotificationRegistered(Context context, boolean b) {
        sFirstPushNotificationRegistered = b;
        PreferencesDataHelper.saveFirstPushNotificationRegistered(context, b);
    }

    public static boolean getFirstPushNotificationRegistered(Context context) {
        if (sFirstPushNotificationRegistered == null) {
            sFirstPushNotificationRegistered = PreferencesDataHelper.loadFirstPushNotificationRegistered(context);
        }
        return sFirstPushNotificationRegistered;
    }

    /**
     * Unlike the other values this is never saved; it starts at 0 and returns to 0 when the
     * process restarts.
     */
    public static void setPositionTap(int position){
        SNewsData.sPositionTap = position;
    }
    public static int getPositionTap(){
        return SNewsData.sPositionTap;
    }

}
