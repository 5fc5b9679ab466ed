/*
 * Builds and shows AppCompat alert dialogs in a light alert theme and reports the user's button
 * choice through ConfirmDialogListener as RESULT_YES or RESULT_NO. Each show method creates a
 * fresh builder, sets an optional title, the message and the buttons, and shows the dialog at
 * once. The result arrives later, on the click, not as a return value. The two-button variants
 * need a non-null listener because their click handlers call it without checking, while the
 * one-button variants accept null.
 */
package com.calralix.snews.android.util;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.calralix.snews.android.R;

public class ConfirmDialog {
    /**
     * Result codes passed to the listener: 1 for the positive button, 2 for the negative one.
     */
    public static final int RESULT_YES = 1;
    public static final int RESULT_NO = 2;
    public static AlertDialog mPushNotificationDialog;

    /**
     * Callback invoked once per button click with one of the RESULT_ constants.
     */
    public interface ConfirmDialogListener {
        public void resultConfirm(int result);
    }

    public static void showConfirmDialog(	Context context,
										 CharSequence title,
										 CharSequence message,
										 CharSequence positiveString,
										 CharSequence negativeString,
										 final ConfirmDialogListener onClickListener){
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        // A null title leaves the title unset, so the dialog shows only the message and buttons.
        if (title != null)
            builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(	positiveString,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs on the UI thread when the positive button is tapped; AlertDialog
                        // dismisses itself after the click.
                        onClickListener.resultConfirm(RESULT_YES);
                    }
                });
        builder.setNegativeButton(	negativeString,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onClickListener.resultConfirm(RESULT_NO);
                    }
                });
        // show() creates and displays the dialog immediately, so the context must be able to host
        // a window, such as an Activity.
        builder.show();
    }

    public static void showAlertDialog(	Context context,
                                        CharSequence title,
                                        CharSequence message,
                                        CharSequence positiveString,
                                        final ConfirmDialogListener onClickListener){
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        if (title != null)
            builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(	positiveString,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is optional here, so a plain acknowledgement dialog can be
                        // shown with null.
                        if(onClickListener != null) {
                            onClickListener.resultConfirm(RESULT_YES);
                        }
                    }
                });
        builder.show();
    }

    public static void showAlertDialogNetwork(Context context, final ConfirmDialogListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        // Title, message and button text all come from string resources, so this dialog needs no
        // text from the caller.
        String title = context.getString(R.string.dialog_error_network_not_connected_title);
        String message = context.getString(R.string.dialog_error_network_not_connected_message);
        String positiveString = context.getString(R.string.dialog_error_network_not_connected_button);

        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton(positiveString, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (onClickListener != null) {
                    onClickListener.resultConfirm(RESULT_YES);
                }
            }
        });
        builder.show();
    }

    public static void showConfirmDialogWithIcon(Context context,
                                                 int icon,
                                                 CharSequence title,
                                                 CharSequence message,
                                                 CharSequence positiveString,
                                                 CharSequence negativeString,
                                                 final ConfirmDialogListener onClickListener){
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        // icon is a drawable resource ID shown beside the title.
        builder.setIcon(icon);
        if (title != null)
            builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(	positiveString,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Same mapping as showConfirmDialog: the positive button gives RESULT_YES
                        // and the negative button gives RESULT_NO.
                        onClickListener.resultConfirm(RESULT_YES);
                    }
                });
        builder.setNegativeButton(	negativeString,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onClickListener.resultConfirm(RESULT_NO);
                    }
                });
        builder.show();
    }
}
