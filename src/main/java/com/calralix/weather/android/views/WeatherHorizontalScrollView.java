/*
 * HorizontalScrollView that reports every scroll offset change to one listener of its own nested
 * interface type, after the superclass has handled the change.
 */
package com.calralix.weather.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class WeatherHorizontalScrollView extends HorizontalScrollView {

    private OnScrollChangeListener mScrollChangeListener;

    public WeatherHorizontalScrollView(Context context) {
        super(context);
    }

    public WeatherHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WeatherHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The listener receives this view with the new and previous offsets; with no listener set,
     * only the superclass handles the change.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollChangeListener != null) {
            mScrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
        }
    }

    /**
     * Overloads View's setter with the nested interface; a new listener replaces the previous one,
     * and null stops the reports.
     */
    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        mScrollChangeListener = listener;
    }

    public interface OnScrollChangeListener {
        void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

}
