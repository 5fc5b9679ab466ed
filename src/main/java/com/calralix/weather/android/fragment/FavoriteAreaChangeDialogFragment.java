/*
 * Asks the user to confirm replacing the favorite area. On yes, it calls
 * onAcceptChangeFavoriteArea on a Callback found once at creation. The parent fragment is
 * preferred over the host activity, and if neither implements Callback, yes does nothing. The
 * reference is dropped in onDestroy so the dialog stops pointing at its host.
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

public class FavoriteAreaChangeDialogFragment extends DialogFragment {
    public interface Callback {
        void onAcceptChangeFavoriteArea();
    }

    public static FavoriteAreaChangeDialogFragment newInstance() {
        return new FavoriteAreaChangeDialogFragment();
    }

    private Callback mListener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment parentFragment = getParentFragment();
        FragmentActivity activity = getActivity();
        // The parent fragment wins even when the activity also implements Callback, so a dialog
        // shown from a child fragment manager reports only to that fragment.
        if (parentFragment != null && parentFragment instanceof Callback) {
            mListener = (Callback) parentFragment;
        } else if (activity != null && activity instanceof Callback) {
            mListener = (Callback) activity;
        } else {
            mListener = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mListener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.weather_dialog_confirm_override_favorite_area_message);
        builder.setPositiveButton(R.string.weather_dialog_confirm_override_favorite_area_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onClickYes();
            }
        });
        // The empty listener means "no" only dismisses the dialog, and the callback is never
        // notified, the same as a cancel.
        builder.setNegativeButton(R.string.weather_dialog_confirm_override_favorite_area_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return builder.create();
    }

    private void onClickYes() {
        if (mListener != null) {
            mListener.onAcceptChangeFavoriteArea();
        }
    }
}
