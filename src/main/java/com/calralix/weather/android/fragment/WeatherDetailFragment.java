/*
 * Shows the weather for one saved area, picked by the index passed in the fragment arguments: a
 * summary for today, up to eight hourly slots starting at today's forecast time, and the days
 * after today in a weekly list, with pull-to-refresh and menu actions. The area entry comes from
 * AppPreferences and is read again whenever another screen or a background push request may have
 * changed it, after which updateLayoutNotificationSettings redraws the notification-time row and
 * the favourite switch. A push request runs as a single background task held in mPendingTask while
 * a tagged progress dialog is shown. Its success and error callbacks act at once if the fragment
 * is resumed, and otherwise set flags that onResume handles later. Deleting an area whose
 * notifications are on goes through such a request and finishes the activity only when it
 * succeeds.
 */
package com.calralix.weather.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nifcloud.mbaas.core.NCMBException;
import com.calralix.snews.android.R;
import com.calralix.weather.android.activity.SelectForecastUpdateTimeActivity;
import com.calralix.weather.android.activity.SelectPrefectureActivity;
import com.calralix.weather.android.adapter.WeatherDetailHourly2Adapter;
import com.calralix.weather.android.adapter.WeatherDetailWeekly2Adapter;
import com.calralix.weather.android.data.AppPreferences;
import com.calralix.weather.android.entities.ForecastDay;
import com.calralix.weather.android.entities.ForecastHour;
import com.calralix.weather.android.entities.ForecastHourlyInfo;
import com.calralix.weather.android.entities.ForecastWeeklyInfo;
import com.calralix.weather.android.entities.MyAreaInfo;
import com.calralix.weather.android.net.NCMBWeatherPushData;
import com.calralix.weather.android.services.ForecastService;
import com.calralix.weather.android.utils.AnalyticsUtil;
import com.calralix.weather.android.utils.DebugLog;
import com.calralix.weather.android.utils.NetworkUtil;
import com.calralix.weather.android.utils.WeatherResourceUtil;
import com.calralix.weather.android.views.ItemLinearLayout;
import com.calralix.weather.android.views.WeatherHorizontalScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

/**
 * Serves as its own listener for four things: swipe refresh, confirmation of area removal,
 * cancellation of the progress dialog, and acceptance of a favourite-area change.
 */
public class WeatherDetailFragment extends WeatherFragmentBase
        implements SwipeRefreshLayout.OnRefreshListener,
                RemoveAreaConfirmDialogFragment.Callback,
                PushSettingProgressDialogFragment.Callback,
                FavoriteAreaChangeDialogFragment.Callback {
    /**
     * Used as the log tag by this class and by both nested scroll listeners.
     */
    public static final String TAG = "WeatherDetailFragment";

    /**
     * Fragmentに渡す引数名
     * マイエリア設定ID(int)
     */
    public static final String ARG_MY_AREA_INDEX = "ARG_MY_AREA_INDEX";

    /**
     * The progress dialog is shown under this tag so that it can be found again in the child
     * fragment manager, even after the fragment is recreated, and dismissed there.
     */
    private static final String TAG_SENDING_PUSH_SETTING_DIALOG = "TAG_SENDING_PUSH_SETTING_DIALOG";
    /**
     * The two request codes are checked in onActivityResult to pick the handler for each returning
     * screen.
     */
    public static final int REQUEST_CODE_SELECT_AREA = 257;
    public static final int REQUEST_CODE_NOTIFICATION_SETTING = 258;

    /**
     * クラスを初期化して返す
     * @param myAreaIndex マイエリア設定インデックス
     * @return WeatherDetailFragment クラス
     */
    public static WeatherDetailFragment newInstance(int myAreaIndex)
    {
        // onCreate throws when the arguments are missing, so instances must be built here rather
        // than with the bare constructor.
        Bundle args = new Bundle();
        args.putInt(ARG_MY_AREA_INDEX, myAreaIndex);

        WeatherDetailFragment fragment = new WeatherDetailFragment();
        fragment.setArguments(args);

        return fragment;
    }
    /**
     * The view fields below stay null until onViewCreated looks them up, which is why the
     * callbacks that can run earlier check them for null.
     */
    private ImageView mImageViewTodayWeather;
    private TextView mTextViewDate;
    private TextView mTextViewLastUpdate;
    private TextView mTextViewTodayWeather;
    private TextView mTextViewTodayRainRate;
    private TextView mTextViewTodayTemperatureMax;
    private TextView mTextViewTodayTemperatureMin;
    private SwipeRefreshLayout mRefreshLayout;
    private ItemLinearLayout mItemLayoutHourly;
    private ItemLinearLayout mItemLayoutWeekly;
    private View mViewWeatherDetail;
    private View mViewEmptyWeather;
    private TextView mTextViewEmptyWeather;
    private View mLayoutEnableNoification;
    private View mLayoutFavoriteArea;
    private View mLayoutNotificationTime;
    private SwitchCompat mSwitchFavoriteArea;
    private TextView mTextViewNotificationTime;
    /**
     * The adapters belong to the fragment, not the view, so they outlive view recreation and
     * onViewCreated reattaches them to the new layouts.
     */
    private WeatherDetailHourly2Adapter mAdapterHourly;
    private WeatherDetailWeekly2Adapter mAdapterWeekly;
    /**
     * Snapshot of the area entry. It is reloaded from AppPreferences after area selection,
     * notification settings and push success, and every redraw of the notification row reads it.
     */
    private MyAreaInfo mMyAreaInfo;

    // 通知設定を紐づけるマイエリア設定のID
    private int mMyAreaId;

    /**
     * Non-null while a push request is running. The success, error and cancel paths clear it, and
     * onDestroy cancels it.
     */
    private AsyncTask mPendingTask = null;

    /**
     * Set when the error callback arrives while the fragment is not resumed, so that onResume
     * shows the error dialog instead.
     */
    private boolean mShowErrorDialogOnResumed = false;
    /**
     * Set when the success callback arrives while the fragment is not resumed, so that onResume
     * rereads the area entry and redraws.
     */
    private boolean mPendingRefreshPushData = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // Without arguments there is no area index to load, so the screen cannot be built.
        if (args == null) {
            throw new IllegalStateException("天気詳細画面で使用するマイエリアIDが指定されていないため、画面表示が行えません");
        }

        mMyAreaId = args.getInt(ARG_MY_AREA_INDEX);
        // The area entry is read once here. The activity title is built from its prefecture and
        // area names, for example "Tokyo, Shinjuku".
        mMyAreaInfo = AppPreferences.getInstance(getContext()).getMyAreaSetting(mMyAreaId);

        getActivity().setTitle(mMyAreaInfo.prefName + ", " + mMyAreaInfo.areaName);

        // Without this call onCreateOptionsMenu would not be called and the menu items would never
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_weather_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mViewWeatherDetail = view.findViewById(R.id.layoutWeatherDetail);
        mViewEmptyWeather = view.findViewById(R.id.layoutWeatherEmpty);
        mTextViewEmptyWeather = (TextView)view.findViewById(R.id.textViewWeatherEmpty);

        mRefreshLayout = view.findViewById(R.id.swipeLayout);

        mTextViewDate = view.findViewById(R.id.textViewDate);
        mTextViewLastUpdate = view.findViewById(R.id.textViewLastUpdate);

        mImageViewTodayWeather = view.findViewById(R.id.imageViewTodayWeather);
        mTextViewTodayWeather = view.findViewById(R.id.textViewTodayWeather);
        mTextViewTodayRainRate = view.findViewById(R.id.textViewTodayRainRate);
        mTextViewTodayTemperatureMax = view.findViewById(R.id.textViewTodayTemperatureMax);
        mTextViewTodayTemperatureMin = view.findViewById(R.id.textViewTodayTemperatureMin);

        mItemLayoutHourly = (ItemLinearLayout)view.findViewById(R.id.itemLayoutWeatherHourly);
        mItemLayoutWeekly = (ItemLinearLayout)view.findViewById(R.id.itemLayoutWeatherWeekly);

        mLayoutEnableNoification = view.findViewById(R.id.layoutEnableNotification);
        mLayoutFavoriteArea = view.findViewById(R.id.layoutFavoriteArea);
        mSwitchFavoriteArea = view.findViewById(R.id.switchFavoriteArea);
        mLayoutNotificationTime = view.findViewById(R.id.layoutNotificationTime);
        mTextViewNotificationTime = view.findViewById(R.id.textViewNotificationTime);

        // 一時的に保持していたアダプタをセットし直す
        if (mAdapterHourly != null)
            mItemLayoutHourly.setAdapter(mAdapterHourly);
        // Adapters created by loadWeatherInformation before any view existed get attached here.
        if (mAdapterWeekly != null)
            mItemLayoutWeekly.setAdapter(mAdapterWeekly);

        // A pull gesture on the layout triggers onRefresh.
        mRefreshLayout.setOnRefreshListener(this);

        // 天気通知の設定ボタン
        mLayoutEnableNoification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateNotificationTimeSettingActivity();
            }
        });

        // The whole row acts as the toggle. Passing false means a confirmation dialog appears if
        // another area is already the favourite.
        mLayoutFavoriteArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeFavoriteAreaSetting(false);
            }
        });

        // Hooks analytics to the first scroll of each touch gesture on the hourly strip and on the
        // page.
        setScrollEvent(view);

        // Fills the notification row and the favourite switch from the entry read in onCreate.
        updateLayoutNotificationSettings();

        // With no task in this instance, a progress dialog that the fragment manager restored
        // after recreation would never be closed by a callback, so it is dismissed here.
        if (mPendingTask == null) {
            DialogFragment dialog = (DialogFragment)getChildFragmentManager().findFragmentByTag(TAG_SENDING_PUSH_SETTING_DIALOG);

            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A deferred error wins. showErrorSendPushSettingDialog also dismisses the progress
        // dialog, so the else branch only has to clear a leftover dialog when no request is
        // running.
        if (mShowErrorDialogOnResumed) {
            mShowErrorDialogOnResumed = false;
            showErrorSendPushSettingDialog();
        } else if (mPendingTask == null) {
            dismissSendingPushSettingDialog();
        }

        // Handles a success that arrived while paused. The entry is reread because the request may
        // have changed the saved settings.
        if (mPendingRefreshPushData) {
            mPendingRefreshPushData = false;
            AppPreferences pref = AppPreferences.getInstance(getContext());

            // 通知設定状況を更新し直す
            mMyAreaInfo = pref.getMyAreaSetting(mMyAreaId);

            // If the entry can no longer be read there is nothing to show, so the activity is
            // closed.
            if (mMyAreaInfo == null) {
                DebugLog.e(TAG, "マイエリア設定を読み込めませんでした。１画面戻ります");
                getActivity().finish();
            } else {
                updateLayoutNotificationSettings();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // cancel(true) may interrupt the background work. Clearing the field keeps later code from
        // seeing a task that is no longer running.
        if (mPendingTask != null) {
            mPendingTask.cancel(true);
            mPendingTask = null;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.weather_fragment_detail, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every handled case first sends an analytics event and then returns true to consume the
        // item.
        switch (item.getItemId())
        {
            case R.id.action_change_area:
            {
                AnalyticsUtil.getInstance(getContext()).sendFAEventFirst("view_item", "Other", "WeatherDetail _ メニューの地域の変更を押した");

                AppPreferences pref = AppPreferences.getInstance(getContext());
                // Whether this area is the favourite goes to the selection screen as an extra,
                // together with the area index.
                boolean alreadyFavorite = pref.isFavoriteMyAreaIndex(mMyAreaId);

                // 地域の変更
                // 地点名選択画面へ移動
                Intent intent = new Intent(getActivity(), SelectPrefectureActivity.class);
                // 選択時の返値用にこのマイエリアのIDを渡す
                intent.putExtra("EXTRA_MY_AREA_INDEX", mMyAreaId);
                // このマイエリアがお気に入りエリアかどうか
                intent.putExtra("EXTRA_FAVORITE_AREA", alreadyFavorite);

                // The result comes back through onActivityResult to onActivityResultSelectArea.
                startActivityForResult(intent, REQUEST_CODE_SELECT_AREA);
                return true;
            }

            case R.id.action_change_notification_time:
            {
                AnalyticsUtil.getInstance(getContext()).sendFAEventFirst("view_item", "Other", "WeatherDetail _ メニューの通知時間変更を押した");

                navigateNotificationTimeSettingActivity();
                return true;
            }

            case R.id.action_delete_area:
            {
                AnalyticsUtil.getInstance(getContext()).sendFAEventFirst("view_item", "Other", "WeatherDetail _ メニューの地域の削除を押した");

                // マイエリア設定削除
                RemoveAreaConfirmDialogFragment fragment = RemoveAreaConfirmDialogFragment.newInstance(mMyAreaId);
                // Confirming in this dialog calls onClickOkRemoveAreaConfirm with the same area
                // id.
                fragment.show(getChildFragmentManager(), "REMOVE_CONFIRM_DIALOG");
                return true;
            }

            case R.id.action_refresh:
            {
                AnalyticsUtil.getInstance(getContext()).sendFAEventFirst("view_item", "Other", "WeatherDetail _ リロードボタンを押した");

                // Starts the base class's forecast update. The display itself is filled in later
                // by loadWeatherInformation.
                startUpdateForecast();
                return true;
            }
        }

        // Items not handled above go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for any other request code are ignored here apart from the super call.
        switch (requestCode)
        {
            case REQUEST_CODE_SELECT_AREA:
                onActivityResultSelectArea(resultCode, data);
                break;
            case REQUEST_CODE_NOTIFICATION_SETTING:
                // リクエストコードに対する結果を取得する
                onActivityResultNotificationSetting(resultCode, data);
                break;
        }
    }

    @Override
    public void onRefresh() {
        AnalyticsUtil.getInstance(getContext()).sendFAEventFirst("view_item", "Other", "WeatherDetail _ 引き下げた");

        // A pull-to-refresh runs the same update as the refresh menu item.
        startUpdateForecast();
    }

    /**
     * 更新完了後の天気情報の読み込みを行う
     */
    @Override
    protected void loadWeatherInformation(){
        super.loadWeatherInformation();

        DebugLog.d(TAG, "更新完了（詳細）！");


        // Without a service there is no data source, so the empty layout is shown.
        ForecastService service = getWeatherService();

        if (service == null) {
            setWeatherDetailVisibility(false);
            return;
        } else {
            ForecastHourlyInfo hourly = service.getAreaForecastHourly(mMyAreaInfo.areaCode);
            ForecastWeeklyInfo weekly = service.getAreaForecastWeekly(mMyAreaInfo.areaCode);

            // Both hourly and weekly data are needed. If either is missing, the empty layout shows
            // whatever text setRefreshViewRefreshing last set.
            if (hourly == null || weekly == null) {
                DebugLog.e(TAG, "データ未取得です");
                setWeatherDetailVisibility(false);
            } else {
                // Element 0 of the weekly array is today. It feeds the summary section, and its
                // forecastTime is the cut-off for the hourly list.
                ForecastDay dayInfo = weekly.forecastWeekly[0];

                String[] weekLongNames = getContext().getResources().getStringArray(R.array.weather_week_long_names);
                Calendar updateTime = hourly.updateTime;
                Calendar forecastTime = dayInfo.forecastTime;

                TypedValue typedValue = new TypedValue();
                Resources.Theme theme = getContext().getTheme();
                // With resolveRefs true, resourceId holds the colour resource behind the theme's
                // primary text colour. That colour is the fallback for weekdays that have no
                // colour of their own.
                theme.resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
                int[] colors = getContext().getResources().getIntArray(R.array.weather_week_colors);
                // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives an
                // index from 0 to 6. For example, Wednesday is 4 and gives index 3.
                int weekIndex = forecastTime.get(Calendar.DAY_OF_WEEK) - 1; // 0:日曜
                int deafultColor = getContext().getResources().getColor(typedValue.resourceId);
                int dayOfWeekColor = colors[weekIndex];

                // A zero entry in the colour array means the weekday gets no special colour, so
                // the theme colour is used.
                if (dayOfWeekColor == 0) {
                    dayOfWeekColor = deafultColor;
                }

                // Calendar.MONTH is zero-based, so March is 2 and is shown as 3.
                String dateText = getString(R.string.weather_detail_today_weather,
                        forecastTime.get(Calendar.MONTH) + 1, // 月(0-)
                        forecastTime.get(Calendar.DAY_OF_MONTH) // 日
                );

                // The weekday name is wrapped in a font tag so that Html.fromHtml renders it in
                // the chosen colour, while the rest of the date keeps the normal text colour.
                dateText += " <font color=" + dayOfWeekColor + ">" + weekLongNames[forecastTime.get(Calendar.DAY_OF_WEEK) - 1] + "</font>";
                dateText += getString(R.string.weather_detail_today_weather2);

                mTextViewDate.setText(Html.fromHtml(dateText));

                // Only the hour of the update time is shown, for example 17 for an update at
                // 17:40.
                mTextViewLastUpdate.setText(getString(R.string.weather_detail_update_date, updateTime.get(Calendar.HOUR_OF_DAY)));
                mImageViewTodayWeather.setImageResource(WeatherResourceUtil.getResourceId(dayInfo.weatherCode));
                mImageViewTodayWeather.setContentDescription(dayInfo.weatherText);
                mTextViewTodayWeather.setText(dayInfo.weatherText);

                mTextViewTodayRainRate.setText(getString(R.string.weather_detail_today_rain_rate, dayInfo.rainRate));
                mTextViewTodayTemperatureMax.setText(getString(R.string.weather_detail_today_temperature_max, dayInfo.temperatureMax));
                mTextViewTodayTemperatureMin.setText(getString(R.string.weather_detail_today_temperature_min, dayInfo.temperatureMin));

                // Keeps the hourly slots whose start time plus offset hours is not earlier than
                // today's forecast time, up to eight of them. For example, a 06:00 slot with
                // offset 3 adds 3*60*60*1000 = 10,800,000 ms and compares as 09:00, so it is kept
                // when today's time is 09:00.
                List<ForecastHour> hourlyForecasts = new ArrayList<ForecastHour>(hourly.forecastHourly.length);
                int forecastCount = 0;

                for (int i = 0; i < hourly.forecastHourly.length; i++) {
                    ForecastHour info = hourly.forecastHourly[i];
                    long forecastTimeMilliSec = info.forecastTime.getTimeInMillis();
                    long timeOffsetMilliSec = info.forecastTimeOffset * 60 * 60 * 1000;

                    if (forecastTimeMilliSec + timeOffsetMilliSec < forecastTime.getTimeInMillis()) {
                        continue;
                    }

                    hourlyForecasts.add(info);
                    forecastCount++;

                    // Stops the scan once eight slots are collected, even if more qualify.
                    if (forecastCount >= 8) {
                        break;
                    }
                }

                // The adapter is created on the first load. It is attached at once only if the
                // view exists; otherwise onViewCreated attaches it later.
                if (mAdapterHourly == null) {
                    mAdapterHourly = new WeatherDetailHourly2Adapter();

                    if (mItemLayoutHourly != null) {
                        mItemLayoutHourly.setAdapter(mAdapterHourly);
                    }
                }

                mAdapterHourly.setForecastInformation(hourlyForecasts);

                // Index 0 is skipped because today already appears in the summary section. The
                // capacity of 7 is only an initial size, and the list takes every remaining day.
                List<ForecastDay> weeklyForecasts = new ArrayList<ForecastDay>(7);

                // 先頭は今日
                for (int i = 1; i < weekly.forecastWeekly.length; i++) {
                    weeklyForecasts.add(weekly.forecastWeekly[i]);
                }

                if (mAdapterWeekly == null) {
                    mAdapterWeekly = new WeatherDetailWeekly2Adapter();

                    if (mItemLayoutWeekly != null) {
                        mItemLayoutWeekly.setAdapter(mAdapterWeekly);
                    }
                }

                mAdapterWeekly.setForecastInformation(weeklyForecasts);

                // The detail layout is shown only after both lists have been handed to their
                // adapters.
                setWeatherDetailVisibility(true);
            }
        }
    }

    @Override
    protected void setRefreshViewRefreshing(boolean refreshing) {
        // Calls on the layout are skipped before the view exists, and setRefreshing is skipped
        // when the state already matches.
        if (mRefreshLayout != null) {
            if (mRefreshLayout.isRefreshing() != refreshing) {
                mRefreshLayout.setRefreshing(refreshing);
            }
        }

        if (mTextViewEmptyWeather != null) {
            // The empty-state text reads "loading" while a refresh runs and "no data" otherwise.
            mTextViewEmptyWeather.setText(refreshing ? R.string.weather_loading_weather_data : R.string.weather_no_weather_data);
        }
    }

    @Override
    public void onClickOkRemoveAreaConfirm(int removeTargetAreaId) {

        // 通知設定が有効な場合は既存設定の削除
        if (mMyAreaInfo.enableNotification) {
            removeNotificationSetting();

        } else {
            // そのまま削除
            AppPreferences pref = AppPreferences.getInstance(getContext());
            pref.removeMyAreaSetting(removeTargetAreaId);

            // １画面戻る
            getActivity().finish();
        }
    }

    /**
     * Reports only the first scroll callback of each touch gesture. ACTION_DOWN resets the flag,
     * so a drag producing many scroll callbacks calls onFirstScrolled once, and the next touch can
     * report again. onTouch returns false so the view still handles the touch itself.
     */
    private abstract static class HorizontalScrollViewEventListener implements
            WeatherHorizontalScrollView.OnScrollChangeListener,
            View.OnTouchListener {
        private boolean mIsSentEvent = false;

        @Override
        public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            DebugLog.v(TAG, "onScrollChange");
            if (!mIsSentEvent) {
                onFirstScrolled(view);
                mIsSentEvent = true;
            }
        }
        
        public abstract void onFirstScrolled(View view);

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mIsSentEvent = false;
                    DebugLog.v(TAG, "ACTION_DOWN");
                    break;
                case MotionEvent.ACTION_UP:
                    DebugLog.v(TAG, "ACTION_UP");
                    break;
            }

            return false;
        }

    }

    /**
     * Same first-scroll-per-gesture logic as the horizontal listener, but for the vertical
     * NestedScrollView.
     */
    private abstract static class NestedScrollViewEventListener implements NestedScrollView.OnScrollChangeListener,
            View.OnTouchListener{
        private boolean mIsSentEvent = false;

        @Override
        public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            DebugLog.v(TAG, "onScrollChange");
            if (!mIsSentEvent) {
                onFirstScrolled(view);
                mIsSentEvent = true;
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mIsSentEvent = false;
                    DebugLog.v(TAG, "ACTION_DOWN");
                    break;
                case MotionEvent.ACTION_UP:
                    DebugLog.v(TAG, "ACTION_UP");
                    break;
            }
            return false;
        }

        public abstract void onFirstScrolled(View view);
    }

    /**
     * Each listener is set both as the scroll listener and as the touch listener of its view, so
     * that the touch-down reset and the scroll report share one flag.
     */
    private void setScrollEvent(View view) {
        HorizontalScrollViewEventListener horizontalListener = new HorizontalScrollViewEventListener() {
            @Override
            public void onFirstScrolled(View view) {
                AnalyticsUtil.getInstance(getContext()).sendFAEventFirst("view_item", "Other", "WeatherDetail _ 3時間の天気画面をスクロールした");
            }
        };

        NestedScrollViewEventListener nestedListener = new NestedScrollViewEventListener() {
            @Override
            public void onFirstScrolled(View view) {
                AnalyticsUtil.getInstance(getContext()).sendFAEventFirst("view_item", "Other", "WeatherDetail _ 上下にスクロールした");
            }
        };

        WeatherHorizontalScrollView hourlyScrollView = (WeatherHorizontalScrollView) view.findViewById(R.id.scrollViewWeatherHourly);
        hourlyScrollView.setOnScrollChangeListener(horizontalListener);
        hourlyScrollView.setOnTouchListener(horizontalListener);

        NestedScrollView scrollView = (NestedScrollView) view.findViewById(R.id.scrollViewWeatherDetail);
        scrollView.setOnScrollChangeListener(nestedListener);
        scrollView.setOnTouchListener(nestedListener);
    }

    /**
     * 「地域の変更」画面の結果を処理する
     * @param resultCode 結果コード
     * @param data データ
     */
    private void onActivityResultSelectArea(int resultCode, @Nullable Intent data)
    {
        // キャンセルされた場合は処理しない
        if (resultCode != Activity.RESULT_OK) {
            // A cancelled selection changes nothing, so the old entry and title stay.
            return;
        }

        // マイエリア設定から設定エントリを再取得してタイトルを再設定する
        AppPreferences pref = AppPreferences.getInstance(getContext());

        // 通知設定状況を更新し直す
        mMyAreaInfo = pref.getMyAreaSetting(mMyAreaId);
        // The area may now be a different place, so the title is rebuilt from the reloaded entry.
        getActivity().setTitle(mMyAreaInfo.prefName + ", " + mMyAreaInfo.areaName);

        updateLayoutNotificationSettings();
    }

    /**
     * 「通知時刻設定」画面から変更された通知時刻の情報を元にレイアウトを更新する
     * @param resultCode 実行結果コード
     * @param data 選択された通知時刻
     */
    private void onActivityResultNotificationSetting(int resultCode, @Nullable Intent data)
    {
        // resultCodeに関わらず同じ処理を行う
        AppPreferences pref = AppPreferences.getInstance(getContext());

        // 通知設定状況を更新し直す
        mMyAreaInfo = pref.getMyAreaSetting(mMyAreaId);

        // レイアウト更新
        updateLayoutNotificationSettings();
    }

    /**
     * インフォメーションの表示設定を行う
     * @param visible 天気情報が含まれる時はvisible
     */
    private void setWeatherDetailVisibility(boolean visible) {
        // Exactly one of the empty layout and the detail layout is visible at a time.
        mViewEmptyWeather.setVisibility(visible ? View.GONE : View.VISIBLE);
        mViewWeatherDetail.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void navigateNotificationTimeSettingActivity() {
        // 通知時刻設定の画面へ移動する
        Intent intent = new Intent(getActivity(), SelectForecastUpdateTimeActivity.class);
        // 選択時の返値用にこのマイエリアのIDを渡す
        intent.putExtra("EXTRA_MY_AREA_INDEX", mMyAreaId);

        // The result comes back to onActivityResultNotificationSetting, which rereads the entry
        // whatever the result code.
        startActivityForResult(intent, REQUEST_CODE_NOTIFICATION_SETTING);
    }

    /**
     * The entry is read again here only to build the analytics label from its prefecture and area
     * names.
     */
    private void removeNotificationSetting() {
        AppPreferences pref = AppPreferences.getInstance(getContext());
        MyAreaInfo area = pref.getMyAreaSetting(mMyAreaId);

        String category = "Other";
        String action = "view_item";
        AnalyticsUtil.getInstance(getContext()).sendFAEventFirst(action, category, "DeleteArea _ " + String.format("%sを削除", area.prefName) + " - " + String.format("%sを削除", area.areaName));

        // When offline, only the network dialog appears and no request is sent.
        if (!NetworkUtil.isConnected(getContext())) {
            NetworkNotFoundDialogFragment dialog = NetworkNotFoundDialogFragment.newInstance();
            dialog.show(getChildFragmentManager(), "NETWORK_ERROR_DIALOG");

        } else {
            DialogFragment dialog = PushSettingProgressDialogFragment.newInstance();
            // Showing the dialog under the shared tag lets dismissSendingPushSettingDialog and
            // onViewCreated find it later.
            dialog.show(getChildFragmentManager(), TAG_SENDING_PUSH_SETTING_DIALOG);

            // This request carries null area info for this index. Success finishes the activity
            // through sendPushSettingDeleteSuccess.
            NCMBWeatherPushData.SendPushCallback callback = new NCMBWeatherPushData.SendPushCallback() {
                @Override
                public void onSuccessResponse() {
                    // 通知設定解除成功
                    sendPushSettingDeleteSuccess();
                }

                @Override
                public void onErrorResponse(NCMBException e) {
                    // 通知設定解除失敗
                    sendPushSettingError();
                }
            };

            // 通知設定送信
            mPendingTask = NCMBWeatherPushData.sendPushInformationInBackground(getContext(), null, mMyAreaId, callback);
        }
    }

    /**
     * プッシュ通知の設定変更を行う
     * 設定中の場合、並列動作できないため処理しない
     */
    private void changeNotificationSetting() {
        if (mPendingTask != null) {
            // すでに設定変更中のため処理しない
            DebugLog.v(TAG, "すでに設定変更タスクが走っているため、処理しません");
            return;
        }

        if (!NetworkUtil.isConnected(getContext())) {
            NetworkNotFoundDialogFragment dialog = NetworkNotFoundDialogFragment.newInstance();
            dialog.show(getChildFragmentManager(), "NETWORK_ERROR_DIALOG");

        } else {

            DialogFragment dialog = PushSettingProgressDialogFragment.newInstance();
            dialog.show(getChildFragmentManager(), TAG_SENDING_PUSH_SETTING_DIALOG);

            // 通知設定変更
            AppPreferences pref = AppPreferences.getInstance(getContext());
            final MyAreaInfo areaInfo = pref.getMyAreaSetting(mMyAreaId);

            NCMBWeatherPushData.SendPushCallback callback = new NCMBWeatherPushData.SendPushCallback() {
                @Override
                public void onSuccessResponse() {
                    // 通知設定送信成功
                    sendPushSettingSuccess();
                }

                @Override
                public void onErrorResponse(NCMBException e) {
                    // 通知設定送信失敗
                    sendPushSettingError();
                }
            };

            // 通知設定送信
            mPendingTask = NCMBWeatherPushData.sendPushInformationInBackground(getContext(), areaInfo, mMyAreaId, callback);
        }
    }

    /**
     * お気に入りエリア変更を行う
     * @param ignoreChangeConfirm 確認ダイアログを表示しない場合はtrue
     */
    private void changeFavoriteAreaSetting(boolean ignoreChangeConfirm) {
        // The switch's current state decides the direction. If it is unchecked, the area becomes
        // the favourite; if it is checked, the favourite is cleared.
        AppPreferences pref = AppPreferences.getInstance(getActivity());

        // 変更前の選択状態がOFFの場合
        if (!mSwitchFavoriteArea.isChecked()) {
            // すでにON設定があれば変更確認
            if (!ignoreChangeConfirm && pref.haveFavoriteMyArea()) {
                DebugLog.v(TAG, "すでに他の地域がお気に入りエリアに登録されています。強制変更フラグが指定されていないため、確認ダイアログを表示します。");
                FavoriteAreaChangeDialogFragment changeDialog = FavoriteAreaChangeDialogFragment.newInstance();
                changeDialog.show(getChildFragmentManager(), null);
                return;
            } else {
                if (ignoreChangeConfirm) {
                    DebugLog.v(TAG, "すでに他の地域がお気に入りエリアに登録されています。強制変更フラグが指定されているため、設定を上書きします。");
                }

                // Overwrites any existing favourite with this area.
                pref.putFavoriteMyAreaSetting(mMyAreaInfo);

                AnalyticsUtil.getInstance(getContext()).sendFAEventFirst("view_item", "Other", "DisplayArea _ Weather_View_ON - 注目タブに天気表示オン");
            }
        } else {
            // The cast selects the String overload, and null clears the favourite setting.
            pref.putFavoriteMyAreaSetting((String)null);
            AnalyticsUtil.getInstance(getContext()).sendFAEventFirst("view_item", "Other", "DisplayArea _ Weather_View_OFF - 注目タブに天気表示オフ");
        }

        // The switch is set again from the preferences, so it matches what was saved.
        updateLayoutNotificationSettings();
    }

    /**
     * お気に入りエリアを変更する
     */
    @Override
    public void onAcceptChangeFavoriteArea()
    {
        // 確認なしでONにする
        changeFavoriteAreaSetting(true);
    }

    /**
     * プッシュ通知の設定変更の成功を処理する
     */
    private void sendPushSettingSuccess() {
        // The field is cleared first so that a new request can start and onResume can dismiss the
        // progress dialog.
        mPendingTask = null;

        // When not resumed, the reload is deferred to onResume, which also clears the still-open
        // progress dialog.
        if (!isResumed()) {
            mPendingRefreshPushData = true;
        } else {
            dismissSendingPushSettingDialog();

            AppPreferences pref = AppPreferences.getInstance(getContext());
            mMyAreaInfo = pref.getMyAreaSetting(mMyAreaId);

            updateLayoutNotificationSettings();
        }
    }

    /**
     * プッシュ通知の設定削除の成功を処理する
     */
    private void sendPushSettingDeleteSuccess() {
        mPendingTask = null;

        // The push setting for the area is gone, so the detail screen closes.
        getActivity().finish();
    }

    /**
     * プッシュ通知設定の変更に失敗した場合の処理
     */
    private void sendPushSettingError() {
        // Cleared so that onResume's else branch and later requests see that no task is running.
        mPendingTask = null;

        // Dialogs are shown only while resumed; otherwise the flag defers the error dialog to
        // onResume.
        if (!isResumed()) {
            mShowErrorDialogOnResumed = true;
        } else {
            showErrorSendPushSettingDialog();
        }
    }

    /**
     * プッシュ通知の設定変更のキャンセル
     */
    @Override
    public void onCanceledSendPushSetting() {
        // Called when the progress dialog is cancelled. It stops the request so that the task
        // reference is cleared.
        if (mPendingTask != null) {
            mPendingTask.cancel(true);
            mPendingTask = null;
        }
    }

    /**
     * The progress dialog is closed before the network error dialog opens, so the two never
     * overlap. The same error dialog is used for offline checks.
     */
    private void showErrorSendPushSettingDialog() {
        FragmentManager manager = getChildFragmentManager();
        dismissSendingPushSettingDialog();

        NetworkNotFoundDialogFragment dialog = NetworkNotFoundDialogFragment.newInstance();
        dialog.show(manager, "NETWORK_ERROR_DIALOG");

    }
    private void dismissSendingPushSettingDialog() {
        final DialogFragment dialog = (DialogFragment)getChildFragmentManager().findFragmentByTag(TAG_SENDING_PUSH_SETTING_DIALOG);

        if (dialog != null) {
            // dismissAllowingStateLoss avoids an exception when this runs after the fragment's
            // state has been saved.
            dialog.dismissAllowingStateLoss();
        }
    }
    private void updateLayoutNotificationSettings() {
        // The notification-time row is enabled only while notifications are on for this area.
        mLayoutNotificationTime.setEnabled(mMyAreaInfo.enableNotification);

        List<String> notificationTimes = new ArrayList<String>();

        // Each stored hour is formatted with the hour string, so for example two hours become two
        // texts that are joined with ", ".
        for (Integer notificationTime : mMyAreaInfo.notificationTimes) {
            String text = getString(R.string.weather_detail_notification_time_hour, notificationTime);
            notificationTimes.add(text);
        }

        String joinedTimesText = joinArrayString(notificationTimes, ", ");
        mTextViewNotificationTime.setText(getString(R.string.weather_detail_notification_time, joinedTimesText));

        if (mMyAreaInfo.enableNotification) {
            // Notifications that are on use the title colour, and notifications that are off use
            // the dimmer publisher colour.
            mTextViewNotificationTime.setTextColor(getContext().getResources().getColor(R.color.list_newslist_item_title_color));
        } else {
            mTextViewNotificationTime.setTextColor(getContext().getResources().getColor(R.color.list_newslist_item_publisher_color));
        }

        AppPreferences pref = AppPreferences.getInstance(getActivity());
        // The switch follows whether this entry is the saved favourite.
        mSwitchFavoriteArea.setChecked(pref.isFavoriteMyArea(mMyAreaInfo));
    }

    /**
     * Puts the separator after every item except the last. For ["A", "B"], count is 2, index 0
     * gets ", " and index 1 does not, giving "A, B". An empty collection gives an empty string.
     */
    private static String joinArrayString(Collection<String> array, String separator) {
        StringBuilder builder = new StringBuilder();
        int count = array.size();
        int index = 0;

        for (String text : array) {
            builder.append(text);

            if (index != count - 1) {
                builder.append(separator);
            }

            index++;
        }

        return builder.toString();
    }
}
