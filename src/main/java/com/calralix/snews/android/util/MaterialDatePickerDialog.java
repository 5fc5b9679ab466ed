/*
 * A birthday date picker shown as an AlertDialog with a custom layout, whose own OK and Cancel
 * buttons take the place of the dialog's built-in ones. OK hands the picker's current year, month
 * and day to an OnDateSetListener, and the listener's return value decides whether the dialog
 * closes; Cancel always closes it. The picked date is written into the instance-state bundle and
 * put back into the picker on restore.
 */
package com.calralix.snews.android.util;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import androidx.appcompat.app.AlertDialog;

import com.calralix.snews.android.R;

import java.util.Calendar;

/**
 * 生年月日ダイアログ
 *
 */

public class MaterialDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener,
        DatePicker.OnDateChangedListener {

    // 日付決定イベントのリスナー・インタフェイス（trueを返すとダイアログを閉じる）
    public interface OnDateSetListener {
        /**
         * month is zero-based as DatePicker reports it, e.g. March arrives as 2; returning false
         * keeps the dialog open, for example so the user can correct an invalid date.
         */
        boolean onDateSet(DatePicker datePicker, int year, int month, int date);
    }

    private static final String STATE_YEAR = "state_year";
    private static final String STATE_MONTH = "state_month";
    private static final String STATE_DAY = "state_day";
    private final MaterialDatePickerDialog.OnDateSetListener mListener;
    private final DatePicker mPicker;
    private final Calendar mCalendar;

    public MaterialDatePickerDialog(Context context, MaterialDatePickerDialog.OnDateSetListener listener,
                                    int year, int month, int day) {
        // Theme 0 is below any real resource ID, so resolveTheme falls back to the context's
        // alertDialogTheme attribute.
        this(context, 0, listener, year, month, day);
    }

    public MaterialDatePickerDialog(Context context, int theme,
                                    MaterialDatePickerDialog.OnDateSetListener listener, int year, int month, int day) {
        super(context, resolveTheme(context, theme));

        mListener = listener;
        mCalendar = Calendar.getInstance();

        final Context mContext = getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.material_date_picker_dialog, null);
        setView(view);

        Button button = (Button) view.findViewById(R.id.buttonPositive);
        button.setText(mContext.getString(R.string.dialog_birthday_button_ok));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mPicker is final and assigned later in the constructor, but this runs only on a
                // click after construction, so it is already set; without a listener OK simply
                // dismisses.
                if (mListener != null) {
                    if (mListener.onDateSet(mPicker, mPicker.getYear(),
                            mPicker.getMonth(), mPicker.getDayOfMonth())) {
                        dismiss();
                    }
                } else {
                    dismiss();
                }
            }
        });

        button = (Button) view.findViewById(R.id.buttonNegative);
        button.setText(mContext.getString(R.string.dialog_birthday_button_cancel));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mPicker = (DatePicker) view.findViewById(R.id.datePicker);
        mPicker.init(year, month, day, this);
    }

    private static int resolveTheme(Context context, int theme) {
        // Values from 0x01000000 up are taken as a theme resource ID and used directly; anything
        // smaller, such as 0, is replaced by the resource ID that alertDialogTheme resolves to in
        // the context's theme.
        if (theme >= 0x01000000) { // start of real resource IDs.
            return theme;
        }
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.alertDialogTheme, outValue, true);
        return outValue.resourceId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        // Re-initialises the picker with the date it just reported and keeps this object as its
        // change listener.
        mPicker.init(year, month, day, this);
    }

    public DatePicker getDatePicker() {
        return mPicker;
    }

    public void updateDate(int year, int month, int day) {
        mPicker.updateDate(year, month, day);
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        // Stored on top of the dialog's own saved state so that onRestoreInstanceState can put the
        // same date back.
        state.putInt(STATE_YEAR, mPicker.getYear());
        state.putInt(STATE_MONTH, mPicker.getMonth());
        state.putInt(STATE_DAY, mPicker.getDayOfMonth());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 for a missing key, so a bundle without these entries passes 0 for each
        // missing value to init.
        int year = savedInstanceState.getInt(STATE_YEAR);
        int month = savedInstanceState.getInt(STATE_MONTH);
        int day = savedInstanceState.getInt(STATE_DAY);
        mPicker.init(year, month, day, this);
    }
}
