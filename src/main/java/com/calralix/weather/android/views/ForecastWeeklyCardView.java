/*
 * Card view that shows a four-slot weather forecast for one area, with a popup menu and a detail
 * button that report clicks to optional listeners. Construction inflates the card layout once and
 * caches its day labels, icons and max/min temperature views in parallel four-slot arrays.
 * setWeatherInformation fills those arrays from a ForecastWeeklyInfo and switches between the
 * forecast container and the empty container, while setLoadingData only changes the empty-state
 * message. Menu items and the button go through private handlers that skip any listener that has
 * not been set.
 */
package com.calralix.weather.android.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;

import com.calralix.snews.android.R;
import com.calralix.weather.android.entities.ForecastDay;
import com.calralix.weather.android.entities.ForecastWeeklyInfo;
import com.calralix.weather.android.utils.WeatherResourceUtil;

import java.util.Calendar;

public class ForecastWeeklyCardView extends CardView {

    /**
     * Each listener is optional; when one is null the matching click is ignored.
     */
    private OnClickChangeAreaListener mChangeAreaListener;
    private OnClickRemoveAreaListener mRemoveAreaListener;
    private OnClickSelectAreaListener mSelectAreaListener;
    private onClickForecastPushTimeChangeListener mForecastPushTimeChangeListener;

    /**
     * setWeatherInformation shows one of these two containers and hides the other.
     */
    private ViewGroup mWeatherViewContainer;
    private ViewGroup mEmptyVieContainer;

    private ImageView mImageViewContextMenu;
    private Button mButtonDetailArea;

    private TextView[] mTextViewsWeek;
    private TextView[] mTextViewsTemperature;
    private TextView[] mTextViewsTemperatureMin;
    private TextView mTextViewWeatherEmpty;

    private ImageView[] mImageViewsWeather;

    private boolean mLoadingWeather;

    public ForecastWeeklyCardView(Context context) {
        super(context);
        initialize(context, null, 0);
    }

    public ForecastWeeklyCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs, 0);
    }

    public ForecastWeeklyCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs, defStyleAttr);
    }

    /**
     * All three constructors end here, so every instance builds the same view tree; attrs and
     * defStyleAttr are passed in but not read.
     */
    private void initialize(Context context, AttributeSet attrs, int defStyleAttr) {
        mLoadingWeather = false;

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false so its children can be looked up and wired first; the
        // root is added as this card's only child at the end of initialize.
        View root = inflater.inflate(R.layout.card_weather_forecast_area, this, false);

        // Slot count shared by the four arrays; setWeatherInformation loops over its own count of
        // four, so the two must stay equal and match the layout's four forecast slots.
        int maxWeatherCondition = 4;
        mTextViewsWeek = new TextView[maxWeatherCondition];
        mImageViewsWeather = new ImageView[maxWeatherCondition];
        mTextViewsTemperature = new TextView[maxWeatherCondition];
        mTextViewsTemperatureMin = new TextView[maxWeatherCondition];

        mWeatherViewContainer = root.findViewById(R.id.layoutWeatherInformation);
        mEmptyVieContainer = root.findViewById(R.id.layoutWeatherEmpty);
        mImageViewContextMenu = root.findViewById(R.id.weatherMenu);
        mButtonDetailArea = root.findViewById(R.id.buttonDetailArea);
        
        // Slot 0 has no day-name label, and this null is what makes setWeatherInformation skip the
        // day text for the first slot.
        mTextViewsWeek[0] = null;
        mTextViewsWeek[1] = root.findViewById(R.id.textViewWeek1);
        mTextViewsWeek[2] = root.findViewById(R.id.textViewWeek2);
        mTextViewsWeek[3] = root.findViewById(R.id.textViewWeek3);

        mImageViewsWeather[0] = root.findViewById(R.id.imageViewWeather0);
        mImageViewsWeather[1] = root.findViewById(R.id.imageViewWeather1);
        mImageViewsWeather[2] = root.findViewById(R.id.imageViewWeather2);
        mImageViewsWeather[3] = root.findViewById(R.id.imageViewWeather3);

        mTextViewsTemperature[0] = root.findViewById(R.id.textViewTemperature0);
        mTextViewsTemperature[1] = root.findViewById(R.id.textViewTemperature1);
        mTextViewsTemperature[2] = root.findViewById(R.id.textViewTemperature2);
        mTextViewsTemperature[3] = root.findViewById(R.id.textViewTemperature3);

        mTextViewsTemperatureMin[0] = root.findViewById(R.id.textViewTemperatureMin0);
        mTextViewsTemperatureMin[1] = root.findViewById(R.id.textViewTemperatureMin1);
        mTextViewsTemperatureMin[2] = root.findViewById(R.id.textViewTemperatureMin2);
        mTextViewsTemperatureMin[3] = root.findViewById(R.id.textViewTemperatureMin3);

        mTextViewWeatherEmpty = root.findViewById(R.id.textViewWeatherEmpty);

        setClickable(true);

        // The menu icon opens a popup of area actions, while the detail button goes straight to
        // the select-area listener.
        mImageViewContextMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(v);
            }
        });

        mButtonDetailArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSelectArea(v);
            }
        });

        this.addView(root);
    }

    public void setOnChangeAreaListener(OnClickChangeAreaListener listener) {
        mChangeAreaListener = listener;
    }

    public void setOnRemoveAreaListener(OnClickRemoveAreaListener listener) {
        mRemoveAreaListener = listener;
    }

    public void setOnSelectAreaListener(OnClickSelectAreaListener listener) {
        mSelectAreaListener = listener;
    }

    public void setOnForecastPushTimeChangeListener(onClickForecastPushTimeChangeListener listener) {
        mForecastPushTimeChangeListener = listener;
    }

    /**
     * Only the empty-state text changes: loading shows the loading message, otherwise the no-data
     * message; container visibility is left to setWeatherInformation.
     */
    public void setLoadingData(boolean isLoading) {
        mLoadingWeather = isLoading;

        int message = isLoading ? R.string.weather_loading_weather_data : R.string.weather_no_weather_data;
        mTextViewWeatherEmpty.setText(message);
    }

    /**
     * forecastWeekly must hold at least four days, since slots 0 to 3 are read by index; a null
     * array instead shows the empty container and leaves the previous slot contents in place.
     */
    public void setWeatherInformation(ForecastWeeklyInfo forecastWeeklyInfo) {
        Resources resources = getContext().getResources();

        ForecastDay[] weeklyWeather = forecastWeeklyInfo.forecastWeekly;
        if (weeklyWeather == null) {
            mWeatherViewContainer.setVisibility(GONE);
            mEmptyVieContainer.setVisibility(VISIBLE);
            return;
        }

        int maxWeather = 4;

        String[] weekNames = resources.getStringArray(R.array.weather_week_names);
        int[] weekColors = resources.getIntArray(R.array.weather_week_colors);
        // Resolves the theme's primary text color, used for any day whose own color entry is
        // transparent.
        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
        int primaryThemeColor = resources.getColor(typedValue.resourceId);

        for (int i = 0; i < maxWeather; ++i) {
            ForecastDay weather = weeklyWeather[i];

            // week information
            if (mTextViewsWeek[i] != null) {
                // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so subtracting SUNDAY gives an
                // index from 0 to 6 into the name and color arrays; a Wednesday gives 4 - 1 = 3.
                int weekNumber = weather.forecastTime.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
                int color = weekColors[weekNumber];
                // A transparent entry in the color array means the day has no color of its own, so
                // the theme's text color is used.
                if (color == Color.TRANSPARENT) {
                    color = primaryThemeColor;
                }
                mTextViewsWeek[i].setText(weekNames[weekNumber]);
                mTextViewsWeek[i].setTextColor(color);
            }

            // weather information
            int resourceId;
            // The first slot gets the full-size icon and the other three get the small variant.
            if(i == 0){
                resourceId = WeatherResourceUtil.getResourceId(weather.weatherCode);
            } else {
                resourceId = WeatherResourceUtil.getSmallResourceId(weather.weatherCode);
            }
            mImageViewsWeather[i].setImageResource(resourceId);
            // The weather text doubles as the icon's accessibility description.
            mImageViewsWeather[i].setContentDescription(weather.weatherText);

            // Both temperatures are formatted with the same string resource, one value each.
            mTextViewsTemperature[i].setText(getContext().getString(R.string.weather_temperature_format, weather.temperatureMax));
            mTextViewsTemperatureMin[i].setText(getContext().getString(R.string.weather_temperature_format, weather.temperatureMin));
        }

        // Reached only after all four slots are filled; if the loop throws, the visibility of both
        // containers stays as it was.
        mWeatherViewContainer.setVisibility(VISIBLE);
        mEmptyVieContainer.setVisibility(GONE);
    }

    /**
     * Passes the clicked button, whereas the menu handlers below pass the card itself.
     */
    private void onClickSelectArea(View view) {
        if(mSelectAreaListener != null)
            mSelectAreaListener.onClickSelectArea(view);
    }

    private void onClickChangeArea(View view) {
        if (mChangeAreaListener != null)
            mChangeAreaListener.onClickChangeArea(this);
    }


    private void onClickSelectChangeForecastTime(View view){
        if(mForecastPushTimeChangeListener != null){
            mForecastPushTimeChangeListener.onClickSelectChangeForecastPushTime(this);
        }
    }

    private void onClickRemoveArea(View view) {
        if(mRemoveAreaListener != null)
            mRemoveAreaListener.onClickRemoveArea(this);
    }

    /**
     * Builds a new popup on each click, anchored to the menu icon and filled from the area menu
     * resource.
     */
    private void showPopupMenu(final View v) {
        final PopupMenu popup = new PopupMenu(v.getContext(), v);
        //inflating menu from xml resource
        popup.getMenuInflater().inflate(R.menu.menu_area_weather, popup.getMenu());

        //adding click listener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returning true marks the item as handled; any other id returns false so the
                // popup does not treat it as consumed.
                switch (item.getItemId()) {
                    case R.id.areaChange:
                        onClickChangeArea(v);
                        return true;
                    case R.id.areaDelete:
                        onClickRemoveArea(v);
                        return true;
                    case R.id.areaNotificationTime:
                        onClickSelectChangeForecastTime(v);
                        return true;
                    default:
                        return false;
                }
            }
        });
        //displaying the popup
        popup.show();
    }

    /**
     * The change, remove and push-time callbacks receive the card itself, while the select
     * callback receives the detail button.
     */
    public interface OnClickChangeAreaListener{
        void onClickChangeArea(View view);
    }

    public interface OnClickRemoveAreaListener {
        void onClickRemoveArea(View view);
    }

    public interface OnClickSelectAreaListener {
        void onClickSelectArea(View view);
    }

    public interface onClickForecastPushTimeChangeListener{
        void onClickSelectChangeForecastPushTime(View view);
    }
}
