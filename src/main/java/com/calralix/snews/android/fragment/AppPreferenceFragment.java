/*
 * Runs the app's settings screen from a preference XML resource and wires listeners to its
 * switches and lists for push notifications, the notification dialog, four notification times, the
 * today-information area and a registered birthday. Turning push on or off and changing a
 * notification time are not saved directly: the change listeners return false, start work on the
 * shared PushNotification, lock the push switch and show PushSettingProgressDialogFragment. That
 * dialog listens for local completion and error broadcasts, closes itself and passes each one to
 * pushNotification_onReceive, which unlocks the switch and applies the final value. Most changes
 * also send a Firebase Analytics event.
 */
package com.calralix.snews.android.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calralix.snews.android.R;
import com.calralix.snews.android.net.NetworkCommon;
import com.calralix.snews.android.net.PushNotification;
import com.calralix.snews.android.util.ConfirmDialog;
import com.calralix.snews.android.util.DebugLog;
import com.calralix.snews.android.util.FirebaseAnalyticsUtil;
import com.calralix.snews.android.util.PreferencesDataHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AppPreferenceFragment extends PreferenceFragmentCompat implements BirthdaySettingPrefDialogFragment.OnBirthdayChangedListener {
    public static final String TAG = "AppPreferenceFragment";

    /**
     * Shared instance taken in onCreatePreferences. Its isEnabledPush and isRunningRegistration
     * decide whether a change is accepted, ignored or started.
     */
    private PushNotification mPushNotification;

    /**
     * Assigned at the end of onCreatePreferences and cleared in onDestroy. Each use checks for
     * null, so events fired after destruction are dropped.
     */
    private FirebaseAnalyticsUtil mFirebaseAnalytics;

    /**
     * Kept in a field so the same instance can be registered in onResume and unregistered in
     * onPause. Analytics from onSharedPreferenceChanged therefore fire only while the screen is
     * resumed.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mSharedPreferenceChangeListener;
    /**
     * Created in startPushNotificationStatus and released in stopPushNotificationStatus.
     * Completion broadcasts reach this fragment through PushSettingProgressDialogFragment, which
     * forwards them to pushNotification_onReceive.
     */
    private BroadcastReceiver mPushRegistReceiver;

    //---------------------------------------------------------------------------
    // public
    //---------------------------------------------------------------------------
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Every findPreference call below assumes its key exists in this resource. A missing key
        // gives null, and the call made on it throws NullPointerException.
        setPreferencesFromResource(R.xml.app_preference, rootKey);

        mPushNotification = PushNotification.getSharedInstance(getContext());

        // Stores the push state reported by PushNotification through PreferencesDataHelper before
        // any listener is attached.
        PreferencesDataHelper.saveNortificationEnable(getContext(), mPushNotification.isEnabledPush());

        Preference pref;

        // pref_sub_message
        pref = findPreference("pref_sub_message");
        String pref_sub_message = getString(R.string.pref_category_notification_message);
        SpannableString subMessage = new SpannableString(pref_sub_message);
        // A RelativeSizeSpan of 0.8 over the whole string draws the title at 80 percent of normal
        // size. The same is done for the weather title below.
        subMessage.setSpan(new RelativeSizeSpan(0.8f), 0, subMessage.length(), 0);
        pref.setTitle(subMessage);

        // pref_weather_sub_message
        pref = findPreference("pref_weather_sub_message");
        String pref_weather_sub_message = getString(R.string.pref_category_weather_notification_message);
        SpannableString weatherSubMessage = new SpannableString(pref_weather_sub_message);
        weatherSubMessage.setSpan(new RelativeSizeSpan(0.8f), 0, weatherSubMessage.length(), 0);
        pref.setTitle(weatherSubMessage);

        // pref_registered_birth_day
        pref = findPreference("pref_registered_birth_day");
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Passing this fragment as the listener lets onBirthdayChanged refresh the summary
                // once the dialog reports a new date.
                BirthdaySettingPrefDialogFragment fragment = BirthdaySettingPrefDialogFragment.createInstance(AppPreferenceFragment.this);
                fragment.show(getParentFragmentManager(), null);

                // Returning true marks the click as handled.
                return true;
            }
        });
        // Sets the first summary from the stored birthday, or shows the not-set label.
        updateFortuneBirthdayText(pref);

        // Create listener
        mSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                AppPreferenceFragment.this.onSharedPreferenceChanged(prefs, key);
            }
        };

        // pref_notification_enable
        pref = findPreference("pref_notification_enable");
        pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The switch delivers a Boolean. The handler returns false for a real state
                // change, so the switch does not flip until a completion broadcast sets it.
                return onPushNotificationPreferenceClick(preference, (Boolean) newValue);
            }
        });


        // pref_notification_dialog_enable
        pref = findPreference("pref_notification_dialog_enable");
        pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Unlike the push switch, this toggle is saved at once and committed.
                return onPushNotificationDialogPreferenceClick(preference, (Boolean) newValue);
            }
        });

        // pref_notification_morning
        pref = findPreference("pref_notification_morning");
        pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // List values arrive as Strings. The handler always returns false, and the list
                // shows the new time only when ACTION_UPLOAD_COMPLETE calls setValue.
                return onNotificationTimePreferenceClick(preference, (String) newValue);
            }
        });
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Returning false leaves the click unhandled, so the ListPreference still opens
                // its choice dialog. The same applies to the three listeners below.
                return false;
            }
        });

        // pref_notification_afternoon
        pref = findPreference("pref_notification_afternoon");
        pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return onNotificationTimePreferenceClick(preference, (String) newValue);
            }
        });
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                return false;
            }
        });

        // pref_notification_evening
        pref = findPreference("pref_notification_evening");
        pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return onNotificationTimePreferenceClick(preference, (String) newValue);
            }
        });
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                return false;
            }
        });

        // pref_notification_night
        pref = findPreference("pref_notification_night");
        pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return onNotificationTimePreferenceClick(preference, (String) newValue);
            }
        });
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                return false;
            }
        });

        // pref_today_information_enable
        pref = findPreference("pref_today_information_enable");
        pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The analytics event is sent before the value is saved. The saving handler can
                // still refuse a null value.
                if (mFirebaseAnalytics != null) {
                    if ((boolean) newValue) {
                        mFirebaseAnalytics.sendFAEventFirst("view_item", "SETTINGS", "InformationArea_ON");
                    } else {
                        mFirebaseAnalytics.sendFAEventFirst("view_item", "SETTINGS", "InformationArea_OFF");
                    }
                }
                return onTodayInformationEnablePreferenceClick(preference, (Boolean) newValue);
            }
        });

        // Assigned after the listeners are built. They read the field only when the user changes a
        // value, which is after this point.
        mFirebaseAnalytics = FirebaseAnalyticsUtil.getDefault(getContext());

    }

    @Override
    public void onResume() {
        // Re-registers the change listener, rebuilds the push status and resyncs the dialog switch
        // each time the screen comes back.
        super.onResume();
        // 通知ONOFF設定
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(mSharedPreferenceChangeListener);
        // 端末登録登録、解除ステータスの開始
        startPushNotificationStatus();

        // ダイアログ設定の状態チェック
        SwitchPreferenceCompat cpat = (SwitchPreferenceCompat) getPreferenceScreen().findPreference("pref_notification_dialog_enable");
        // When the stored dialog flag and the switch disagree, the stored value wins and is
        // written back into the switch.
        if (cpat.isChecked() != PreferencesDataHelper.loadNotificationDialogEnable(getContext())) {
            cpat.setChecked(PreferencesDataHelper.loadNotificationDialogEnable(getContext()));
        }

    }

    @Override
    public void onPause() {
        // Mirrors onResume, so no analytics fire and the push status is torn down while paused.
        super.onPause();

        // 通知ONOFF設定の停止
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(mSharedPreferenceChangeListener);
        // 端末登録登録、解除ステータスの停止
        stopPushNotificationStatus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Later analytics calls see null and are skipped.
        mFirebaseAnalytics = null;
    }

    //---------------------------------------------------------------------------
    // protected
    //---------------------------------------------------------------------------
    protected void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // 通知ONOFFを判定
        if (key.equals("pref_notification_enable")) {
            // Reads the switch state, not the prefs argument, to choose the ON or OFF event. This
            // handler only logs and sends analytics.
            if (((SwitchPreferenceCompat) getPreferenceScreen().findPreference("pref_notification_enable")).isChecked() == true) {
                DebugLog.d(TAG, "プッシュ通知設定はOnになりました");
                if (mFirebaseAnalytics != null) {
                    mFirebaseAnalytics.sendFAEventFirst("view_item", "SETTINGS", "Push_ON - 通知がオンになった");
                }
            } else {
                // Only logs and records analytics. Unregistration itself is started from
                // onPushNotificationPreferenceClick.
                DebugLog.d(TAG, "プッシュ通知設定はOffになりました。mBaaSとGCMに端末解除を行います");
                if (mFirebaseAnalytics != null) {
                    mFirebaseAnalytics.sendFAEventFirst("view_item", "SETTINGS", "Push_OFF - 通知がオフにされた");
                }
            }
        }

        // プッシュインフォメーション
        if (key.equals("pref_notification_morning")) {
            if (mFirebaseAnalytics != null) {
                // The event label carries the stored value at the moment of the change, for
                // example "Push_Morning - " followed by the new time. The three branches below do
                // the same.
                mFirebaseAnalytics.sendFAEventFirst("view_item", "SETTINGS", "Push_Morning - " + PreferencesDataHelper.loadNorificationMorning(getContext()));
            }
        } else if (key.equals("pref_notification_afternoon")) {
            if (mFirebaseAnalytics != null) {
                mFirebaseAnalytics.sendFAEventFirst("view_item", "SETTINGS", "Push_Day - " + PreferencesDataHelper.loadNorificationAfternoon(getContext()));
            }
        } else if (key.equals("pref_notification_evening")) {
            if (mFirebaseAnalytics != null) {
                mFirebaseAnalytics.sendFAEventFirst("view_item", "SETTINGS", "Push_Evening - " + PreferencesDataHelper.loadNorificationEvening(getContext()));
            }
        } else if (key.equals("pref_notification_night")) {
            if (mFirebaseAnalytics != null) {
                mFirebaseAnalytics.sendFAEventFirst("view_item", "SETTINGS", "Push_Night - " + PreferencesDataHelper.loadNorificationNight(getContext()));
            }

        }

    }

    /**
     * Decides whether the push switch may change. Example: push is off and the user turns it on,
     * so isEnabledPush is false and isEnabled is true. With no network, an error dialog shows, the
     * list redraws and false keeps the switch off. Online with no registration running,
     * registerPushNotification starts. On success the switch is locked and the progress dialog is
     * shown, but false is still returned. ACTION_PUSH_REGIST_COMPLETE later checks the switch.
     */
    public boolean onPushNotificationPreferenceClick(Preference preference, Boolean isEnabled) {
        if (isEnabled == null) return false;

        boolean isEnabledPush = mPushNotification.isEnabledPush();
        // The requested state already matches the real one, so the change is accepted with no
        // network work.
        if (isEnabledPush == isEnabled) {
            return true;
        }
        if (!NetworkCommon.isConnected(getContext())) {
            showDialogErrorNetwork();
            // Rebinding the list redraws the switch from its stored value. That value did not
            // change, because false is returned below.
            RecyclerView.Adapter adapter = getListView().getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                // Without an adapter, the switch is toggled to the opposite value and back to
                // force a redraw. setChecked persists each value, so the listener is removed
                // around it to avoid two false ON/OFF analytics events.
                getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this.mSharedPreferenceChangeListener);
                SwitchPreferenceCompat dpc = (SwitchPreferenceCompat) preference;
                dpc.setChecked(!isEnabledPush);
                dpc.setChecked(isEnabledPush);
                getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this.mSharedPreferenceChangeListener);
            }
            return false;
        }
        // A registration or unregistration is already in progress, so the new request is refused.
        if (mPushNotification.isRunningRegistration()) {
            return false;
        }
        // 端末登録、解除の開始
        boolean isSuccess = isEnabledPush ? mPushNotification.unregisterPushNotification() : mPushNotification.registerPushNotification();
        // When the call reports failure, nothing is locked or shown and the switch stays as it
        // was.
        if (isSuccess) {
            setLockPushNotification(true);
            PushSettingProgressDialogFragment fragment = PushSettingProgressDialogFragment.createInstance(this);
            fragment.show(getParentFragmentManager(), "TAG_PROGRESS_DIALOG");
        }

        return false;
    }

    /**
     * Sends the ON or OFF event, saves the flag through PreferencesDataHelper and returns true so
     * the switch commits as well.
     */
    public boolean onPushNotificationDialogPreferenceClick(Preference preference, Boolean isEnabled) {
        if (isEnabled == null) return false;

        if (isEnabled) {
            if (mFirebaseAnalytics != null) {
                mFirebaseAnalytics.sendFAEventFirst("view_item", "SETTINGS", "Dialog_ON - ダイアログがオンになった");
            }
        } else {
            if (mFirebaseAnalytics != null) {
                mFirebaseAnalytics.sendFAEventFirst("view_item", "SETTINGS", "Dialog_OFF - ダイアログがオフにされた");
            }
        }

        PreferencesDataHelper.saveNotificationDialogEnable(getContext(), isEnabled);

        return true;
    }

    public boolean onTodayInformationEnablePreferenceClick(Preference preference, Boolean isEnabled) {
        if (isEnabled == null) return false;

        // Saved through the helper, then true lets the switch persist its own value as well.
        PreferencesDataHelper.saveTodayInformationEnable(getContext(), isEnabled);
        return true;
    }

    /**
     * Applies a new time for one of four slots. Example: morning is stored as "07:00" and the user
     * picks "08:00". The value differs, the device is online and no registration is running. All
     * four stored times are loaded, the morning one is replaced with "08:00", and all four are
     * passed to saveNotificationTimeSync. The switch is then locked, the progress dialog is shown
     * and false is returned.
     */
    protected boolean onNotificationTimePreferenceClick(Preference preference, String time) {
        if (time == null) return false;

        String key = preference.getKey();
        if ("pref_notification_morning".equals(key)) {
            // Picking the value already stored is rejected without any network check or upload.
            // The three branches below do the same for their slots.
            if (time.equals(PreferencesDataHelper.loadNorificationMorning(getContext()))) {
                return false;
            }
        } else if ("pref_notification_afternoon".equals(key)) {
            if (time.equals(PreferencesDataHelper.loadNorificationAfternoon(getContext()))) {
                return false;
            }
        } else if ("pref_notification_evening".equals(key)) {
            if (time.equals(PreferencesDataHelper.loadNorificationEvening(getContext()))) {
                return false;
            }
        } else if ("pref_notification_night".equals(key)) {
            if (time.equals(PreferencesDataHelper.loadNorificationNight(getContext()))) {
                return false;
            }
        }

        if (!NetworkCommon.isConnected(getContext())) {
            showDialogErrorNetwork();
            return false;
        }
        if (mPushNotification.isRunningRegistration()) {
            return false;
        }
        // All four slots are loaded because saveNotificationTimeSync always takes the full set,
        // even when one slot changed.
        String pref_notification_morning = PreferencesDataHelper.loadNorificationMorning(getContext());
        String pref_notification_afternoon = PreferencesDataHelper.loadNorificationAfternoon(getContext());
        String pref_notification_evening = PreferencesDataHelper.loadNorificationEvening(getContext());
        String pref_notification_night = PreferencesDataHelper.loadNorificationNight(getContext());

        if ("pref_notification_morning".equals(key)) {
            pref_notification_morning = time;
        } else if ("pref_notification_afternoon".equals(key)) {
            pref_notification_afternoon = time;
        } else if ("pref_notification_evening".equals(key)) {
            pref_notification_evening = time;
        } else if ("pref_notification_night".equals(key)) {
            pref_notification_night = time;
        } else {
            // A key that is not one of the four slots is rejected here. The network and
            // registration checks above have already run for it.
            return false;
        }

        // 通知時間の設定
        mPushNotification.saveNotificationTimeSync(pref_notification_morning,
                pref_notification_afternoon,
                pref_notification_evening,
                pref_notification_night);
        // Locks the push switch for the upload. The unlock comes from the dialog or from a
        // forwarded broadcast.
        setLockPushNotification(true);
        PushSettingProgressDialogFragment fragment = PushSettingProgressDialogFragment.createInstance(this);
        fragment.show(getParentFragmentManager(), "TAG_PROGRESS_DIALOG");

        return false;
    }

    /**
     * Receives the broadcasts forwarded by the progress dialog. Each known action unlocks the push
     * switch before doing its own work. Unknown actions do nothing, and a null action returns
     * early.
     */
    protected final void pushNotification_onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        SwitchPreferenceCompat dpc = (SwitchPreferenceCompat) findPreference("pref_notification_enable");

        if ("com.calralix.battery.android.ACTION_PUSH_REGIST_COMPLETE".equals(action)) {
            setLockPushNotification(false);
            // setChecked persists true. If the change listener is registered, this also fires the
            // Push_ON analytics event.
            dpc.setChecked(true);
        } else if ("com.calralix.battery.android.ACTION_PUSH_UNREGIST_COMPLETE".equals(action)) {
            setLockPushNotification(false);
            dpc.setChecked(false);
        } else if ("com.calralix.battery.android.ACTION_PUSH_REGIST_ERROR".equals(action)) {
            setLockPushNotification(false);
            // On error the list redraws from stored values. These are unchanged, because the
            // change listener returned false.
            updateListView();
            showDialogErrorNetwork();
        } else if ("com.calralix.battery.android.ACTION_UPLOAD_COMPLETE".equals(action)) {
            setLockPushNotification(false);
            // After a successful upload, each list is set from the stored time. This is the only
            // path that shows the user's new selection.
            ListPreference lpc_morning = (ListPreference) findPreference("pref_notification_morning");
            lpc_morning.setValue(PreferencesDataHelper.loadNorificationMorning(getContext()));
            ListPreference lpc_afternoon = (ListPreference) findPreference("pref_notification_afternoon");
            lpc_afternoon.setValue(PreferencesDataHelper.loadNorificationAfternoon(getContext()));
            ListPreference lpc_evening = (ListPreference) findPreference("pref_notification_evening");
            lpc_evening.setValue(PreferencesDataHelper.loadNorificationEvening(getContext()));
            ListPreference lpc_night = (ListPreference) findPreference("pref_notification_night");
            lpc_night.setValue(PreferencesDataHelper.loadNorificationNight(getContext()));
        } else if ("com.calralix.battery.android.ACTION_UPLOAD_ERROR".equals(action)) {
            setLockPushNotification(false);
            updateListView();
            showDialogErrorNetwork();
        }
    }

    //---------------------------------------------------------------------------
    // private
    //---------------------------------------------------------------------------
    private void startPushNotificationStatus() {
        // BroadcastReceiverの生成
        this.mPushRegistReceiver = new BroadcastReceiver() {
            // Passes every matching broadcast to pushNotification_onReceive on this fragment.
            public void onReceive(Context context, Intent intent) {
                pushNotification_onReceive(context, intent);
            }
        };
        // Intent Filterの生成
        IntentFilter i = new IntentFilter();
        i.addAction("com.calralix.battery.android.ACTION_PUSH_REGIST_COMPLETE");
        i.addAction("com.calralix.battery.android.ACTION_PUSH_UNREGIST_COMPLETE");
        i.addAction("com.calralix.battery.android.ACTION_PUSH_REGIST_ERROR");
        i.addAction("com.calralix.battery.android.ACTION_UPLOAD_COMPLETE");
        i.addAction("com.calralix.battery.android.ACTION_UPLOAD_ERROR");
        // Push通知ON/OFFのチェックボックスを設定
        Preference checkbox = findPreference("pref_notification_enable");
        // The next call sets the enabled flag again from isRunningRegistration. After this method,
        // the switch is enabled exactly when no registration is running.
        checkbox.setEnabled(mPushNotification.isEnabledPush());
        // Push端末登録・解除中の場合はボタン等を無効にする
        setLockPushNotification(mPushNotification.isRunningRegistration());
    }

    // Push端末登録、解除ステータスの停止
    private void stopPushNotificationStatus() {
        // BroadcastReceiverを使わない（アクティブでない）場合は削除
        if (mPushRegistReceiver != null) {
            // Drops the reference so the next onResume builds a fresh receiver.
            mPushRegistReceiver = null;
        }
    }

    // 端末登録、解除中はボタン等を無効にする
    private void setLockPushNotification(boolean activate) {
        Preference checkbox = findPreference("pref_notification_enable");
        // Only the master push switch is disabled. The time lists stay usable, but their handler
        // refuses changes while isRunningRegistration is true.
        checkbox.setEnabled(!activate);
    }

    private void updateListView() {
        // The adapter may be null, in which case nothing is redrawn.
        RecyclerView.Adapter adapter = getListView().getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    private void showDialogErrorNetwork() {
        // Shows the shared network alert. Its result callback takes no action for any button.
        ConfirmDialog.showAlertDialogNetwork(getContext(), new ConfirmDialog.ConfirmDialogListener() {
            public void resultConfirm(int result) {
                if (result == ConfirmDialog.RESULT_YES) {
                }
            }
        });
    }

    private void updateFortuneBirthdayText(Preference pref) {
        // A null Calendar means no birthday is stored, and the not-set label is shown.
        Calendar birthdayCal = PreferencesDataHelper.loadRegisteredBirthday(getContext());
        if (birthdayCal == null) {
            pref.setSummary(R.string.pref_label_fortune_birthday_not_set);
        } else {
            // The pattern comes from a string resource. Locale.US keeps digits and month names the
            // same whatever the device locale is.
            SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.pref_label_fortune_birthday_format), Locale.US);
            pref.setSummary(sdf.format(birthdayCal.getTime()));
        }
    }

    @Override
    public void onBirthdayChanged(Calendar birthdayCal) {
        // Reloads the birthday from storage instead of using the argument, so the summary always
        // matches what was saved.
        Preference pref = findPreference("pref_registered_birth_day");
        updateFortuneBirthdayText(pref);
    }

    //---------------------------------------------------------------------------
    // public class:Push設定進捗ダイアログ
    //---------------------------------------------------------------------------
    public static class PushSettingProgressDialogFragment extends DialogFragment {
        /**
         * Passed to setTargetFragment so the dialog can find the settings fragment again in
         * onAttach.
         */
        public static final int REQUEST_CODE = 1;

        private PushNotification mPushNotification;
        private BroadcastReceiver mPushRegistReceiver;
        private AppPreferenceFragment mParent;

        /**
         * Callers must pass the AppPreferenceFragment that will receive forwarded results. Any
         * other target leaves mParent null.
         */
        public static PushSettingProgressDialogFragment createInstance(Fragment target) {
            PushSettingProgressDialogFragment fragment = new PushSettingProgressDialogFragment();
            fragment.setTargetFragment(target, REQUEST_CODE);
            return fragment;
        }

        @Override
        public void onAttach(Context activity) {
            super.onAttach(activity);

            // The parent is resolved in onAttach from the target fragment. While mParent is null,
            // the unlock and forwarding calls are skipped.
            Fragment parent = getTargetFragment();
            if (parent != null && parent instanceof AppPreferenceFragment) {
                this.mParent = (AppPreferenceFragment) parent;
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The same shared instance the parent uses, so isRunningRegistration reflects the
            // parent's request.
            mPushNotification = PushNotification.getSharedInstance(getActivity());
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Non-cancelable on both the Dialog and the DialogFragment, so back presses and
            // outside touches cannot close it. Only the dismiss calls below can.
            ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setTitle(null);
            dialog.setMessage("設定しています...");
            dialog.setCancelable(false);
            setCancelable(false);
            return dialog;
        }

        @Override
        public void onResume() {
            super.onResume();

            // The receiver is removed while paused, so a completion that arrived then would be
            // missed. If registration has already finished, the dialog closes and the parent
            // unlocks and redraws.
            if (mPushNotification.isRunningRegistration()) {
                startPushNotificationStatus();
            } else {
                // アクセス中フラグが下がっている場合ダイアログは閉じる
                dismiss();
                if (mParent != null) {
                    mParent.setLockPushNotification(false);
                    mParent.updateListView();
                }
            }
        }

        @Override
        public void onPause() {
            super.onPause();

            // Unregistered on pause and re-registered on resume through the check in onResume.
            stopPushNotificationStatus();
        }

        @Override
        public void onDetach() {
            super.onDetach();

            // Cleared so no callbacks reach a fragment after detach.
            mParent = null;
        }

        protected void pushNotification_onReceive(Context context, Intent intent) {
            // Any matching action first closes the dialog. The parent then unlocks and interprets
            // the action, such as checking the switch or showing an error.
            dismiss();
            if (mParent != null) {
                mParent.setLockPushNotification(false);
                mParent.pushNotification_onReceive(context, intent);
            }
        }

        private boolean isValidNotificationTime(String time) {
            // TextUtils.isEmpty covers both null and the empty string.
            if (TextUtils.isEmpty(time)) return false;

            // Requires exactly two digits, a colon and two digits, so "07:30" passes and "7:30"
            // does not.
            return time.matches("\\d\\d:\\d\\d");
        }

        private void startPushNotificationStatus() {
            // BroadcastReceiverの生成
            this.mPushRegistReceiver = new BroadcastReceiver() {
                // LocalBroadcastManager delivers only broadcasts sent inside this process.
                public void onReceive(Context context, Intent intent) {
                    pushNotification_onReceive(context, intent);
                }
            };

            // Intent Filterの生成
            IntentFilter i = new IntentFilter();
            i.addAction("com.calralix.battery.android.ACTION_PUSH_REGIST_COMPLETE");
            i.addAction("com.calralix.battery.android.ACTION_PUSH_UNREGIST_COMPLETE");
            i.addAction("com.calralix.battery.android.ACTION_PUSH_REGIST_ERROR");
            i.addAction("com.calralix.battery.android.ACTION_UPLOAD_COMPLETE");
            i.addAction("com.calralix.battery.android.ACTION_UPLOAD_ERROR");

            // BroadcastReceiverを登録
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mPushRegistReceiver, i);
        }

        private void stopPushNotificationStatus() {
            // BroadcastReceiverを使わない（アクティブでない）場合は削除
            if (mPushRegistReceiver != null) {
                // The null guard makes repeated onPause calls harmless, and the null assignment
                // marks the receiver as no longer registered.
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mPushRegistReceiver);
                mPushRegistReceiver = null;
            }
        }
    }
}
