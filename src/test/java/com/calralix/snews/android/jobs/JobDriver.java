package com.calralix.snews.android.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calralix.snews.android.net.PushNotification;
import com.calralix.snews.android.util.SNewsData;
import com.calralix.standin.StandIn;
import com.calralix.weather.android.services.ForecastService;
import com.nifcloud.mbaas.core.NCMBInstallation;
import com.nifcloud.mbaas.core.NCMBObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Drives the app in job tests as its host would: the launcher intent, started activities, time. */
public final class JobDriver {

    private static final int STEP_MS = 50;

    private JobDriver() {
    }

    /** Starts the stand-in server (once per JVM) with fresh state. */
    public static void standIn() {
        StandIn.start();
        StandIn.reset();
    }

    /**
     * Static state of the app's classes and of the NCMB stand-in outlives a test in a reused
     * sandbox: this clears what a new process would not have (SNewsData's caches, the push object,
     * the installation and the stand-in's stored objects).
     */
    public static void freshApp() {
        for (Field f : SNewsData.class.getDeclaredFields()) {
            int m = f.getModifiers();
            if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive()) {
                ReflectionHelpers.setStaticField(f, null);
            }
        }
        ReflectionHelpers.setStaticField(SNewsData.class, "sPositionTap", 0);
        ReflectionHelpers.setStaticField(PushNotification.class, "sSharedInstance", null);
        ReflectionHelpers.setStaticField(NCMBInstallation.class, "sCurrent", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(NCMBObject.class, "STORE")).clear();
    }

    /** The host's part for the weather service: it creates ForecastService, and every bind reaches it. */
    public static ServiceController<ForecastService> hostForecastService() {
        Context app = RuntimeEnvironment.getApplication();
        ServiceController<ForecastService> service = Robolectric.buildService(ForecastService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, ForecastService.class), service.get().onBind(null));
        return service;
    }

    /** Wi-Fi up or down; the network info carries a type name, as a device's does (popIn reads it). */
    public static void network(boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, connected,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", "WIFI");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    /** The manifest's launcher intent, as the home screen sends it. */
    public static Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", launch);
        return launch;
    }

    /** Builds and starts the activity an intent names, as the system would. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        assertNotNull("intent without a component: " + intent, intent.getComponent());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Waits for the next activity {@code from} starts and starts it. */
    public static Activity follow(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(from.getClass().getSimpleName() + " started no activity",
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return start(next[0]);
    }

    /** Follows started activities from {@code from} until one of {@code type} is up. */
    public static <T extends Activity> T followTo(Activity from, Class<T> type) throws Exception {
        Activity current = from;
        for (int hop = 0; hop < 6 && !type.isInstance(current); hop++) {
            current = follow(current);
        }
        assertTrue("reached " + current.getClass().getName() + ", not " + type.getName(), type.isInstance(current));
        return type.cast(current);
    }

    /** Runs what is due on the main looper now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass: real time for the network threads, the same on the looper clock, until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int waited = 0; waited < 30_000; waited += STEP_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(STEP_MS);
        }
        throw new AssertionError("timed out: " + what);
    }

    /** The first shown view of a type under {@code root}. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root) && root.isShown()) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown TextView under {@code root} whose text holds {@code text}, or null. */
    public static TextView findText(View root, String text) {
        for (TextView view : texts(root)) {
            if (view.getText().toString().contains(text)) {
                return view;
            }
        }
        return null;
    }

    /** Every shown TextView with text under {@code root}, in layout order. */
    public static List<TextView> texts(View root) {
        List<TextView> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<TextView> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
