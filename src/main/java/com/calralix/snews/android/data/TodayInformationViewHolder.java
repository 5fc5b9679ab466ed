/*
 * Binds a TodayInformation to a header row that shows the date, the weather and a constellation
 * fortune. It forwards taps on the weather and fortune containers to an OnTodayItemClickListener.
 * The constructor looks up the views once and attaches two click handlers, and setItem then
 * rewrites the views for each piece of data. Each section switches between a data layout and a
 * not-selected message by visibility. Both branches set the visibility of both views, so a reused
 * holder does not keep the previous row's state.
 */
package com.calralix.snews.android.data;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calralix.snews.android.R;
import com.calralix.snews.android.util.ConstellationUtil;
import com.calralix.weather.android.entities.ForecastDay;
import com.calralix.weather.android.utils.WeatherResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TodayInformationViewHolder extends RecyclerView.ViewHolder {
    private TextView mTextViewDate;
    private TextView mTextViewWeek;
    private TextView mTextViewYear;
    private TextView mTextViewFortuneScore;
    private TextView mTextViewConstellation;
    private View mLayoutWeatherData;
    private TextView mTextViewWeatherNotSelected;
    private TextView mTextViewTemperatureMax;
    private TextView mTextViewTemperatureMin;
    private TextView mTextViewWeatherArea;
    private View mLayoutFortuneData;
    private TextView mTextViewFortuneNotSelected;

    /**
     * May be null; the click handlers check it on every tap.
     */
    private OnTodayItemClickListener mListener;

    private ImageView mImageViewWeather;
    private ImageView mImageViewFortune;


    /**
     * コンストラクタ
     *
     * @param itemView ビュー
     * @param listener クリックリスナー
     */
    public TodayInformationViewHolder(View itemView, OnTodayItemClickListener listener) {
        super(itemView);

        mListener = listener;

        mTextViewDate = itemView.findViewById(R.id.textViewDate);
        mTextViewWeek = itemView.findViewById(R.id.textViewWeek);
        mTextViewYear = itemView.findViewById(R.id.textViewYear);

        mLayoutWeatherData = itemView.findViewById(R.id.layoutWeatherData);
        mTextViewWeatherNotSelected = itemView.findViewById(R.id.textViewWeatherNotSelected);
        mTextViewTemperatureMax = itemView.findViewById(R.id.textViewWeatherTemperatureMax);
        mTextViewTemperatureMin = itemView.findViewById(R.id.textViewWeatherTemperatureMin);
        mTextViewWeatherArea = itemView.findViewById(R.id.textViewWeatherArea);

        mLayoutFortuneData = itemView.findViewById(R.id.layoutFortuneData);
        mTextViewFortuneNotSelected = itemView.findViewById(R.id.textViewFortuneNotSelected);
        mTextViewFortuneScore = itemView.findViewById(R.id.textViewFortuneScore);
        mTextViewConstellation = itemView.findViewById(R.id.textViewFortuneConstellation);

        mImageViewWeather = itemView.findViewById(R.id.imageViewWeather);
        mImageViewFortune = itemView.findViewById(R.id.imageViewFortune);

        View viewWeather = itemView.findViewById(R.id.layoutWeatherContainer);
        View viewFortune = itemView.findViewById(R.id.layoutFortuneContainer);

        // A tap anywhere in the weather container, not only on its inner data layout, reaches
        // onHeaderWeatherClick.
        viewWeather.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onHeaderWeatherClick();
                }
            }
        });
        viewFortune.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onHeaderFortuneClick();
                }
            }
        });
    }

    public void setItem(TodayInformation info) {
        Resources res = mTextViewDate.getContext().getResources();
        // Without a date, the three date views keep whatever text they already held.
        if (info.getDate() != null) {
            Calendar c = info.getDate();
            String[] weekArray = res.getStringArray(R.array.weekday_array);
            // The pattern comes from a string resource. Locale.US fixes how numbers and names in
            // the pattern are formatted, whatever the device locale.
            SimpleDateFormat sdf = new SimpleDateFormat(res.getString(R.string.news_header_today_date), Locale.US);
            mTextViewDate.setText(sdf.format(c.getTime()));

            // Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting 1 gives a
            // 0..6 index into weekday_array. A Wednesday (4) selects entry 3.
            int calWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
            if ((calWeek >= 0) && (calWeek < 7)) {
                mTextViewWeek.setText(res.getString(R.string.news_header_today_week, weekArray[calWeek]));
            }

            int calYear = c.get(Calendar.YEAR);
            mTextViewYear.setText(res.getString(R.string.news_header_today_year, Integer.toString(calYear)));
        }

        // When an area is selected but there is no forecast for the target date, the area name is
        // still shown, along with the no-data text and the small undefined icon.
        if (info.isWeatherAreaSelected()) {
            ForecastDay day = info.getTodayWeather();
            String areaName = info.getWeatherAreaName();
            mTextViewWeatherArea.setText(areaName);
            if (day != null) {
                mTextViewTemperatureMax.setText(day.temperatureMax);
                mTextViewTemperatureMin.setText(day.temperatureMin);
                mImageViewWeather.setImageResource(WeatherResourceUtil.getSmallResourceId(day.weatherCode));
            } else {
                // データ取得出来なかった。
                mTextViewTemperatureMax.setText(R.string.news_header_weather_no_data);
                mTextViewTemperatureMin.setText(R.string.news_header_weather_no_data);
                mImageViewWeather.setImageResource(R.mipmap.weather_undefined__weather_small_white);
            }
            mLayoutWeatherData.setVisibility(View.VISIBLE);
            mTextViewWeatherNotSelected.setVisibility(View.GONE);
        } else {
            // データが存在しない。
            mLayoutWeatherData.setVisibility(View.GONE);
            mTextViewWeatherNotSelected.setVisibility(View.VISIBLE);
            // The not-selected state uses the medium undefined icon, while missing data uses the
            // small one.
            mImageViewWeather.setImageResource(R.mipmap.weather_undefined__weather_medium_white);
        }

        if (info.isFortuneSelected()) {
            // 星座占い
            String[] constellationArray = res.getStringArray(R.array.constellation_array);
            FortuneConstellation fortune = info.getSelectedFortune();
            if (fortune != null) {
                // A null fortune (no list loaded) shows the no-data text, but the constellation
                // name and image below are still drawn from the id.
                mTextViewFortuneScore.setText(fortune.getStars());
            } else {
                // データ取得出来なかった。
                mTextViewFortuneScore.setText(R.string.news_header_fortune_no_data);
            }
            mTextViewConstellation.setText(constellationArray[info.getSelectedFortuneId()]);

            int res_id = ConstellationUtil.getConstellationImageRes(info.getSelectedFortuneId());
            // 0 is never a valid Android resource id, so the drawable is cleared instead. This
            // also keeps a recycled holder from showing an earlier image.
            if (res_id != 0) {
                mImageViewFortune.setImageResource(res_id);
            } else {
                mImageViewFortune.setImageDrawable(null);
            }
            mImageViewFortune.setVisibility(View.VISIBLE);
            mLayoutFortuneData.setVisibility(View.VISIBLE);
            mTextViewFortuneNotSelected.setVisibility(View.GONE);
        } else {
            // データが存在しない。
            mLayoutFortuneData.setVisibility(View.GONE);
            mImageViewFortune.setVisibility(View.GONE);
            mTextViewFortuneNotSelected.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Implemented by the owner of the header, with one method for each of the two tappable
     * containers.
     */
    public interface OnTodayItemClickListener {
        void onHeaderWeatherClick();
        void onHeaderFortuneClick();
    }

}
