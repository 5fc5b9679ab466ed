/*
 * Declares the section view types of a RecyclerView adapter for a weather detail screen, which
 * reuses WeatherMain2Adapter's holder type. It also declares its own holder base class with a
 * shared inflate helper, and a holder for today's weather built on that base.
 */
package com.calralix.weather.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class WeatherDetailAdapter extends RecyclerView.Adapter<WeatherMain2Adapter.ItemViewHolder> {
    private static final int TYPE_SECTION_HEADER = 1;
    private static final int TYPE_SECTION_WEATHER_TODAY = 2;
    private static final int TYPE_SECTION_WEATHER_HOUR = 3;
    private static final int TYPE_SECTION_WEATHER_WEEK = 4;
    private static final int TYPE_SECTION_NOTIFICATION = 5;
    private static final int TYPE_SECTION_UPDATE_TIME = 6;

    @Override
    public WeatherMain2Adapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(WeatherMain2Adapter.ItemViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 14;
    }

    public static abstract class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Inflates with attachToRoot false, so the parent's layout params apply while RecyclerView
         * attaches the view itself later.
         */
        public static View inflate(ViewGroup parent, int layoutResId) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return inflater.inflate(layoutResId, parent, false);
        }
    }

    public static class WeatherTodayViewHolder extends ItemViewHolder {
        private ImageView mImageViewWeather;
        private TextView mTextViewWeather;
        private TextView mTextViewRainRate;

        public WeatherTodayViewHolder(View itemView) {
            super(itemView);
        }
    }
}
