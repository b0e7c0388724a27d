/*
 * Tests the password recovery screen. In the first test, a registered phone gets a code, asks for
 * its password and logs in with the password the server texted. The second test walks the error
 * messages in the order the screen checks them.
 */
package com.example.feng.mybabyonline.ui.init;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.ServerTestBase;
import com.example.feng.mybabyonline.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GetBackPasswordActivityTest extends ServerTestBase {

    @Test
    public void registeredPhoneGetsItsPasswordByTextAndLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.forget_password_btn);
        GetBackPasswordActivity screen = Robolectric.buildActivity(GetBackPasswordActivity.class, awaitStarted(login)).setup().get();
        assertEquals("找回密码", text(screen.getWindow().getDecorView(), R.id.title_tv));
        type(screen, R.id.phone_edit, PARENT);
        click(screen, R.id.get_validate_btn);
        // The six-character code appears in validateEdit without typing, so the wait is on its
        // length.
        await(() -> screen.validateEdit.length() == 6);
        click(screen, R.id.get_back_btn);
        awaitToast("验证码稍后会以短信形式发送到您的手机");
        assertTrue(screen.isFinishing());
        String message = server.getState().lastMessage(PARENT);
        type(login, R.id.account_edit, PARENT);
        // The password follows the full-width colon in the text; indexOf gives -1 if the colon is
        // missing, and substring(0) would then use the whole message.
        type(login, R.id.password_edit, message.substring(message.indexOf('：') + 1));
        click(login, R.id.login_btn);
        assertEquals(HomeActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
    }

    @Test
    public void emptyFieldsUnregisteredPhoneAndWrongCodeAreTold() {
        GetBackPasswordActivity screen = Robolectric.buildActivity(GetBackPasswordActivity.class).setup().get();
        click(screen, R.id.get_validate_btn);
        awaitSnackbar(screen, "请输入手机号");
        // A well-formed phone that the server has not registered.
        type(screen, R.id.phone_edit, "13700000001");
        click(screen, R.id.get_validate_btn);
        awaitSnackbar(screen, "该手机未注册过");
        click(screen, R.id.get_back_btn);
        awaitSnackbar(screen, "请输入验证码");
        type(screen, R.id.phone_edit, PARENT);
        // A registered phone with 000000 as the code is answered with error 105.
        type(screen, R.id.validate_edit, "000000");
        click(screen, R.id.get_back_btn);
        awaitSnackbar(screen, "错误代码：105,验证码错误");
    }
}
