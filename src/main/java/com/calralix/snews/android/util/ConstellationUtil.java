/*
 * Maps a date to one of twelve zodiac sign IDs (0 to 11, beginning with おひつじ) and maps those IDs
 * to mipmap image resources. The Calendar overload reads the month and day and delegates to the
 * month/day overload. That overload packs them into a single MMDD number and tests it against
 * fixed inclusive ranges for each sign. An unmatched date gives -1, which the image lookup turns
 * into 0, so callers can chain the two methods and check for 0.
 */
package com.calralix.snews.android.util;

import com.calralix.snews.android.R;

import java.util.Calendar;

public class ConstellationUtil {
    private static final String TAG = "ConstellationUtil";
    // 星座ID
    public static final int 	OHITSUJI = 0;	// おひつじ
    public static final int 	OUSHI	 = 1;	// おうし
    public static final int 	FUTAGO	 = 2;	// ふたご
    public static final int 	KANI	 = 3;	// かに
    public static final int 	SHISHI	 = 4;	// しし
    public static final int 	OTOME	 = 5;	// おとめ
    public static final int 	TENBIN	 = 6;	// てんびん
    public static final int 	SASORI	 = 7;	// さそり
    public static final int 	ITE		 = 8;	// いて
    public static final int 	YAGI	 = 9;	// やぎ
    public static final int 	MIZUGAME = 10;	// みずがめ
    public static final int 	UO		 = 11;	// うお

    /**
     * カレンダー情報から該当する星座に応じた星座ID（0〜11）を返す
     * @param calendar カレンダー情報
     * @return 星座ID
     */
    public static int getConstellation(Calendar calendar) {

        if (calendar == null) {
            // A null calendar yields -1, the same value as an unmatched date.
            return -1;
        }

        // Calendar.MONTH is zero-based, which is why the other overload adds 1.
        return getConstellation(calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 日付に応じて該当する星座に応じた星座ID（0〜11）を返す
     * @param month 月
     * @param date 日
     * @return 星座ID
     */
    public static int getConstellation(int month, int date) {
        // 該当する星座IDを返す変数
        int constellationInfo = -1;
        // 月日を MMDD 形式の数値にしたもの
        int tempStr = (month + 1) * 100 + date;

        // Each sign spans the end of one month and the start of the next, so it is tested as two
        // inclusive ranges; the ranges do not overlap, so the order of the branches does not
        // change the result.
        if ((tempStr >= 321 && tempStr <= 331) || (tempStr >= 401 && tempStr <= 419)) {
            // おひつじ座
            DebugLog.v(TAG, "おひつじ座");
            constellationInfo = OHITSUJI;
        } else if ((tempStr >= 420 && tempStr <= 430) || (tempStr >= 501 && tempStr <= 520)) {
            // おうし座
            DebugLog.v(TAG, "おうし座");
            constellationInfo = OUSHI;
        } else if ((tempStr >= 521 && tempStr <= 531) || (tempStr >= 601 && tempStr <= 621)) {
            // ふたご座
            DebugLog.v(TAG, "ふたご座");
            constellationInfo = FUTAGO;
        } else if ((tempStr >= 622 && tempStr <= 630) || (tempStr >= 701 && tempStr <= 722)) {
            // かに座
            DebugLog.v(TAG, "かに座");
            constellationInfo = KANI;
        } else if ((tempStr >= 723 && tempStr <= 731) || (tempStr >= 801 && tempStr <= 822)) {
            // しし座
            DebugLog.v(TAG, "しし座");
            constellationInfo = SHISHI;
        } else if ((tempStr >= 823 && tempStr <= 831) || (tempStr >= 901 && tempStr <= 922)) {
            // おとめ座
            DebugLog.v(TAG, "おとめ座");
            constellationInfo = OTOME;
        } else if ((tempStr >= 923 && tempStr <= 930) || (tempStr >= 1001 && tempStr <= 1023)) {
            // てんびん座
            DebugLog.v(TAG, "てんびん座");
            constellationInfo = TENBIN;
        } else if ((tempStr >= 1024 && tempStr <= 1031) || (tempStr >= 1101 && tempStr <= 1121)) {
            // さそり座
            DebugLog.v(TAG, "さそり座");
            constellationInfo = SASORI;
        } else if ((tempStr >= 1122 && tempStr <= 1130) || (tempStr >= 1201 && tempStr <= 1221)) {
            // いて座
            DebugLog.v(TAG, "いて座");
            constellationInfo = ITE;
        } else if ((tempStr >= 1222 && tempStr <= 1231) || (tempStr >= 101 && tempStr <= 119)) {
            // やぎ座
            DebugLog.v(TAG, "やぎ座");
            constellationInfo = YAGI;
        } else if ((tempStr >= 120 && tempStr <= 131) || (tempStr >= 201 && tempStr <= 218)) {
            // みずがめ座
            DebugLog.v(TAG, "みずがめ座");
            constellationInfo = MIZUGAME;
        } else if ((tempStr >= 219 && tempStr <= 229) || (tempStr >= 301 && tempStr <= 320)) {
            // うお座
            DebugLog.v(TAG, "うお座");
            constellationInfo = UO;
        } else {
            // Values that match no range, such as month index 12 or day 0, fall through and return
            // -1.
            DebugLog.v(TAG, "該当しない");
        }

        return constellationInfo;
    }

    /**
     * 星座ID（0〜11）を応じた画像Resourceを返す
     * @param constellationId 星座ID
     * @return 画像リソースID（該当しない場合は0）
     */
    public static int getConstellationImageRes(int constellationId) {
        // Starts at 0 so an unknown ID, including -1, returns 0, a value Android never assigns to
        // a real resource.
        int res = 0;

        switch (constellationId) {
            case OHITSUJI:
                // おひつじ座
                res = R.mipmap.ic_zodiac_01;
                break;

            case OUSHI:
                // おうし座
                res = R.mipmap.ic_zodiac_02;
                break;

            case FUTAGO:
                // ふたご座
                res = R.mipmap.ic_zodiac_03;
                break;

            case KANI:
                // かに座
                res = R.mipmap.ic_zodiac_04;
                break;

            case SHISHI:
                // しし座
                res = R.mipmap.ic_zodiac_05;
                break;

            case OTOME:
                // おとめ座
                res = R.mipmap.ic_zodiac_06;
                break;

            case TENBIN:
                // てんびん座
                res = R.mipmap.ic_zodiac_07;
                break;

            case SASORI:
                // さそり座
                res = R.mipmap.ic_zodiac_08;
                break;

            case ITE:
                // いて座
                res = R.mipmap.ic_zodiac_09;
                break;

            case YAGI:
                // やぎ座
                res = R.mipmap.ic_zodiac_10;
                break;

            case MIZUGAME:
                // みずがめ座
                res = R.mipmap.ic_zodiac_11;
                break;

            case UO:
                // うお座
                res = R.mipmap.ic_zodiac_12;
                break;

            default:
                // 該当しない時
                res = 0;
        }

        return res;
    }
}
