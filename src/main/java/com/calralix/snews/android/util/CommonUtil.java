/*
 * Static helpers for an Android app: screen size and orientation, density conversions, the secure
 * settings ID, hour-and-minute time strings, sizing a ListView to its full content, the app's
 * package name, dotted version comparison, and a width count and truncation that treat multi-byte
 * characters as two units. The methods are independent of each other, except that
 * getTextAbbreviation uses getTextCharNum for its early exit and both time methods share
 * FORMAT_NEWSLIST_DATE. The caller passes in each context or activity, and no state is kept
 * between calls.
 */
package com.calralix.snews.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtil {
    public static int getDisplayWidth(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getWidth();
    }

    public static int getDisplayHeight(Activity activity) {
        // Fills a DisplayMetrics from the default display and returns its height in pixels.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.heightPixels;
    }

    public static int getScreenOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static int convertDpToPixel(Context context, int dp) {
        Resources r = context.getResources();
        // Scales by the display density and truncates toward zero: 3 dp at density 1.5 gives 4.5,
        // returned as 4.
        float px = dp * r.getDisplayMetrics().density;

        return (int) px;
    }

    public static int convertPixelToDp(Context context, int px) {
        Resources r = context.getResources();
        // Divides by the density and truncates: 5 px at density 2.0 gives 2.
        float dp = px / r.getDisplayMetrics().density;

        return (int) dp;
    }
    public static int convertPixelToDp(Context context, float px) {
        Resources r = context.getResources();
        float dp = px / r.getDisplayMetrics().density;

        return (int) dp;
    }

    public static String getDeviceId(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Pattern of two-digit hour, the literal 時, two-digit minute, then the literal 分, for example
     * 09時05分.
     */
    public static final String FORMAT_NEWSLIST_DATE = "HH'時'mm'分'";

    public static Date convertStringToDate (String dateStr) {
        // Starts as the current time, so a string that fails to parse yields now rather than null;
        // a successful parse sets only hour and minute, and the other fields take the formatter's
        // defaults.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_NEWSLIST_DATE);
        try {
            // 文字列を date型 に変換
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String getCurrentTime () {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_NEWSLIST_DATE, Locale.JAPAN);
        return sdf.format(date);
    }

    /*
     * ListView内の項目の高さを計算する
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // Without an adapter nothing is changed.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            final int UNSPECIFIED = 0;
            int widthSize = listView.getWidth();
            int widthSpec = View.MeasureSpec.makeMeasureSpec(widthSize, UNSPECIFIED);
            View listItem = null;
            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                // The previous item view is passed back as the view to reuse, so the adapter may
                // recycle one view while each row is measured in turn.
                listItem = listAdapter.getView(i, listItem, listView);
                if (i == 0) {
                    //幅の値を適用
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(widthSpec, ViewGroup.LayoutParams.WRAP_CONTENT);
                    listItem.setLayoutParams(lp);
                }
                // Measures with no height limit so each row reports its full height, which is
                // added to the total.
                listItem.measure(widthSpec, UNSPECIFIED);
                totalHeight += listItem.getMeasuredHeight();
            }
            final ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Adds one divider between each pair of rows: three rows of 100 px with a 2 px divider
            // give 304.
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
        }
    }

    public static String getApplicationPackageName(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai;
        try {
            // Falls back to null when the package manager cannot find the app's own package.
            ai = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            ai = null;
        }
        String applicationName = (ai != null) ? ai.packageName : null;
        return applicationName;
    }

    public void xoaItem (){

    }

    /**
     * Compares dotted version strings piece by piece and returns -1, 0 or 1.
     */
    public static int versionCompare(String versionA, String versionB) {
        String[] versionPiecesA = versionA.split("\\.");
        String[] versionPiecesB = versionB.split("\\.");

        // 現バージョンを表す数値文字列について1桁ずつ比較
        int depth = 0;
        // Skips the leading pieces that are equal as text.
        while(depth < versionPiecesA.length &&
                depth < versionPiecesB.length &&
                versionPiecesA[depth].equals(versionPiecesB[depth])) {
            depth++;
        }

        if (depth < versionPiecesA.length && depth < versionPiecesB.length) {
            // At the first differing piece both sides are parsed as integers, so "1.2.10" against
            // "1.2.9" gives 1; a non-numeric piece throws NumberFormatException.
            Integer left = Integer.valueOf(versionPiecesA[depth]);
            Integer right = Integer.valueOf(versionPiecesB[depth]);
            return Integer.signum(left.compareTo(right));
        } else {
            // When one side runs out of pieces first, the longer one is greater: "1.2" against
            // "1.2.0" gives -1, and equal strings give 0.
            return Integer.signum(versionPiecesA.length - versionPiecesB.length);
        }
    }


    public static int getTextCharNum(String str) {
        char[] tmp = str.toCharArray();
        int cnt = 0;

        for (int i = 0; i < tmp.length ; i++){
            // 1バイトを超える場合は2文字分として数える
            if (String.valueOf(tmp[i]).getBytes().length > 1){
                cnt +=2;
            } else {
                cnt ++;
            }
        }

        return cnt;
    }

    public static String getTextAbbreviation(String str, int len) {
        // len is measured in double-width characters, so the budget l is twice that in units.
        int l = len * 2;
        char[] tmp = str.toCharArray();
        int charNum = 0;
        StringBuilder sb = new StringBuilder();

        // Text whose width fits the budget is returned unchanged.
        if (l >= getTextCharNum(str)) {
            return str;
        }

        for (int i = 0; i < tmp.length ; i++){

            // 1バイトを超える場合は2文字分として数える
            if (String.valueOf(tmp[i]).getBytes().length > 1) {
                charNum = charNum + 2;
            } else{
                charNum ++;
            }

            // 2文字の余白を持つ
            if ((l - 2) > charNum) {
                sb.append(tmp[i]);
            } else if ((l - 2) == charNum) {
                sb.append(tmp[i]).append("…");
                break;
            } else {
                // A two-unit character that would pass the reserve is dropped: "aaaああ" with len 3
                // gives "aaa…".
                sb.append("…");
                break;
            }
        }
        return sb.toString();
    }

    public static Point getDisplaySize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point outPoint = new Point();
        // The Point receives the width in x and the height in y.
        display.getSize(outPoint);

        return outPoint;
    }
}
