/*
 * Renders hourly forecasts as rows of an ItemLinearLayout. The adapter keeps the list, creates one
 * holder per row from the hour layout, and hands each ForecastHour to its holder to fill in.
 * setForecastInformation swaps the list and calls notifyDataSetChanged, and a null list counts as
 * zero rows.
 */
package com.calralix.weather.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calralix.snews.android.R;
import com.calralix.weather.android.entities.ForecastHour;
import com.calralix.weather.android.utils.WeatherResourceUtil;
import com.calralix.weather.android.views.ItemLinearLayout;

import java.util.Calendar;
import java.util.List;

public class WeatherDetailHourly2Adapter extends ItemLinearLayout.Adapter<WeatherDetailHourly2Adapter.ItemViewHolder> {
    private List<ForecastHour> mForecasts;

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent) {
        return ItemViewHolder.newInstance(parent);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // The position indexes straight into the forecast list, so it must be below getItemCount.
        holder.bindViewHolder(position, mForecasts.get(position));
    }

    @Override
    public int getItemCount() {
        return (mForecasts == null ? 0 : mForecasts.size());
    }

    public void setForecastInformation(List<ForecastHour> forecasts) {
        mForecasts = forecasts;
        notifyDataSetChanged();
    }

    public static class ItemViewHolder extends ItemLinearLayout.ViewHolder {
        ImageView mImageViewWeather;
        TextView mTextViewTime;
        TextView mTextViewTemperature;
        TextView mTextViewRainRate;
        TextView mTextViewWind;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mImageViewWeather = (ImageView) itemView.findViewById(R.id.imageViewWeather);
            mTextViewTime = (TextView) itemView.findViewById(R.id.textViewWeatherTime);
            mTextViewTemperature = (TextView) itemView.findViewById(R.id.textViewTemperature);
            mTextViewRainRate = (TextView) itemView.findViewById(R.id.textViewRainRate);
            mTextViewWind = (TextView) itemView.findViewById(R.id.textViewWind);
        }

        public static ItemViewHolder newInstance(ViewGroup parent) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View itemView = layoutInflater.inflate(R.layout.item_weather_detail_hour, parent, false);
            return new ItemViewHolder(itemView);
        }

        public void bindViewHolder(int position, ForecastHour hour) {
            Context context = mImageViewWeather.getContext();
            // Local hour of the forecast: the calendar's hour plus the per-forecast offset,
            // wrapped at 24, so 22 + 3 = 25 gives 1. Java's % keeps the sign, so the result stays
            // in 0..23 only when the sum is non-negative.
            int forecastHour = (hour.forecastTime.get(Calendar.HOUR_OF_DAY) + hour.forecastTimeOffset) % 24;
            // The computed hour also goes to the icon lookup, so the icon and the time label use
            // the same hour.
            mImageViewWeather.setImageResource(WeatherResourceUtil.getResourceId(hour.weatherCode, true, forecastHour));
            mImageViewWeather.setContentDescription(hour.weatherText);
            mTextViewTime.setText(context.getString(R.string.weather_detail_week_hour_weather, forecastHour));
            // Each value is a format argument to its string resource, so the units and wording of
            // every label come from resources.
            mTextViewTemperature.setText(context.getString(R.string.weather_temperature_format, hour.temperature));
            mTextViewRainRate.setText(context.getString(R.string.weather_rain_volume_format, hour.rainVolume));
            mTextViewWind.setText(context.getString(R.string.weather_detail_hourly_wind, hour.windDirection, hour.windSpeed));
        }
    }
}
