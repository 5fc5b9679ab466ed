/*
 * Shows a dialog that cannot be cancelled and whose one button opens the app's store page through
 * PlayStoreUtil. onAttach keeps the host context, and onCreateDialog uses it to inflate the
 * layout, so the dialog can only be built while the fragment is attached. onDetach clears the
 * context and the button. Each time the dialog is built, it also sets the static flag on
 * NewsListFragment to true.
 */
package com.calralix.snews.android.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.calralix.snews.android.R;
import com.calralix.snews.android.util.PlayStoreUtil;

public class RequireUpdateDialogFragment extends DialogFragment {

    private static final String TAG = RequireUpdateDialogFragment.class.getSimpleName();

    private Button storeButton;
    private Context mContextParent;

    /**
     * ダイアログを生成
     * @return ダイアログのインスタンス
     */
    public static RequireUpdateDialogFragment newInstance() {
        return new RequireUpdateDialogFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContextParent = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContextParent = null;
        storeButton = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Set on every dialog build; nothing in this class sets it back to false.
        NewsListFragment.isShowRequireUpdateDialog = true;

        AlertDialog.Builder mDialog = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);

        // mContextParent comes from onAttach; if this ran before attach or after detach, the field
        // would be null.
        LayoutInflater inflater = (LayoutInflater)mContextParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_fragment_require_update, null);

        storeButton = (Button) view.findViewById(R.id.button_require_update);
        storeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any exception from opening the store is caught and ignored, so on failure
                    // the dialog stays as it is.
                    PlayStoreUtil.openAppDetails(getActivity());
                } catch (Exception e) {

                }
            }
        });

        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface mDialog) {
            }
        };

        // With the fragment not cancelable, back presses and outside touches do not dismiss the
        // dialog.
        setCancelable(false);
        mDialog.setOnCancelListener(cancelListener);

        mDialog.setView(view);
        return mDialog.create();
    }
}
