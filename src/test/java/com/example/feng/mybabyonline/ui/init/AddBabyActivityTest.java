/*
 * Fills the add-baby form one field at a time, submitting after each step to check that the next
 * missing or bad field is named, then submits the complete form. The avatar result is handed back,
 * and the date and choice dialogs are answered in place. The test ends by reading the default baby
 * back from PreferencesUtil and checking that RxBus code 12 carried a refresh.
 */
package com.example.feng.mybabyonline.ui.init;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.ServerTestBase;
import com.example.feng.mybabyonline.bean.BabyInfo;
import com.example.feng.mybabyonline.support.rxbus.RxBus;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddBabyActivityTest extends ServerTestBase {

    /** The eight checks in their order as the form fills up, then the new baby becomes the default. */
    @Test
    public void addsABabyThatBecomesTheDefault() throws Exception {
        login(newParent("老大"));
        AddBabyActivity a = Robolectric.buildActivity(AddBabyActivity.class).setup().get();
        List<String> refreshed = new ArrayList<>();
        // Subscribed before any submit so that the code 12 post made on success is caught.
        RxBus.getDefault().toObservableWithCode(12, String.class).subscribe(refreshed::add);
        submit(a, "请选择头像");
        click(a, R.id.baby_head_image);
        ArrayList<ImageItem> images = new ArrayList<>();
        images.add(new ImageItem());
        images.get(0).path = File.createTempFile("baby", ".png").getPath();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, images));
        // The avatar result sets babyHeadUrl asynchronously, and the final assertion compares the
        // saved icon to it.
        await(() -> a.babyHeadUrl != null);
        submit(a, "请填写姓名");
        // A name containing a space is refused with the name hint text.
        type(a, R.id.name_edit, "新 宝");
        submit(a, a.getString(R.string.edit_child_name_hint));
        type(a, R.id.name_edit, "新宝");
        submit(a, "请填写身高");
        type(a, R.id.baby_height_edit, "90");
        submit(a, "请填写体重");
        type(a, R.id.baby_weight_edit, "13");
        submit(a, "请选择生日");
        click(a, R.id.baby_birthday_btn);
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, so 4 is May, and the saved birth date reads 2016-05-01.
        picker.updateDate(2016, 4, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        submit(a, "请选择性别");
        click(a, R.id.baby_sex_btn);
        clickInDialog("男");
        submit(a, "请选择关系");
        click(a, R.id.baby_relationship_btn);
        clickInDialog("奶奶");
        click(a, R.id.submit_btn);
        await(a::isFinishing);
        assertTrue(inDialog("添加成功").isShown());
        BabyInfo baby = new PreferencesUtil(a).getDefaultBaby();
        // Choosing 男 is saved as sex 1, and choosing 奶奶 is saved as type 4.
        assertEquals("新宝 1 4 2016-05-01 " + a.babyHeadUrl, baby.getBabyName() + " " + baby.getBabySex() + " "
                + baby.getType() + " " + baby.getBirthDate() + " " + baby.getUserIcon());
        assertTrue(refreshed.contains("更新了"));
    }

    /**
     * Each call expects one toast, so the order of calls in the test must follow the order in
     * which the form checks its fields.
     */
    private static void submit(AddBabyActivity a, String message) {
        click(a, R.id.submit_btn);
        awaitToast(message);
    }
}

