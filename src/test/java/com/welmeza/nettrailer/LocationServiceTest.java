/*
 * Tests the location service against the server reached through TestSupport.call. The driver
 * helper registers an account with a vehicle, stores it as the logged-in account with a chosen
 * duty state, and starts the service. It then checks that the service went to the foreground and
 * booked its next start about a minute ahead. The first test uses listed, the server's
 * nearby-vehicle query, to see whose position was posted. The second drives start and destroy by
 * hand and needs an idle main looper at the end.
 */
package com.welmeza.nettrailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import com.welmeza.nettrailer.bean.UserInfo;
import com.welmeza.nettrailer.service.LocationService;
import com.welmeza.nettrailer.tools.MySharePreferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The account is registered, given a vehicle and saved locally, and its stored use state is
     * overwritten, all before the service is built and started with start id 1.
     */
    private TestSupport.Account driver(int useState) throws Exception {
        TestSupport.Account a = TestSupport.register("定位" + useState);
        TestSupport.call("userInfo/saveUserInfo", "userId", a.userId, "belongType", "0", "belongName", "",
                "driverName", a.name, "licenseNum", "京B54321", "loadCapacity", "1", "loadTypeId", "1");
        TestSupport.saveAccount(a);
        MySharePreferences spf = new MySharePreferences(app);
        UserInfo info = spf.getAccountInfo();
        info.setUseState(useState);
        spf.saveAccountInfo(info);
        LocationService service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1).get();
        // in the foreground, so that the alarm may start it again from the background
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .peekNextScheduledAlarm();
        // The trigger time must lie within 1000 ms of now plus 60,000 ms on the elapsed-realtime
        // clock; at elapsedRealtime 10,000, anything from 69,000 to 71,000 passes.
        assertEquals(SystemClock.elapsedRealtime() + 60_000, alarm.getTriggerAtMs(), 1000);
        // The alarm's PendingIntent must name LocationService and be a foreground-service intent.
        assertEquals(LocationService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(alarm.operation).isForegroundService());
        return a;
    }

    /**
     * Queries vehicles around 39.95, 116.35 within distance 1 and searches the raw JSON text for
     * the account's id. Any failure becomes an AssertionError, so callers handle no checked
     * exception.
     */
    private static boolean listed(TestSupport.Account a) {
        try {
            return TestSupport.call("userInfo/getSelectCar", "userId", "0", "lat", "39.95", "lng", "116.35",
                    "distance", "1").toString().contains("\"userInfoId\":\"" + a.userId + "\"");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    // off duty: no position, on duty: the device position is posted; both re-arm the alarm in a minute
    @Test
    public void postsPositionOnlyOnDutyAndRearmsAlarm() throws Exception {
        TestSupport.device(39.95, 116.35);
        TestSupport.Account off = driver(0);
        TestSupport.Account on = driver(1);
        // The on-duty driver is awaited first; the off-duty one, started earlier, must still be
        // absent afterwards.
        TestSupport.waitFor(() -> listed(on));
        assertFalse(listed(off));
        assertTrue(listed(on));
    }

    // a start while a location is still awaited, and the end of the service, each release the client that awaits it
    @Test
    public void restartAndDestroyReleaseTheLocationClient() throws Exception {
        TestSupport.device(39.95, 116.35);
        TestSupport.saveAccount(TestSupport.register("重启"));
        // Created without a start, then started twice in a row with a null intent and ids 1 and 2,
        // then destroyed; the main looper must have nothing queued afterwards.
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        service.onStartCommand(null, 0, 1);
        service.onStartCommand(null, 0, 2);
        service.onDestroy();
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }
}
