/*
 * Checks four app-wide building blocks in isolation: the code-tagged RxBus, the base activity's
 * startup from the stored user, the default baby saved by PreferencesUtil, and the download
 * service's progress notification. Each test sets its inputs directly and reads the result back
 * through the same component.
 */
package com.example.feng.mybabyonline.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.example.feng.mybabyonline.Fapp;
import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.ServerTestBase;
import com.example.feng.mybabyonline.bean.BabyInfo;
import com.example.feng.mybabyonline.bean.User;
import com.example.feng.mybabyonline.support.rxbus.RxBus;
import com.example.feng.mybabyonline.support.update.DownLoadIntentService;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.feng.mybabyonline.ui.init.AddBabyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class CoreRulesTest extends ServerTestBase {

    @Test
    public void rxBusDeliversOnlyLaterEventsOfItsCodeAndType() {
        // This event is posted before anyone subscribes, so it must not reach the list filled
        // below.
        RxBus.getDefault().postWithCode(9001, "before");
        final List<String> got = new ArrayList<>();
        Disposable d = RxBus.getDefault().toObservableWithCode(9001, String.class).subscribe(got::add);
        RxBus.getDefault().postWithCode(9002, "other code");
        // This event has the right code but is an Integer, so the String-typed stream drops it.
        RxBus.getDefault().postWithCode(9001, 42);
        RxBus.getDefault().postWithCode(9001, "after");
        // Disposed before asserting so that no later post on code 9001 can change the list.
        d.dispose();
        assertEquals(Collections.singletonList("after"), got);
    }

    @Test
    public void baseActivityBindsReadsUserInjectsThenInits() {
        User user = new User();
        user.setId("1");
        user.setPhone(PARENT);
        PreferencesUtil.saveUser(user);
        // setup drives the activity through create, start and resume, so the title and mUser are
        // already filled when get returns.
        AddBabyActivity screen = Robolectric.buildActivity(AddBabyActivity.class).setup().get();
        assertEquals(screen.getString(R.string.activity_add_baby), text(screen.getWindow().getDecorView(), R.id.title_tv));
        // The phone matches the one saved above, which shows that mUser was read from preferences.
        assertEquals(PARENT, screen.mUser.getPhone());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void savedBabyKeepsClassAndState() {
        BabyInfo baby = new BabyInfo();
        baby.setId(5);
        baby.setGradeId(7);
        // The id is set but not read back; only the grade and the state are asserted after the
        // round trip.
        baby.setStatue(2);
        PreferencesUtil prefs = new PreferencesUtil(Fapp.application);
        prefs.saveDefaultBaby(baby);
        BabyInfo read = prefs.getDefaultBaby();
        assertEquals(7, read.getGradeId());
        assertEquals(2, read.getStatue());
    }

    @Test
    public void downloadProgressUpdatesItsNotification() {
        for (String progress : new String[]{"已下载： 1 %", "已下载： 2 %"}) {
            // Each intent is handled by a new service instance, one after the other on the test
            // thread.
            Robolectric.buildIntentService(DownLoadIntentService.class,
                    new Intent().putExtra("progress", progress)).create().handleIntent();
        }
        NotificationManager nm = (NotificationManager) Fapp.application.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 100 shows the second text, so a later progress update is shown in place of
        // the earlier one under the same id.
        assertEquals("已下载： 2 %", String.valueOf(shadowOf(nm).getNotification(100).extras.getCharSequence(Notification.EXTRA_TEXT)));
    }
}
