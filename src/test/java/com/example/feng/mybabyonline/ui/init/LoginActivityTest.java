/*
 * Exercises the login and sign-up screens against the test server. It covers the form's starting
 * state, a successful login, the order of the input checks and the server's error messages. It
 * also covers a second verification when the stored device id differs, and the message shown when
 * the server cannot be reached. The login, signUp, type, click and await helpers come from
 * ServerTestBase and poll until the UI shows the expected result.
 */
package com.example.feng.mybabyonline.ui.init;

import android.os.Looper;
import android.view.View;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.ServerTestBase;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.feng.mybabyonline.ui.home.HomeActivity;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends ServerTestBase {

    @Test
    public void startShowsTheLoginFormWithPushOnAndNoUpdateDialog() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(PushManager.getInstance().isPushTurnedOn(login));
        // A plain start must show no dialog and no toast.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getLatestToast());
        // The verification code row stays hidden until the server asks for a code.
        assertEquals(View.GONE, login.findViewById(R.id.ll_code_view).getVisibility());
    }

    @Test
    public void loginReachesHomeWithTheDefaultBaby() {
        login(PARENT);
        assertTrue(PreferencesUtil.getLoginStatus());
        assertEquals(PARENT, PreferencesUtil.getUser().getPhone());
    }

    @Test
    public void checksComeInOrderAndServerCodesShowTheirToasts() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_btn);
        awaitSnackbar(login, "请输入手机号");
        type(login, R.id.account_edit, "12345678901");
        click(login, R.id.login_btn);
        // An eleven-digit number of the wrong format is reported as a field error on the account
        // box, not as a snackbar.
        assertEquals("手机号码格式不正确", login.accountEdit.getError().toString());
        shadowOf(Looper.getMainLooper()).idle(); // lets the button take clicks again
        type(login, R.id.account_edit, PARENT);
        click(login, R.id.login_btn);
        awaitSnackbar(login, "请输入密码");
        type(login, R.id.password_edit, "wrong");
        click(login, R.id.login_btn);
        // The wrong password is kept; with an unknown number the server answers that the account
        // does not exist.
        awaitToast("用户名或密码错误");
        type(login, R.id.account_edit, "13700000000");
        click(login, R.id.login_btn);
        awaitToast("账号不存在");
        // This number with the right password is expected to be a frozen account on the test
        // server.
        type(login, R.id.account_edit, "13800000009");
        type(login, R.id.password_edit, PASSWORD);
        click(login, R.id.login_btn);
        awaitToast("账号无效被冻结");
    }

    @Test
    public void signUpLogsTheNewParentIn() {
        String phone = signUp();
        assertTrue(PreferencesUtil.getLoginStatus());
        assertEquals(phone, PreferencesUtil.getUser().getPhone());
        SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        type(sign, R.id.phone_edit, PARENT);
        click(sign, R.id.get_validate_btn);
        awaitSnackbar(sign, "错误代码：101,该手机已经被注册过，请更换后再试");
    }

    @Test
    public void anotherDeviceNeedsTheCode() {
        String phone = signUp();
        // Changing the stored macImei of this parent makes the next login look as if it comes from
        // another device.
        parent(phone).addProperty("macImei", "another phone");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Nothing is typed: the test relies on the account and password still filled in after
        // signUp.
        click(login, R.id.login_btn);
        awaitToast("您的登录设备发生改变，需要重新验证登录,验证码已经发送");
        assertTrue(login.findViewById(R.id.ll_code_view).isShown());
        // The code box already holds the sent code here, so it is saved before being cleared to
        // test the empty and wrong cases.
        String code = text(login.getWindow().getDecorView(), R.id.validate_edit);
        type(login, R.id.validate_edit, "");
        click(login, R.id.login_btn);
        awaitSnackbar(login, "请输入验证码");
        type(login, R.id.validate_edit, "000000");
        click(login, R.id.login_btn);
        awaitToast("验证码错误");
        type(login, R.id.validate_edit, code);
        click(login, R.id.login_btn);
        assertEquals(HomeActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
    }

    @Test
    public void loginWithTheServerDownClosesTheDialogAndSaysSo() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.account_edit, PARENT);
        type(login, R.id.password_edit, PASSWORD);
        // Port 1 on the loopback address refuses connections, so the request fails at once; the
        // finally block puts the real address back for later tests.
        System.setProperty("mybaby.server", "http://127.0.0.1:1/macs_kindy/");
        try {
            click(login, R.id.login_btn);
            awaitSnackbar(login, login.getString(R.string.error_net));
            // The progress dialog must be dismissed on the failure path as well.
            assertFalse(login.progressDialog.isShowing());
        } finally {
            System.setProperty("mybaby.server", server.getBaseUrl());
        }
    }
}
