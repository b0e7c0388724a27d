/*
 * Drives the join-school screen with Robolectric against the server from ServerTestBase. One test
 * walks the area, school and class pickers in their required order and applies to a class. The
 * other feeds scan results back to the screen. Results are checked through toasts, the finishing
 * state and the saved default baby. The helpers open the screen with the saved default baby, wait
 * for a snackbar, and build the picker the screen started and tap a named row.
 */
package com.example.feng.mybabyonline.ui.init;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.ServerTestBase;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.feng.mybabyonline.ui.user.CityActivity;
import com.example.feng.mybabyonline.ui.user.ClassListActivity;
import com.example.feng.mybabyonline.ui.user.JoinClassActivity;
import com.example.feng.mybabyonline.ui.user.SchoolListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JoinSchoolActivityTest extends ServerTestBase {

    @Test
    public void joinsAClassThroughThePickers() throws Exception {
        login(newParent("小雨"));
        JoinSchoolActivity j = open();
        // Tapping the school button before any area is chosen must give a snackbar, not a picker;
        // the class button likewise needs a school first.
        click(j, R.id.school_btn);
        snackbar(j, "请先选择地区");
        click(j, R.id.area_btn);
        pick(j, CityActivity.class, "北京市");
        click(j, R.id.class_btn);
        snackbar(j, "请先选择学校");
        click(j, R.id.school_btn);
        pick(j, SchoolListActivity.class, "阳光幼儿园");
        click(j, R.id.class_btn);
        Activity classes = pick(j, ClassListActivity.class, "中一班");
        // Robolectric does not launch started activities, so the join screen is built by hand from
        // the intent the class picker started.
        JoinClassActivity join = Robolectric.buildActivity(JoinClassActivity.class, awaitStarted(classes)).setup().get();
        type(join, R.id.phone_edit, "13800000000");
        click(join, R.id.submit_btn);
        awaitToast("申请加入班级");
        assertTrue(j.isFinishing());
        // A fresh screen reads the default baby saved after the application, so its status line
        // shows the chosen class with the under-review label.
        JoinSchoolActivity again = open();
        await(() -> "中一班   审核中".equals(text(again.getWindow().getDecorView(), R.id.baby_isopen_tv)));
    }

    @Test
    public void joinsByQrCode() throws Exception {
        login(newParent("小云"));
        JoinSchoolActivity j = open();
        click(j, R.id.scan_btn);
        Intent scan = shadowOf(j).getNextStartedActivityForResult().intent;
        // Each pair is a scan result and the toast it must produce: a blank string, a string of
        // two comma-separated parts, then one of three parts that is accepted.
        String[][] scans = {{" ", "扫描有误"}, {"3,13800000000", "二维码有误"}, {"3,13800000000,阳光", "申请加入班级"}};
        for (String[] s : scans) {
            shadowOf(j).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", s[0]));
            awaitToast(s[1]);
        }
        assertTrue(j.isFinishing());
        // The accepted scan leaves the saved default baby with isOpen 2.
        assertEquals(2, new PreferencesUtil(j).getDefaultBaby().getIsOpen());
    }

    /** Opens the screen for the default baby, as the Me tab does. */
    private static JoinSchoolActivity open() {
        Intent intent = new Intent().putExtra("babyInfo",
                new PreferencesUtil(RuntimeEnvironment.getApplication()).getDefaultBaby());
        return Robolectric.buildActivity(JoinSchoolActivity.class, intent).setup().get();
    }

    private static void snackbar(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText appends to the same list on every poll, so the list only grows until a
        // match makes it non-empty.
        await(() -> {
            a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
    }

    /** Starts the screen that the activity started and taps the row with the text. */
    private static Activity pick(Activity from, Class<? extends Activity> screen, String row) {
        // awaitStarted waits for the intent the previous screen started, and the picker is built
        // from it.
        Activity a = Robolectric.buildActivity(screen, awaitStarted(from)).setup().get();
        ListView list = (ListView) a.findViewById(R.id.list_view);
        await(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                if (row.equals(list.getItemAtPosition(i))) {
                    // performItemClick returns true when a listener took the tap, which ends the
                    // wait; false keeps polling until the list has loaded the row.
                    return list.performItemClick(null, i, i);
                }
            }
            return false;
        });
        return a;
    }
}
