package com.welmeza.nettrailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welmeza.nettrailer.bean.UserInfo;
import com.welmeza.nettrailer.tools.Constants;
import com.welmeza.nettrailer.tools.MySharePreferences;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.RuntimeEnvironment;
import towtruck.TowtruckServer;

/** Shared by the tests: one towtruck server replacement for the test JVM, drivers made on it, waiting for the app. */
public final class TestSupport {
    /** Started before any app class reads ServerUrl; version 2 is newer than the app's versionCode 1. */
    public static final TowtruckServer SERVER;

    static {
        try {
            SERVER = TowtruckServer.start(0, 2, 1);
        } catch (Exception e) {
            // A failure here fails every test that touches TestSupport. After the first error,
            // later uses get NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
        // App classes read this property, so it must be set before any of them load.
        System.setProperty("nettrailer.server", SERVER.baseUrl());
    }

    /** A driver registered on the server. */
    public static final class Account {
        public final String userId, phone, password, name;

        Account(String userId, String phone, String password, String name) {
            this.userId = userId;
            this.phone = phone;
            this.password = password;
            this.name = name;
        }
    }

    private TestSupport() {
    }

    /** Runs the main looper and its clock with real time, so other threads and delays run, until the condition holds (10 s). */
    public static void waitFor(BooleanSupplier done) {
        // A 10 s deadline from the first call.
        long end = System.currentTimeMillis() + 10_000;
        // One idle first runs work already posted before the condition is checked.
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // Real sleep lets other threads run. The looper clock then moves by the same 10
                // ms, so delayed posts come due.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Posts a form to the server as another phone would; answers the whole JSON answer. */
    public static JsonObject call(String path, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        // Paths have no leading slash and are appended to baseUrl as they are.
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER.baseUrl() + path).openConnection();
        // Writing output turns the request into a POST.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // A status of 400 or more throws here, so a server error fails the test instead of being
        // parsed.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
        }
    }

    /** A new phone number for this run. */
    public static String newPhone() {
        // "139" plus eight zero-padded digits is always 11 digits: 42 gives "13900000042". Two
        // phones can collide with a chance of one in 10^8.
        return "139" + String.format("%08d", ThreadLocalRandom.current().nextInt(100_000_000));
    }

    /** Registers a driver with the code the server made, as the register screen does. */
    public static Account register(String name) throws Exception {
        String phone = newPhone();
        // The code must be sent first so lastCode has one for this phone.
        call("user/sendAurhCode", "phone", phone);
        // The password is "pw" plus the phone, so callers can always rebuild it.
        JsonObject user = call("user/register", "username", name, "password", "pw" + phone, "phone", phone,
                "aurhcode", SERVER.lastCode(phone)).getAsJsonObject("data");
        return new Account(user.get("userId").getAsString(), phone, "pw" + phone, name);
    }

    /** Another driver on duty with a vehicle at lat/lng: a truck the map can show. */
    public static Account truck(String name, double lat, double lng, int loadCapacity, int loadTypeId) throws Exception {
        Account a = register(name);
        call("userInfo/saveUserInfo", "userId", a.userId, "belongType", "0", "belongName", "", "driverName", name,
                "licenseNum", "京A12345", "loadCapacity", "" + loadCapacity, "loadTypeId", "" + loadTypeId);
        call("userInfo/saveLngLat", "userId", a.userId, "lat", "" + lat, "lng", "" + lng, "areaCode", "");
        return a;
    }

    /** Saves the account as a successful login does, so the app starts logged in. */
    public static void saveAccount(Account a) {
        UserInfo info = new UserInfo();
        info.setUserId(a.userId);
        info.setUserName(a.name);
        info.setLoginName(a.phone);
        info.setUserPhone(a.phone);
        info.setPassword(a.password);
        info.setUseState(1);
        new MySharePreferences(RuntimeEnvironment.getApplication()).saveAccountInfo(info);
    }

    /** The device: every permission the app asks for granted, and a GPS position at lat/lng. */
    public static void device(double lat, double lng) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // requestedPermissions is filled only when GET_PERMISSIONS is asked for.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        // A current time keeps the fix from looking stale.
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled before the location is simulated.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(here);
    }

    /** Taps a licence photo, then 从相册选择, and hands back a w x h picture written to png as the gallery's choice. */
    public static void pick(Activity a, int photo, File png, int w, int h) throws Exception {
        // The file is written before the tap, so it exists when the app reads the URI.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", png);
        a.findViewById(photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.openglry).performClick();
        // This takes the started intent off the queue, so it can be read only once.
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    /** Taps a licence photo, then 拍照, and plays the camera app: it writes a picture to the URI it was handed. */
    public static void shoot(Activity a, int photo) throws Exception {
        // a device keeps one storage root; Robolectric makes one a test, so keep the one Constants was made with
        ShadowEnvironment.setExternalStorageDirectory(new File(Constants.filePath).getParentFile().getParentFile()
                .getParentFile().toPath());
        a.findViewById(photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.takepht).performClick();
        Intent camera = shadowOf(a).getNextStartedActivity();
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Without the write grant the camera app could not write to the app's URI.
        assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        assertEquals("com.welmeza.nettrailer.fileprovider", out.getAuthority());
        assertTrue(out.getPath(), out.getPath().startsWith("/medias/"));
        // The picture goes where the provider URI points: Constants.filePath plus the URI's last
        // segment.
        ImageIO.write(new BufferedImage(50, 40, BufferedImage.TYPE_INT_RGB), "png",
                new File(Constants.filePath, out.getLastPathSegment()));
        // The camera answers with no data. The app must read the file it named.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
    }
}
