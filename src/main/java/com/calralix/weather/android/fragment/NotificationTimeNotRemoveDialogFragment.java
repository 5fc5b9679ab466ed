/*
 * Shows a dismissible error message with a single OK button. It has no title, arguments or
 * callback.
 */
package com.calralix.weather.android.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.calralix.snews.android.R;

public class NotificationTimeNotRemoveDialogFragment extends DialogFragment {
    public static NotificationTimeNotRemoveDialogFragment newInstance() {
        return new NotificationTimeNotRemoveDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        setCancelable(true);
        builder.setMessage(R.string.dialog_error_all_uncheck);
        // The OK listener is empty, so pressing it only closes the dialog and the calling screen
        // is not told.
        builder.setPositiveButton(R.string.dialog_error_ok_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return builder.create();
    }
}
