/*
 * Builds a non-cancelable two-button alert whose buttons report to a ConfirmDialogListener through
 * resultConfirmYes and resultConfirmNo. The callback lives in a static field set by newInstance,
 * so it is shared by all instances and the latest newInstance call decides who is notified. Icon,
 * title and message come from setters, are saved in onSaveInstanceState and restored in
 * onCreateDialog, and are applied to the dialog in onCreateView. The built dialog is also
 * published in a static field, which is cleared on cancel or when that same dialog is dismissed.
 */
package com.calralix.snews.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;

import com.calralix.snews.android.R;
import com.calralix.snews.android.fragment.interfaces.ConfirmDialogListener;
import com.calralix.snews.android.util.ConfirmDialog;

public class ConfirmDialogFragment extends DialogFragment {

    private static ConfirmDialogListener mCallback;
    private Context mContext;
    public AlertDialog mDialog;
    private int mIcon;
    private CharSequence mTitle, mMessage;
    private ConfirmDialog.ConfirmDialogListener mOnClickListener;
    public static AlertDialog mPushNotificationDialog;

    public static ConfirmDialogFragment newInstance(ConfirmDialogListener callback) {
        mCallback = callback;
        ConfirmDialogFragment f = new ConfirmDialogFragment();
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // This context is used to build the dialog and, on cancel, is cast to Activity so the host
        // can be finished. onDetach clears it again.
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // 呼び出し元の参照を解放する
        mContext = null;
    }

    @Override
    public AppCompatDialog onCreateDialog(Bundle savedInstanceState) {
        String btnOpen = getString(R.string.dialog_push_notification_button_open);
        String btnClose = getString(R.string.dialog_push_notification_button_close);

        // Runs only after recreation, when the setters have not been called again; a fresh dialog
        // keeps the values given through the setters.
        if (savedInstanceState != null) {
            mIcon = savedInstanceState.getInt("icon");
            mTitle = savedInstanceState.getCharSequence("title");
            mMessage = savedInstanceState.getCharSequence("message");
        }

        AlertDialog.Builder adb;
        // Builds on the context stored in onAttach, so this only works while attached.
        adb = new AlertDialog.Builder(mContext, R.style.Theme_AppCompat_Light_Dialog_Alert);
        adb.setPositiveButton(btnOpen, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both buttons go through the static callback, so newInstance must have received a
                // listener before either button is pressed.
                mCallback.resultConfirmYes();
            }
        });

        adb.setNegativeButton(btnClose, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCallback.resultConfirmNo();
            }
        });

        // Back and outside taps do not dismiss the dialog, so onCancel runs only on a programmatic
        // cancel.
        setCancelable(false);

        // The static reference lets other code reach the dialog currently shown; onCancel and
        // onDismiss reset it.
        mPushNotificationDialog = adb.create();

        return mPushNotificationDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        mPushNotificationDialog = null;
        // Cancelling finishes the whole host Activity, not just the dialog.
        Activity parent = (Activity)mContext;
        parent.finish(); // アタッチ先のActivityを終了させる
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The identity check clears the static field only if it still points at this dialog, so
        // dismissing an older dialog does not wipe a newer one's reference.
        if (mPushNotificationDialog == dialog) {
            mPushNotificationDialog = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("icon", mIcon);
        outState.putCharSequence("title", mTitle);
        outState.putCharSequence("message", mMessage);
    }

    /**
     * The setters only store values. These take effect when onCreateView applies them, so they
     * must be called before the dialog is shown.
     */
    public void setIcon(int icon) {
        mIcon = icon;

    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // DialogFragment calls onCreateDialog before onCreateView, so getDialog already returns
        // the built AlertDialog here.
        mDialog = (AlertDialog) getDialog();
        mDialog.setIcon(mIcon);
        mDialog.setTitle(mTitle);
        mDialog.setMessage(mMessage);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void setNewMessage(String message) {
        // Valid only after onCreateView has set mDialog. It changes the visible text without
        // updating mMessage, so the new text is not included in the saved state.
        mDialog.setMessage(message);
    }
}
