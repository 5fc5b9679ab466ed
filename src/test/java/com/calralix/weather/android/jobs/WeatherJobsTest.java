/*
 * Drives the weather jobs end to end and checks what the screens show and what is stored: forecast
 * cards and database rows, area add, change and removal with the installation's weatherPubArea
 * list, the detail and favourite prompt, notification hours and their errors, and the site link.
 * Each test seeds AppPreferences, enters through open, follows the app's starts with next and
 * unwinds with back, keeping stack, requestCodes and intents in step. Queued service starts run
 * only when serveStarts is called.
 */
package com.calralix.weather.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.calralix.snews.android.R;
import com.calralix.snews.android.activity.MainActivity;
import com.calralix.snews.android.activity.TenkiActivity;
import com.calralix.snews.android.jobs.JobDriver;
import com.calralix.snews.android.net.PushNotification;
import com.calralix.weather.android.NiftyWeather;
import com.calralix.weather.android.activity.SelectAreaActivity;
import com.calralix.weather.android.activity.SelectForecastUpdateTimeActivity;
import com.calralix.weather.android.activity.SelectPrefectureActivity;
import com.calralix.weather.android.activity.WeatherDetailActivity;
import com.calralix.weather.android.data.AppPreferences;
import com.calralix.weather.android.entities.MyAreaInfo;
import com.calralix.weather.android.services.ForecastService;
import com.google.android.material.navigation.NavigationView;
import com.nifcloud.mbaas.core.NCMBInstallation;
import com.nifcloud.mbaas.core.NCMBObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/**
 * Weather jobs, each through the app's own screens as the drawer opens them, on
 * the stand-in's forecasts and the NCMB stand-in. The test plays the host: it keeps the activity
 * stack (pause, result, resume), binds and starts ForecastService as the system would, and lets
 * time pass while Volley and the push-setting task work.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja-rJP-w360dp-h640dp-xhdpi")
public class WeatherJobsTest {

    private Application app;
    private AppPreferences prefs;
    private ServiceController<ForecastService> service;
    /**
     * Each startCommand gets the next value, so start ids rise as the system numbers starts for
     * one service.
     */
    private int startId;
    /**
     * Holds the open activity controllers, top first. open pushes, and back or tearDown pops.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * These two deques hold one pair per activity opened by next, but none for the activity the
     * test opened directly, so back pops the pair of the activity it closes.
     */
    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    private final Deque<Intent> intents = new ArrayDeque<>();
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        JobDriver.standIn();
        // a phone in Japan: the forecasts are dated in JST
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        app = RuntimeEnvironment.getApplication();
        // singletons of an earlier test would keep its Application (and its files)
        for (String type : new String[] {"com.calralix.weather.android.data.AppPreferences",
                "com.calralix.weather.android.models.ForecastModel",
                "com.calralix.weather.android.models.AreaModel"}) {
            // Clears each singleton's sInstance field, so the next getInstance builds it on this
            // test's application.
            ReflectionHelpers.setStaticField(Class.forName(type), "sInstance", null);
        }
        // the NCMB stand-in's backend starts empty
        ((Map<?, ?>) ReflectionHelpers.getStaticField(Class.forName("com.nifcloud.mbaas.core.NCMBObject"), "STORE")).clear();
        prefs = AppPreferences.getInstance(app);
        // the system creates the service on the first bind and hands its binder to every client
        service = JobDriver.hostForecastService();
    }

    @After
    public void tearDown() {
        // Every activity still open is paused, stopped and destroyed, top first, so none outlives
        // its test.
        while (!stack.isEmpty()) {
            stack.pop().pause().stop().destroy();
        }
        // The time zone is restored last, after activities and the service are gone.
        service.destroy();
        TimeZone.setDefault(zone);
    }

    // Weather tab from the drawer: a card per area with four days, the maximum card, refresh.
    @Test
    public void weatherTabShowsEachAreaAndRefreshesThroughForecastService() throws Exception {
        // Five areas fill the list: row 5 is then the maximum card and the add menu item is
        // disabled, as checked below.
        String[][] areas = {{"13", "東京都", "13101", "千代田区"}, {"27", "大阪府", "27100", "大阪市"},
                {"01", "北海道", "01100", "札幌市"}, {"40", "福岡県", "40130", "福岡市"}, {"47", "沖縄県", "47201", "那覇市"}};
        for (String[] a : areas) {
            prefs.addMyAreaSetting(a[0], a[1], a[2], a[3]);
        }
        Activity main = open(new Intent(app, MainActivity.class));
        NavigationView drawer = main.findViewById(R.id.navigation_view);
        // Selects the drawer's weather item through its menu. next then catches the TenkiActivity
        // the app starts.
        drawer.getMenu().performIdentifierAction(R.id.menu_weather, 0);
        Activity tenki = next(TenkiActivity.class);
        // Opening the tab must have queued at least one forecast update, which serveStarts runs.
        assertTrue(serveStarts() > 0);

        RecyclerView list = weatherList(tenki);
        for (int i = 0; i < areas.length; i++) {
            View card = row(list, i);
            assertEquals(areas[i][1] + " " + areas[i][3], text(card, R.id.textViewAreaName));
            // The expected values are fetched from the same server the app read, so the check
            // holds whatever the forecasts contain.
            JSONArray days = forecast(areas[i][2]).getJSONObject("daily").getJSONArray("weather");
            int[] maxIds = {R.id.textViewTemperature0, R.id.textViewTemperature1, R.id.textViewTemperature2,
                    R.id.textViewTemperature3};
            // Temperature slots 0 to 3 show the first four days' maxTemperature followed by ℃.
            for (int d = 0; d < 4; d++) {
                assertEquals(days.getJSONObject(d).getString("maxTemperature") + "℃", text(card, maxIds[d]));
            }
            for (int id : new int[] {R.id.textViewWeek1, R.id.textViewWeek2, R.id.textViewWeek3}) {
                assertWeekdayColour(card.findViewById(id));
            }
        }
        View maximum = row(list, 5);
        assertEquals("登録できる地域は5件までです", text(maximum, R.id.textViewMaximumMyArea));
        assertFalse(menuItem(tenki, R.id.actionAddArea).isEnabled());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("weather_database.sqlite3").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        // There are 8 daily and 17 hourly rows per area, so 5 * 8 = 40 and 5 * 17 = 85.
        assertEquals(5 * 8, count(db, "forecast_daily"));
        assertEquals(5 * 17, count(db, "forecast_hourly"));

        // the refresh button fetches again
        Calendar before = prefs.getLastUpdateTimeWeather();
        // Sleeping 10 ms keeps the refresh from recording the same time as before, so after() can
        // only pass if a new update was stored.
        Thread.sleep(10);
        clickMenu(tenki, R.id.actionRefresh);
        assertTrue(serveStarts() > 0);
        assertTrue(prefs.getLastUpdateTimeWeather().after(before));
        // The second fetch replaces rows instead of adding them, so the count stays 40.
        assertEquals(5 * 8, count(db, "forecast_daily"));
        db.close();
    }

    // Add an area: add card, prefecture, area; kept with its push hour in NCMB; then its card.
    @Test
    public void addAreaKeepsItWithItsPushSetting() throws Exception {
        Activity tenki = open(new Intent(app, TenkiActivity.class));
        RecyclerView list = weatherList(tenki);
        // With no areas stored, row 0 is the add card.
        row(list, 0).findViewById(R.id.buttonAddArea).performClick();
        Activity prefecture = next(SelectPrefectureActivity.class);
        // -1 marks a new area. The default of -2 tells a missing extra apart from it.
        assertEquals(-1, prefecture.getIntent().getIntExtra("EXTRA_MY_AREA_INDEX", -2));
        assertEquals("都道府県の選択", title(prefecture));
        clickRow(prefecture, "東京都");
        Activity area = next(SelectAreaActivity.class);
        clickRow(area, "千代田区");
        // waitFor is used because the area screen closes only after the save and the push setting
        // have run.
        JobDriver.waitFor("the area screen closes", area::isFinishing);

        MyAreaInfo added = prefs.getMyAreaSetting(0);
        assertEquals("13101", added.areaCode);
        // A first area gets notifications on at hour 7 and becomes the favourite. weatherPubArea
        // holds entries of the form hour:areaCode.
        assertTrue(added.enableNotification);
        assertEquals(Arrays.asList(7), new ArrayList<>(added.notificationTimes));
        assertEquals("13101", prefs.getFavoriteMyAreaSetting());
        assertEquals("[\"7:13101\"]", installation().getJSONArray("weatherPubArea").toString());

        // The first back pops the finished area screen and hands its result to the prefecture
        // screen, which has finished too. The second back returns to TenkiActivity, and
        // serveStarts runs any update queued meanwhile.
        back();
        assertTrue(prefecture.isFinishing());
        back();
        serveStarts();
        View card = row(weatherList(tenki), 0);
        assertEquals("東京都 千代田区", text(card, R.id.textViewAreaName));
        assertEquals(View.VISIBLE, card.findViewById(R.id.layoutWeatherInformation).getVisibility());
    }

    // 22, the harmless mistake: an area that is already registered.
    @Test
    public void duplicateAreaIsRefused() throws Exception {
        prefs.addMyAreaSetting(MyAreaInfo.newInstance("13", "東京都", "13101", "千代田区", true, new int[] {7}));
        Activity tenki = open(new Intent(app, TenkiActivity.class));
        serveStarts();
        // With one area stored, row 1 is the add card.
        row(weatherList(tenki), 1).findViewById(R.id.buttonAddArea).performClick();
        clickRow(next(SelectPrefectureActivity.class), "東京都");
        Activity area = next(SelectAreaActivity.class);
        clickRow(area, "千代田区");

        // The refusal shows a message and keeps the screen open. Nothing is added and no
        // installation is saved.
        assertEquals("この地域はすでに登録されています。別の地域を選んでください。", dialogMessage());
        assertFalse(area.isFinishing());
        assertEquals(1, prefs.getMyAreaSettings().size());
        assertNull(installationOrNull());
    }

    // Change an area from its card's menu, then remove it after confirming.
    @Test
    public void changeAndRemoveArea() throws Exception {
        prefs.addMyAreaSetting(MyAreaInfo.newInstance("13", "東京都", "13101", "千代田区", true, new int[] {7}));
        Activity tenki = open(new Intent(app, TenkiActivity.class));
        serveStarts();
        popupMenu(row(weatherList(tenki), 0), "地域の変更");
        Activity prefecture = next(SelectPrefectureActivity.class);
        // A change passes the card's own index, 0, instead of -1.
        assertEquals(0, prefecture.getIntent().getIntExtra("EXTRA_MY_AREA_INDEX", -2));
        clickRow(prefecture, "大阪府");
        Activity area = next(SelectAreaActivity.class);
        clickRow(area, "大阪市");
        JobDriver.waitFor("the area screen closes", area::isFinishing);
        // The area is replaced in place: there is still one, now 27100, and its hour 7 carries
        // into weatherPubArea.
        assertEquals(1, prefs.getMyAreaSettings().size());
        assertEquals("27100", prefs.getMyAreaSetting(0).areaCode);
        assertEquals("[\"7:27100\"]", installation().getJSONArray("weatherPubArea").toString());
        back();
        back();
        serveStarts();
        assertEquals("大阪府 大阪市",
                text(row(weatherList(tenki), 0), R.id.textViewAreaName));

        popupMenu(row(weatherList(tenki), 0), "地域の削除");
        assertEquals("この地域を削除してもよろしいですか？", dialogMessage());
        // The removal happens only after the positive button. waitFor follows because the
        // preference changes after the push setting is sent.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        JobDriver.waitFor("the area is removed", () -> prefs.getMyAreaSettings().isEmpty());
        assertEquals("[]", installation().getJSONArray("weatherPubArea").toString());
        JobDriver.idle();
        RecyclerView list = weatherList(tenki);
        // With no areas left, the adapter holds 2 items and the add card sits at row 0.
        assertEquals(2, list.getAdapter().getItemCount());
        assertNotNull(row(list, 0).findViewById(R.id.buttonAddArea));
    }

    // Detail of a card: today, hourly, weekly; the favourite switch (with the change prompt).
    @Test
    public void detailShowsTodayHourlyWeeklyAndSetsTheFavourite() throws Exception {
        prefs.addMyAreaSetting(MyAreaInfo.newInstance("13", "東京都", "13101", "千代田区", true, new int[] {7}));
        prefs.addMyAreaSetting(MyAreaInfo.newInstance("27", "大阪府", "27100", "大阪市", true, new int[] {7}));
        // 13101 is the favourite, so Osaka's detail opens with the switch off and asks before
        // switching.
        prefs.putFavoriteMyAreaSetting("13101");
        Activity tenki = open(new Intent(app, TenkiActivity.class));
        serveStarts();
        // Tapping the card body of row 1 opens its detail.
        row(weatherList(tenki), 1).findViewById(R.id.weatherCardView).performClick();
        Activity detail = next(WeatherDetailActivity.class);
        JobDriver.idle();
        assertEquals("大阪府, 大阪市", detail.getTitle().toString());

        JSONObject osaka = forecast("27100");
        JSONObject today = osaka.getJSONObject("daily").getJSONArray("weather").getJSONObject(0);
        View root = detail.findViewById(R.id.layoutWeatherDetail);
        assertEquals(View.VISIBLE, root.getVisibility());
        Calendar now = Calendar.getInstance();
        // Only the month 月 day 日 prefix is checked. It is built from the current date in the Tokyo
        // zone set in setUp.
        assertTrue(text(root, R.id.textViewDate).startsWith(
                (now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DAY_OF_MONTH) + "日"));
        assertEquals(today.getString("weather"), text(root, R.id.textViewTodayWeather));
        assertEquals(today.getString("rainRate") + "%", text(root, R.id.textViewTodayRainRate));
        assertEquals(today.getString("maxTemperature") + "℃", text(root, R.id.textViewTodayTemperatureMax));
        assertEquals(today.getString("minTemperature") + "℃", text(root, R.id.textViewTodayTemperatureMin));
        ViewGroup hourly = root.findViewById(R.id.itemLayoutWeatherHourly);
        // The detail holds 8 hourly and 7 weekly entries. Weekly child 0 matches daily element 1,
        // so the week starts on the day after today.
        assertEquals(8, hourly.getChildCount());
        JSONObject firstHour = osaka.getJSONObject("hourly").getJSONArray("weather").getJSONObject(0);
        // The label is the dateTime's hour digits (characters 11 to 13) parsed as a number, so
        // "06" shows as 6 followed by 時.
        assertEquals(Integer.parseInt(firstHour.getString("dateTime").substring(11, 13)) + "時",
                text(hourly.getChildAt(0), R.id.textViewWeatherTime));
        assertEquals(firstHour.getString("temperature") + "℃", text(hourly.getChildAt(0), R.id.textViewTemperature));
        ViewGroup weekly = root.findViewById(R.id.itemLayoutWeatherWeekly);
        assertEquals(7, weekly.getChildCount());
        JSONObject tomorrow = osaka.getJSONObject("daily").getJSONArray("weather").getJSONObject(1);
        assertEquals(tomorrow.getString("weather"), text(weekly.getChildAt(0), R.id.textViewWeather));
        assertEquals(tomorrow.getString("maxTemperature") + "℃", text(weekly.getChildAt(0), R.id.textViewTemperatureMax));
        for (int d = 0; d < 7; d++) {
            assertWeekdayColour(weekly.getChildAt(d).findViewById(R.id.textViewWeatherWeekDay));
        }

        SwitchCompat favourite = detail.findViewById(R.id.switchFavoriteArea);
        assertFalse(favourite.isChecked());
        // Tapping the row, not the switch, brings up the prompt. Only the positive button turns
        // the switch on and moves the favourite to 27100.
        detail.findViewById(R.id.layoutFavoriteArea).performClick();
        JobDriver.idle();
        assertEquals("注目タブには別の地域の天気が表示されています。この地域の表示に切り替えますか？", dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        JobDriver.idle();
        assertTrue(favourite.isChecked());
        assertEquals("27100", prefs.getFavoriteMyAreaSetting());
    }

    // Notification times: add an hour, then switch the area's notifications off.
    @Test
    public void notificationTimesToggleHoursAndTheSwitch() throws Exception {
        prefs.addMyAreaSetting(MyAreaInfo.newInstance("13", "東京都", "13101", "千代田区", true, new int[] {7}));
        Activity tenki = open(new Intent(app, TenkiActivity.class));
        serveStarts();
        // the backend's count of devices for 12 o'clock in the area, still without any
        NCMBObject summary = new NCMBObject("WeatherPushDevicesSummary");
        summary.put("areaId", "13101");
        summary.put("hour", 12);
        summary.put("numberOfDevices", 0);
        // The summary is saved before the hour is chosen, so choosing 12 can be seen to raise its
        // count from 0 to 1.
        summary.save();
        popupMenu(row(weatherList(tenki), 0), "通知時刻の変更");
        Activity times = next(SelectForecastUpdateTimeActivity.class);
        assertEquals("通知時刻の設定", title(times));
        clickRow(times, "12時");
        JobDriver.waitFor("the time screen closes", times::isFinishing);
        // The hours stay ascending, and "12:13101" follows "7:13101" in weatherPubArea.
        assertEquals(Arrays.asList(7, 12), new ArrayList<>(prefs.getMyAreaSetting(0).notificationTimes));
        assertEquals("[\"7:13101\",\"12:13101\"]", installation().getJSONArray("weatherPubArea").toString());
        // fetch reloads the record from the store, so the count reflects what the app saved.
        summary.fetch();
        assertEquals(1, summary.getInt("numberOfDevices"));
        back();

        popupMenu(row(weatherList(tenki), 0), "通知時刻の変更");
        times = next(SelectForecastUpdateTimeActivity.class);
        SwitchCompat push = times.findViewById(R.id.switch_item_update_time_push_setting);
        assertTrue(push.isChecked());
        // Clicking row 0 of the screen's list switches the area's notifications off and closes the
        // screen, and weatherPubArea is emptied.
        ListView rows = JobDriver.find(times.getWindow().getDecorView(), ListView.class);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        JobDriver.waitFor("the time screen closes", times::isFinishing);
        assertFalse(prefs.getMyAreaSetting(0).enableNotification);
        assertEquals("[]", installation().getJSONArray("weatherPubArea").toString());
    }

    // A push setting that fails, before or at the installation's save, shows the error and keeps the hours.
    @Test
    public void failedPushSettingIsReported() throws Exception {
        prefs.addMyAreaSetting(MyAreaInfo.newInstance("13", "東京都", "13101", "千代田区", true, new int[] {7}));
        Activity tenki = open(new Intent(app, TenkiActivity.class));
        serveStarts();
        popupMenu(row(weatherList(tenki), 0), "通知時刻の変更");
        Activity times = next(SelectForecastUpdateTimeActivity.class);
        String error = app.getString(R.string.weather_dialog_error_network_not_connected_message);
        // waitFor polls this until the latest dialog is showing with the network error message,
        // because the error appears only after the push-setting task.
        BooleanSupplier errorShown = () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
            return message != null && error.equals(message.getText().toString());
        };

        // no listener for the installation: the task stops before the save
        NiftyWeather.setPushSettingCallback(null);
        clickRow(times, "12時");
        JobDriver.waitFor("the error dialog", errorShown);
        // The first error is dismissed and the app's callback is restored before the second case.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        NiftyWeather.setPushSettingCallback(PushNotification.getSharedInstance(app));

        // another installation holds this device's token: the save fails
        NCMBObject other = new NCMBObject("installation");
        // The new record reuses the installation class's own device token, so this device's save
        // clashes with it.
        other.put("deviceToken", ReflectionHelpers.getStaticField(NCMBInstallation.class, "DEVICE_TOKEN"));
        other.save();
        clickRow(times, "12時");
        JobDriver.waitFor("the error dialog", errorShown);

        // After both failures the screen stays open and the hours remain only 7.
        assertFalse(times.isFinishing());
        assertEquals(Arrays.asList(7), new ArrayList<>(prefs.getMyAreaSetting(0).notificationTimes));
    }

    // 25, the harmless mistake: the last notification hour cannot be removed.
    @Test
    public void lastNotificationHourIsKept() throws Exception {
        prefs.addMyAreaSetting(MyAreaInfo.newInstance("13", "東京都", "13101", "千代田区", true, new int[] {7}));
        Activity tenki = open(new Intent(app, TenkiActivity.class));
        serveStarts();
        popupMenu(row(weatherList(tenki), 0), "通知時刻の変更");
        Activity times = next(SelectForecastUpdateTimeActivity.class);
        // 7 is the only chosen hour, so clicking it would leave none. The screen refuses with a
        // message, stays open and saves no installation.
        clickRow(times, "7時");

        assertEquals("通知時刻は1つ以上選んでください。", dialogMessage());
        assertFalse(times.isFinishing());
        assertEquals(Arrays.asList(7), new ArrayList<>(prefs.getMyAreaSetting(0).notificationTimes));
        assertNull(installationOrNull());
    }

    // The menu opens the weather website.
    @Test
    public void menuOpensTheWeatherSite() throws Exception {
        Activity tenki = open(new Intent(app, TenkiActivity.class));
        clickMenu(tenki, R.id.actionNavigateSite);
        // nextStarted drains the application's started activities until one carries ACTION_VIEW,
        // then its data is checked.
        Intent view = nextStarted(Intent.ACTION_VIEW);
        assertEquals(Uri.parse("https://weather.calralix.com/"), view.getData());
    }

    // ---- the host: activity stack, service, windows ----

    /** Starts an activity from its intent on top of the stack. */
    private Activity open(Intent intent) throws Exception {
        // Builds the activity from the intent's component and sets it up to resumed and visible.
        // It is then pushed and the looper is idled so its first posted work runs.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        stack.push(controller);
        JobDriver.idle();
        return controller.get();
    }

    /** Follows the next activity of {@code type} the app started: pauses the top and starts it. */
    private Activity next(Class<? extends Activity> type) throws Exception {
        // Polls the top activity's starts for result until one targets type. Other starts are
        // consumed and dropped, and a plain startActivity is recorded with request code -1.
        ShadowActivity top = shadowOf(stack.peek().get());
        // A one-slot array lets the lambda hand the match out.
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        JobDriver.waitFor("no " + type.getSimpleName() + " started", () -> {
            ShadowActivity.IntentForResult started;
            while ((started = top.getNextStartedActivityForResult()) != null) {
                if (started.intent.getComponent() != null
                        && started.intent.getComponent().getClassName().equals(type.getName())) {
                    found[0] = started;
                    return true;
                }
            }
            return false;
        });
        // The top is paused as the system would pause it before the new activity resumes.
        stack.peek().pause();
        requestCodes.push(found[0].requestCode);
        intents.push(found[0].intent);
        return open(found[0].intent);
    }

    /** The finished top activity goes; the one below gets its result (if asked for) and resumes. */
    private void back() {
        // The top must have finished itself. It is torn down and the pair next recorded for it is
        // popped, so back only works on activities opened through next. Otherwise pop throws on
        // the empty deque.
        ActivityController<? extends Activity> done = stack.pop();
        assertTrue(done.get().getClass().getSimpleName() + " did not finish", done.get().isFinishing());
        ShadowActivity finished = shadowOf(done.get());
        done.pause().stop().destroy();
        int requestCode = requestCodes.pop();
        Intent intent = intents.pop();
        if (requestCode >= 0) {
            // A result is delivered only to a start with a request code of 0 or more, using what
            // the finished activity set before it was destroyed.
            shadowOf(stack.peek().get()).receiveResult(intent, finished.getResultCode(), finished.getResultIntent());
        }
        stack.peek().resume();
        JobDriver.idle();
    }

    /** The next intent the app started with this action (one no activity of the app handles). */
    private Intent nextStarted(String action) throws Exception {
        Intent[] found = new Intent[1];
        JobDriver.waitFor("nothing started with " + action, () -> {
            Intent started;
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                if (action.equals(started.getAction())) {
                    found[0] = started;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Runs the forecast updates the app asked the system to start, and waits until they are done. */
    private int serveStarts() throws Exception {
        // Drains every queued service start and runs only ACTION_UPDATE_FORECAST, each with a
        // fresh start id. It then waits until the service reports no update in progress and
        // returns the number run, 0 when none was queued.
        int runs = 0;
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (ForecastService.ACTION_UPDATE_FORECAST.equals(started.getAction())) {
                // withIntent sets the intent that startCommand delivers, as the system hands it to
                // onStartCommand.
                service.withIntent(started).startCommand(0, ++startId);
                runs++;
            }
        }
        // Waiting even after zero runs also covers an update that started earlier.
        JobDriver.waitFor("the forecast update", () -> !service.get().isUpdateNow());
        JobDriver.idle();
        return runs;
    }

    /**
     * The weather list on screen. The pager also holds a second copy of the tab that is never laid
     * out: TenkiActivity.onPostResume asks the adapter for the page before the pager's first populate.
     */
    private static RecyclerView weatherList(Activity tenki) {
        JobDriver.idle();
        // laidOut skips the copy that was never laid out, because that copy's width is 0.
        RecyclerView list = laidOut(tenki.getWindow().getDecorView(), RecyclerView.class);
        assertNotNull("no weather list", list);
        return list;
    }

    /** The list's row at {@code position}, scrolled into view. */
    private static View row(RecyclerView list, int position) throws Exception {
        // scrollToPosition only requests a layout, so waitFor lets time pass until the layout
        // manager has a view at that position.
        list.scrollToPosition(position);
        JobDriver.waitFor("row " + position, () -> list.getLayoutManager().findViewByPosition(position) != null);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Pre-order search that matches only a shown view of type with a width above 0, and returns
     * the first one.
     */
    private static <T extends View> T laidOut(View root, Class<T> type) {
        if (type.isInstance(root) && root.isShown() && root.getWidth() > 0) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = laidOut(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static MenuItem menuItem(Activity activity, int id) {
        // The items live on the toolbar's own menu.
        Toolbar toolbar = JobDriver.find(activity.getWindow().getDecorView(), Toolbar.class);
        Menu menu = toolbar.getMenu();
        MenuItem item = menu.findItem(id);
        assertNotNull("no menu item " + activity.getResources().getResourceEntryName(id), item);
        return item;
    }

    private static void clickMenu(Activity activity, int id) {
        MenuItem item = menuItem(activity, id);
        assertTrue(item.isEnabled());
        // The selection goes through the activity's options-menu path, and a disabled item is
        // refused by the assertion first.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        JobDriver.idle();
    }

    /** Taps the row of the screen's list that shows {@code label}. */
    private static void clickRow(Activity activity, String label) {
        JobDriver.idle();
        ListView list = JobDriver.find(activity.getWindow().getDecorView(), ListView.class);
        assertNotNull("no list on " + activity.getClass().getSimpleName(), list);
        // Each row is built from the adapter with no convertView instead of being read from
        // on-screen children, so rows below the visible area are found too. The click receives
        // that detached view.
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (hasText(row, label)) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                JobDriver.idle();
                return;
            }
        }
        throw new AssertionError("no row " + label + " on " + activity.getClass().getSimpleName());
    }

    /**
     * Needs an exact match on any TextView in the subtree. A TextView's own text decides, and the
     * search does not go below it.
     */
    private static boolean hasText(View view, String label) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().equals(label);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens a card's menu and taps the item titled {@code title} in the popup window. */
    private static void popupMenu(View card, String title) throws Exception {
        // The popup has its own window outside the activity's decor view. So the window manager's
        // root views are read through reflection and searched newest first for a ListView holding
        // the title, looking only at its current children.
        card.findViewById(R.id.weatherMenu).performClick();
        JobDriver.idle();
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object manager = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        // The list is copied, so windows added by the click do not change the iteration.
        List<?> roots = new ArrayList<>((List<?>) views.get(manager));
        for (int r = roots.size() - 1; r >= 0; r--) {
            ListView items = JobDriver.find((View) roots.get(r), ListView.class);
            if (items == null) {
                continue;
            }
            for (int i = 0; i < items.getChildCount(); i++) {
                if (hasText(items.getChildAt(i), title)) {
                    items.performItemClick(items.getChildAt(i), i, items.getItemIdAtPosition(i));
                    JobDriver.idle();
                    return;
                }
            }
        }
        throw new AssertionError("no popup item " + title);
    }

    private static AlertDialog shownDialog() {
        JobDriver.idle();
        // The latest dialog is cast to AppCompat's AlertDialog, so a dialog of another type fails
        // with ClassCastException.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        assertTrue("the dialog is not shown", dialog.isShowing());
        return dialog;
    }

    private static String dialogMessage() {
        TextView message = shownDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    private static void clickDialogButton(int which) {
        shownDialog().getButton(which).performClick();
        JobDriver.idle();
    }

    /** The toolbar's title. */
    private static String title(Activity activity) {
        return String.valueOf(JobDriver.find(activity.getWindow().getDecorView(), Toolbar.class).getTitle());
    }

    /** Monday to Friday draw in the ordinary text colour. */
    private void assertWeekdayColour(TextView week) {
        // Labels whose first character is outside the five weekday characters are not checked, so
        // weekend labels may use any colour.
        if ("月火水木金".indexOf(week.getText().charAt(0)) >= 0) {
            assertEquals(week.getText().toString(), app.getColor(R.color.list_newslist_item_title_color), week.getCurrentTextColor());
        }
    }

    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        assertNotNull("no view " + root.getResources().getResourceEntryName(id), view);
        return view.getText().toString();
    }

    private static int count(SQLiteDatabase db, String table) {
        return (int) android.database.DatabaseUtils.queryNumEntries(db, table);
    }

    /** What the stand-in answers for an area, as the app fetches it. */
    private static JSONObject forecast(String areaCode) throws Exception {
        URL url = new URL("https://news.calralix.com/weather/weekly-json/" + areaCode + "/1.txt");
        try (InputStream in = url.openStream()) {
            // The fetch uses URL.openStream, the same https path the app's requests take, and
            // unwraps the area object.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("area");
        }
    }

    /** The installation record saved in the NCMB stand-in, or null. */
    private static JSONObject installationOrNull() throws Exception {
        // The store maps a table name to its records. The first record of installation is
        // returned, or null when that table is absent or empty.
        Map<?, ?> store = (Map<?, ?>) ReflectionHelpers.getStaticField(Class.forName("com.nifcloud.mbaas.core.NCMBObject"), "STORE");
        Map<?, ?> table = (Map<?, ?>) store.get("installation");
        return table == null || table.isEmpty() ? null : (JSONObject) table.values().iterator().next();
    }

    private static JSONObject installation() throws Exception {
        JSONObject record = installationOrNull();
        assertNotNull("no installation saved", record);
        return record;
    }
}
