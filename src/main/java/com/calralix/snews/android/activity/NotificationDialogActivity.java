/*
 * Dialog-only activity opened for a push notification: it needs the payload extra
 * "com.nifcloud.mbaas.Data" and finishes at once when there are no extras. It shows a
 * ConfirmDialogFragment with the app name and the message saved in preferences, and listens for
 * local "NotificationEvent" broadcasts that swap in a newer message while it is open. The dialog
 * calls back resultConfirmYes or resultConfirmNo; both log to analytics, clear
 * ConfirmDialogFragment.mPushNotificationDialog and finish.
 */
package com.calralix.snews.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calralix.snews.android.R;
import com.calralix.snews.android.fragment.ConfirmDialogFragment;
import com.calralix.snews.android.fragment.interfaces.ConfirmDialogListener;
import com.calralix.snews.android.util.FirebaseAnalyticsUtil;
import com.calralix.snews.android.util.PreferencesDataHelper;

public class NotificationDialogActivity extends FragmentActivity implements ConfirmDialogListener {
    public static final String TAG = "NotificationDialogActivity";

    /**
     * When non-null on Yes it replaces the intent's payload and is then reset to null, so it is
     * used once.
     */
    public static String newJsonStr;
    public ConfirmDialogFragment mDialog;
    private String jsonString;
    private FirebaseAnalyticsUtil mFirebaseAnalytics;
    private DataReceiver mReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = getString(R.string.app_name);
        String description = PreferencesDataHelper.loadPushNotificationMessage(this);
        String buttonOKText = getString(R.string.dialog_push_notification_button_open);
        String buttonCANCELText = getString(R.string.dialog_push_notification_button_close);

        // Retrieve Data from extras set by intent
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            jsonString = extras.getString("com.nifcloud.mbaas.Data");
        } else {
            // Closes before the dialog or receiver is set up, so onDestroy then finds a null
            // receiver and skips unregistering.
            finish();
            return;
        }

        // Init Analytics
        mFirebaseAnalytics = FirebaseAnalyticsUtil.getDefault(this);

        // Push通知のダイアログを表示
        mDialog = ConfirmDialogFragment.newInstance(NotificationDialogActivity.this);
        mDialog.show(getSupportFragmentManager(), ConfirmDialogFragment.class.getName());
        if (mDialog != null) {
            mDialog.setIcon(R.mipmap.ic_launcher);
            mDialog.setTitle(title);
            mDialog.setMessage(description);
        }

        // 新たなNotificationIntentを待ち受けるBroadcastReceiver
        IntentFilter filter = new IntentFilter("NotificationEvent");
        mReceiver = new DataReceiver();
        // Registered only after mDialog is assigned, which DataReceiver needs; it is unregistered
        // in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    }

    @Override
    public void resultConfirmYes() {
        String content = jsonString;
        if (newJsonStr != null) {
            content = newJsonStr;
            newJsonStr = null;
        }

        // 保存済みの通知データがあり、contentがある場合はSplashActivityへ
        if ((!TextUtils.isEmpty(PreferencesDataHelper.loadPushNotificationData(getApplicationContext())))
                && (!TextUtils.isEmpty(content))) {
            Intent startSplashScreenActivityIntent = new Intent(getApplicationContext(), SplashActivity.class);
            startSplashScreenActivityIntent.putExtra("com.nifcloud.mbaas.Data", content);
            startSplashScreenActivityIntent.putExtra("com.calralix.snews.android.activity.SplashActivity.BUNDLE_KEY_FROM_NOTIFICATION", true);
            startActivity(startSplashScreenActivityIntent);
        } else { // それ以外は通常起動
            startNormalApp();
        }

        // Analytics Event Track
        mFirebaseAnalytics.sendFAEventFirst("view_item",
                "PushDialog",
                "TapOpen - " + content);

        // Clearing the shared dialog reference stops onUserLeaveHint from finishing again.
        ConfirmDialogFragment.mPushNotificationDialog = null;

        finish();
    }

    @Override
    public void resultConfirmNo() {
        // Logs newJsonStr rather than the intent's payload and leaves it set.
        String content = newJsonStr;

        // Analytics Event Track
        mFirebaseAnalytics.sendFAEventFirst("view_item",
                "PushDialog",
                "TapClose - " + content);

        ConfirmDialogFragment.mPushNotificationDialog = null;

        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Push通知ダイアログ表示後にユーザーがホームキーを押した場合、ダイアログのfragmentを消す
     */
    @Override
    public void onUserLeaveHint() {
        // Acts only while the shared dialog reference is set, and clears it before finishing.
        if (ConfirmDialogFragment.mPushNotificationDialog != null) {
            ConfirmDialogFragment.mPushNotificationDialog = null;
            finish();
        }
    }

    /**
     * 新たなNotificationIntentを待ち受けるBroadcastReceiver
     *
     */
    public class DataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("NotificationMessage");
            mDialog.setNewMessage(message);
        }
    }

    /**
     * 通常起動
     */
    private void startNormalApp() {
        // Start MainActivity
        Intent startActivityIntent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with NEW_TASK brings an existing MainActivity to the front, removing
        // activities above it, or starts it in a new task.
        startActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startActivityIntent);
    }
}
