package com.example.feng.mybabyonline.ui.init;

import com.example.feng.mybabyonline.ServerTestBase;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends ServerTestBase {

    @Test
    public void loginReachesHomeWithTheDefaultBaby() {
        login(PARENT);
        assertTrue(PreferencesUtil.getLoginStatus());
        assertEquals(PARENT, PreferencesUtil.getUser().getPhone());
    }
}
