/*
 * Shows a date picker preloaded with the stored birthday, or with a fixed default when none is
 * stored, and saves the picked date back to preferences. On creation it resolves a listener,
 * preferring the parent fragment and falling back to the hosting activity. After each save it
 * notifies that listener with the new Calendar, then sends a Firebase Analytics event carrying the
 * four-digit year. The listener is released in onDestroy, so no callback is delivered after
 * destruction.
 */
package com.calralix.snews.android.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calralix.snews.android.R;
import com.calralix.snews.android.util.DebugLog;
import com.calralix.snews.android.util.FirebaseAnalyticsUtil;
import com.calralix.snews.android.util.MaterialDatePickerDialog;
import com.calralix.snews.android.util.PreferencesDataHelper;

import java.util.Calendar;

public class BirthdaySettingDialogFragment extends DialogFragment implements MaterialDatePickerDialog.OnDateSetListener {
    private static final String TAG = "BirthdaySettingDialogFragment";

    private OnBirthdayChangedListener mListener;
    private FirebaseAnalyticsUtil mFirebaseAnalytics;

    // ---------
    // ライフサイクル
    // ---------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fragment の場合
        Fragment parentFragment = getParentFragment();
        // Activity の場合
        FragmentActivity activity = getActivity();

        // リスナーを Fragment か Activity から取得する
        if (parentFragment != null && parentFragment instanceof BirthdaySettingDialogFragment.OnBirthdayChangedListener) {
            // When both the parent fragment and the activity implement the interface, only the
            // parent fragment is notified.
            mListener = (BirthdaySettingDialogFragment.OnBirthdayChangedListener) parentFragment;
        } else if (activity != null && activity instanceof BirthdaySettingDialogFragment.OnBirthdayChangedListener) {
            mListener = (BirthdaySettingDialogFragment.OnBirthdayChangedListener) activity;
        } else {
            // A host implementing neither interface gets no callback, but onDateSet still saves
            // the picked date.
            mListener = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // リスナー参照を解放する
        mListener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Calendar birthdayCalendar = PreferencesDataHelper.loadRegisteredBirthday(getActivity());
        if (birthdayCalendar == null) {
            // 誕生日が設定されていない場合、デフォルト値を設定する
            birthdayCalendar = Calendar.getInstance();
            // Calendar months are zero-based, so month argument 0 is the first month. The
            // time-of-day fields keep the current time, which is harmless because only the date
            // fields are read below.
            birthdayCalendar.set(1970, 0, 1); // 1970年1月1日
            // デバッグログ出力
            DebugLog.v(TAG, "\u8a95\u751f\u65e5\u8a2d\u5b9a\u304c\u672a\u8a2d\u5b9a\u3067\u3059\u3002\u30c7\u30d5\u30a9\u30eb\u30c8\u306e\u8a95\u751f\u65e5\u3092\u30c0\u30a4\u30a2\u30ed\u30b0\u306b\u8a2d\u5b9a\u3057\u307e\u3057\u305f\uff081970\u5e741\u67081\u65e5\uff09");
        }

        int year = birthdayCalendar.get(Calendar.YEAR);
        // MONTH is zero-based, which is the same form the picker constructor takes and onDateSet
        // receives, so no plus-one adjustment is needed anywhere.
        int month = birthdayCalendar.get(Calendar.MONTH);
        int day = birthdayCalendar.get(Calendar.DAY_OF_MONTH);

        MaterialDatePickerDialog dialog = new MaterialDatePickerDialog(getActivity(), this, year, month, day);
        dialog.setTitle(R.string.dialog_birthday_title);

        return dialog;
    }

    @Override
    public boolean onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {

        // 生年月日設定をパラメータの値で更新する
        Calendar birthday = Calendar.getInstance();
        // Hours, minutes and seconds are zeroed here and milliseconds on the next line, so the
        // stored value is midnight of the chosen day in the default time zone. Picking the 5th at
        // any time of day therefore stores the same instant.
        birthday.set(selectedYear, selectedMonth, selectedDay, 0, 0, 0);
        // 不要な値をクリアする
        birthday.set(Calendar.MILLISECOND, 0);

        // 生年月日を設定する
        PreferencesDataHelper.saveRegisteredBirthday(getActivity(), birthday);

        // 設定更新のデバッグログ出力
        DebugLog.v(TAG, "\u8a95\u751f\u65e5\u8a2d\u5b9a\u3092\u66f4\u65b0\u3057\u307e\u3057\u305f");

        // リスナーに変更を通知する
        if (mListener != null) {
            // The listener receives the same Calendar instance that was just saved.
            mListener.onBirthdayChanged(birthday);
        }

        /* FIREBASE ANALYTICS - START */
        mFirebaseAnalytics = FirebaseAnalyticsUtil.getDefault(datePicker.getContext());
        // %04d zero-pads the year to four digits, so 987 becomes "0987" in the label. The event
        // records only the year, not the month or day.
        mFirebaseAnalytics.sendFAEventFirst("view_item", "SETTINGS", "Set_Birthday - " + String.format("%04d", selectedYear));
        /* FIREBASE ANALYTICS - END */

        return true;
    }

    /**
     * 生年月日設定変更リスナーインターフェース.
     * <p/>
     * 生年月日に変更があった時に呼び出される.
     */
    public interface OnBirthdayChangedListener {
        void onBirthdayChanged(Calendar birthday);
    }
}
