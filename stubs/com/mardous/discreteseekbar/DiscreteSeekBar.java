// Stand-in for DiscreteSeekBar (com.mardous.discreteseekbar.DiscreteSeekBar), which no registry
// here serves: a working seek bar from min to max, wrapping a plain android.widget.SeekBar. The
// range comes from the layout's android:min and android:max (defaults 0 and 100); the value the
// bar shows and reports is the SeekBar's progress plus min.
package com.mardous.discreteseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.SeekBar;

public class DiscreteSeekBar extends FrameLayout {

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private final SeekBar mSeekBar;
    private final int mMin;
    private OnProgressChangeListener mListener;

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMin = readInt(context, attrs, android.R.attr.min, 0);
        int max = readInt(context, attrs, android.R.attr.max, 100);

        mSeekBar = new SeekBar(context);
        mSeekBar.setMax(Math.max(0, max - mMin));
        addView(mSeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL));
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mListener != null) {
                    mListener.onProgressChanged(DiscreteSeekBar.this, progress + mMin, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    mListener.onStartTrackingTouch(DiscreteSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    mListener.onStopTrackingTouch(DiscreteSeekBar.this);
                }
            }
        });
    }

    private static int readInt(Context context, AttributeSet attrs, int attr, int defaultValue) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {attr});
        try {
            return a.getInt(0, defaultValue);
        } finally {
            a.recycle();
        }
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        mListener = listener;
    }

    /** Values outside min..max are clamped. */
    public void setProgress(int value) {
        mSeekBar.setProgress(value - mMin);
    }

    public int getProgress() {
        return mSeekBar.getProgress() + mMin;
    }
}
