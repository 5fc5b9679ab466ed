/*
 * Drives the app end to end under Robolectric in a Japanese, phone-sized configuration. Each test
 * resets the process in freshProcess, launches through the splash screen to MainActivity, then
 * reaches other screens by tapping views or drawer items and following the started activity with
 * JobDriver. The fortune test saves a birthday and checks the sign text and the detail page URL
 * before and after changing it. The settings test flips preferences by clicking their list rows,
 * then checks local storage and the installation record read from the static STORE map of
 * NCMBObject. The last test raises the server app version to bring up the forced-update dialog.
 */
package com.calralix.snews.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calralix.snews.android.R;
import com.calralix.snews.android.activity.AppPreferenceActivity;
import com.calralix.snews.android.activity.FortuneWebViewActivity;
import com.calralix.snews.android.activity.MainActivity;
import com.calralix.snews.android.fragment.AppPreferenceFragment;
import com.calralix.snews.android.fragment.NewsListFragment;
import com.calralix.snews.android.util.ConstellationUtil;
import com.calralix.snews.android.util.PreferencesDataHelper;
import com.calralix.standin.StandIn;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Map;

/** Fortune page, settings, drawer web pages, release note and forced update. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja-rJP-w360dp-h640dp-xhdpi")
public class SettingsJobsTest {

    @Before
    public void freshProcess() throws Exception {
        JobDriver.standIn();
        JobDriver.freshApp();
        // A static field keeps its value across tests in the same JVM, so the forced-update flag
        // on NewsListFragment is set back to false before each test, whatever an earlier test
        // left.
        NewsListFragment.isShowRequireUpdateDialog = false;
    }

    // Fortune page for the saved birthday; change the birthday.
    @Test
    public void fortunePageAndBirthdayChange() throws Exception {
        // Fields left unset would keep the current time, so hours, minutes and seconds are zeroed
        // and only the date matters. May 15 lies in sign id 1 of ConstellationUtilTest's table
        // (April 20 to May 20), which the test expects to be shown as おうし座 with detail page 02.
        Calendar birthday = Calendar.getInstance();
        birthday.set(1990, Calendar.MAY, 15, 0, 0, 0);
        PreferencesDataHelper.saveRegisteredBirthday(RuntimeEnvironment.getApplication(), birthday);
        MainActivity main = startMain();
        // The header is filled in after the data loads, so the test polls until the view is shown
        // instead of reading it right after start.
        JobDriver.waitFor("today header with the fortune", () -> shown(main, R.id.textViewFortuneConstellation));
        TextView sign = main.findViewById(R.id.textViewFortuneConstellation);
        assertEquals("おうし座", sign.getText().toString());
        // Queued started activities are dropped so that the next one taken from the queue is the
        // activity opened by the click.
        drain(main);
        main.findViewById(R.id.layoutFortuneContainer).performClick();
        FortuneWebViewActivity fortune = (FortuneWebViewActivity) JobDriver.follow(main);
        WebView web = fortune.findViewById(R.id.webViewContentOtherDetail);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/detail/02.html"));

        // The change-birthday menu item opens a date dialog. August 1 falls in sign id 4 (July 23
        // to August 22), so the saved month becomes Calendar.AUGUST and the same WebView reloads
        // with page 05.
        shadowOf(fortune).clickMenuItem(R.id.menuItemChangeBirthday);
        JobDriver.idle();
        pickDate(1990, Calendar.AUGUST, 1);
        assertEquals(Calendar.AUGUST, PreferencesDataHelper.loadRegisteredBirthday(fortune).get(Calendar.MONTH));
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/detail/05.html"));
    }

    // Settings: text size; push on/off; push dialog on/off; the four times; today information; birthday.
    @Test
    public void settings() throws Exception {
        MainActivity main = startMain();
        drain(main);
        drawer(main, R.id.navigation_config_item_setting);
        AppPreferenceActivity settings = (AppPreferenceActivity) JobDriver.follow(main);

        // text size: a tap at the right end of the bar
        SeekBar bar = JobDriver.find(settings.findViewById(R.id.seekBarPreference), SeekBar.class);
        // touch() puts the event at x equal to the bar's width, its far right end, so the down and
        // up pair moves to the top value and both the label and the saved zoom read 200.
        touch(bar, MotionEvent.ACTION_DOWN);
        touch(bar, MotionEvent.ACTION_UP);
        assertEquals("200%", ((TextView) settings.findViewById(R.id.valueLabel)).getText().toString());
        assertEquals(200, PreferencesDataHelper.loadNewsTextZoom(settings));

        AppPreferenceFragment prefs = (AppPreferenceFragment) settings.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentAppPreference);
        SwitchPreferenceCompat push = prefs.findPreference("pref_notification_enable");
        // Push starts on after freshApp. Turning it off leaves the installation with an empty
        // newsPushTime array, and turning it on again sends the four default times, morning to
        // night.
        assertTrue(push.isChecked());
        click(prefs, "pref_notification_enable");
        // The switch is polled rather than checked at once, since its state may not change on the
        // click itself.
        JobDriver.waitFor("push off", () -> !push.isChecked());
        assertEquals("[]", installation().get("newsPushTime").toString());
        click(prefs, "pref_notification_enable");
        JobDriver.waitFor("push on", push::isChecked);
        assertEquals("[\"0700\",\"1230\",\"1800\",\"2100\"]", installation().get("newsPushTime").toString());

        // This switch starts on and is read straight back from preferences after one click, with
        // no wait.
        click(prefs, "pref_notification_dialog_enable");
        assertFalse(PreferencesDataHelper.loadNotificationDialogEnable(settings));

        // the four times: each choice is sent to the backend, then kept and shown
        String[] keys = {"pref_notification_morning", "pref_notification_afternoon",
                "pref_notification_evening", "pref_notification_night"};
        // Indexes into each list's entries. The final assertion shows morning index 2 stored as
        // 0630, afternoon index 0 sent as "-", and evening 5 and night 6 as 1730 and 2200.
        int[] choices = {2, 0, 5, 6};
        for (int i = 0; i < keys.length; i++) {
            ListPreference time = prefs.findPreference(keys[i]);
            click(prefs, keys[i]);
            pickListItem(settings, choices[i]);
            // The expected value comes from the preference's own entry values, so no copy of the
            // XML arrays is needed; the summary must then equal the matching entry label.
            String value = time.getEntryValues()[choices[i]].toString();
            JobDriver.waitFor(keys[i] + " saved", () -> value.equals(time.getValue()));
            assertEquals(time.getEntries()[choices[i]], time.getSummary());
        }
        // The saved preference keeps the colon form, while the installation record holds the
        // four-digit form with the afternoon slot set to "-".
        assertEquals("06:30", PreferencesDataHelper.loadNorificationMorning(settings));
        assertEquals("[\"0630\",\"-\",\"1730\",\"2200\"]", installation().get("newsPushTime").toString());

        click(prefs, "pref_today_information_enable");
        assertFalse(PreferencesDataHelper.loadTodayInformationEnable(settings));

        // December 31 falls in sign id 9 (December 22 to January 19), the sign YAGI. The summary
        // shows the date in Japanese year, month and day form.
        click(prefs, "pref_registered_birth_day");
        pickDate(2000, Calendar.DECEMBER, 31);
        assertEquals("2000年12月31日", prefs.findPreference("pref_registered_birth_day").getSummary().toString());
        assertEquals(ConstellationUtil.YAGI, PreferencesDataHelper.loadConstellationFormBirthday(settings));
    }

    // Help, About and Campaign pages from the drawer.
    @Test
    public void helpAboutCampaignFromDrawer() throws Exception {
        MainActivity main = startMain();
        int[] items = {R.id.navigation_config_item_help, R.id.navigation_config_item_about,
                R.id.navigation_config_item_campaign};
        String[] titles = {"ヘルプ", "このアプリについて", "キャンペーン"};
        String[] urls = {"https://news.example/help/", "https://news.example/about/", "https://news.example/campaign/"};
        // Each pass drains the queue first, opens one drawer item, and checks the page's toolbar
        // title and the exact URL its WebView loaded.
        for (int i = 0; i < items.length; i++) {
            drain(main);
            drawer(main, items[i]);
            Activity page = JobDriver.follow(main);
            assertNotNull(JobDriver.findText(page.findViewById(R.id.tool_bar), titles[i]));
            WebView web = page.findViewById(R.id.webViewContentOtherDetail);
            assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
        }
    }

    // Release-note dialog; the forced-update dialog when the server's appVer is newer.
    @Test
    public void releaseNoteAndForcedUpdate() throws Exception {
        // StandIn.setAppVer makes the server report 99.0.0, which the test expects to rank above
        // the installed version and so to trigger the forced update.
        StandIn.setAppVer("99.0.0");
        MainActivity main = startMain();
        // On a first start the release note is added as a dialog fragment under this tag; its
        // views are reached through the dialog window's decor view.
        DialogFragment note = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("RELEASE_NOTE_DIALOG");
        assertNotNull("no release note on the first start", note);
        View noteView = note.getDialog().getWindow().getDecorView();
        assertNotNull(JobDriver.findText(noteView, "このバージョンについて"));
        noteView.findViewById(R.id.button_close).performClick();
        JobDriver.idle();
        // Closing through button_close must remove the fragment, not just hide its dialog.
        assertFalse(note.isAdded());

        // The forced-update dialog appears only later, so it is polled for by its tag.
        JobDriver.waitFor("forced update dialog",
                () -> main.getSupportFragmentManager().findFragmentByTag("REQUIRE_UPDATE_DIALOG") != null);
        DialogFragment update = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("REQUIRE_UPDATE_DIALOG");
        // The update dialog must not be cancelable, so back or an outside tap cannot dismiss it.
        assertFalse(update.isCancelable());
        View updateView = update.getDialog().getWindow().getDecorView();
        assertNotNull(JobDriver.findText(updateView, "アップデートのお願い"));
        // Queued activities are dropped so that getNextStartedActivity returns the store intent
        // fired by the update button.
        drain(main);
        updateView.findViewById(R.id.button_require_update).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link must open with ACTION_VIEW and end with the app's package id.
        assertTrue(store.getDataString(), store.getDataString().endsWith("details?id=com.calralix.snews.android"));

        // the next start of the top screen shows no release note
        drawer(main, R.id.menu_headline);
        // The headline drawer item starts a new MainActivity, which is followed so that its own
        // fragment manager can be checked.
        MainActivity again = (MainActivity) JobDriver.follow(main);
        assertNull(again.getSupportFragmentManager().findFragmentByTag("RELEASE_NOTE_DIALOG"));
    }

    /**
     * Goes through the same launcher path as a user: it starts the splash screen and hands it to
     * JobDriver.followTo to reach MainActivity.
     */
    private MainActivity startMain() throws Exception {
        Activity splash = JobDriver.start(JobDriver.launcherIntent());
        return JobDriver.followTo(splash, MainActivity.class);
    }

    /** Drops the activities started so far (the first run's tutorial, ...). */
    private static void drain(Activity activity) {
        // Idles first so that pending starts are queued, then pops getNextStartedActivity until it
        // returns null; the call in the loop condition removes each entry, so the body is empty.
        JobDriver.idle();
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drop
        }
    }

    /**
     * Runs the drawer menu action directly, without opening the drawer, then idles so that any
     * activity it starts is queued.
     */
    private static void drawer(Activity activity, int itemId) {
        NavigationView nav = activity.findViewById(R.id.navigation_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
        JobDriver.idle();
    }

    /**
     * isShown also requires every ancestor to be visible, so a view inside a hidden container
     * counts as not shown, and a missing view gives false.
     */
    private static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /** Sets the date in the shown date picker dialog and presses its OK button. */
    private static void pickDate(int year, int month, int day) {
        // Works on the most recent dialog Robolectric recorded, so it must be called right after
        // the action that opens the date dialog. The OK button is found by the app's own
        // buttonPositive id, and the dialog must be closed afterwards.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no date dialog", dialog != null && dialog.isShowing());
        DatePicker picker = JobDriver.find(dialog.getWindow().getDecorView(), DatePicker.class);
        picker.updateDate(year, month, day);
        dialog.findViewById(R.id.buttonPositive).performClick();
        JobDriver.idle();
        assertFalse(dialog.isShowing());
    }

    private static void touch(View view, int action) {
        // obtain takes downTime, eventTime, action, x, y and metaState. Here x is the full width
        // and y the middle height, so the touch lands on the right edge. The event is recycled
        // after dispatch because obtain takes it from a pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, view.getWidth(), view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Clicks the row of a preference in the settings list. */
    private static void click(PreferenceFragmentCompat fragment, String key) {
        // Asks the preference adapter for the key's position, scrolls there and idles so the row
        // is laid out. Without this, findViewHolderForAdapterPosition could return null for an
        // off-screen row. The second idle lets the click's effects run.
        RecyclerView list = fragment.getListView();
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(key);
        list.scrollToPosition(position);
        JobDriver.idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        JobDriver.idle();
    }

    /** Picks an entry in the shown list dialog of a ListPreference. */
    private static void pickListItem(FragmentActivity activity, int index) {
        // The androidx preference fragment shows a list preference's dialog under this tag.
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG");
        ListView list = ((AlertDialog) fragment.getDialog()).getListView();
        // getChildAt takes an index among the laid-out rows, so the adapter index is shifted by
        // the first visible position; for example, index 5 with first visible 2 uses child 3.
        list.performItemClick(list.getChildAt(index - list.getFirstVisiblePosition()), index, index);
        JobDriver.idle();
    }

    /** The stored fields of the app's installation in the NCMB stand-in. */
    private static JSONObject installation() throws Exception {
        // Reads the static STORE map of NCMBObject by reflection; the "installation" table's
        // values are the stored JSON objects.
        Map<?, ?> store = (Map<?, ?>) ReflectionHelpers.getStaticField(Class.forName("com.nifcloud.mbaas.core.NCMBObject"), "STORE");
        Map<?, ?> table = (Map<?, ?>) store.get("installation");
        // Exactly one installation must exist, so turning push off and on must update the one
        // record rather than add another.
        assertEquals(1, table.size());
        return (JSONObject) table.values().iterator().next();
    }
}
