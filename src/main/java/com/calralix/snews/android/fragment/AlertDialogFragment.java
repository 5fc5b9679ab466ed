/*
 * Shows a one-button alert whose title, message and button label are resource ids that newInstance
 * stores in the fragment's arguments. onCreate reads them back into fields, so they are restored
 * from the arguments when the fragment is recreated. onCreateDialog then builds the dialog from
 * those fields, and its single button only dismisses it.
 */
package com.calralix.snews.android.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class AlertDialogFragment extends DialogFragment {

    public static final String KEY_TITLE      = "key_title";
    public static final String KEY_MESSAGE    = "key_message";
    public static final String KEY_BUTTON_TEXT = "key_button_text";

    // 1. インスタンス生成用メソッド (定型)
    public static AlertDialogFragment newInstance(int titleResId, int messageResId, int buttonTextResId) {
        Bundle args = new Bundle();
        args.putInt(KEY_TITLE, titleResId);
        args.putInt(KEY_MESSAGE, messageResId);
        args.putInt(KEY_BUTTON_TEXT, buttonTextResId);

        AlertDialogFragment fragment = new AlertDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private int mTitleResId;
    private int mMessageResId;
    private int mButtonTextResId;

    /*-----------------------------------------------------------------------------
     * ライフサイクル
     *-----------------------------------------------------------------------------*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // A fragment created without newInstance has no arguments and fails here rather than
        // showing an empty dialog.
        if (args == null) {
            /** 引数がない場合は例外を投げる */
            throw new IllegalStateException("ダイアログ生成に必要な情報がありません。");
        }

        // Zero means no title or message, and the button label falls back to the platform's OK
        // string when its key is absent.
        mTitleResId      = args.getInt(KEY_TITLE, 0);
        mMessageResId    = args.getInt(KEY_MESSAGE, 0);
        mButtonTextResId = args.getInt(KEY_BUTTON_TEXT, android.R.string.ok);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // LifecycleActivityを取得してAlertDialog.Builderを生成
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Skipped when zero, so newInstance(0, msgId, btnId) yields a dialog with a message but no
        // title.
        if (mTitleResId != 0) {
            builder.setTitle(mTitleResId);
        }

        if (mMessageResId != 0) {
            builder.setMessage(mMessageResId);
        }

        // The empty listener still adds the button, and AlertDialog dismisses itself after the
        // click.
        builder.setPositiveButton(mButtonTextResId, (dialog, which) -> {
            // ボタン押下時は何もしない (ダイアログを閉じるのみ)
        });

        // AlertDialogのインスタンス生成
        return builder.create();

    }


}
