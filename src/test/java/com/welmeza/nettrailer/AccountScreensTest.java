/*
 * Robolectric tests that drive the personal-info and vehicle-info screens end to end. Each test
 * registers an account through TestSupport, saves it locally, launches the activity, fills in
 * views and clicks, then checks toasts, saved preferences and data read back with
 * TestSupport.call. Screens load and submit asynchronously, so every assertion that depends on a
 * server round trip first waits with TestSupport.waitFor for a visible effect: text appearing, a
 * toast, or the activity finishing. car() writes vehicle data directly to the update endpoint, so
 * each test controls what the screens show.
 */
package com.welmeza.nettrailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.welmeza.nettrailer.activity.activity.ChangePersonaInfoActivity;
import com.welmeza.nettrailer.activity.activity.ModifyVehicleInfoActivity;
import com.welmeza.nettrailer.activity.activity.PersonalInfoActivity;
import com.welmeza.nettrailer.activity.activity.VehicleInfoActivity;
import com.welmeza.nettrailer.bean.UserInfo;
import com.welmeza.nettrailer.tools.MySharePreferences;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        TestSupport.device(39.9, 116.4);
        // Every test runs with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    // Saved name/phone shown, edited on the server and in the preferences, shown again on resume
    @Test
    public void personalInfoEdit() throws Exception {
        TestSupport.Account a = TestSupport.register("张三");
        TestSupport.saveAccount(a);
        ActivityController<PersonalInfoActivity> info = Robolectric.buildActivity(PersonalInfoActivity.class).setup();
        TextView name = info.get().findViewById(R.id.personal_info_name);
        TextView phone = info.get().findViewById(R.id.personal_info_phone);
        // The "" between the two CharSequence values makes + a string concatenation.
        assertEquals("张三" + a.phone, name.getText() + "" + phone.getText());
        // The info screen shows both fields read-only; editing happens only in the change screen.
        assertFalse(name.isEnabled() || phone.isEnabled());
        info.get().findViewById(R.id.personal_info_change).performClick();
        Intent next = shadowOf(info.get()).getNextStartedActivity();
        assertEquals(ChangePersonaInfoActivity.class.getName(), next.getComponent().getClassName());
        // Built from the captured intent, so the change screen receives whatever the info screen
        // put into it.
        Activity change = Robolectric.buildActivity(ChangePersonaInfoActivity.class, next).setup().get();
        String newPhone = TestSupport.newPhone();
        type(change, R.id.change_personal_info_name, "李四");
        type(change, R.id.change_personal_info_phone, newPhone);
        change.findViewById(R.id.change_personal_info_ok).performClick();
        // Waits until the change screen finishes before checking the toast, the preferences and
        // the server copy.
        TestSupport.waitFor(change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        UserInfo saved = new MySharePreferences(change).getAccountInfo();
        assertEquals("李四" + newPhone, saved.getUserName() + saved.getUserPhone());
        JsonObject user = TestSupport.call("user/getUserInfo", "userId", a.userId).getAsJsonObject("data");
        assertEquals("李四" + newPhone, user.get("userName").getAsString() + user.get("userPhone").getAsString());
        // Pausing and resuming the original screen must reload the new values into the same views.
        info.pause().resume();
        assertEquals("李四" + newPhone, name.getText() + "" + phone.getText());
    }

    @Test
    public void changePersonalInfoEmptyFields() throws Exception {
        TestSupport.saveAccount(TestSupport.register("王五"));
        Activity change = Robolectric.buildActivity(ChangePersonaInfoActivity.class).setup().get();
        // A phone made only of blanks is expected to count as empty.
        type(change, R.id.change_personal_info_phone, " ");
        change.findViewById(R.id.change_personal_info_ok).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(change, R.id.change_personal_info_phone, TestSupport.newPhone());
        // With a valid phone in place, the empty name produces the next message.
        type(change, R.id.change_personal_info_name, "");
        change.findViewById(R.id.change_personal_info_ok).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
    }

    // Company vehicle shown, then (re-read on resume) as a personal one
    @Test
    public void vehicleInfoShown() throws Exception {
        TestSupport.Account a = TestSupport.register("赵六");
        // Company vehicle: belongType "1" with a company name. Load code "2" is expected to show
        // as 3T, followed by the load type's label.
        car(a, "1", "顺风拖车", "京B54321", "2", "3");
        TestSupport.saveAccount(a);
        ActivityController<VehicleInfoActivity> c = Robolectric.buildActivity(VehicleInfoActivity.class).setup();
        Activity v = c.get();
        // Vehicle data arrives asynchronously, so the test waits for the first info line before
        // reading views.
        TestSupport.waitFor(() -> text(v, R.id.vehicle_info_info1).length() > 0);
        assertEquals("公司隶属公司：顺风拖车", text(v, R.id.vehicle_info_affiliation) + text(v, R.id.vehicle_info_info1));
        assertEquals("司机名称：赵六车牌号：京B54321", text(v, R.id.vehicle_info_info2) + text(v, R.id.vehicle_info_info3));
        assertEquals(View.VISIBLE, v.findViewById(R.id.vehicle_info_llinfo2).getVisibility());
        assertEquals("3T斜落两用", text(v, R.id.vehicle_info_loadcapacity) + text(v, R.id.vehicle_info_loadingmethod));
        // Switches the same account to a personal vehicle on the server while the screen stays
        // open.
        car(a, "0", "", "京B00001", "3", "4");
        c.pause().resume();
        // info1 already holds company text, so the wait looks for the personal label prefix rather
        // than any text.
        TestSupport.waitFor(() -> text(v, R.id.vehicle_info_info1).startsWith("姓名"));
        assertEquals("个人姓名：赵六", text(v, R.id.vehicle_info_affiliation) + text(v, R.id.vehicle_info_info1));
        assertEquals("车牌号：京B00001", text(v, R.id.vehicle_info_info3));
        // The company-only row is hidden for a personal vehicle.
        assertEquals(View.GONE, v.findViewById(R.id.vehicle_info_llinfo2).getVisibility());
        assertEquals("5T不限", text(v, R.id.vehicle_info_loadcapacity) + text(v, R.id.vehicle_info_loadingmethod));
    }

    // Both licences from the gallery, then a new driver licence from the camera and plate; the other picture is kept
    @Test
    public void modifyVehicleUploadsGalleryPicture() throws Exception {
        TestSupport.Account a = TestSupport.register("孙七");
        car(a, "0", "", "京C11111", "3", "4");
        TestSupport.saveAccount(a);
        Activity m = modify();
        assertEquals("孙七", text(m, R.id.driver_name_edit));
        // Prefill check: the personal radio, load checkbox 3 and loading method 4 must match the
        // values written by car().
        assertTrue(checked(m, R.id.affiliation_radio1) && checked(m, R.id.load_capacity_check3));
        assertTrue(checked(m, R.id.loading_method_r4) && !checked(m, R.id.loading_method_r1));
        // Gallery picks of differently sized images into temp files; both licence photos are
        // required before a submit succeeds.
        pick(m, R.id.driver_license_photo, 40, 30);
        pick(m, R.id.driving_license_photo, 30, 20);
        assertEquals("修改成功", submit(m));
        assertTrue(m.isFinishing());
        JsonObject before = TestSupport.call("userInfo/getUserCarInfo", "userId", a.userId).getAsJsonObject("data");
        // Keeps the first driver licence image bytes for comparison after the camera replacement.
        byte[] first = fetch(before);
        m = modify();
        // The second pass replaces only the driver licence photo and the plate, so the driving
        // licence image URL must stay the same.
        TestSupport.shoot(m, R.id.driver_license_photo);
        type(m, R.id.personal_license_plate_edit, "京C22222");
        assertEquals("修改成功", submit(m));
        JsonObject after = TestSupport.call("userInfo/getUserCarInfo", "userId", a.userId).getAsJsonObject("data");
        assertEquals("京C22222", after.get("licenseNum").getAsString());
        assertEquals(4, after.get("loadTypeId").getAsInt());
        assertEquals(before.get("runCodeImg"), after.get("runCodeImg"));
        byte[] second = fetch(after);
        // The new image must start with the JPEG start marker 0xFF 0xD8 and differ from the
        // gallery upload.
        assertTrue(second[0] == (byte) 0xFF && second[1] == (byte) 0xD8 && !Arrays.equals(first, second));
    }

    @Test
    public void modifyVehicleChecks() throws Exception {
        TestSupport.saveAccount(TestSupport.register("周八"));
        Activity m = Robolectric.buildActivity(ModifyVehicleInfoActivity.class).setup().get();
        // An account without a car shows a notice first; waiting for it keeps later submits from
        // racing that load.
        TestSupport.waitFor(() -> "暂无车辆信息".equals(ShadowToast.getTextOfLatestToast()));
        // Each submit reports the first missing item, so filling items one by one walks the
        // validation order. The order is both photos, name and plate; after switching to a
        // company, it is company name, driver and plate, and finally load capacity.
        assertEquals("请上传驾驶证照片", submit(m));
        pick(m, R.id.driver_license_photo, 40, 30);
        assertEquals("请上传行驶证照片", submit(m));
        pick(m, R.id.driving_license_photo, 30, 20);
        assertEquals("请填写个人姓名", submit(m));
        type(m, R.id.driver_name_edit, "周八");
        assertEquals("请填写车牌号码", submit(m));
        m.findViewById(R.id.affiliation_radio2).performClick();
        assertEquals(View.VISIBLE, m.findViewById(R.id.subjection_company_info).getVisibility());
        assertEquals("请填写公司名称", submit(m));
        type(m, R.id.company_name_edit, "顺风拖车");
        assertEquals("请填写司机姓名", submit(m));
        type(m, R.id.company_driver_name_edit, "周八");
        assertEquals("请填写车牌号码", submit(m));
        type(m, R.id.company_license_plate_edit, "京D33333");
        assertEquals("请选择载重量", submit(m));
    }

    private static void car(TestSupport.Account a, String belongType, String belongName, String plate,
            String load, String loadType) throws Exception {
        TestSupport.call("userInfo/updateUserCarInfo", "userId", a.userId, "belongType", belongType, "belongName",
                belongName, "driverName", a.name, "licenseNum", plate, "loadCapacity", load, "loadTypeId", loadType);
    }

    /**
     * Opens the edit screen and waits until the saved plate is filled in, so tests start from
     * loaded data.
     */
    private static Activity modify() {
        Activity m = Robolectric.buildActivity(ModifyVehicleInfoActivity.class).setup().get();
        TestSupport.waitFor(() -> text(m, R.id.personal_license_plate_edit).length() > 0);
        return m;
    }

    private void pick(Activity m, int photo, int w, int h) throws Exception {
        TestSupport.pick(m, photo, tmp.newFile(), w, h);
    }

    private static String submit(Activity m) {
        // Clears earlier toasts, so the wait succeeds only on a toast shown after this click.
        ShadowToast.reset();
        m.findViewById(R.id.submit_btn).performClick();
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > 0);
        return ShadowToast.getTextOfLatestToast();
    }

    private static byte[] fetch(JsonObject car) throws Exception {
        // Downloads the driver licence image from the URL the server returns.
        try (InputStream in = new URL(car.get("driveCodeImg").getAsString()).openStream()) {
            return in.readAllBytes();
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly on the view, without simulating key input.
     */
    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static boolean checked(Activity a, int id) {
        return ((CompoundButton) a.findViewById(id)).isChecked();
    }
}
