/*
 * Robolectric tests of the register, forgot-password and change-password screens, run against the
 * towtruck server that TestSupport starts. Each test fills fields and taps buttons through the
 * type and click helpers, passing the toast text it expects after each tap. Verification codes
 * come from SERVER.lastCode, which reads back the code the server issued for a phone. Results are
 * then confirmed outside the UI by logging in over HTTP with the new credentials.
 */
package com.welmeza.nettrailer;

import static com.welmeza.nettrailer.LoginFlowTest.*;
import static com.welmeza.nettrailer.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import com.welmeza.nettrailer.activity.login.ChangePasswordActivity;
import com.welmeza.nettrailer.activity.login.ForgetPasswordActivity;
import com.welmeza.nettrailer.activity.login.RegisterActivity;
import com.welmeza.nettrailer.tools.MySharePreferences;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterPasswordTest {
    @Before
    public void setUp() throws Exception {
        // Grants every permission the app requests and sets a GPS position at 39.9, 116.4 before
        // each test, so every screen starts with permissions granted and a location available.
        device(39.9, 116.4);
    }

    /**
     * Logs in over HTTP as another client would, without the UI, and returns the nested
     * status.status value; the tests compare it with 2000 after registering or changing a
     * password.
     */
    private static int login(String phone, String password) throws Exception {
        return call("user/login", "loginName", phone, "password", password)
                .getAsJsonObject("status").get("status").getAsInt();
    }

    // Code sent with the countdown button, register with the server's code, then the server logs it in.
    @Test
    public void registerWithServerCode() throws Exception {
        RegisterActivity a = launch(RegisterActivity.class);
        String phone = newPhone();
        type(a, R.id.register_phone, phone);
        // Sending a code needs only the phone; the server keeps the code it generated, so lastCode
        // can read it back further down.
        click(a, R.id.register_sendcode, "验证码发送成功");
        TextView send = a.findViewById(R.id.register_sendcode);
        // While the countdown runs, the button is not clickable and its text ends with the
        // seconds-remaining suffix.
        assertFalse(send.isClickable());
        assertTrue(send.getText().toString().endsWith("秒后可重新发送"));
        type(a, R.id.register_name, "注册司机");
        // Uses the code the server actually issued for this phone, so the register call passes the
        // code check.
        type(a, R.id.register_code, SERVER.lastCode(phone));
        type(a, R.id.register_password, "pw1");
        click(a, R.id.register_complete, "注册成功");
        // A successful registration closes the screen.
        assertTrue(a.isFinishing());
        assertEquals(2000, login(phone, "pw1"));
    }

    // Register: each empty field, wrong code, code for a registered phone.
    @Test
    public void registerRules() throws Exception {
        RegisterActivity a = launch(RegisterActivity.class);
        // With every field empty, the send button rejects the missing phone. The complete button
        // reports its checks in a fixed order: name, then phone, code and password, and each type
        // call fills only the field the previous toast named.
        click(a, R.id.register_sendcode, "请输入手机号");
        click(a, R.id.register_complete, "请输入姓名");
        type(a, R.id.register_name, "规则司机");
        click(a, R.id.register_complete, "手机号不能为空");
        type(a, R.id.register_phone, newPhone());
        click(a, R.id.register_complete, "请输入验证码");
        type(a, R.id.register_code, "000000");
        click(a, R.id.register_complete, "请输入密码");
        type(a, R.id.register_password, "pw");
        // The code is checked only once every field is filled; the made-up code fails and the
        // screen stays open.
        click(a, R.id.register_complete, "验证码错误");
        assertFalse(a.isFinishing());
        // The already-registered check runs when the code is sent, here for a phone that
        // register() created on the server.
        type(a, R.id.register_phone, register("已注册司机").phone);
        click(a, R.id.register_sendcode, "该手机号已注册");
    }

    // Code for the saved phone, checked, then the new password set twice, saved and accepted by the server.
    @Test
    public void forgotPasswordSetsNewPassword() throws Exception {
        // saveAccount stores the account as a login would, so the forget screen opens with this
        // phone already filled in, as the next assert checks.
        Account acc = register("忘密司机");
        saveAccount(acc);
        ForgetPasswordActivity f = launch(ForgetPasswordActivity.class);
        assertEquals(acc.phone, ((TextView) f.findViewById(R.id.forget_password_phone)).getText().toString());
        // This screen reuses the register layout's send-code button id.
        click(f, R.id.register_sendcode, "验证码发送成功");
        type(f, R.id.forget_password_code, SERVER.lastCode(acc.phone));
        // On success Next shows no toast and starts ChangePasswordActivity instead. The test waits
        // until an intent is queued, peeking without consuming it, and then takes that intent.
        f.findViewById(R.id.forget_password_next).performClick();
        waitFor(() -> shadowOf(f).peekNextStartedActivity() != null);
        Intent next = shadowOf(f).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(acc.phone, next.getStringExtra("phone"));
        // Builds the change screen from the exact intent the forget screen sent, so it receives
        // the phone extra that screen passed on.
        ChangePasswordActivity c = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
        type(c, R.id.change_password_newpassword, "new" + acc.phone);
        type(c, R.id.change_password_newpassword1, "new" + acc.phone);
        click(c, R.id.change_password_ok, "修改成功");
        assertTrue(c.isFinishing());
        // The new password is written to the saved account, and the server accepts it at login.
        assertEquals("new" + acc.phone, new MySharePreferences(c).getAccountInfo().getPassword());
        assertEquals(2000, login(acc.phone, "new" + acc.phone));
    }

    // Forgot/change: empty phone and code, unknown phone, wrong code, the two password fields.
    @Test
    public void forgotAndChangeRules() throws Exception {
        ForgetPasswordActivity f = launch(ForgetPasswordActivity.class);
        // With no phone, send and next both give the same empty-phone toast.
        click(f, R.id.register_sendcode, "手机号不能为空");
        click(f, R.id.forget_password_next, "手机号不能为空");
        type(f, R.id.forget_password_phone, newPhone());
        // With a phone but no code, next asks for the code; sending a code to a phone the server
        // does not know is refused.
        click(f, R.id.forget_password_next, "请输入验证码");
        click(f, R.id.register_sendcode, "该手机号未注册");
        String phone = register("错码司机").phone;
        type(f, R.id.forget_password_phone, phone);
        click(f, R.id.register_sendcode, "验证码发送成功");
        // Prefixing a 9 makes a code one digit longer than the issued one, so it can never match.
        type(f, R.id.forget_password_code, "9" + SERVER.lastCode(phone));
        click(f, R.id.forget_password_next, "验证码错误");
        // A rejected code starts no next screen.
        assertNull(shadowOf(f).peekNextStartedActivity());

        // Started directly with a phone extra, so the change screen's own checks are tested
        // without the forget flow.
        ChangePasswordActivity c = Robolectric.buildActivity(ChangePasswordActivity.class,
                new Intent().putExtra("phone", phone)).setup().get();
        // The confirm field is checked before the new-password field, and only then are the two
        // compared; a1 and b2 differ.
        click(c, R.id.change_password_ok, "再次输入新密码");
        type(c, R.id.change_password_newpassword1, "a1");
        click(c, R.id.change_password_ok, "请输入新密码");
        type(c, R.id.change_password_newpassword, "b2");
        click(c, R.id.change_password_ok, "您两次输入的密码不一致");
    }
}
