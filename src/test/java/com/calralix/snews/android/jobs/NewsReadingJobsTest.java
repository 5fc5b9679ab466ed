package com.calralix.snews.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Layout;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.calralix.snews.android.R;
import com.calralix.snews.android.activity.FortuneWebViewActivity;
import com.calralix.snews.android.activity.MainActivity;
import com.calralix.snews.android.activity.NewsDetailActivity;
import com.calralix.snews.android.activity.NewsListResultSearchActivity;
import com.calralix.snews.android.activity.OtherDetailActivity;
import com.calralix.snews.android.activity.OtherWebViewActivity;
import com.calralix.snews.android.activity.SplashActivity;
import com.calralix.snews.android.activity.TutorialActivity;
import com.calralix.snews.android.data.ArrayListJSONNewsListItem;
import com.calralix.snews.android.data.JSONNewsListItemTest;
import com.calralix.snews.android.fragment.OtherDetailFragment;
import com.calralix.snews.android.util.PreferencesDataHelper;
import com.calralix.snews.android.util.SNewsData;
import com.calralix.standin.StandIn;
import com.calralix.weather.android.activity.WeatherDetailActivity;
import com.calralix.weather.android.data.AppPreferences;
import com.calralix.weather.android.services.ForecastService;
import com.google.android.material.tabs.TabLayout;
import com.nifcloud.mbaas.core.NCMBInstallation;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Start, tabs, the today header, reading articles, one article by URL, outside links. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja-rJP-w360dp-h640dp-xhdpi")
public class NewsReadingJobsTest {

    // the newest article of the data set, first on the top tab
    private static final String NEWEST = "円相場 一時1ドル150円台に";

    private ServiceController<ForecastService> forecast;

    @Before
    public void freshProcess() throws Exception {
        JobDriver.standIn();
        // static state of the app and the NCMB stand-in outlives a test in a reused sandbox
        JobDriver.freshApp();
        ReflectionHelpers.setStaticField(SplashActivity.class, "mPushUrl", null);
        OtherDetailFragment.listStrUrl = new ArrayList<>();
        AppPreferences.sInstance = null;
        ReflectionHelpers.setStaticField(Class.forName("com.calralix.weather.android.models.ForecastModel"), "sInstance", null);
        JobDriver.network(true);
    }

    @After
    public void stopService() {
        if (forecast != null) {
            forecast.destroy();
        }
    }

    // Launcher intent -> SplashActivity -> (first run: push registration, tutorial) -> MainActivity's first tab.
    @Test
    public void start() throws Exception {
        Activity splash = JobDriver.start(JobDriver.launcherIntent());
        MainActivity main = JobDriver.followTo(splash, MainActivity.class);
        assertTrue("splash stays open", splash.isFinishing());

        Activity tutorial = JobDriver.follow(main);
        assertEquals(TutorialActivity.class, tutorial.getClass());
        assertEquals(2, JobDriver.find(tutorial.getWindow().getDecorView(), ViewPager.class).getAdapter().getCount());

        List<NCMBInstallation> stored = NCMBInstallation.getQuery().find();
        assertEquals("push registrations", 1, stored.size());
        assertNotNull(stored.get(0).getString("deviceToken"));
        assertEquals("[\"0700\",\"1230\",\"1800\",\"2100\"]", stored.get(0).getString("newsPushTime"));
        assertTrue(SNewsData.getFirstPushNotificationRegistered(main));

        assertEquals("トップ", tabs(main).getTabAt(pager(main).getCurrentItem()).getText());
        waitForRow(main, 330, NEWEST);
    }

    // Tabs by swipe and tap, the ranking link at the bottom of the top list, pull to refresh.
    @Test
    public void tabs() throws Exception {
        MainActivity main = startMain();
        ViewPager pager = pager(main);
        RecyclerView top = waitForRow(main, 330, NEWEST);

        // the link row at the end of the top list moves to the ranking tab
        top.scrollToPosition(top.getAdapter().getItemCount() - 1);
        String more = main.getString(R.string.newslist_ranking_more);
        JobDriver.waitFor("ranking link", () -> JobDriver.findText(top, more) != null);
        ((View) JobDriver.findText(top, more).getParent()).performClick();
        JobDriver.idle();
        settle(pager);
        assertEquals(331, pager.getCurrentItem());
        assertEquals("ランキング", selectedTab(main));
        waitForRow(main, 331, NEWEST);

        // a swipe to the next tab
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        settle(pager);
        assertEquals(332, pager.getCurrentItem());
        assertEquals("エンタメ", selectedTab(main));
        waitForRow(main, 332, "人気アニメの劇場版 公開3日で100万人");

        // a tap on each further tab shows its own category
        String[][] tabs = {
                {"国内", "東京で桜が満開 平年より5日早く"},
                {"海外", "欧州で記録的な熱波 各地で40度超え"},
                {"スポーツ", "プロ野球開幕 本拠地で逆転勝ち"},
                {"経済", NEWEST},
                {"ネタ", "駅に住みついた猫 名誉駅長に"},
                {"IT", "スマートフォン新機種 電池が2日持つ"},
                {"雑誌", "週末に行きたい 春の花めぐり5選"},
                {"速報", NEWEST},
        };
        for (int i = 0; i < tabs.length; i++) {
            int position = 333 + i;
            TabLayout.Tab tab = tabs(main).getTabAt(position);
            assertEquals(tabs[i][0], tab.getText());
            tab.view.performClick();
            settle(pager);
            assertEquals(position, pager.getCurrentItem());
            assertEquals(tabs[i][0], selectedTab(main));
            waitForRow(main, position, tabs[i][1]);
        }

        // pull to refresh fetches the list again
        RecyclerView list = currentList(main);
        RecyclerView.Adapter<?> before = list.getAdapter();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        ((SwipeRefreshLayout.OnRefreshListener) page(main, 340)).onRefresh();
        JobDriver.waitFor("refreshed list", () -> !swipe.isRefreshing() && list.getAdapter() != before);
        waitForRow(main, 340, NEWEST);
    }

    // A recreated main screen shows each tab's own list again, each tab having saved its own.
    @Test
    public void recreatedTabsKeepTheirOwnLists() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, startMain().getIntent()).setup();
        MainActivity main = controller.get();
        waitForRow(main, 330, NEWEST);
        String[][] shown = {
                {"エンタメ", "人気アニメの劇場版 公開3日で100万人", "東京で桜が満開 平年より5日早く"},
                {"国内", "東京で桜が満開 平年より5日早く", "欧州で記録的な熱波 各地で40度超え"},
                {"海外", "欧州で記録的な熱波 各地で40度超え", "人気アニメの劇場版 公開3日で100万人"},
        };
        for (int i = 0; i < shown.length; i++) {
            tabs(main).getTabAt(332 + i).view.performClick();
            settle(pager(main));
            waitForRow(main, 332 + i, shown[i][1]);
        }

        main = controller.recreate().get();
        for (int i = shown.length - 1; i >= 0; i--) {
            pager(main).setCurrentItem(332 + i);
            settle(pager(main));
            assertEquals(shown[i][0], selectedTab(main));
            RecyclerView list = waitForRow(main, 332 + i, shown[i][1]);
            assertNull(shown[i][2], JobDriver.findText(list, shown[i][2]));
        }
    }

    // The top tab's today header: date, the favourite area's weather, the saved birthday's fortune; its taps.
    // Native graphics, so that texts are measured in their font.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void todayHeader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // an area kept earlier in the weather part; the first start makes it the favourite
        AppPreferences.getInstance(app).addMyAreaSetting("13", "東京都", "13104", "新宿区");
        ForecastService weather = (forecast = JobDriver.hostForecastService()).get();

        MainActivity main = startMain();
        RecyclerView top = waitForRow(main, 330, NEWEST);
        JobDriver.waitFor("today's weather", () -> {
            runStartedServices(weather);
            return JobDriver.findText(header(top), "新宿区") != null;
        });
        View header = header(top);
        Calendar today = Calendar.getInstance();
        assertNotNull(JobDriver.findText(header, (today.get(Calendar.MONTH) + 1) + "月" + today.get(Calendar.DAY_OF_MONTH) + "日"));
        assertNotNull(JobDriver.findText(header, today.get(Calendar.YEAR) + "年"));
        TextView max = header.findViewById(R.id.textViewWeatherTemperatureMax);
        assertTrue("max temperature " + max.getText(), max.isShown() && max.getText().toString().matches("-?\\d+"));
        assertNotNull(JobDriver.findText(header, main.getString(R.string.news_header_fortune_not_selected)));

        // no birthday yet: the fortune tap asks for it, and the header then shows its sign
        header.findViewById(R.id.layoutFortuneContainer).performClick();
        JobDriver.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(1990, Calendar.MAY, 15);
        dialog.findViewById(R.id.buttonPositive).performClick();
        JobDriver.waitFor("fortune of a Taurus", () -> JobDriver.findText(header(top), "おうし座") != null);
        TextView stars = header(top).findViewById(R.id.textViewFortuneScore);
        assertEquals(5, stars.getText().length());
        // at 360dp each text of the header (date, area, both temperatures, sign, stars) shows whole on one line
        int[] edge = new int[2];
        header(top).getLocationInWindow(edge);
        int right = edge[0] + header(top).getWidth();
        for (TextView text : JobDriver.texts(header(top))) {
            text.getLocationInWindow(edge);
            Layout line = text.getLayout();
            assertTrue("cut: " + text.getText(), line.getLineCount() == 1 && line.getEllipsisCount(0) == 0
                    && line.getLineWidth(0) <= text.getWidth() && edge[0] + text.getWidth() <= right);
        }

        // the fortune tap now opens the fortune page, the weather tap the area's weather detail
        header(top).findViewById(R.id.layoutFortuneContainer).performClick();
        Intent fortune = shadowOf(main).getNextStartedActivity();
        assertEquals(FortuneWebViewActivity.class.getName(), fortune.getComponent().getClassName());
        assertNotNull(fortune.getExtras().get("extra_today_info"));
        header(top).findViewById(R.id.layoutWeatherContainer).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(WeatherDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(0, detail.getIntExtra("EXTRA_MY_AREA_INDEX", -1));
    }

    // Read an article from a list; share, browser, copy URL, text size; a keyword tag; swipe to the next.
    @Test
    public void readArticle() throws Exception {
        MainActivity main = startMain();
        RecyclerView top = waitForRow(main, 330, "東京で桜が満開 平年より5日早く");
        tap(JobDriver.findText(top, "東京で桜が満開 平年より5日早く"));
        AppCompatActivity detail = (AppCompatActivity) JobDriver.follow(main);
        assertEquals(NewsDetailActivity.class, detail.getClass());
        ViewPager pages = detail.findViewById(R.id.viewpager);
        View page = waitForPage(detail, "東京で桜が満開 平年より5日早く");
        assertNotNull(JobDriver.findText(page, "東都新聞"));

        Menu menu = ((Toolbar) detail.findViewById(R.id.tool_bar)).getMenu();
        String url = "https://news.calralix.com/article/domestic/1001";
        menu.performIdentifierAction(R.id.menuItemShareWebView, 0);
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("東京で桜が満開 平年より5日早く：@サンプルニュース " + url, share.getStringExtra(Intent.EXTRA_TEXT));
        menu.performIdentifierAction(R.id.menuItemOpenBrowserWebView, 0);
        Intent browser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
        menu.performIdentifierAction(R.id.menuItemCopyUrlWebView, 0);
        JobDriver.idle();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNotNull(JobDriver.findText(detail.getWindow().getDecorView(), "URLをコピーしました"));
        menu.performIdentifierAction(R.id.resize, 0);
        JobDriver.idle();
        assertEquals("文字サイズ：大", ShadowToast.getTextOfLatestToast());
        assertEquals(120, PreferencesDataHelper.loadNewsTextZoom(detail));
        assertEquals(120, JobDriver.find(page, WebView.class).getSettings().getTextZoom());

        // a related keyword opens its search results
        tap(exactText(page, "桜"));
        Activity results = JobDriver.follow(detail);
        assertEquals(NewsListResultSearchActivity.class, results.getClass());
        JobDriver.waitFor("search results for 桜", () ->
                JobDriver.findText(results.getWindow().getDecorView(), "週末に行きたい 春の花めぐり5選") != null);

        // a swipe shows the next article of the list, in the new text size
        int first = pages.getCurrentItem();
        pages.beginFakeDrag();
        pages.fakeDragBy(-pages.getWidth() * 0.6f);
        pages.endFakeDrag();
        settle(pages);
        assertEquals(first + 1, pages.getCurrentItem());
        View next = waitForPage(detail, "スマートフォン新機種 電池が2日持つ");
        assertEquals(120, JobDriver.find(next, WebView.class).getSettings().getTextZoom());
    }

    // Every run of sub-image entries in the list becomes pages of its own.
    @Test
    public void everySubImageRunOpensAsPages() throws Exception {
        JSONArray array = new JSONArray();
        for (String id : new String[] {"a", "s1", "s2", "b", "s3", "s4", "c"}) {
            array.put(JSONNewsListItemTest.article(id).put("type", id.startsWith("s") ? "subImage" : "article"));
        }
        Activity detail = JobDriver.start(new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra(NewsDetailActivity.ARG_TITLE, "T").putExtra(NewsDetailActivity.ARG_ITEM_ID, "a")
                .putExtra(NewsDetailActivity.ARG_NEWS_LIST, ArrayListJSONNewsListItem.parse(array, false)));
        ViewPager pages = detail.findViewById(R.id.viewpager);
        assertEquals(7, pages.getAdapter().getCount());
    }

    // A shared link opens its article (SplashActivity -> OtherDetailActivity); a link inside it; Up.
    @Test
    public void articleByUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent shared = new Intent(Intent.ACTION_VIEW, new Uri.Builder().scheme("snews").authority("open")
                .appendQueryParameter("target_url", "https://news.calralix.com/article/domestic/1001").build());
        ResolveInfo handler = app.getPackageManager().resolveActivity(shared, 0);
        shared.setClassName(app, handler.activityInfo.name);
        Activity splash = JobDriver.start(shared);
        Activity article = JobDriver.follow(splash);
        assertEquals(OtherDetailActivity.class, article.getClass());
        View root = article.getWindow().getDecorView();
        JobDriver.waitFor("the shared article", () -> shownTitle(root, "東京で桜が満開 平年より5日早く"));

        // a tap on a link to another article: the page's WebView hands the URL to its client
        WebView content = root.findViewById(R.id.webViewContent);
        shadowOf(content).getWebViewClient().shouldOverrideUrlLoading(content, "https://news.calralix.com/article/world/1006");
        JobDriver.waitFor("the linked article", () -> shownTitle(root, "欧州で記録的な熱波 各地で40度超え"));
        assertTrue(StandIn.getReadCount("1006") > 0);

        // Up after a shared link leads to the app's main screen
        shadowOf(article).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(article).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        assertTrue(up.getBooleanExtra("IS_SHOW_DIALOG", false));
    }

    // An article screen opened in the app: a link inside it, Up back to the first article, then a
    // recreation, as after a rotation, which keeps that article and the way back.
    @Test
    public void articleScreenKeepsItsWayBackWhenRecreated() throws Exception {
        ActivityController<OtherDetailActivity> controller = Robolectric.buildActivity(OtherDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OtherDetailActivity.class)
                        .putExtra("ARG_URL", "https://news.calralix.com/json/domestic/1001")).setup();
        View root = controller.get().getWindow().getDecorView();
        JobDriver.waitFor("the article", () -> shownTitle(root, "東京で桜が満開 平年より5日早く"));
        WebView content = root.findViewById(R.id.webViewContent);
        shadowOf(content).getWebViewClient().shouldOverrideUrlLoading(content, "https://news.calralix.com/article/world/1006");
        JobDriver.waitFor("the linked article", () -> shownTitle(root, "欧州で記録的な熱波 各地で40度超え"));
        shadowOf(controller.get()).clickMenuItem(android.R.id.home);
        JobDriver.waitFor("back to the article", () -> shownTitle(root, "東京で桜が満開 平年より5日早く"));

        Activity recreated = controller.recreate().get();
        assertFalse(recreated.isFinishing());
        View shown = recreated.getWindow().getDecorView();
        JobDriver.waitFor("the article again", () -> shownTitle(shown, "東京で桜が満開 平年より5日早く"));
        assertEquals(1, OtherDetailFragment.listStrUrl.size());
    }

    // An outside link in an article opens the in-app browser: its own links, share, browser, Up.
    @Test
    public void outsideLink() throws Exception {
        MainActivity main = startMain();
        tap(JobDriver.findText(waitForRow(main, 330, "東京で桜が満開 平年より5日早く"), "東京で桜が満開 平年より5日早く"));
        AppCompatActivity detail = (AppCompatActivity) JobDriver.follow(main);
        WebView content = waitForPage(detail, "東京で桜が満開 平年より5日早く").findViewById(R.id.webViewContent);
        String outside = "https://sakura-map.example/tokyo/";
        shadowOf(content).getWebViewClient().shouldOverrideUrlLoading(content, outside);

        AppCompatActivity browser = (AppCompatActivity) JobDriver.follow(detail);
        assertEquals(OtherWebViewActivity.class, browser.getClass());
        WebView page = browser.findViewById(R.id.webViewContentOtherDetail);
        assertEquals(outside, page.getUrl());
        // the outside page's own links load in the in-app browser itself
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, outside + "shinjuku.html"));
        assertNull(shadowOf(browser).getNextStartedActivity());

        Menu menu = ((Toolbar) browser.findViewById(R.id.tool_bar)).getMenu();
        menu.performIdentifierAction(R.id.menuItemShareWebView, 0);
        Intent share = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(outside, share.getStringExtra(Intent.EXTRA_TEXT));
        menu.performIdentifierAction(R.id.menuItemOpenBrowserWebView, 0);
        Intent view = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(outside, view.getDataString());

        // Up closes the browser, back to the article
        Toolbar toolbar = browser.findViewById(R.id.tool_bar);
        JobDriver.find(toolbar, ImageButton.class).performClick();
        assertTrue(browser.isFinishing());
        assertNull(shadowOf(browser).getNextStartedActivity());
    }

    // No network: the top tab's list shows the not-connected message instead of news.
    @Test
    public void noNetwork() throws Exception {
        JobDriver.network(false);
        MainActivity main = startMain();
        JobDriver.waitFor("not-connected message", () ->
                dialogTexts().contains(main.getString(R.string.dialog_error_network_not_connected_message)));
        RecyclerView top = currentList(main);
        assertTrue(top.getAdapter() == null || JobDriver.findText(top, NEWEST) == null);
    }

    // ---------------------------------------------------------------- helpers

    /** Runs the start commands sent to the weather service, as the host would. */
    private static void runStartedServices(ForecastService service) {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // bindService is recorded here too: only start commands are run
            if (ForecastService.ACTION_UPDATE_FORECAST.equals(started.getAction())) {
                service.onStartCommand(started, 0, 1);
            }
        }
    }

    private static MainActivity startMain() throws Exception {
        MainActivity main = JobDriver.followTo(JobDriver.start(JobDriver.launcherIntent()), MainActivity.class);
        // the first run's tutorial is the start test's
        while (shadowOf(main).getNextStartedActivity() != null) {
            JobDriver.idle();
        }
        return main;
    }

    /** Whether the article title shown under {@code root} is {@code title}. */
    private static boolean shownTitle(View root, String title) {
        TextView shown = null;
        for (TextView view : JobDriver.texts(root)) {
            if (view.getId() == R.id.textViewTitle) {
                shown = view;
            }
        }
        return shown != null && title.equals(shown.getText().toString());
    }

    /** The shown TextView whose whole text is {@code text}. */
    private static TextView exactText(View root, String text) {
        for (TextView view : JobDriver.texts(root)) {
            if (view.getText().toString().equals(text)) {
                return view;
            }
        }
        throw new AssertionError("no text \"" + text + "\" shown");
    }

    /** A touch on a view: the innermost view under it that takes clicks gets it. */
    private static void tap(View view) {
        View target = view;
        while (!target.hasOnClickListeners()) {
            target = (View) target.getParent();
        }
        target.performClick();
        JobDriver.idle();
    }

    /** Waits until the current page of a pager of article pages shows the article's title. */
    private static View waitForPage(AppCompatActivity activity, String title) throws Exception {
        View[] page = new View[1];
        JobDriver.waitFor("article page \"" + title + "\"", () -> {
            Fragment f = page(activity, pager(activity).getCurrentItem());
            page[0] = f == null ? null : f.getView();
            TextView shown = page[0] == null ? null : page[0].findViewById(R.id.textViewTitle);
            return shown != null && shown.isShown() && title.equals(shown.getText().toString());
        });
        return page[0];
    }

    private static ViewPager pager(Activity activity) {
        return activity.findViewById(R.id.viewpager);
    }

    private static TabLayout tabs(Activity activity) {
        return activity.findViewById(R.id.tab);
    }

    /** Lets a pager's scroll run to its end, as the frames of a screen would. */
    private static void settle(ViewPager pager) throws Exception {
        int[] last = {Integer.MIN_VALUE};
        JobDriver.waitFor("pager settles", () -> {
            pager.computeScroll();
            int x = pager.getScrollX();
            boolean still = x == last[0] && x % (pager.getWidth() + pager.getPageMargin()) == 0;
            last[0] = x;
            return still;
        });
    }

    private static String selectedTab(Activity activity) {
        TabLayout tabs = tabs(activity);
        return String.valueOf(tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
    }

    private static Fragment page(AppCompatActivity activity, int position) {
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    private static RecyclerView currentList(AppCompatActivity activity) {
        Fragment page = page(activity, pager(activity).getCurrentItem());
        return page == null || page.getView() == null ? null : JobDriver.find(page.getView(), RecyclerView.class);
    }

    /** Waits until the list of the tab at {@code position}, shown now, has a row with {@code text}. */
    private static RecyclerView waitForRow(AppCompatActivity activity, int position, String text) throws Exception {
        RecyclerView[] list = new RecyclerView[1];
        JobDriver.waitFor("row \"" + text + "\" on tab " + position, () -> {
            list[0] = pager(activity).getCurrentItem() == position ? currentList(activity) : null;
            return list[0] != null && JobDriver.findText(list[0], text) != null;
        });
        return list[0];
    }

    /** The today header: the first row of the top list once it has loaded (or the first row). */
    private static View header(RecyclerView top) {
        RecyclerView.ViewHolder first = top.findViewHolderForAdapterPosition(0);
        return first == null ? top : first.itemView;
    }

    /** The texts of the dialogs shown now. */
    private static String dialogTexts() {
        StringBuilder out = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                for (TextView t : JobDriver.texts(d.getWindow().getDecorView())) {
                    out.append(t.getText()).append('\n');
                }
            }
        }
        return out.toString();
    }
}
