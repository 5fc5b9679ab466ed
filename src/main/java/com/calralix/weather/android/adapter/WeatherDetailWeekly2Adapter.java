/*
 * Renders daily forecasts as rows of an ItemLinearLayout, in the same pattern as the hourly
 * adapter: the adapter keeps the list, inflates one week-row holder per row and hands each
 * ForecastDay to it. Each row shows an icon, the day of month, the weekday name, the weather text,
 * the maximum and minimum temperature and the rain rate. The weekday name is colored from a
 * per-weekday color array, falling back to the theme color. A null list gives zero rows.
 */
package com.calralix.weather.android.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calralix.snews.android.R;
import com.calralix.weather.android.entities.ForecastDay;
import com.calralix.weather.android.utils.WeatherResourceUtil;
import com.calralix.weather.android.views.ItemLinearLayout;

import java.util.Calendar;
import java.util.List;

public class WeatherDetailWeekly2Adapter extends ItemLinearLayout.Adapter<WeatherDetailWeekly2Adapter.ItemViewHolder> {
    private List<ForecastDay> mForecasts;

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent) {
        return ItemViewHolder.newInstance(parent);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.bindViewHolder(position, mForecasts.get(position));
    }

    @Override
    public int getItemCount() {
        return (mForecasts == null ? 0 : mForecasts.size());
    }

    /**
     * Keeps the given list reference rather than a copy, so later changes to that list show on the
     * next bind.
     */
    public void setForecastInformation(List<ForecastDay> forecasts) {
        mForecasts = forecasts;
        notifyDataSetChanged();
    }

    public static class ItemViewHolder extends ItemLinearLayout.ViewHolder {
        private ImageView mImageViewWeather;
        private TextView mTextViewDay;
        private TextView mTextViewWeek;
        private TextView mTextViewWeather;
        private TextView mTextViewTemperatureMax;
        private TextView mTextViewTemperatureMin;
        private TextView mTextViewRainRate;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mTextViewDay = (TextView) itemView.findViewById(R.id.textViewWeatherDay);
            mTextViewWeek = (TextView) itemView.findViewById(R.id.textViewWeatherWeekDay);
            mTextViewWeather = (TextView) itemView.findViewById(R.id.textViewWeather);
            mTextViewTemperatureMax = (TextView) itemView.findViewById(R.id.textViewTemperatureMax);
            mTextViewTemperatureMin = (TextView) itemView.findViewById(R.id.textViewTemperatureMin);
            mTextViewRainRate = (TextView) itemView.findViewById(R.id.textViewRainRate);
            mTextViewDay = (TextView) itemView.findViewById(R.id.textViewWeatherDay);
            mImageViewWeather = (ImageView) itemView.findViewById(R.id.imageViewWeather);
        }

        public static ItemViewHolder newInstance(ViewGroup parent) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View itemView = layoutInflater.inflate(R.layout.item_weather_detail_week, parent, false);
            return new ItemViewHolder(itemView);
        }

        public void bindViewHolder(int position, ForecastDay dayForecast) {
            Context context = mImageViewWeather.getContext();
            String[] weekNames = context.getResources().getStringArray(R.array.weather_week_long_names);
            // Uses the small icon variant keyed only on the weather code, unlike the hourly rows,
            // which also pass the hour.
            mImageViewWeather.setImageResource(WeatherResourceUtil.getSmallResourceId(dayForecast.weatherCode));
            mImageViewWeather.setContentDescription(dayForecast.weatherText);
            Calendar forecastDateTime = dayForecast.forecastTime;
            mTextViewDay.setText(context.getString(R.string.weather_detail_week_day_weather, forecastDateTime.get(Calendar.DAY_OF_MONTH)));
            // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives a
            // 0-based index; Wednesday is 4, giving index 3. The names array therefore needs at
            // least seven entries.
            mTextViewWeek.setText(weekNames[forecastDateTime.get(Calendar.DAY_OF_WEEK) - 1]);
            mTextViewWeather.setText(dayForecast.weatherText);
            mTextViewTemperatureMax.setText(context.getString(R.string.weather_detail_today_temperature_max, dayForecast.temperatureMax));
            mTextViewTemperatureMin.setText(context.getString(R.string.weather_detail_today_temperature_min, dayForecast.temperatureMin));
            mTextViewRainRate.setText(context.getString(R.string.weather_detail_today_rain_rate, dayForecast.rainRate));
            // set week day color, falling back to the theme's primary text color
            final TypedValue typedValue = new TypedValue();
            // Resolving with true follows references, so resourceId names the theme's primary text
            // color used as the fallback below.
            context.getTheme().resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
            int[] colors = context.getResources().getIntArray(R.array.weather_week_colors);
            int index = forecastDateTime.get(Calendar.DAY_OF_WEEK) - 1;
            int textColor = context.getResources().getColor(typedValue.resourceId);
            // A zero entry in the color array means no special color for that weekday, so the
            // theme color stays; any other value is used as the color itself. The array is indexed
            // like weekNames, so it also needs seven entries.
            if (colors[index] != 0) {
                textColor = colors[index];
            }
            mTextViewWeek.setTextColor(textColor);
        }
    }
}
