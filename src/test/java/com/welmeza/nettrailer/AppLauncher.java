/*
 * Runs the app under Robolectric for a wall-clock time limit, acting as the system around it.
 * Before the first screen, run grants every requested permission and sets a GPS fix. Each pass of
 * its loop then advances the main looper by the real time elapsed and turns recorded activity and
 * service starts into built components. It destroys finished activities and brings back the one
 * below, and prints only the toasts and dialogs that are new since the last pass. The stack list
 * and services map are the state shared between run and launch.
 */
package com.welmeza.nettrailer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.welmeza.nettrailer.activity.login.LoginActivity;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start of the app (not part of the test run: the name doesn't match Surefire's patterns).
 * Plays the device: grants what the manifest asks, gives a GPS position, launches LunchActivity and
 * keeps the main looper running in real time, starting each activity/service the app starts and
 * printing each screen, toast and dialog. The server is the system property nettrailer.server
 * (the pom hands it to the test JVM; default http://127.0.0.1:8098/towtruck/):
 *
 *   mvn -q test -Dtest=AppLauncher -Dapp.seconds=60 [-Dnettrailer.server=http://127.0.0.1:8098/towtruck/]
 *   [-Dapp.login=PHONE:PASSWORD]  (a person's input on the login screen)
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    /**
     * Activities in launch order; the last entry is the one on screen, and those below it were
     * paused and stopped when they were covered.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * One created instance per service class name, so a repeated start reaches the same object
     * through onStartCommand instead of creating another.
     */
    private final Map<String, Service> services = new HashMap<>();
    /**
     * Pre-incremented before use, so the first service start gets id 1 and each later start,
     * whatever the service, a larger one.
     */
    private int startId;

    @Test
    public void run() throws Exception {
        // Long.getLong falls back to 30 both when app.seconds is unset and when it is not a
        // number.
        long seconds = Long.getLong("app.seconds", 30);
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's shadow records the activity starts, service starts and toasts that the
        // loop drains.
        ShadowApplication device = shadowOf(app);
        System.out.println("[app] server: " + System.getProperty("nettrailer.server"));
        // a user tapping "Allow" on every permission the app asks for
        device.grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // A non-numeric app.lat or app.lng makes parseDouble throw before anything is launched.
        here.setLatitude(Double.parseDouble(System.getProperty("app.lat", "39.9042")));
        here.setLongitude(Double.parseDouble(System.getProperty("app.lng", "116.4074")));
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gps.simulateLocation(here); // also the last known GPS location

        // setup inside launch already takes LunchActivity through resume, so the loop starts with
        // one screen on the stack.
        launch(new Intent(app, LunchActivity.class));
        ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
        // last holds the previous pass's nanoTime, so each idleFor moves the looper by exactly the
        // real time elapsed; a pass that took 12 ms advances it 12 ms.
        long last = System.nanoTime();
        long end = last + TimeUnit.SECONDS.toNanos(seconds);
        int toasts = 0, dialogs = 0;
        String login = System.getProperty("app.login"); // phone:password, typed in on the login screen as a person would
        while (System.nanoTime() < end && !stack.isEmpty()) {
            // The sleep keeps the loop from spinning; nothing is lost, because the next idleFor
            // covers the whole gap.
            Thread.sleep(10);
            long now = System.nanoTime();
            mainLooper.idleFor(Duration.ofNanos(now - last)); // runs what is due, moves the clock on
            last = now;
            // Drains every activity start recorded since the previous pass; intents for other
            // packages, and implicit ones, are only printed.
            for (Intent next; (next = device.getNextStartedActivity()) != null; ) {
                if (ours(next)) {
                    ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
                    // The covered activity is paused before the new one is built and stopped after
                    // it is resumed, the order Android uses when one screen covers another.
                    top.pause();
                    launch(next);
                    top.stop();
                } else {
                    System.out.println("[app] intent to the system: " + next);
                }
            }
            // Services are never destroyed here: the first start of a class creates it, and every
            // start, the first included, calls onStartCommand with flags 0.
            for (Intent next; (next = device.getNextStartedService()) != null; ) {
                if (ours(next)) {
                    String name = next.getComponent().getClassName();
                    if (!services.containsKey(name)) {
                        System.out.println("[app] service: " + next.getComponent().getShortClassName());
                        services.put(name, Robolectric.buildService(
                                Class.forName(name).asSubclass(Service.class), next).create().get());
                    }
                    services.get(name).onStartCommand(next, 0, ++startId);
                }
            }
            // Walks from the top down so that removing index i does not shift the indices still to
            // visit.
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing()) {
                    // Only a finishing top activity is still resumed and needs pause and stop
                    // before destroy; lower ones were stopped when covered and are just destroyed,
                    // with no screen change.
                    boolean top = i == stack.size() - 1;
                    (top ? c.pause().stop() : c).destroy();
                    stack.remove(i);
                    if (top && !stack.isEmpty()) {
                        ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
                        back.restart().resume();
                        System.out.println("[app] screen: " + back.get().getClass().getSimpleName());
                    }
                }
            }
            // toasts counts the toasts already printed, so each pass prints only new ones; the
            // text is read from the shadow's private field by reflection.
            for (List<Toast> shownToasts = device.getShownToasts(); toasts < shownToasts.size(); toasts++) {
                Object text = ReflectionHelpers.getField(shadowOf(shownToasts.get(toasts)), "text");
                System.out.println("[app] toast: " + text);
            }
            // dialogs indexes into the list of every dialog shown so far, closed ones included, so
            // each dialog is printed once.
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (; dialogs < shown.size(); dialogs++) {
                List<String> texts = new ArrayList<>();
                texts(shown.get(dialogs).getWindow().getDecorView(), texts);
                System.out.println("[app] dialog: " + String.join(" | ", texts));
            }
            // instanceof is false for null, so no login is tried once the stack is empty.
            Activity top = stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
            // Runs at most once, since login is cleared after the attempt. A showing dialog is
            // first closed through its tv_sure view. split with limit 2 keeps later colons in the
            // password, so a:b:c gives phone a and password b:c; the value must contain a colon.
            if (login != null && top instanceof LoginActivity) {
                Dialog privacy = ShadowDialog.getLatestDialog();
                if (privacy != null && privacy.isShowing()) {
                    privacy.findViewById(R.id.tv_sure).performClick();
                }
                ((TextView) top.findViewById(R.id.username)).setText(login.split(":", 2)[0]);
                ((TextView) top.findViewById(R.id.password)).setText(login.split(":", 2)[1]);
                top.findViewById(R.id.login).performClick();
                login = null;
            }
        }
        System.out.println(stack.isEmpty() ? "[app] no screen left" : "[app] stopping after " + seconds + "s");
    }

    /**
     * True only for explicit intents whose component is in the app's own package; an implicit
     * intent has no component and counts as the system's.
     */
    private boolean ours(Intent intent) {
        ComponentName c = intent.getComponent();
        return c != null && c.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * Needs an explicit intent; setup runs create, start, postCreate, resume and visible before
     * the controller is pushed as the new top.
     */
    private void launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        System.out.println("[app] screen: " + cls.getSimpleName());
    }

    /**
     * Depth-first, in tree order, it collects each shown non-empty TextView's text with line
     * breaks turned to spaces and trimmed. A text over 80 characters is cut: a 100-character
     * message becomes its first 80 characters plus three dots. The loop condition also tests
     * instanceof, so a plain view has no children to visit.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).length() > 0) {
            String t = ((TextView) v).getText().toString().replace('\n', ' ').trim();
            out.add(t.length() > 80 ? t.substring(0, 80) + "..." : t);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
