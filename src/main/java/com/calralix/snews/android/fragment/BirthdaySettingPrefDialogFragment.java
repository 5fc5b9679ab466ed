/*
 * Runs the same birthday flow as BirthdaySettingDialogFragment: load the stored date or a fixed
 * default, show the picker, save the choice, notify a listener and log a Firebase Analytics event.
 * The difference is where the listener comes from. createInstance records the calling fragment as
 * the target under REQUEST_CODE. onAttach then keeps that target as the listener only if it
 * implements this class's own OnBirthdayChangedListener, which is a separate type from the
 * interface of the same name in BirthdaySettingDialogFragment.
 */
package com.calralix.snews.android.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.calralix.snews.android.R;
import com.calralix.snews.android.util.DebugLog;
import com.calralix.snews.android.util.FirebaseAnalyticsUtil;
import com.calralix.snews.android.util.MaterialDatePickerDialog;
import com.calralix.snews.android.util.PreferencesDataHelper;

import java.util.Calendar;

/**
 * 生年月日設定変更ダイアログ
 */
public class BirthdaySettingPrefDialogFragment extends DialogFragment implements MaterialDatePickerDialog.OnDateSetListener {

    /**
     * DialogFragment接続元のPreferenceFragmentからこのクラスを呼び出す場合のリクエストコード.
     */
    public static final int REQUEST_CODE = 1;
    private static final String TAG = "BirthdaySettingDialogFragment";
    private OnBirthdayChangedListener mListener;
    private FirebaseAnalyticsUtil mFirebaseAnalytics;

    public static BirthdaySettingPrefDialogFragment createInstance(Fragment target) {
        BirthdaySettingPrefDialogFragment f = new BirthdaySettingPrefDialogFragment();
        // The target is stored on the dialog fragment itself, so onAttach can read it back later
        // instead of relying on a field set here.
        f.setTargetFragment(target, REQUEST_CODE); // 呼び出し元フラグメントをターゲットとして設定する
        return f;
    }

    // ---------
    // ライフサイクル
    // ---------
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Fragment target = getTargetFragment();
        // instanceof is false for a null target, so an instance built without createInstance
        // simply ends up with no listener.
        if (target instanceof OnBirthdayChangedListener) {
            // ターゲットフラグメントがリスナーインターフェースを実装している場合はリスナーとして保持する
            mListener = (OnBirthdayChangedListener) target;
        } else {
            // リスナーを実装していない場合はnullを設定する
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
            // Zero-based month: 0 selects the first month of the year.
            birthdayCalendar.set(1970, 0, 1); // 1970年1月1日
            // デバッグログ出力
            DebugLog.v(TAG, "\u8a95\u751f\u65e5\u8a2d\u5b9a\u304c\u672a\u8a2d\u5b9a\u3067\u3059\u3002\u30c7\u30d5\u30a9\u30eb\u30c8\u306e\u8a95\u751f\u65e5\u3092\u30c0\u30a4\u30a2\u30ed\u30b0\u306b\u8a2d\u5b9a\u3057\u307e\u3057\u305f\uff081970\u5e741\u67081\u65e5\uff09");
        }

        int year = birthdayCalendar.get(Calendar.YEAR);
        int month = birthdayCalendar.get(Calendar.MONTH);
        // All three values are read in Calendar's form (month zero-based), which is the form the
        // MaterialDatePickerDialog constructor takes.
        int day = birthdayCalendar.get(Calendar.DAY_OF_MONTH);

        MaterialDatePickerDialog dialog = new MaterialDatePickerDialog(getActivity(), this, year, month, day);
        dialog.setTitle(R.string.dialog_birthday_title);

        return dialog;
    }

    @Override
    public boolean onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {

        // 生年月日設定をパラメータの値で更新する
        Calendar birthday = Calendar.getInstance();
        // Zeroing the time fields, and milliseconds just below, normalises the saved value to
        // midnight. Two saves of the same day therefore produce equal Calendars.
        birthday.set(selectedYear, selectedMonth, selectedDay, 0, 0, 0);
        // 不要な値をクリアする
        birthday.set(Calendar.MILLISECOND, 0);

        // 生年月日を設定する
        PreferencesDataHelper.saveRegisteredBirthday(getActivity(), birthday);

        // 設定更新のデバッグログ出力
        DebugLog.v(TAG, "\u8a95\u751f\u65e5\u8a2d\u5b9a\u3092\u66f4\u65b0\u3057\u307e\u3057\u305f");

        // リスナーに変更を通知する
        if (mListener != null) {
            // Notification comes after the save, so a listener that reloads preferences sees the
            // new value.
            mListener.onBirthdayChanged(birthday);
        }

        /* FIREBASE ANALYTICS - START */
        mFirebaseAnalytics = FirebaseAnalyticsUtil.getDefault(datePicker.getContext());
        // The label pads the year with %04d; for example, a selected year of 987 is sent as
        // "Set_Birthday - 0987".
        mFirebaseAnalytics.sendFAEventFirst("view_item", "SETTINGS", "Set_Birthday - " + String.format("%04d", selectedYear));
        /* FIREBASE ANALYTICS - END */

        return true;
    }

    /**
     * 生年月日設定変更リスナーインターフェース.
     *
     * 生年月日に変更があった時に呼び出される.
     */
    public interface OnBirthdayChangedListener {
        void onBirthdayChanged(Calendar birthday);
    }
}
