/*
 * Tests the main map screen against the server. setUp fixes a device position, mounts external
 * storage and registers a fresh account. start saves that account, builds MainActivity2 and waits
 * for the given trucks to appear. Markers are read as map child views tagged with a Marker, and
 * trucks are matched by user id in the marker titles. Asynchronous server answers are polled
 * through TestSupport.waitFor. The tests cover the vehicle form, duty state, nearby trucks and
 * calling, filters, contacts, place search, service scope, updates, login states, the left drawer
 * and double back.
 */
package com.welmeza.nettrailer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.google.gson.JsonObject;
import com.welmeza.nettrailer.activity.activity.PersonalInfoActivity;
import com.welmeza.nettrailer.activity.activity.VehicleInfoActivity;
import com.welmeza.nettrailer.activity.login.LoginActivity;
import com.welmeza.nettrailer.tools.Constants;
import com.welmeza.nettrailer.tools.MySharePreferences;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Gives each picked photo a new file, removed after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * me is the current test's registered account; a is the screen built by start, which the view
     * helpers read.
     */
    private TestSupport.Account me;
    private MainActivity2 a;

    @Before
    public void setUp() throws Exception {
        TestSupport.device(30.27, 120.15);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        me = TestSupport.register("杭州司机");
    }

    // A fresh account gets the vehicle form; it uploads both licences (one from the camera) and the server keeps the vehicle
    @Test
    public void firstVehicleForm() throws Exception {
        start(me);
        // The form appears only after the server's answer for a fresh account, hence the wait; it
        // is hidden again once the submit is accepted.
        TestSupport.waitFor(() -> a.findViewById(R.id.vehicle_info_cl).getVisibility() == View.VISIBLE);
        // One licence photo goes through the camera helper and the other through the picker, so
        // both paths run.
        TestSupport.shoot(a, R.id.driver_license_photo);
        pick(R.id.driving_license_photo);
        type(R.id.driver_name_edit, "杭州司机");
        type(R.id.personal_license_plate_edit, "浙A12345");
        a.findViewById(R.id.load_capacity_check2).performClick();
        a.findViewById(R.id.submit_btn).performClick();
        TestSupport.waitFor(() -> a.findViewById(R.id.vehicle_info_cl).getVisibility() == View.GONE);
        JsonObject car = q("userInfo/getUserCarInfo", "userId", me.userId).getAsJsonObject("data");
        assertEquals("浙A12345", car.get("licenseNum").getAsString());
        // load_capacity_check2 must be stored as capacity id 2, and load type 1 is kept without
        // being chosen; the saved form also sets infoState to 1.
        assertEquals(2, car.get("loadCapacityId").getAsInt());
        assertEquals(1, car.get("loadTypeId").getAsInt());
        assertFalse(car.get("driveCodeImg").isJsonNull() || car.get("runCodeImg").isJsonNull());
        assertEquals(1, user(me).get("infoState").getAsInt());
    }

    @Test
    public void vehicleFormChecks() throws Exception {
        start(me);
        // Each submit yields the toast of the first failing rule. For the personal form the order
        // is driver licence photo, vehicle licence photo, name, then plate. No submit succeeds, so
        // the server still answers 2001 to the car query.
        assertEquals("请上传驾驶证照片", submit());
        pick(R.id.driver_license_photo);
        assertEquals("请上传行驶证照片", submit());
        pick(R.id.driving_license_photo);
        assertEquals("请填写个人姓名", submit());
        type(R.id.driver_name_edit, "杭州司机");
        assertEquals("请填写车牌号码", submit());
        // The company affiliation uses its own fields, so the personal name and plate typed
        // earlier no longer count; after company name, driver name and plate, the load capacity is
        // asked for.
        a.findViewById(R.id.affiliation_radio2).performClick();
        assertEquals("请填写公司名称", submit());
        type(R.id.company_name_edit, "西湖拖车");
        assertEquals("请填写司机姓名", submit());
        type(R.id.company_driver_name_edit, "杭州司机");
        assertEquals("请填写车牌号码", submit());
        type(R.id.company_license_plate_edit, "浙A54321");
        assertEquals("请选择载重量", submit());
        assertEquals(2001, q("userInfo/getUserCarInfo", "userId", me.userId).getAsJsonObject("status")
                .get("status").getAsInt());
    }

    // The radio shows the server's duty state; a click changes it there
    @Test
    public void dutyState() throws Exception {
        // Setting 0 on the server before start means the checked busy radio must come from the
        // server answer; idle then stores 1 and busy stores 0 again.
        q("user/updateUseState", "userId", me.userId, "useState", "0");
        start(me);
        TestSupport.waitFor(() -> checked(R.id.user_status_busy));
        a.findViewById(R.id.user_status_idle).performClick();
        TestSupport.waitFor(() -> "状态修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, user(me).get("useState").getAsInt());
        a.findViewById(R.id.user_status_busy).performClick();
        TestSupport.waitFor(() -> user(me).get("useState").getAsInt() == 0);
    }

    // Trucks near the position as markers, the card and call of one, a new query after a camera move
    @Test
    public void nearbyTrucksCardAndCall() throws Exception {
        // t1 and t2 lie 0.01 degrees from the device in each direction, while the third lies about
        // 0.4 and 1.4 degrees away and must not show at first.
        TestSupport.Account t1 = TestSupport.truck("近车甲", 30.28, 120.16, 1, 1);
        TestSupport.Account t2 = TestSupport.truck("近车乙", 30.26, 120.14, 3, 2);
        TestSupport.Account far = TestSupport.truck("宁波车", 29.87, 121.55, 2, 3);
        start(me, t1, t2);
        assertFalse(titles().contains(far.userId));
        // The marker view is found by its content description, which holds the user id.
        marker(t1).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.trailer_info_relative).getVisibility());
        assertEquals("姓名：近车甲", text(R.id.driver_name));
        assertEquals("电话：" + t1.phone, text(R.id.driver_phone));
        assertEquals("载重量：2T", text(R.id.trailer_load_capacity));
        assertEquals("装载方式：斜板", text(R.id.trailer_loading_method));
        // without the call permission a tap asks for it and neither calls nor counts
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        // The denied click records a permission request, which Robolectric also logs as a
        // REQUEST_PERMISSIONS activity start; after taking that intent there must be none left, so
        // no call was started.
        a.findViewById(R.id.call_btn).performClick();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        a.findViewById(R.id.call_btn).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + t1.phone, call.getDataString());
        // mine is a one-element array so the lambda can update it between polls.
        int[] mine = {0};
        TestSupport.waitFor(() -> q("userInfo/dialCount", "userId", me.userId, "answerUserId", t1.userId)
                .getAsJsonObject("data").get("dialCount").getAsInt() == ++mine[0] + 1);
        MapView map = a.findViewById(R.id.map);
        // A touch down on the map closes the truck card. Moving the camera to the far truck's spot
        // brings a new query, after which t1 is gone and far is shown.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.GONE, a.findViewById(R.id.trailer_info_relative).getVisibility());
        map.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(29.87, 121.55), 14));
        shows(false, t1);
        shows(true, far);
    }

    // The right drawer's load capacity, then loading method, leave only the matching trucks
    @Test
    public void filterDrawer() throws Exception {
        TestSupport.Account t1 = TestSupport.truck("二吨斜板", 30.27, 120.16, 1, 1);
        TestSupport.Account t2 = TestSupport.truck("五吨落地", 30.27, 120.14, 3, 2);
        start(me, t1, t2);
        // The drawer fragment's view is searched directly, without opening the drawer.
        View menu = a.getSupportFragmentManager().findFragmentById(R.id.fragment_rightmenu).getView();
        menu.findViewById(R.id.load_capacity_c3).performClick();
        menu.findViewById(R.id.complete_btn).performClick();
        shows(false, t1);
        shows(true, t2);
        // The second click on load_capacity_c3 turns that filter off, so the next result depends
        // on loading_method_r1 alone.
        menu.findViewById(R.id.load_capacity_c3).performClick();
        menu.findViewById(R.id.loading_method_r1).performClick();
        menu.findViewById(R.id.complete_btn).performClick();
        shows(false, t2);
        shows(true, t1);
    }

    // Contacts-only leaves the trucks whose phone is in the contacts
    @Test
    public void contactsOnly() throws Exception {
        TestSupport.Account t1 = TestSupport.truck("老朋友", 30.28, 120.15, 2, 1);
        TestSupport.Account t2 = TestSupport.truck("陌生人", 30.26, 120.15, 2, 1);
        // The contact's number carries a space and a hyphen; 12345678901 becomes 123 4567-8901.
        // Only a match that ignores these characters finds t1.
        Contacts.phone = t1.phone.substring(0, 3) + " " + t1.phone.substring(3, 7) + "-" + t1.phone.substring(7);
        // Registered under the contacts authority, so the screen's contacts queries reach this
        // provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        start(me, t1, t2);
        a.findViewById(R.id.is_mail).performClick();
        shows(false, t2);
        shows(true, t1);
        a.findViewById(R.id.is_mail).performClick();
        // A second click turns the filter off and both trucks return.
        shows(true, t2, t1);
    }

    // A place found by keyword is marked, the camera goes there and trucks there are shown
    @Test
    public void placeSearch() throws Exception {
        TestSupport.Account near = TestSupport.truck("杭州车", 30.27, 120.16, 1, 4);
        TestSupport.Account there = TestSupport.truck("虹桥车", 31.19, 121.32, 1, 4);
        start(me, near);
        // Typing the keyword alone starts the search, and the list becomes visible when results
        // arrive.
        type(R.id.keyWord, "虹桥");
        ListView list = a.findViewById(R.id.search_listview);
        TestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE);
        // With no convert view the row is built fresh, so its texts can be searched.
        View item = list.getAdapter().getView(0, null, list);
        ArrayList<View> name = new ArrayList<>();
        item.findViewsWithText(name, "上海虹桥站", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, name.size());
        // The click hides the list. At that moment the only marker is the place's, at latitude
        // 31.1943 within 1e-6. Trucks are then loaded around the place instead of the device.
        list.performItemClick(item, 0, 0);
        assertEquals(View.GONE, list.getVisibility());
        List<Marker> marks = markers();
        assertEquals(1, marks.size());
        assertEquals(31.1943, marks.get(0).getPosition().latitude, 1e-6);
        shows(true, there);
        shows(false, near);
    }

    // The service scope popup offers the city and 全国; 全国 is shown and stored
    @Test
    public void serviceScope() throws Exception {
        start(me);
        TestSupport.waitFor(() -> checked(R.id.user_status_idle));
        a.findViewById(R.id.service_location_ll).performClick();
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listview);
        // Exactly two entries in this order; choosing index 1 sets the label and the server's
        // serveScope to 1.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("北京市", list.getAdapter().getItem(0));
        assertEquals("全国", list.getAdapter().getItem(1));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("全国", text(R.id.service_location));
        TestSupport.waitFor(() -> user(me).get("serveScope").getAsInt() == 1);
    }

    // Version 2 > 1: the update is downloaded with progress and refused at the signature check
    @Test
    public void updateCheck() throws Exception {
        start(me);
        // Waits for a showing AlertDialog whose positive button carries this text.
        AlertDialog update = dialog("立即升级");
        assertEquals("App新版本已发布，请升级。", shadowOf(update).getMessage().toString());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        ProgressDialog bar = (ProgressDialog) ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> "更新失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast the file must hold content, and the progress dialog must show
        // its length as both progress and max, so the whole download was counted.
        File apk = new File(Constants.apkFilePath + "trailerApp.apk");
        assertTrue(apk.length() > 0);
        assertEquals(apk.length(), bar.getProgress());
        assertEquals(apk.length(), bar.getMax());
    }

    // Logged in elsewhere -> the button goes back online
    @Test
    public void loggedInElsewhere() throws Exception {
        // isLogin 1 on the server before start leads to a dialog that cannot be dismissed; its
        // button must set isLogin back to 0.
        q("user/logout", "userId", me.userId, "isLogin", "1");
        start(me);
        AlertDialog d = dialog("重新上线");
        assertFalse(shadowOf(d).isCancelable());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> user(me).get("isLogin").getAsInt() == 0);
    }

    // Status 2500 -> the server's message; 确定 clears the password and opens the login
    @Test
    public void expiredLogin() throws Exception {
        // The real phone and password with user id 999999 instead of the account's own.
        start(new TestSupport.Account("999999", me.phone, me.password, me.name));
        AlertDialog d = dialog("确定");
        assertEquals("登录已过期，请重新登录", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(a::isFinishing);
        // After the button the stored password is empty, and the finished screen's next start is
        // Login.
        assertEquals("", new MySharePreferences(a).getAccountInfo().getPassword());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    // The left drawer shows the account, opens vehicle and personal info, and logs out
    @Test
    public void leftDrawer() throws Exception {
        start(me);
        // next consumes each intent, so the three checks see vehicle info, personal info and Login
        // in that order. Confirming exit sets isLogin to 1 on the server and clears the stored
        // password.
        View menu = a.getSupportFragmentManager().findFragmentById(R.id.fragment_leftmenu).getView();
        assertEquals(me.phone, ((TextView) menu.findViewById(R.id.account)).getText().toString());
        menu.findViewById(R.id.vehicle_info_btn).performClick();
        assertEquals(VehicleInfoActivity.class.getName(), next());
        menu.findViewById(R.id.personal_info_btn).performClick();
        assertEquals(PersonalInfoActivity.class.getName(), next());
        menu.findViewById(R.id.exit).performClick();
        AlertDialog d = dialog("确定退出");
        assertEquals("您确定退出吗？", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(a::isFinishing);
        assertEquals(1, user(me).get("isLogin").getAsInt());
        assertEquals("", new MySharePreferences(a).getAccountInfo().getPassword());
        assertEquals(LoginActivity.class.getName(), next());
    }

    // Back once warns, back again exits
    @Test
    public void backTwiceExits() throws Exception {
        start(me);
        // back sends key down then up, as a real press does; the second press right after the
        // first finishes the screen.
        back();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        back();
        assertTrue(a.isFinishing());
    }

    /**
     * Answers every query with one row, a fixed name and the static phone, in the columns asked
     * for. The query must name exactly two columns, name first and number second, or addRow
     * throws.
     */
    public static class Contacts extends ContentProvider {
        /**
         * Static, so the test can set it before Robolectric creates the provider.
         */
        static String phone;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String s, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(columns);
            c.addRow(new Object[]{"老朋友", phone});
            return c;
        }

        /**
         * Type lookups and writes are not served and answer null or 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] args) {
            return 0;
        }
    }

    /**
     * The account is saved locally before the activity is built, so the screen opens logged in as
     * it. With no trucks given, the wait passes at once.
     */
    private void start(TestSupport.Account account, TestSupport.Account... trucks) {
        TestSupport.saveAccount(account);
        a = Robolectric.buildActivity(MainActivity2.class).setup().get();
        shows(true, trucks);
    }

    /**
     * Polls until every given truck's user id is among the marker titles when shown is true, or
     * none is when false; an empty list passes at once.
     */
    private void shows(boolean shown, TestSupport.Account... trucks) {
        TestSupport.waitFor(() -> {
            for (TestSupport.Account t : trucks) {
                if (titles().contains(t.userId) != shown) {
                    return false;
                }
            }
            return true;
        });
    }

    /**
     * Children without a Marker tag are skipped.
     */
    private List<Marker> markers() {
        MapView map = a.findViewById(R.id.map);
        List<Marker> list = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i).getTag() instanceof Marker) {
                list.add((Marker) map.getChildAt(i).getTag());
            }
        }
        return list;
    }

    private List<String> titles() {
        List<String> list = new ArrayList<>();
        for (Marker m : markers()) {
            list.add(m.getTitle());
        }
        return list;
    }

    /**
     * Returns the first map view whose content description contains the user id; with none found,
     * get(0) throws IndexOutOfBoundsException.
     */
    private View marker(TestSupport.Account t) {
        ArrayList<View> found = new ArrayList<>();
        a.findViewById(R.id.map).findViewsWithText(found, t.userId, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    /**
     * Polls the shown dialogs for one still showing whose positive button text equals button;
     * other dialogs have no button and are skipped. The one-element array carries the hit out of
     * the lambda.
     */
    private AlertDialog dialog(String button) {
        AlertDialog[] found = {null};
        TestSupport.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                View b = d instanceof AlertDialog ? ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE) : null;
                if (d.isShowing() && b instanceof TextView && button.equals(((TextView) b).getText().toString())) {
                    found[0] = (AlertDialog) d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private void pick(int photo) throws Exception {
        // Each pick gets its own new file from tmp.
        TestSupport.pick(a, photo, tmp.newFile(), 40, 30);
    }

    private String submit() {
        // The reset means the latest toast read below can only come from this click.
        ShadowToast.reset();
        a.findViewById(R.id.submit_btn).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private void back() {
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            a.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                    KeyEvent.KEYCODE_BACK, 0));
        }
    }

    private String next() {
        // Takes the next started intent without waiting, so it must already be recorded; the
        // intent is consumed.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private void type(int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private boolean checked(int id) {
        // Works for any Checkable, such as the duty-state radio buttons.
        return ((android.widget.Checkable) a.findViewById(id)).isChecked();
    }

    private static JsonObject user(TestSupport.Account t) {
        return q("user/getUserInfo", "userId", t.userId).getAsJsonObject("data");
    }

    /**
     * Wraps checked exceptions, so server calls fit in lambdas and in helpers that declare none.
     */
    private static JsonObject q(String path, String... kv) {
        try {
            return TestSupport.call(path, kv);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
