/*
 * Checks the settings screen, whose content is a local HTML page in a bridge web view. The tests
 * call the page's bridge handlers directly with handleMessageFromWeb instead of running its
 * script. They cover showing the user, editing the nickname through the input screen, the
 * remember-password and update-check handlers, logout, and the expired-login case.
 */
package com.example.feng.mybabyonline.ui.init;

import android.content.Intent;
import android.view.View;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.ServerTestBase;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends ServerTestBase {

    @Test
    public void settingsShowTheUserAndTheNewNickname() {
        String phone = signUp();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        BridgeWebView web = setting.webview.getBridgeWebView();
        ShadowWebView page = shadowOf(web);
        assertEquals("file:///android_asset/src/setting.html", page.getLastLoadedUrl());
        // Robolectric does not finish loading pages, so onPageFinished is called by hand; the
        // user's data then reaches the page as evaluated JavaScript.
        page.getWebViewClient().onPageFinished(web, page.getLastLoadedUrl());
        assertTrue(page.getLastEvaluatedJavascript().contains(phone));
        // The submitFromWeb handler with userName starts the input screen, which is built here
        // from the started intent.
        web.handleMessageFromWeb("submitFromWeb", "userName", null);
        InputActivity input = Robolectric.buildActivity(InputActivity.class, awaitStarted(setting)).setup().get();
        View screen = input.getWindow().getDecorView();
        assertEquals("修改昵称", text(screen, R.id.title_tv));
        click(input, R.id.send_btn);
        awaitSnackbar(input, "输入内容不能为空");
        type(input, R.id.content_edit, "小明爸爸");
        // The counter shows typed length over the limit: four characters out of at most ten.
        assertEquals("4/10", text(screen, R.id.content_number_edit));
        click(input, R.id.send_btn);
        // The wait covers the asynchronous save; once the page has the new name, the server record
        // and the cached user must match it too.
        await(() -> page.getLastEvaluatedJavascript().contains("小明爸爸"));
        assertEquals("小明爸爸", parent(phone).get("userName").getAsString());
        assertEquals("小明爸爸", PreferencesUtil.getUser().getUserName());
    }

    @Test
    public void rememberPasswordUpdateCheckAndLogout() {
        // Before any sign-up there is no logged-in user, so the screen reports an expired login
        // and finishes.
        SettingActivity loggedOut = Robolectric.buildActivity(SettingActivity.class).setup().get();
        awaitToast("登录已过期，请重新登录");
        assertTrue(loggedOut.isFinishing());
        String phone = signUp();
        BridgeWebView web = Robolectric.buildActivity(SettingActivity.class).setup().get().webview.getBridgeWebView();
        // Remember-password is turned off before logout, so the login screen gets the phone number
        // but an empty password.
        web.handleMessageFromWeb("isRememberPassword", "false", null);
        web.handleMessageFromWeb("submitFromWeb", "checkUpdate", null);
        awaitToast("当前已是最新版本");
        // The web view's context is the settings activity, and that activity starts the next
        // screen on logout.
        SettingActivity setting = (SettingActivity) web.getContext();
        web.handleMessageFromWeb("submitFromWeb", "logout", null);
        Intent next = awaitStarted(setting);
        assertFalse(PreferencesUtil.getLoginStatus());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(phone, text(login.getWindow().getDecorView(), R.id.account_edit));
        assertEquals("", text(login.getWindow().getDecorView(), R.id.password_edit));
    }
}
