package com.calralix.weather.android.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.calralix.snews.android.R;
import com.calralix.weather.android.entities.ForecastWeeklyInfo;
import com.calralix.weather.android.views.ForecastWeeklyCardView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class WeatherMain2Adapter extends RecyclerView.Adapter<WeatherMain2Adapter.ItemViewHolder> {
    private static final int CELL_TYPE_WEATHER = 1;
    private static final int CELL_TYPE_ADD_AREA = 2;
    private static final int CELL_TYPE_MAXIMUM_AREA = 3;
    private static final int CELL_TYPE_COPYRIGHT = 4;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the adapter.
     */
    private Handler mHandler = new Handler();
    private List<ForecastWeeklyInfo> mForecasts;
    private ItemViewEventCallback mCallback;
    private boolean mVisibleAddArea = false;
    private boolean mLoadingData = false;

    //--------------------------------------------------------------------------------
    // Public Methods
    //--------------------------------------------------------------------------------
    public void setVisibleAddArea(boolean visible) {
        // The field update and notifyDataSetChanged run together later on the handler's thread, so
        // the item count and its change notice move in one step. Callers see the new value only
        // after the posted task runs.
        final boolean postedVisible = visible;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mVisibleAddArea = postedVisible;
                notifyDataSetChanged();
            }
        });
    }

    public void setForecastInformation(List<ForecastWeeklyInfo> forecasts) {
        // Posted in the same way as setVisibleAddArea, and the list reference itself is kept.
        final List<ForecastWeeklyInfo> posted = forecasts;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mForecasts = posted;
                notifyDataSetChanged();
            }
        });
    }

    public void setLoadingForacasts(boolean isLoadingForecasts) {
        // Unlike the two setters above, this applies at once on the calling thread, so when called
        // right after setForecastInformation its notice runs before the posted list arrives.
        // Weather cells read the flag when they are bound.
        mLoadingData = isLoadingForecasts;
        notifyDataSetChanged();
    }

    public void setEventCallback(ItemViewEventCallback callback) {
        mCallback = callback;
    }

    //--------------------------------------------------------------------------------
    // RecyclerView.Adapter Overrides
    //--------------------------------------------------------------------------------
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int cellType) {
        // Each cell type maps to one holder class, and the types come from getItemViewType.
        switch (cellType) {
            default:
                break;
            case CELL_TYPE_WEATHER:
                return WeatherViewHolder.newInstance(parent);
            case CELL_TYPE_ADD_AREA:
                return AddAreaViewHolder.newInstance(parent);
            case CELL_TYPE_MAXIMUM_AREA:
                return MaximumMyAreaViewHolder.newInstance(parent);
            case CELL_TYPE_COPYRIGHT:
                return CopyrightViewHolder.newInstance(parent);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        if (holder instanceof WeatherViewHolder) {
            WeatherViewHolder cellViewHolder = (WeatherViewHolder) holder;
            // The back reference must be set before bindViewHolder, which reads the adapter's
            // loading flag. It also lets the click handlers reach the callback.
            cellViewHolder.mParentAdapter = this;
            cellViewHolder.bindViewHolder(position, mForecasts.get(position));
        } else if (holder instanceof AddAreaViewHolder) {
            ((AddAreaViewHolder)holder).mParentAdapter = this;
        }
    }

    @Override
    public int getItemCount() {
        return (mForecasts == null ? 0 : mForecasts.size()) + (mVisibleAddArea ? 2 : 1); // copyright cell and optional add area cell
    }

    @Override
    public int getItemViewType(int position) {
        int forecastSize = (mForecasts == null ? 0 : mForecasts.size());
        int maxPosition = getItemCount();
        // weather cell
        if (position < forecastSize) {
            return CELL_TYPE_WEATHER;
        }
        // add area cell, or the maximum notice once 5 areas are registered
        if (mVisibleAddArea && position == maxPosition - 2) {
            return (forecastSize >= 5 ? CELL_TYPE_MAXIMUM_AREA : CELL_TYPE_ADD_AREA);
        } else if (position == maxPosition - 1) {
            return CELL_TYPE_COPYRIGHT;
        }
        return super.getItemViewType(position);
    }

    //--------------------------------------------------------------------------------
    // Nifty Weather Internal Classes
    //--------------------------------------------------------------------------------
    public static abstract class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * attachToRoot is false: RecyclerView attaches the view itself, but the parent's layout
         * params still apply.
         */
        public static View inflate(ViewGroup parent, int layoutResId) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return inflater.inflate(layoutResId, parent, false);
        }
    }

    public static final class WeatherViewHolder extends ItemViewHolder
            implements ForecastWeeklyCardView.OnClickChangeAreaListener, ForecastWeeklyCardView.OnClickRemoveAreaListener,
            ForecastWeeklyCardView.OnClickSelectAreaListener, ForecastWeeklyCardView.onClickForecastPushTimeChangeListener,
            View.OnClickListener {

        /**
         * Set by the adapter on each bind and null until then, which the click handlers check for.
         */
        private WeatherMain2Adapter mParentAdapter;
        private TextView mTextViewArea;
        private TextView mTextViewUpdateTime;
        private ForecastWeeklyCardView mWeatherView;
        private SimpleDateFormat mDateFormatterUpdateTime;
        /**
         * Adapter position captured at the last bind and reported to the callback as the area
         * index.
         */
        private int mAreaIndex;

        public WeatherViewHolder(View itemView) {
            super(itemView);
            // The date pattern comes from a string resource and is formatted with the US locale,
            // so its output does not follow the device locale.
            mDateFormatterUpdateTime = new SimpleDateFormat(itemView.getContext().getString(R.string.weather_update_date_format), Locale.US);
            mTextViewArea = (TextView) itemView.findViewById(R.id.textViewAreaName);
            mTextViewUpdateTime = (TextView) itemView.findViewById(R.id.textViewUpdateTime);
            mWeatherView = (ForecastWeeklyCardView) itemView.findViewById(R.id.weatherCardView);
            // The holder itself listens to every card action and turns each into the matching
            // callback method.
            mWeatherView.setOnChangeAreaListener(this);
            mWeatherView.setOnRemoveAreaListener(this);
            mWeatherView.setOnSelectAreaListener(this);
            mWeatherView.setOnForecastPushTimeChangeListener(this);
            mWeatherView.setOnClickListener(this);
        }

        public static WeatherViewHolder newInstance(ViewGroup parent) {
            return new WeatherViewHolder(inflate(parent, R.layout.item_weather_area_card));
        }

        public void bindViewHolder(int position, ForecastWeeklyInfo forecast) {
            Context context = mTextViewArea.getContext();
            mTextViewArea.setText(context.getString(R.string.weather_area_format, forecast.prefName, forecast.areaName));
            // A missing update time clears the label, so a recycled view does not keep the
            // previous area's time.
            if (forecast.updateTime != null) {
                mTextViewUpdateTime.setText(mDateFormatterUpdateTime.format(forecast.updateTime.getTime()));
            } else {
                mTextViewUpdateTime.setText(null);
            }
            mWeatherView.setLoadingData(mParentAdapter.mLoadingData);
            mWeatherView.setWeatherInformation(forecast);
            mAreaIndex = position;
        }

        @Override
        public void onClickChangeArea(View view) {
            // Clicks that arrive before the first bind, or with no callback registered, are
            // ignored.
            if (mParentAdapter != null && mParentAdapter.mCallback != null) {
                mParentAdapter.mCallback.onClickChangeAreaListener(mParentAdapter, mAreaIndex, this);

            }
        }

        @Override
        public void onClickRemoveArea(View view) {
            if (mParentAdapter != null && mParentAdapter.mCallback != null) {
                mParentAdapter.mCallback.onClickRemoveAreaListener(mParentAdapter, mAreaIndex, this);
            }
        }

        @Override
        public void onClickSelectArea(View view) {
            if (mParentAdapter != null && mParentAdapter.mCallback != null) {
                // Only this callback also receives the clicked view.
                mParentAdapter.mCallback.onClickShowAreaListener(mParentAdapter, mAreaIndex, view, this);
            }
        }

        @Override
        public void onClickSelectChangeForecastPushTime(View view) {
            if (mParentAdapter != null && mParentAdapter.mCallback != null) {
                mParentAdapter.mCallback.onClickForecastPushTimeChangeListener(mParentAdapter, mAreaIndex, this);
            }
        }

        @Override
        public void onClick(View v) {
            // A click on the card body is treated as selecting the area.
            onClickSelectArea(v);
        }
    }

    public static final class AddAreaViewHolder extends ItemViewHolder implements View.OnClickListener {
        private WeatherMain2Adapter mParentAdapter;
        private Button mButtonAddArea;
        private CardView mCardView;

        public AddAreaViewHolder(View itemView) {
            super(itemView);
            mButtonAddArea = (Button) itemView.findViewById(R.id.buttonAddArea);
            mCardView = (CardView) itemView.findViewById(R.id.cardViewAddArea);
            // The button and the whole card both trigger the same handler.
            mButtonAddArea.setOnClickListener(this);
            mCardView.setOnClickListener(this);
        }

        public static AddAreaViewHolder newInstance(ViewGroup parent) {
            return new AddAreaViewHolder(inflate(parent, R.layout.item_weather_add_area_card));
        }

        @Override
        public void onClick(View v) {
            if (mParentAdapter != null && mParentAdapter.mCallback != null) {
                // Reuses the change-area callback with -1 in place of an area index, a value
                // weather cards never send because their positions start at 0.
                mParentAdapter.mCallback.onClickChangeAreaListener(mParentAdapter, -1, this);
            }
        }
    }

    public static final class MaximumMyAreaViewHolder extends ItemViewHolder {
        private TextView mTextViewAreaMaximum;

        public MaximumMyAreaViewHolder(View itemView) {
            super(itemView);
            mTextViewAreaMaximum = (TextView) itemView.findViewById(R.id.textViewMaximumMyArea);
            Context context = itemView.getContext();
            // 5 is the same limit at which getItemViewType switches from the add card to this
            // notice, so the two must change together.
            mTextViewAreaMaximum.setText(context.getString(R.string.weather_my_area_maximum, 5));
        }

        public static MaximumMyAreaViewHolder newInstance(ViewGroup parent) {
            return new MaximumMyAreaViewHolder(inflate(parent, R.layout.item_weather_maximin_area));
        }
    }

    public static final class CopyrightViewHolder extends ItemViewHolder {

        public CopyrightViewHolder(View itemView) {
            super(itemView);
        }

        public static CopyrightViewHolder newInstance(ViewGroup parent) {
            // A static card; onBindViewHolder binds nothing to it.
            return new CopyrightViewHolder(inflate(parent, R.layout.item_weather_copyright_card));
        }
    }

    /**
     * Implemented by the host to react to card actions. Each method receives the adapter, the area
     * index (-1 from the add-area card) and the holder.
     */
    public interface ItemViewEventCallback {
        void onClickShowAreaListener(WeatherMain2Adapter adapter, int position, View clickView, ItemViewHolder viewHolder);

        void onClickForecastPushTimeChangeListener(WeatherMain2Adapter adapter, int position, ItemViewHolder viewHolder);

        void onClickChangeAreaListener(WeatherMain2Adapter adapter, int position, ItemViewHolder viewHolder);

        void onClickRemoveAreaListener(WeatherMain2Adapter adapter, int position, ItemViewHolder viewHolder);
    }
}
