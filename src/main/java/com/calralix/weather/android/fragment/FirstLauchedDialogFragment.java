/*
 * Shows a one-time welcome dialog for the weather feature that the user cannot cancel. Both static
 * helpers read a flag from AppPreferences and show the dialog only while that flag is unset.
 * Pressing OK is the only place the flag is set to true. The flag is written on OK rather than
 * when shown, so each helper call shows the dialog again until the user presses OK.
 */
package com.calralix.weather.android.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calralix.snews.android.R;
import com.calralix.weather.android.data.AppPreferences;
import com.calralix.weather.android.utils.DebugLog;

/**
 * 天気初回起動時のダイアログ表示クラス
 */
public class FirstLauchedDialogFragment extends DialogFragment {
    /**
     * ログ出力用のタグ
     */
    private static final String TAG = "FirstLauchedDialogFragment";

    /**
     * まだ表示していない場合のみダイアログを表示します
     *
     * @param context  コンテキスト
     * @param manager  フラグメントマネージャ
     * @param fragment ダイアログのタグ
     */
    public static void showDialogIfNeed(Context context, FragmentManager manager, String fragment) {
        // The flag is checked before any fragment is created, so nothing is added to the manager
        // once it is set.
        if (AppPreferences.getInstance(context).isShownFirstLanchedDialog()) {
            DebugLog.v(TAG, "過去に天気初めてダイアログを表示したため、ダイアログを表示しません");
            return;
        }
        new FirstLauchedDialogFragment().show(manager, fragment);
        DebugLog.v(TAG, "過去に天気初めてダイアログを表示していないため、ダイアログを表示します");
    }

    /**
     * まだ表示していない場合のみダイアログを表示します
     *
     * @param context     コンテキスト
     * @param transaction フラグメントトランザクション
     * @param fragment    ダイアログのタグ
     */
    public static void showDialogIfNeed(Context context, FragmentTransaction transaction,
                                        String fragment) {
        if (AppPreferences.getInstance(context).isShownFirstLanchedDialog()) {
            DebugLog.v(TAG, "過去に天気初めてダイアログを表示したため、ダイアログを表示しません");
            return;
        }
        // The two overloads differ only in how the show is committed. This one adds to the
        // caller's transaction, which DialogFragment.show commits itself.
        new FirstLauchedDialogFragment().show(transaction, fragment);
        DebugLog.v(TAG, "過去に天気初めてダイアログを表示していないため、ダイアログを表示します");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Neither back nor an outside touch dismisses it. That leaves OK as the normal way to
        // close it, so the flag is written whenever the user closes it.
        setCancelable(false);
        builder.setCancelable(false);
        builder.setIcon(R.mipmap.weather_fine_medium_white);
        builder.setTitle(R.string.weather_dialog_title_first_launched);
        builder.setMessage(R.string.weather_dialog_message_first_launched);
        builder.setPositiveButton(
                R.string.weather_dialog_button_ok_first_launched,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The context is read when the button is clicked, while the fragment is
                        // still attached.
                        AppPreferences preferences = AppPreferences.getInstance(getContext());
                        preferences.putShownFirstLanchedDialog(true);
                    }
                });
        return builder.create();
    }
}
