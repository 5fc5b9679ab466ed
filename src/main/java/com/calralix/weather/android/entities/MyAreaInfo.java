/*
 * Holds a saved area together with its notification switch and a set of notification hours kept in
 * a TreeSet, so hours stay unique and iterate in ascending order. Overloaded constructors, each
 * mirrored by a newInstance factory, accept the hours as nothing, an int array, a JSONArray or a
 * Collection, and each builds a new set of its own. The 0 to 23 range check applies only in
 * addNotificationTime, removeNotificationTime and containNotificationTime; the constructors store
 * whatever values they receive.
 */
package com.calralix.weather.android.entities;

import com.calralix.weather.android.AppConfig;

import java.util.Collection;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;

public class MyAreaInfo {

    public String prefCode;
    public String prefName;

    public String areaCode;
    public String areaName;

    public boolean enableNotification;

    /**
     * Every constructor assigns a new TreeSet even when no hours are given, so it starts empty
     * rather than null.
     */
    public TreeSet<Integer> notificationTimes;

    /**
     * The factories only forward to the constructor with the same parameters.
     */
    public static MyAreaInfo newInstance(String prefCode, String prefName, String areaCode, String areaName) {
        return new MyAreaInfo(prefCode, prefName, areaCode, areaName);
    }

    public static MyAreaInfo newInstance(String prefCode, String prefName, String areaCode, String areaName, boolean enableNotification) {
        return new MyAreaInfo(prefCode, prefName, areaCode, areaName, enableNotification);
    }

    public static MyAreaInfo newInstance(String prefCode, String prefName, String areaCode, String areaName, boolean enableNotification, JSONArray notificationTimes) {
        return new MyAreaInfo(prefCode, prefName, areaCode, areaName, enableNotification, notificationTimes);
    }

    public static MyAreaInfo newInstance(String prefCode, String prefName, String areaCode, String areaName, boolean enableNotification, Collection<Integer> notificationTimes) {
        return new MyAreaInfo(prefCode, prefName, areaCode, areaName, enableNotification, notificationTimes);
    }

    public static MyAreaInfo newInstance(String prefCode, String prefName, String areaCode, String areaName, boolean enableNotification, int[] notificationTimes) {
        return new MyAreaInfo(prefCode, prefName, areaCode, areaName, enableNotification, notificationTimes);
    }

    public MyAreaInfo(String prefCode, String prefName, String areaCode, String areaName) {
        // Notification defaults to off here.
        this(prefCode, prefName, areaCode, areaName, false);
    }

    public MyAreaInfo(String prefCode, String prefName, String areaCode, String areaName, boolean enableNotification) {
        // Passes the configured default hours AppConfig.MY_AREA_DEFAULT_NOTIFICATION_TIMES through
        // the int array constructor, which sorts them and removes duplicates.
        this(prefCode, prefName, areaCode, areaName, enableNotification, AppConfig.MY_AREA_DEFAULT_NOTIFICATION_TIMES);
    }

    public MyAreaInfo(String prefCode, String prefName, String areaCode, String areaName, boolean enableNotification, int[] notificationTimes) {
        this.prefCode = prefCode;
        this.prefName = prefName;
        this.areaCode = areaCode;
        this.areaName = areaName;
        this.enableNotification = enableNotification;
        this.notificationTimes = new TreeSet<Integer>();
        // A null array leaves the set empty; otherwise duplicates collapse, e.g. {18, 7, 18} is
        // stored as 7 and 18.
        if (notificationTimes != null) {
            // 送信する順に並び替える
            TreeSet<Integer> tempSet = new TreeSet<Integer>();
            for (int time : notificationTimes) {
                tempSet.add(time);
            }
            // その上でコピー
            this.notificationTimes.addAll(tempSet);
        }
    }

    public MyAreaInfo(String prefCode, String prefName, String areaCode, String areaName, boolean enableNotification, JSONArray notificationTimes) {
        this.prefCode = prefCode;
        this.prefName = prefName;
        this.areaCode = areaCode;
        this.areaName = areaName;
        this.enableNotification = enableNotification;
        this.notificationTimes = new TreeSet<Integer>();
        if (notificationTimes != null) {
            int numberOfTimes = notificationTimes.length();
            for (int idx = 0; idx < numberOfTimes; ++idx) {
                try {
                    // An element that getInt cannot read as an int is logged and skipped, so the
                    // rest of the array is still loaded.
                    this.notificationTimes.add(Integer.valueOf(notificationTimes.getInt(idx)));
                } catch (JSONException excp) {
                    excp.printStackTrace();
                }
            }
        }
    }

    public MyAreaInfo(String prefCode, String prefName, String areaCode, String areaName, boolean enableNotification, Collection<Integer> notificationTimes) {
        this.prefCode = prefCode;
        this.prefName = prefName;
        this.areaCode = areaCode;
        this.areaName = areaName;
        this.enableNotification = enableNotification;
        this.notificationTimes = new TreeSet<Integer>();
        if (notificationTimes != null) {
            // Copies the elements into this object's own set, so later changes to the passed
            // collection do not reach it.
            this.notificationTimes.addAll(notificationTimes);
        }
    }

    /**
     * 通知時刻を追加する.
     * @param hour 時. 0-23 の値で指定する. 負の値や23超の値を指定すると IllegalArgumentException がthrowされる.
     * @throws IllegalArgumentException 0-23 の範囲外の値が指定された場合にthrowされる.
     */
    public void addNotificationTime(int hour) {
        // Rejects hours outside 0 to 23 before touching the set; adding an hour that is already
        // present leaves the set unchanged.
        if ((hour < 0) || (23 < hour)) {
            throw new IllegalArgumentException("通知時刻の設定は0-23の値のみ使用できます。入力された値はこの値の範囲外です。");
        }
        notificationTimes.add(hour);
    }

    /**
     * 通知時刻を削除する.
     * @param hour 時. 0-23 の値で指定する. 負の値や23超の値を指定すると IllegalArgumentException がthrowされる.
     *   指定した時刻が存在しない場合、例外はスローされない.
     * @throws IllegalArgumentException 0-23 の範囲外の値が指定された場合にthrowされる.
     */
    public void removeNotificationTime(int hour) {
        if ((hour < 0) || (23 < hour)) {
            throw new IllegalArgumentException("通知時刻の設定は0-23の値のみ使用できます。入力された値はこの値の範囲外です。");
        }
        // The int is boxed to Integer, so this removes that value rather than an element by
        // position.
        notificationTimes.remove(hour);
    }

    /**
     * 通知時刻が存在するか否かを調べる.
     * @return 通知時刻ありの場合はtrue. 無ければfalse.
     */
    public boolean hasNotificationTime() {
        // Counts only; it does not look at enableNotification.
        return notificationTimes.size() > 0;
    }

    /**
     * 通知時刻が存在するか否かを調べる.
     * @param hour 時. 0-23 の値で指定する.
     * @return 指定した時刻が一致する時刻設定が存在する場合はtrue, 無ければfalse.
     * @throws IllegalArgumentException 0-23 の範囲外の値が指定された場合にthrowされる.
     */
    public boolean containNotificationTime(int hour) {
        if ((hour < 0) || (23 < hour)) {
            throw new IllegalArgumentException("通知時刻の設定は0-23の値のみ使用できます。入力された値はこの値の範囲外です。");
        }
        return (notificationTimes.contains(hour));
    }

    /**
     * このインスタンスの複製を新規生成する.
     * 注意：内部のコレクションは一時生成される.
     * @return MyAreaInfo
     */
    public MyAreaInfo duplicate() {
        // Passing the TreeSet selects the Collection constructor, which copies it into a new set,
        // so the copy's hours can change independently; the String references are shared.
        return new MyAreaInfo(
                this.prefCode,
                this.prefName,
                this.areaCode,
                this.areaName,
                this.enableNotification,
                this.notificationTimes);
    }
}
