/*
 * Robolectric tests that drive the app from outside: pushes handed to
 * PushNotificationListenerService, the navigation drawer, the badge alarm and its broadcasts, and
 * the main list and article with no ads filled. Static fields of several app classes outlive one
 * test in the sandbox, so setUp clears each one these tests touch. It also turns the network on
 * and hosts ForecastService; tearDown destroys that service and resets the app again. Results are
 * read from outside the app's code. That means the started-activity queue, the latest dialog,
 * posted notifications, scheduled alarms, and log lines under the FirebaseAnalytics tag. Most
 * tests enter through startToMain, which goes from the launcher intent through SplashActivity to
 * MainActivity.
 */
package com.calralix.snews.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.calralix.snews.android.R;
import com.calralix.snews.android.activity.AboutWebViewActivity;
import com.calralix.snews.android.activity.AppPreferenceActivity;
import com.calralix.snews.android.activity.CampaignWebViewActivity;
import com.calralix.snews.android.activity.HelpWebViewActivity;
import com.calralix.snews.android.activity.MainActivity;
import com.calralix.snews.android.activity.NewsCategoryPublishersActivity;
import com.calralix.snews.android.activity.NewsDetailActivity;
import com.calralix.snews.android.activity.NotificationDialogActivity;
import com.calralix.snews.android.activity.OtherDetailActivity;
import com.calralix.snews.android.activity.SplashActivity;
import com.calralix.snews.android.activity.TenkiActivity;
import com.calralix.snews.android.activity.WordFollowListActivity;
import com.calralix.snews.android.fragment.ConfirmDialogFragment;
import com.calralix.snews.android.service.BadgeSettingReceiver;
import com.calralix.snews.android.service.PushNotificationListenerService;
import com.calralix.snews.android.util.PreferencesDataHelper;
import com.calralix.snews.android.util.SNewsData;
import com.calralix.weather.android.activity.WeatherDetailActivity;
import com.calralix.weather.android.data.AppPreferences;
import com.calralix.weather.android.services.ForecastService;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Pushes, the drawer, the badge reminder, consent / dynamic link / ads. The
 * test plays the host: it hands pushes to the app's messaging service, a Wi-Fi network (or none),
 * the weather's ForecastService on bind, alarms and broadcasts. ShortcutBadger finds no launcher to
 * badge under Robolectric (applyCount returns false, nothing thrown), so the badge jobs are checked
 * by what the app itself does: its analytics events and its stored alarm.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja-rJP-w360dp-h640dp-xhdpi")
public class PushDrawerJobsTest {

    private Application app;
    /**
     * Kept so tearDown can destroy the service controller created in setUp.
     */
    private ServiceController<ForecastService> forecast;

    @Before
    public void setUp() throws Exception {
        JobDriver.standIn();
        app = RuntimeEnvironment.getApplication();
        JobDriver.freshApp();
        // This static is set through reflection; the other statics below are assigned directly.
        ReflectionHelpers.setStaticField(SplashActivity.class, "mPushUrl", null);
        AppPreferences.sInstance = null;
        ConfirmDialogFragment.mPushNotificationDialog = null;
        NotificationDialogActivity.newJsonStr = null;
        MainActivity.flagTutorial = false;
        // The network is on by default; only withoutNetworkTheDrawerShowsTheMessage turns it off.
        JobDriver.network(true);
        // the system creates the weather's ForecastService on the first bind
        forecast = JobDriver.hostForecastService();
    }

    @After
    public void tearDown() throws Exception {
        forecast.destroy();
        // the drawer leaves another tab in SNewsData for whatever runs next in this sandbox
        JobDriver.freshApp();
    }

    @Test
    public void pushesShowTheDialogThatOpensTheArticleAndOpenTheWeatherDetail() throws Exception {
        // Stores 千代田区 (13101) under 東京都 (13). The weather push names area 13101, and the detail
        // title "東京都, 千代田区" comes from these names.
        AppPreferences.getInstance(app).addMyAreaSetting("13", "東京都", "13101", "千代田区");
        // The service is built and created directly, and onMessageReceived is called on it as the
        // messaging system would.
        PushNotificationListenerService service =
                Robolectric.buildService(PushNotificationListenerService.class).create().get();
        String url = "https://news.calralix.com/article/domestic/1001";
        service.onMessageReceived(push("com.calralix.snews.android.OPEN_URL", "東京の桜が満開に",
                "{\"url\":\"" + url + "\"}"));
        assertTrue(analytics("IconBadge _ Show(News)"));
        // The pushed article URL is kept in preferences as well as shown.
        assertEquals(url, PreferencesDataHelper.loadPushNotificationData(app));

        // The push starts NotificationDialogActivity, taken from the application's queue of
        // started activities.
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationDialogActivity.class.getName(), shown.getComponent().getClassName());
        Activity host = JobDriver.start(shown);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(JobDriver.findText(dialog.getWindow().getDecorView(), "東京の桜が満開に"));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OtherDetailActivity article = JobDriver.followTo(host, OtherDetailActivity.class);
        JobDriver.waitFor("the pushed article", () -> JobDriver.findText(article.getWindow().getDecorView(),
                "東京で桜が満開 平年より5日早く") != null);

        // A weather push for a my-area: its notification opens the area's weather detail.
        drainStarted();
        service.onMessageReceived(push("com.calralix.snews.android.OPEN_WEATHER", "千代田区 あすは雨",
                "{\"areaCode\":\"13101\"}"));
        assertTrue(analytics("IconBadge _ Show(Weather)"));
        // Keeps the notification whose content intent carries the OPEN_WEATHER action extra, so
        // the first push's notification is skipped.
        Intent tap = null;
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            Intent opens = shadowOf(n.contentIntent).getSavedIntent();
            if ("com.calralix.snews.android.OPEN_WEATHER".equals(opens.getStringExtra("action"))) {
                tap = opens;
            }
        }
        assertNotNull("no notification for the weather push", tap);
        WeatherDetailActivity detail = JobDriver.followTo(JobDriver.start(tap), WeatherDetailActivity.class);
        assertEquals("東京都, 千代田区", String.valueOf(detail.getTitle()));
    }

    /** Each drawer item opens its screen, or MainActivity on its tab. */
    @Test
    public void drawerItemsReachTheirScreens() throws Exception {
        MainActivity main = startToMain().get();
        drainStarted();
        shadowOf(main).clickMenuItem(android.R.id.home);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // the drawer slides in as it is drawn
        JobDriver.waitFor("the drawer to open", () -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        Menu menu = ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu();

        // Insertion order fixes the order in which the items are tried; all four publisher items
        // must open NewsCategoryPublishersActivity.
        Map<Integer, Class<?>> screens = new LinkedHashMap<>();
        screens.put(R.id.menu_weather, TenkiActivity.class);
        screens.put(R.id.menu_word_follow_list, WordFollowListActivity.class);
        screens.put(R.id.newscategory_publisher_favorite, NewsCategoryPublishersActivity.class);
        screens.put(R.id.newscategory_publisher_newspaper, NewsCategoryPublishersActivity.class);
        screens.put(R.id.newscategory_publisher_magazine, NewsCategoryPublishersActivity.class);
        screens.put(R.id.newscategory_publisher_netnews, NewsCategoryPublishersActivity.class);
        screens.put(R.id.navigation_config_item_setting, AppPreferenceActivity.class);
        screens.put(R.id.navigation_config_item_help, HelpWebViewActivity.class);
        screens.put(R.id.navigation_config_item_about, AboutWebViewActivity.class);
        screens.put(R.id.navigation_config_item_campaign, CampaignWebViewActivity.class);
        for (Map.Entry<Integer, Class<?>> e : screens.entrySet()) {
            // The item's title labels each assertion, so a failure names the drawer item.
            String item = String.valueOf(menu.findItem(e.getKey()).getTitle());
            menu.performIdentifierAction(e.getKey(), 0);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertNotNull(item + " started nothing", intent);
            assertEquals(item, e.getValue().getName(), intent.getComponent().getClassName());
            // Each started screen must survive its own start. Draining afterwards leaves the queue
            // empty, so the next item's intent is the only one read.
            assertTrue(item, !JobDriver.start(intent).isFinishing());
            drainStarted();
        }

        // Each tab item restarts MainActivity; the value is the page title expected at the tab
        // position SNewsData keeps.
        Map<Integer, String> tabs = new LinkedHashMap<>();
        tabs.put(R.id.menu_headline, "トップ");
        tabs.put(R.id.newscategory_domestic, "国内");
        tabs.put(R.id.newscategory_world, "海外");
        tabs.put(R.id.newscategory_economy, "経済");
        tabs.put(R.id.newscategory_sports, "スポーツ");
        tabs.put(R.id.newscategory_entame, "エンタメ");
        tabs.put(R.id.newscategory_magazine, "雑誌");
        tabs.put(R.id.newscategory_technology, "IT");
        tabs.put(R.id.newscategory_neta, "ネタ");
        Intent intent = null;
        for (Map.Entry<Integer, String> e : tabs.entrySet()) {
            menu.performIdentifierAction(e.getKey(), 0);
            // The intent is kept past the loop; at the end it is the one for ネタ, the last item.
            intent = shadowOf(main).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
            // MainActivity opens on the tab kept in SNewsData
            assertEquals(e.getValue(), String.valueOf(main.getAdapter().getPageTitle(SNewsData.getPositionTap())));
        }
        // Starting that last intent must give a MainActivity whose selected tab is ネタ.
        TabLayout tabLayout = JobDriver.start(intent).findViewById(R.id.tab);
        assertEquals("ネタ", String.valueOf(tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getText()));
    }

    /** The harmless mistake of the drawer: with no network a drawer item shows the message instead. */
    @Test
    public void withoutNetworkTheDrawerShowsTheMessage() throws Exception {
        MainActivity main = startToMain().get();
        drainStarted();
        // The network goes down after MainActivity is up, so only the drawer item sees it.
        JobDriver.network(false);
        Menu menu = ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu();
        menu.performIdentifierAction(R.id.newscategory_domestic, 0);
        JobDriver.idle();
        // The queue was drained after start-up, so null here means the item started nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(JobDriver.findText(dialog.getWindow().getDecorView(), "ネットワークに接続できません"));
    }

    @Test
    public void badgeReminderIsArmedWhenTheAppIsLeftAndFires() throws Exception {
        // The controller is kept so the test can pause and stop MainActivity the way leaving the
        // app does.
        ActivityController<MainActivity> main = startToMain();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        main.pause().stop();
        // Leaving sets the setup_alarm flag and stores the trigger time under set_calendar, in the
        // preferences named by pref_key.
        SharedPreferences badge = app.getSharedPreferences(app.getString(R.string.pref_key), Context.MODE_PRIVATE);
        assertTrue(badge.getBoolean(app.getString(R.string.setup_alarm), false));
        // A missing time reads as 0, which would not match a real alarm's trigger time.
        long time = badge.getLong(app.getString(R.string.set_calendar), 0);
        ShadowAlarmManager.ScheduledAlarm alarm = badgeAlarm(alarms);
        assertNotNull("no badge alarm after leaving the app", alarm);
        assertEquals(time, alarm.triggerAtTime);

        // Firing must log the Retargeting event and leave no badge alarm scheduled.
        alarms.fireAlarm(alarm);
        JobDriver.idle();
        assertTrue(analytics("IconBadge _ Show(Retargeting)"));
        assertNull(badgeAlarm(alarms));

        // A boot broadcast must schedule the badge alarm again at the same stored time.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        JobDriver.idle();
        alarm = badgeAlarm(alarms);
        assertNotNull("BootReceiver did not set the badge alarm again", alarm);
        assertEquals(time, alarm.triggerAtTime);

        // A broadcast whose action is the package name followed by ".OPEN_WEATHER" must log the
        // Weather badge event.
        app.sendBroadcast(new Intent(app.getPackageName() + ".OPEN_WEATHER").setPackage(app.getPackageName()));
        JobDriver.idle();
        assertTrue(analytics("IconBadge _ Show(Weather)"));
    }

    @Test
    public void consentLinkAndAdsRunThroughTheirStandInsAndUnfilledAdsStayHidden() throws Exception {
        MainActivity main = startToMain().get();
        View screen = main.getWindow().getDecorView();
        String title = "東京で桜が満開 平年より5日早く";
        JobDriver.waitFor("the top tab's list", () -> JobDriver.findText(screen, title) != null);
        // The consent stand-in answers as outside the EEA: no consent form, no GDPR event.
        assertFalse(analytics("GdprDialog"));
        // The list's ad rows, with no native ad filled, show an empty slot that takes no room.
        JobDriver.waitFor("the list's ad rows", () -> !shownViews(screen, R.id.fl_adplaceholder).isEmpty());
        // Only ad rows that are shown are collected, and each must be laid out with zero height.
        for (View slot : shownViews(screen, R.id.fl_adplaceholder)) {
            assertEquals(0, slot.getHeight());
        }

        // Empties the queue so that follow sees the article opened by the tap.
        drainStarted();
        tap(JobDriver.findText(screen, title));
        NewsDetailActivity detail = (NewsDetailActivity) JobDriver.follow(main);
        View page = detail.getWindow().getDecorView();
        JobDriver.waitFor("the article", () -> JobDriver.findText(page, title) != null);
        // Waits until both article slots hold an ad view; each must then stay GONE.
        JobDriver.waitFor("the article's ad slots", () -> slotAds(page).size() == 2);
        for (AdManagerAdView ad : slotAds(page)) {
            assertEquals(View.GONE, ad.getVisibility());
        }
    }

    // ---- helpers

    /** From the launcher to MainActivity (a first run goes straight there), with its controller. */
    private ActivityController<MainActivity> startToMain() throws Exception {
        // Starts SplashActivity from the launcher intent and waits for it to start MainActivity.
        SplashActivity splash = (SplashActivity) JobDriver.start(JobDriver.launcherIntent());
        // A one-element array lets the lambda store the intent it found, which a plain local
        // variable could not receive.
        Intent[] next = new Intent[1];
        JobDriver.waitFor("SplashActivity starts MainActivity",
                () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // The same intent the splash screen sent is used to build and set up MainActivity through
        // its start-up lifecycle.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        JobDriver.idle();
        return main;
    }

    /** A push as the NCMB push carries it: action, message and the JSON data. */
    private static RemoteMessage push(String action, String message, String json) {
        // Data keys: action, message, and com.nifcloud.mbaas.Data holding the JSON payload, such
        // as the url or the areaCode.
        Map<String, String> data = new HashMap<>();
        data.put("action", action);
        data.put("message", message);
        data.put("com.nifcloud.mbaas.Data", json);
        return new RemoteMessage(data);
    }

    private void drainStarted() {
        // Pops started intents until the queue returns null.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop activities the test does not follow
        }
    }

    /** Taps a view as the user would: the nearest view that takes clicks. */
    private static void tap(View view) {
        // Climbs from the given view through its parents to the first one with an OnClickListener,
        // then clicks that one.
        View target = view;
        while (!target.hasOnClickListeners()) {
            target = (View) target.getParent();
        }
        target.performClick();
        JobDriver.idle();
    }

    /**
     * Depth-first walk from root. A view counts when it is shown (visible along with all its
     * ancestors) and has the id; matching views are still searched into.
     */
    private static List<View> shownViews(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.isShown() && root.getId() == id) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(shownViews(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }

    /** The ad views placed in the article's mid and footer ad slots of the shown page. */
    private static List<AdManagerAdView> slotAds(View root) {
        List<AdManagerAdView> out = new ArrayList<>();
        // Only the first child of each container is checked; an empty container or one holding
        // another view type is left out, so the count is 0 to 2.
        for (int id : new int[] {R.id.adView1Container, R.id.adView2Container}) {
            View slot = root.findViewById(id);
            if (slot != null && ((ViewGroup) slot).getChildCount() > 0
                    && ((ViewGroup) slot).getChildAt(0) instanceof AdManagerAdView) {
                out.add((AdManagerAdView) ((ViewGroup) slot).getChildAt(0));
            }
        }
        return out;
    }

    /**
     * Returns the first scheduled alarm whose pending intent targets BadgeSettingReceiver, or
     * null. Alarms with no pending intent or no component are skipped.
     */
    private static ShadowAlarmManager.ScheduledAlarm badgeAlarm(ShadowAlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent target = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            if (target != null && target.getComponent() != null
                    && BadgeSettingReceiver.class.getName().equals(target.getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    /** Whether the app sent an analytics event holding {@code text} (the Firebase stand-in logs each one). */
    private static boolean analytics(String text) {
        // Any FirebaseAnalytics log line containing the text counts; for example, "IconBadge _
        // Show(Weather)" matches a longer line that includes it.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
