/*
 * Shows a dismissible alert saying the network is not connected. It has no arguments and no
 * callback, and its one button only closes it.
 */
package com.calralix.weather.android.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.calralix.snews.android.R;

public class NetworkNotFoundDialogFragment extends DialogFragment {
    public static NetworkNotFoundDialogFragment newInstance() {
        return new NetworkNotFoundDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        // The fragment flag is the one DialogFragment applies to the dialog, so setting it keeps
        // back press and outside touch able to close it.
        setCancelable(true);
        builder.setTitle(R.string.weather_dialog_error_network_not_connected_title);
        builder.setMessage(R.string.weather_dialog_error_network_not_connected_message);
        builder.setPositiveButton(R.string.weather_dialog_error_network_not_connected_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return builder.create();
    }
}
