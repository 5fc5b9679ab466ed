/*
 * Bundles the data for one day's header: a target date, a list of constellation fortunes with one
 * selected index, a weekly forecast and whether a weather area is chosen. The public constructor
 * picks a random fortune index and stamps the creation time, which isLastUpdateToday later
 * compares with the current day. getTodayWeather returns the first forecast day only when the
 * forecast's update time falls on the target date. Parceling carries the date, the fortune list
 * and the last-update time.
 */
package com.calralix.snews.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.calralix.weather.android.entities.ForecastDay;
import com.calralix.weather.android.entities.ForecastWeeklyInfo;

import java.util.Calendar;
import java.util.List;

public class TodayInformation implements Parcelable {
    /**
     * Sentinel for "no fortune chosen"; isFortuneSelected and getSelectedFortune test against it.
     */
    public static final int FORTUNE_NOT_SELECTED = -1;

    private Calendar mDate;  // Fortune 対象日
    /**
     * Index into mFortune. The public constructor sets it to a value from 0 to 11.
     */
    private int mSelectedFortune;
    private List<FortuneConstellation> mFortune;
    private ForecastWeeklyInfo mWeather;
    private boolean mWeatherAreaSelected;
    private Calendar mLastUpdate;  // 最後の更新日付

    /**
     * 指定日の天気と星占いデータを作成します。
     * @param date　日付
     * @param fortune 星占いデータ
     * @param weather 週間天気データ
     */
    public TodayInformation(Calendar date, List<FortuneConstellation> fortune, ForecastWeeklyInfo weather) {
        mDate = date;
        mFortune = fortune;
        mWeather = weather;

        mWeatherAreaSelected = false;
        mLastUpdate = Calendar.getInstance();
        // Math.random() lies in [0, 1), so the product lies in [0, 12) and the cast truncates it
        // to 0..11. For example, 0.95 gives 11.4, which becomes index 11.
        mSelectedFortune = (int)(Math.random() * 12);   // 12星座からランダムに選択
    }

    /**
     * Reads values in the same order writeToParcel writes them: date, fortune list, last update.
     * Changing one side without the other corrupts the read.
     */
    protected TodayInformation(Parcel in) {
        mDate = (Calendar)in.readSerializable();
        mFortune = in.createTypedArrayList(FortuneConstellation.CREATOR);
        mLastUpdate = (Calendar)in.readSerializable();
    }

    public Calendar getDate() {
        return mDate;
    }

    public int getSelectedFortuneId() {
        return mSelectedFortune;
    }

    public void setSelectedFortuneId(int idx) {
        mSelectedFortune = idx;
    }

    public boolean isFortuneSelected() {
        return mSelectedFortune != FORTUNE_NOT_SELECTED;
    }


    /**
     * 星座占いデータが選択されている場合、その星座占いデータを返します。
     * @return 星座占いデータ
     */
    public FortuneConstellation getSelectedFortune() {
        // A null list gives null before the index is looked at. A selected index outside the list
        // makes List.get throw.
        if (mFortune == null) {
            return null;
        }
        if (mSelectedFortune == FORTUNE_NOT_SELECTED) {
            return null;
        }
        return mFortune.get(mSelectedFortune);
    }

    /**
     * 指定インデックスの星座占いデータを返します。
     * @param index 星座占いデータのインデックス
     * @return 星座占いデータ
     */
    public FortuneConstellation getFortune(int index) {
        // A missing list yields null rather than an exception. Otherwise an index outside
        // 0..size-1 throws; for example, 12 on a 12-entry list.
        if (mFortune == null) {
            return null;
        }
        if ((index < 0) || (index >= mFortune.size())) {
            throw new IndexOutOfBoundsException();
        }
        return mFortune.get(index);
    }

    /**
     * 星座占いデータを取得します。
     * @return 星座占いデータのリスト
     */
    public List<FortuneConstellation> getFortuneList() {
        return mFortune;
    }

    /**
     * 天気の対象地域が選択されているかを返します。
     * @return trueの場合、選択されています。
     */
    public boolean isWeatherAreaSelected() {
        return mWeatherAreaSelected;
    }

    /**
     * 天気の対象地域が選択状態を設定します。
     * @param selected 地域設定するの場合は、true
     */
    public void setWeatherAreaSelected(boolean selected) {
        mWeatherAreaSelected = selected;
    }

    /**
     * 対象日の天気情報を返します。
     * @return 対象日の天気情報。無い場合はnullを返します。
     */
    public ForecastDay getTodayWeather() {
        if (mWeather == null) {
            return null;
        }
        if (mWeather.forecastWeekly == null) {
            return null;
        }
        // Only a forecast updated on the target date counts as today's. Element 0 of the weekly
        // array is then taken as that day.
        if (!equalDate(mDate, mWeather.updateTime)) {
            return null;
        }

        return mWeather.forecastWeekly[0];
    }

    public String getWeatherAreaName() {
        if (mWeather == null) {
            return null;
        }
        return mWeather.areaName;
    }

    public String getWeatherAreaCode() {
        if (mWeather == null) {
            return null;
        }
        return mWeather.areaId;
    }

    /**
     * 1週間分の天気情報を取得します。
     * @return 1週間分の天気情報。取得出来なかった場合はnullが返されます。
     */
    public ForecastWeeklyInfo getWeeklyWeather() {
        return mWeather;
    }

    public boolean isLastUpdateToday() {
        Calendar now = Calendar.getInstance();
        // Same day means the same year and the same day-of-year, so a timestamp from the previous
        // evening counts as not today.
        return now.get(Calendar.YEAR) == mLastUpdate.get(Calendar.YEAR) &&
                now.get(Calendar.DAY_OF_YEAR) == mLastUpdate.get(Calendar.DAY_OF_YEAR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TodayInformation> CREATOR = new Creator<TodayInformation>() {
        @Override
        public TodayInformation createFromParcel(Parcel in) {
            return new TodayInformation(in);
        }

        @Override
        public TodayInformation[] newArray(int size) {
            return new TodayInformation[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(mDate);
        dest.writeTypedList(mFortune);
        dest.writeSerializable(mLastUpdate);
    }

    /**
     * 同じ日かどうかを判断します。
     * @param c1 日付1
     * @param c2 日付2
     * @return 同一日の場合はtrueを返します。異なる場合は、falseを返します。
     */
    private static boolean equalDate(Calendar c1, Calendar c2) {
        // A null on either side counts as a different day. Otherwise year, day of month and month
        // must all match, so 5 March and 5 April differ only at the month test.
        if (c1 == null) {
            return false;
        }
        if (c2 == null) {
            return false;
        }
        if (c1.get(Calendar.YEAR) != c2.get(Calendar.YEAR)) {
            return false;
        }
        if (c1.get(Calendar.DAY_OF_MONTH) != c2.get(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        if (c1.get(Calendar.MONTH) != c2.get(Calendar.MONTH)) {
            return false;
        }
        return true;
    }
}
