package com.example.feng.mybabyonline.ui.classes;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.ServerTestBase;
import com.example.feng.mybabyonline.ui.home.KindergartenFragment;
import com.example.feng.mybabyonline.ui.home.ProxyActivity;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ClassScreensTest extends ServerTestBase {

    /** The class screen of a kindergarten tile, as the tile opens it. */
    private static ProxyActivity tile(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProxyActivity.class)
                .putExtra("index", index).putExtra("title", KindergartenFragment.titles[index]);
        return Robolectric.buildActivity(ProxyActivity.class, intent).setup().get();
    }

    private static View root(android.app.Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Types into the input dialog shown last and sends. */
    private static void answer(String words) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0)).setText(words);
        inDialog("发送").performClick();
    }

    @Test
    public void classNewsIsPostedLikedCommentedAndDeleted() throws Exception {
        login(PARENT);
        ProxyActivity news = tile(0);
        final RecyclerView list = list(root(news));
        click(news, R.id.camera_btn);
        SendClassNewsActivity send = Robolectric.buildActivity(SendClassNewsActivity.class, awaitStarted(news)).setup().get();
        final String words = "小明今天学会了折纸 " + System.nanoTime();
        type(send, R.id.content_edit, words);
        list(root(send)).getChildAt(0).performClick();
        File picture = File.createTempFile("news", ".jpg");
        new FileOutputStream(picture).write(new byte[]{1, 2, 3});
        ImageItem item = new ImageItem();
        item.path = picture.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivity(), ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        click(send, R.id.send_btn);
        awaitToast("发布成功");
        await(() -> list.getChildCount() > 0 && words.equals(text(list.getChildAt(0), R.id.tv_content)));
        assertEquals(1, ((ViewGroup) row(list).findViewById(R.id.ll_images)).getChildCount());
        final Drawable.ConstantState placeholder = news.getResources().getDrawable(R.mipmap.ic_baby_head).getConstantState();
        await(() -> ((ImageView) row(list).findViewById(R.id.iv_head)).getDrawable().getConstantState() != placeholder);

        row(list).findViewById(R.id.tv_point).performClick();
        await(() -> "已赞 1".equals(text(row(list), R.id.tv_point)));
        row(list).findViewById(R.id.tv_comment).performClick();
        answer("");
        awaitToast("评论内容不能为空");
        row(list).findViewById(R.id.tv_comment).performClick();
        answer("真棒");
        await(() -> comment(list, 0).endsWith("：真棒"));
        ((ViewGroup) row(list).findViewById(R.id.ll_comments)).getChildAt(0).performClick();
        answer("谢谢");
        await(() -> comment(list, 1).contains(" 回复 ") && comment(list, 1).endsWith("：谢谢"));
        row(list).findViewById(R.id.delete_btn).performClick();
        inDialog("确定").performClick();
        awaitToast("删除成功");
        assertFalse(words.equals(text(row(list), R.id.tv_content)));
    }

    private static View row(RecyclerView list) {
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private static String comment(RecyclerView list, int i) {
        View line = ((ViewGroup) row(list).findViewById(R.id.ll_comments)).getChildAt(i);
        return line == null ? "" : ((TextView) line).getText().toString();
    }
}
