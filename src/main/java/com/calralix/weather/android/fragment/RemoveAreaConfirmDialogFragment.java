/*
 * Asks the user to confirm removing one area and, on OK, hands that area's index back to the
 * parent fragment. The index travels in the fragment arguments and is read back in onCreate, which
 * throws without it. Only a parent fragment implementing Callback receives the result, and the
 * host activity is not checked. When shown from an activity's own manager, OK just closes the
 * dialog.
 */
package com.calralix.weather.android.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

public class RemoveAreaConfirmDialogFragment extends DialogFragment {
    public interface Callback {
        void onClickOkRemoveAreaConfirm(int index);
    }

    private static final String KEY_REMOVE_MY_AREA_ID = "KEY_REMOVE_MY_AREA_ID";

    public static RemoveAreaConfirmDialogFragment newInstance(int index) {
        Bundle b = new Bundle();
        b.putInt(KEY_REMOVE_MY_AREA_ID, index);
        RemoveAreaConfirmDialogFragment f = new RemoveAreaConfirmDialogFragment();
        f.setArguments(b);
        return f;
    }

    private int mRemoveMyAreaIndex;
    private Callback mCallback = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment instanceof Callback) {
            mCallback = (Callback) parentFragment;
        } else {
            mCallback = null;
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            // -1 is both the default for a missing key and the error marker. So newInstance(-1)
            // also fails: the index -1 reaches the check below and throws IllegalStateException.
            mRemoveMyAreaIndex = arguments.getInt(KEY_REMOVE_MY_AREA_ID, -1);
        } else {
            mRemoveMyAreaIndex = -1;
        }
        if (-1 == mRemoveMyAreaIndex)
            throw new IllegalStateException("削除するマイエリアのインデックスが指定されていません！");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCallback = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("この地域を削除してもよろしいですか？");
        builder.setCancelable(true);
        setCancelable(true);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mCallback != null) {
                    // Passes the index exactly as given to newInstance, and any range check is
                    // left to the callback.
                    mCallback.onClickOkRemoveAreaConfirm(mRemoveMyAreaIndex);
                }
            }
        });
        builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return builder.create();
    }
}
