/*
 * Shows the release note as a dialog with two buttons: one opens the app's store page and the
 * other only closes the dialog. Each button dismisses the dialog, stores that the release note was
 * seen and logs its own event. The host activity is held from onAttach to onDetach and is used to
 * inflate the content and build the dialog. Button and title references are cleared in onDetach.
 */
package com.calralix.snews.android.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.calralix.snews.android.R;
import com.calralix.snews.android.util.FirebaseAnalyticsUtil;
import com.calralix.snews.android.util.PlayStoreUtil;
import com.calralix.snews.android.util.SNewsData;

/**
 * リリースノートのポップアップ表示のためのクラス
 *
 */
public class ReleaseNoteDialogFragment extends DialogFragment {

	private Button button;
	private Button closeButton;
	private TextView textViewTitle;

	/**
	 * Used as the Context for inflating and building the dialog, so onCreateDialog depends on
	 * onAttach having set it.
	 */
	private Activity mActivityParent;

	private FirebaseAnalyticsUtil mFirebaseAnalytics;

	public static ReleaseNoteDialogFragment newInstance() {
		ReleaseNoteDialogFragment releaseNoteDialogFragment = new ReleaseNoteDialogFragment();
		return releaseNoteDialogFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivityParent = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mActivityParent = null;
		textViewTitle = null;
		button = null;
		closeButton = null;
	}

	@Override
	public Dialog onCreateDialog(Bundle bundle) {
		// The view is inflated with no parent because the AlertDialog hosts it.
		LayoutInflater inflater = (LayoutInflater) mActivityParent.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View content = inflater.inflate(R.layout.dialog_fragment_release_note, null);

		mFirebaseAnalytics = FirebaseAnalyticsUtil.getDefault(getContext());

		AlertDialog.Builder builder = new AlertDialog.Builder(mActivityParent, R.style.Theme_AppCompat_Light_Dialog);
		builder.setView(content);

		// The cancel listener does nothing, so only the two buttons store the seen flag, and
		// dismissing with back or outside tap leaves it unset.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}

		});

		button = (Button) content.findViewById(R.id.button_flat);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The store page is opened before the dialog is dismissed.
				PlayStoreUtil.openAppDetails( getActivity() );
				dismiss();

				SNewsData.setReleaseNotePageShowed( getContext() ,true );

				mFirebaseAnalytics.sendFAEventFirst( "view_item", "ReleaseNote", "TapOpen" );
			}
		});

		closeButton = (Button) content.findViewById(R.id.button_close);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Records the same seen flag as the open button but logs a different event label.
				dismiss();

				SNewsData.setReleaseNotePageShowed( getContext() ,true );

				mFirebaseAnalytics.sendFAEventFirst( "view_item", "ReleaseNote", "TapClose" );

			}

		});

		return builder.create();
	}

}
