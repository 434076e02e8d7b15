/*
 * Tests the splash and login screens against the server, with a device position set before each
 * test. Helpers build resumed activities, wait for and consume the next started activity, click
 * and wait for a new toast, and type into fields. The tests follow the splash countdown to Login
 * or Main and the privacy dialog's accept and decline paths. They also cover login field errors, a
 * saved account skipping to Main, and the three links on the login screen.
 */
package com.welmeza.nettrailer;

import static com.welmeza.nettrailer.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;
import com.welmeza.nettrailer.activity.activity.RegistrationAgreementActivity;
import com.welmeza.nettrailer.activity.login.ForgetPasswordActivity;
import com.welmeza.nettrailer.activity.login.LoginActivity;
import com.welmeza.nettrailer.activity.login.RegisterActivity;
import com.welmeza.nettrailer.bean.UserInfo;
import com.welmeza.nettrailer.req.RspData;
import com.welmeza.nettrailer.req.ServerUrl;
import com.welmeza.nettrailer.tools.MySharePreferences;
import com.xdroid.request.XRequest;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    @Before
    public void setUp() throws Exception {
        device(39.9, 116.4);
    }

    static <T extends Activity> T launch(Class<T> c) {
        // setup runs create, start, resume and visible, so the screen's listeners and first
        // requests are in place when it returns.
        return Robolectric.buildActivity(c).setup().get();
    }

    static String next(Activity a) {
        // Waits until the activity has recorded a start, then consumes that intent, so the next
        // call sees only a later one; the intent must be explicit, since getComponent is read.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    static void click(Activity a, int id, String toast) {
        // The count is taken before the click and must grow, so an older toast with the same text
        // cannot pass; only the latest toast's text is compared.
        int n = ShadowToast.shownToastCount();
        a.findViewById(id).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > n);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    // The start image's time from the server, then Login; with a saved account, Main.
    @Test
    public void splashShowsServerCountdownThenLoginOrMain() throws Exception {
        LunchActivity a = launch(LunchActivity.class);
        TextView skip = a.findViewById(R.id.tv_red_skip);
        // The label reaching its last second, then the start of Login and the splash finishing,
        // shows the whole countdown ran.
        waitFor(() -> "1秒".equals(skip.getText().toString()));
        assertEquals(LoginActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());
        // A registered account saved locally makes a second splash go to MainActivity2 instead.
        saveAccount(register("启动司机"));
        LunchActivity b = launch(LunchActivity.class);
        assertEquals(MainActivity2.class.getName(), next(b));
        assertTrue(b.isFinishing());
    }

    // Without storage permission: no request, 5 s countdown, then Login.
    @Test
    public void splashWithoutStorageCountsFiveSeconds() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LunchActivity a = launch(LunchActivity.class);
        TextView skip = a.findViewById(R.id.tv_red_skip);
        // With storage denied the countdown starts at 5 at once. After 4900 ms the label reads 1
        // second and nothing has started; the next 100 ms, reaching 5000 ms, starts Login.
        assertEquals("5秒", skip.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals("1秒", skip.getText().toString());
        assertNull(shadowOf(a).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(LoginActivity.class.getName(), next(a));
    }

    // An answer to getStartImg that is no JSON (a gateway's page) counts 5 s down, then Login.
    @Test
    public void splashUnreadableStartImageCountsFiveSeconds() {
        // Only created, so its own getStartImg request can be cancelled by tag. A hand-built
        // answer is then posted to resultHandler, with what 200 and an HTML page as the response
        // text.
        LunchActivity a = Robolectric.buildActivity(LunchActivity.class).create().get();
        XRequest.getInstance().cancelAllRequestInQueueByTag(a);
        RspData page = new RspData();
        page.setReqUrl(ServerUrl.GETSTARTIMG);
        page.setRspResult("<html>502 Bad Gateway</html>");
        a.resultHandler.obtainMessage(200, page).sendToTarget();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals("1秒", ((TextView) a.findViewById(R.id.tv_red_skip)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(LoginActivity.class.getName(), next(a));
    }

    // Privacy agree saves first run, login saves the account and opens Main, a saved account skips to Main.
    @Test
    public void loginSavesAccountAndOpensMain() throws Exception {
        Account acc = register("登录司机");
        launch(LoginActivity.class);
        // Accepting on the first login screen is what lets the second one open without a new
        // dialog, so the total shown stays 1.
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.tv_sure).performClick();
        assertFalse(privacy.isShowing());
        LoginActivity a = launch(LoginActivity.class);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        type(a, R.id.username, acc.phone);
        type(a, R.id.password, acc.password);
        // The click waits on the server through next; on success the account's id and password are
        // stored in shared preferences, and a third LoginActivity finishes straight into
        // MainActivity2.
        a.findViewById(R.id.login).performClick();
        assertEquals(MainActivity2.class.getName(), next(a));
        assertTrue(a.isFinishing());
        UserInfo saved = new MySharePreferences(a).getAccountInfo();
        assertEquals(acc.userId, saved.getUserId());
        assertEquals(acc.password, saved.getPassword());
        LoginActivity b = launch(LoginActivity.class);
        assertEquals(MainActivity2.class.getName(), next(b));
        assertTrue(b.isFinishing());
    }

    // Privacy decline (read again, then exit), empty fields, wrong password, and the three links.
    @Test
    public void loginRulesDeclineErrorsAndLinks() throws Exception {
        LoginActivity a = launch(LoginActivity.class);
        // Declining opens a second dialog with a fixed message. Its submit closes it and the
        // policy dialog shows again. Declining again and pressing that dialog's cancel finishes
        // the screen while first run stays true.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals("您需要同意本隐私政策，才能继续使用农户宝",
                ((TextView) second.findViewById(R.id.dlg_content)).getText().toString());
        second.findViewById(R.id.dlg_submit).performClick();
        assertFalse(second.isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_cancle).performClick();
        assertTrue(a.isFinishing());
        assertTrue(new MySharePreferences(a).getFirstRun());

        LoginActivity b = launch(LoginActivity.class);
        // The checks come in order: empty phone, then empty password, then the server's rejection.
        // Each is read from the toast the click produces, and the wrong password neither starts an
        // activity nor finishes the screen.
        click(b, R.id.login, "请输入手机号");
        type(b, R.id.username, register("密码错司机").phone);
        click(b, R.id.login, "密码不能为空");
        type(b, R.id.password, "wrong");
        click(b, R.id.login, "账号或密码错误");
        assertNull(shadowOf(b).peekNextStartedActivity());
        assertFalse(b.isFinishing());

        // next consumes each intent, so every link check sees only its own start.
        b.findViewById(R.id.register_btn).performClick();
        assertEquals(RegisterActivity.class.getName(), next(b));
        b.findViewById(R.id.forget_password_btn).performClick();
        assertEquals(ForgetPasswordActivity.class.getName(), next(b));
        b.findViewById(R.id.privacy_statement).performClick();
        assertEquals(RegistrationAgreementActivity.class.getName(), next(b));
        // Launched directly; its text must equal the asset file read from the source tree,
        // relative to the working directory.
        RegistrationAgreementActivity r = launch(RegistrationAgreementActivity.class);
        assertEquals("用户协议及隐私政策", ((TextView) r.findViewById(R.id.top_title)).getText().toString());
        assertEquals(Files.readString(Paths.get("src/main/assets/yszc.txt")),
                ((TextView) r.findViewById(R.id.agreement_content)).getText().toString());
    }
}
