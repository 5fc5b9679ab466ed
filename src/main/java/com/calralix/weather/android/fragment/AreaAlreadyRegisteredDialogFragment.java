/*
 * Shows a dismissible alert saying an area is already registered. It takes no arguments and
 * reports nothing back, so its only effect is the message itself.
 */
package com.calralix.weather.android.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.calralix.snews.android.R;

public class AreaAlreadyRegisteredDialogFragment extends DialogFragment {
    public static AreaAlreadyRegisteredDialogFragment newInstance() {
        return new AreaAlreadyRegisteredDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // DialogFragment applies its own cancelable flag to the dialog after onCreateDialog
        // returns, so the fragment flag, not the builder's, decides whether back or an outside
        // touch closes it.
        builder.setCancelable(true);
        setCancelable(true);
        builder.setTitle(R.string.weather_dialog_error_area_already_registered_title);
        builder.setMessage(R.string.weather_dialog_error_area_already_registered_message);
        // The empty listener still makes the button appear, and pressing it just closes the
        // dialog.
        builder.setPositiveButton(R.string.weather_dialog_error_area_already_registered_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return builder.create();
    }
}
