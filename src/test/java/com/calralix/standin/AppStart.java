/*
 * The start command of the app (not a test of the suite: surefire's default patterns do not match
 * it). It runs the app as its host would, under Robolectric, against the stand-in of the app's own
 * servers (StandIn / stubs/com/calralix/standin/StandInServer):
 *
 *   mvn -B test -Dtest=AppStart
 *
 * It resolves the manifest's launcher intent (MAIN/LAUNCHER) to its activity, starts it, follows the
 * activities it starts up to MainActivity, idles the main looper while Volley fetches from the
 * stand-in, waits until the first tab's list has loaded, then prints what the screen shows (the
 * activity, the tab titles, the rows of the list, open dialogs) and writes a PNG of the window to
 * the build directory (target/appstart-MainActivity.png).
 * -Dstandin.log=false hides the stand-in's request log.
 */
package com.calralix.standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Robolectric runs this with native graphics, so the draw in screenshot produces real pixels. The
 * device is a Japanese-locale phone of 360x640 dp at xhdpi, which is twice mdpi density, so its
 * screen is 720x1280 pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "ja-rJP-w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * This is a fully qualified name compared with each current activity's class. The hop loop in
     * run stops following starts once an activity of this class is up.
     */
    private static final String MAIN_ACTIVITY = "com.calralix.snews.android.activity.MainActivity";
    /**
     * Every wait below is counted in these steps. Each pump sleeps and advances the looper clock
     * by this much, so a loop counter that adds STEP_MS per pump is roughly elapsed milliseconds.
     */
    private static final int STEP_MS = 50;
    /**
     * The list wait can take up to 60_000 / 50 = 1200 pumps, which is at least a minute of real
     * sleep.
     */
    private static final int LOAD_TIMEOUT_MS = 60_000;

    /**
     * standin.log defaults to true only when no -D value was given, so the request log shows
     * unless it was switched off. The JVM's default zone is Tokyo only while run executes.
     */
    @Test
    public void start() throws Exception {
        if (System.getProperty("standin.log") == null) {
            System.setProperty("standin.log", "true");
        }
        // a phone in Japan
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            run();
        } finally {
            // This is in finally, so a failed assertion in run does not leave Tokyo as the default
            // zone for later tests in the same JVM.
            TimeZone.setDefault(zone);
        }
    }

    /**
     * The server is started and its per-run state cleared before any activity exists, because the
     * first activity may fetch as soon as it is set up.
     */
    private void run() throws Exception {
        int port = StandIn.start();
        StandIn.reset();
        System.out.println("== stand-in server on 127.0.0.1:" + port + " (https://HOST/PATH -> http://127.0.0.1:" + port
                + "/HOST/PATH), appVer " + StandIn.getAppVer());

        // The launcher intent of the manifest, as the home screen sends it.
        Context context = RuntimeEnvironment.getApplication();
        // The launcher is resolved through the package manager, as the home screen resolves it, so
        // the start follows whatever activity the manifest declares.
        PackageManager pm = context.getPackageManager();
        Intent launch = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = pm.queryIntentActivities(launch, 0);
        // Zero or two MAIN/LAUNCHER activities fail here instead of one being picked arbitrarily.
        assertEquals("activities with MAIN/LAUNCHER in the manifest", 1, found.size());
        String launcher = found.get(0).activityInfo.name;
        launch.setClassName(context.getPackageName(), launcher);
        // These are the flags a home-screen launch usually carries, so the activity sees the same
        // intent flags it would on a device.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        System.out.println("== launcher intent: " + launch);

        // setup() takes the activity through create, start, post-create, resume and visible, so it
        // is running before its starts are inspected.
        Activity current = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), launch)
                .setup().get();
        System.out.println("== started " + current.getClass().getName());

        // Follow the activities it starts until MainActivity is up.
        for (int hop = 0; hop < 5 && !current.getClass().getName().equals(MAIN_ACTIVITY); hop++) {
            // The inner loop ends at the first non-null intent or after 10_000 / 50 = 200 pumps.
            // It runs for at most five hops.
            Intent next = null;
            for (int waited = 0; next == null && waited < 10_000; waited += STEP_MS) {
                pump();
                // getNextStartedActivity removes the intent from the shadow's queue, so each start
                // is seen once.
                next = shadowOf(current).getNextStartedActivity();
            }
            // A null here means the current activity started nothing within the wait. The hop
            // fails instead of looping on the same activity.
            assertNotNull(current.getClass().getSimpleName() + " started no activity", next);
            assertNotNull("started activity without a component: " + next, next.getComponent());
            System.out.println("== " + current.getClass().getSimpleName() + " started " + next.getComponent().getClassName()
                    + (current.isFinishing() ? " and finished" : ""));
            // The next activity is built fresh from the recorded intent. The previous one is
            // neither paused nor destroyed, so it stays alive for the rest of the run.
            current = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        // This also fails when five hops pass without reaching MainActivity.
        assertEquals(MAIN_ACTIVITY, current.getClass().getName());
        // The cast needs a FragmentActivity, because currentList looks the pages up in its support
        // fragment manager.
        FragmentActivity main = (FragmentActivity) current;

        // Wait until the current tab's list has loaded.
        ViewPager pager = find(main.getWindow().getDecorView(), ViewPager.class);
        assertNotNull("no ViewPager in MainActivity", pager);
        RecyclerView list = null;
        int waited = 0;
        // The loop breaks once the current tab has an adapter with more than one item and at least
        // one laid-out child. A list holding a single item keeps the wait going.
        for (; waited < LOAD_TIMEOUT_MS; waited += STEP_MS) {
            pump();
            list = currentList(main, pager);
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 1
                    && list.getChildCount() > 0) {
                break;
            }
        }
        // waited stays below the timeout only after a break, because the loop's own exit leaves
        // waited equal to LOAD_TIMEOUT_MS.
        assertTrue("the first tab's list did not load within " + LOAD_TIMEOUT_MS / 1000 + " s", waited < LOAD_TIMEOUT_MS);
        // let the pictures arrive
        for (int i = 0; i < 3000 / STEP_MS; i++) {
            // After the list is ready there are 3000 / 50 = 60 more pumps, about three seconds of
            // both real and looper time, before the screen is read.
            pump();
        }

        // This takes any activity that MainActivity itself started off the queue. It is reported
        // by print but never built.
        Intent more = shadowOf(main).getNextStartedActivity();
        print(main, pager, list, more);
        // The screenshot is taken after print, so it shows the same settled state as the text
        // report.
        File png = screenshot(main);
        System.out.println("== screenshot: " + png);
    }

    /** Lets time pass: real time for the network threads, the same on the looper clock. */
    private static void pump() throws InterruptedException {
        // The sleep gives Volley's background threads real time to work. idleFor then moves the
        // main looper's clock forward by the same step and runs whatever became due, including the
        // responses those threads posted.
        Thread.sleep(STEP_MS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
    }

    /**
     * FragmentPagerAdapter tags each page as android:switcher:<pager id>:<position>, so the
     * current page is looked up by that tag. The result is null until that fragment exists and has
     * a view.
     */
    private static RecyclerView currentList(FragmentActivity activity, ViewPager pager) {
        Fragment page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem());
        if (page == null || page.getView() == null) {
            return null;
        }
        return find(page.getView(), RecyclerView.class);
    }

    /**
     * Builds the whole report in one StringBuilder and prints it with a single println, so the
     * request log cannot interleave with it.
     */
    private static void print(FragmentActivity main, ViewPager pager, RecyclerView list, Intent more) {
        StringBuilder out = new StringBuilder();
        out.append("\n================ screen ================\n");
        out.append("Activity: ").append(main.getClass().getName()).append('\n');
        Toolbar toolbar = find(main.getWindow().getDecorView(), Toolbar.class);
        if (toolbar != null && toolbar.getTitle() != null && toolbar.getTitle().length() > 0) {
            out.append("Toolbar: ").append(toolbar.getTitle()).append('\n');
        }

        TabLayout tabs = find(main.getWindow().getDecorView(), TabLayout.class);
        int count = pager.getAdapter() != null ? pager.getAdapter().getCount() : 0;
        out.append("Tabs:");
        // Titles are listed from the current item onward and stop where the current title
        // reappears. For example, with titles repeating every 3 positions and item 150 current, it
        // prints 150, 151 and 152 and stops at 153.
        int first = pager.getCurrentItem();
        for (int i = first; i < count; i++) {
            // The TabLayout's text is preferred. The adapter's page title is used when there is no
            // TabLayout or no tab at i; the adapter is non-null here because count is above 0.
            CharSequence title = tabs != null && tabs.getTabAt(i) != null ? tabs.getTabAt(i).getText()
                    : pager.getAdapter().getPageTitle(i);
            if (i > first && String.valueOf(title).equals(String.valueOf(pager.getAdapter().getPageTitle(first)))) {
                break; // the tabs repeat
            }
            out.append(' ').append(i == first ? "[" + title + "]" : title);
        }
        out.append('\n');

        // list is the one run waited for, so its adapter is non-null and holds more than one item.
        int items = list.getAdapter().getItemCount();
        out.append("List of tab ").append(pager.getAdapter().getPageTitle(first)).append(": ")
                .append(items).append(" rows, on screen:\n");
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        // Child order in a RecyclerView need not match adapter order, so rows are sorted by
        // adapter position before they are numbered from position + 1.
        rows.sort((a, b) -> list.getChildAdapterPosition(a) - list.getChildAdapterPosition(b));
        for (View row : rows) {
            List<String> texts = new ArrayList<>();
            collectTexts(row, texts);
            out.append(String.format("  %2d. ", list.getChildAdapterPosition(row) + 1))
                    .append(texts.isEmpty() ? "(no text)" : String.join(" | ", texts)).append('\n');
        }

        // DialogFragments that are added are listed by class name only.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.isAdded()) {
                out.append("Dialog fragment: ").append(f.getClass().getName()).append('\n');
            }
        }
        // getShownDialogs also keeps dialogs that were shown earlier, so isShowing drops dismissed
        // ones and the window check skips those without a decor view.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                List<String> texts = new ArrayList<>();
                collectTexts(d.getWindow().getDecorView(), texts);
                out.append("Dialog on top: ").append(String.join(" | ", texts)).append('\n');
            }
        }
        // When the start has no component, the whole intent is printed instead of a class name.
        if (more != null) {
            out.append("MainActivity also started (not followed): ").append(more.getComponent() != null
                    ? more.getComponent().getClassName() : more.toString()).append('\n');
        }
        out.append("========================================\n");
        System.out.println(out);
    }

    /**
     * Depth-first walk that appends the text of every shown TextView, including its subclasses.
     * Returning on a view that is not shown skips that view's whole subtree, and blank texts are
     * skipped.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                // Texts are trimmed and newlines become spaces, so each row prints on one line.
                texts.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Pre-order search that returns the root itself when it matches, otherwise the first match
     * among the children in child order, or null. Unlike collectTexts, hidden views match too.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Draws the decor view at its laid-out size into an ARGB_8888 bitmap and writes it as lossless
     * PNG, where the quality of 100 has no effect. A width or height of 0 makes createBitmap
     * throw. Files are named by the activity's simple name, so a later run overwrites them.
     */
    private static File screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(buildDir(), "appstart-" + activity.getClass().getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The build directory (target/ or -Dbuild.dir): the parent of test-classes. */
    private static File buildDir() throws Exception {
        // When classes are loaded from a directory this is a file: URL; from a jar it is not, and
        // the fallback below is used.
        URL url = ClassLoader.getSystemResource(AppStart.class.getName().replace('.', '/') + ".class");
        if (url != null && "file".equals(url.getProtocol())) {
            File f = new File(url.toURI());
            // Climbs one parent per segment of the qualified name. com.calralix.standin.AppStart
            // has 4 segments, so .../test-classes/com/calralix/standin/AppStart.class climbs to
            // .../test-classes, whose parent is returned.
            for (int i = 0; i < AppStart.class.getName().split("\\.").length; i++) {
                f = f.getParentFile();
            }
            if (f != null && f.getParentFile() != null) {
                return f.getParentFile();
            }
        }
        // The fallback is target under the working directory, created if it is missing.
        File target = new File(System.getProperty("user.dir"), "target");
        target.mkdirs();
        return target;
    }
}
