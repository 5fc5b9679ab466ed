/*
 * Shows a progress dialog with a custom layout while a push setting is being sent, and the user
 * cannot cancel it. Its one button reports cancellation through onCanceledSendPushSetting. The
 * Callback is found once in onCreate, checking the parent fragment first and then the activity; if
 * neither implements it, the button just closes the dialog. Nothing here dismisses it when sending
 * finishes, so that is left to whoever showed it.
 */
package com.calralix.weather.android.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calralix.snews.android.R;

public class PushSettingProgressDialogFragment extends DialogFragment {
    public interface Callback {
        void onCanceledSendPushSetting();
    }

    private Callback mCallback;

    public static PushSettingProgressDialogFragment newInstance() {
        return new PushSettingProgressDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment parentFragment = getParentFragment();
        FragmentActivity activity = getActivity();
        if (parentFragment != null && parentFragment instanceof Callback) {
            mCallback = (Callback) parentFragment;
        } else if (activity != null && activity instanceof Callback) {
            mCallback = (Callback) activity;
        } else {
            mCallback = null;
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        // Back and outside touch cannot close it, so the button is the only way for the user to
        // leave.
        setCancelable(false);
        builder.setView(R.layout.dialog_weather_push_setting_progress);
        builder.setPositiveButton(R.string.weather_dialog_sending_push_setting_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes on press whether or not a callback was found.
                if (mCallback != null) {
                    mCallback.onCanceledSendPushSetting();
                }
            }
        });
        return builder.create();
    }
}
