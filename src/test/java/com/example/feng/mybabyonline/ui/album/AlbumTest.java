/*
 * Runs the album screens end to end against the test server. One test adds an album with a picked
 * image, then opens, renames and deletes it, watching the list's first row and the server's
 * childAlbums table. The other checks the add form's validation order, and that picking from the
 * album list posts the choice on RxBus and closes the list.
 */
package com.example.feng.mybabyonline.ui.album;

import android.support.v7.widget.RecyclerView;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.ServerTestBase;
import com.example.feng.mybabyonline.bean.AlbumInfo;
import com.example.feng.mybabyonline.support.rxbus.RxBus;
import com.example.feng.mybabyonline.ui.classes.AlbumActivity;
import com.example.feng.mybabyonline.ui.init.InputDialogActivity;
import com.lzy.imagepicker.ImagePicker;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AlbumTest extends ServerTestBase {

    @Test
    public void addsShowsRenamesAndDeletesAnAlbum() throws Exception {
        login(PARENT);
        AlbumActivity albums = start(AlbumActivity.class, null);
        RecyclerView rows = list(albums.getWindow().getDecorView());
        click(albums, R.id.add_btn);
        AddAlbumActivity add = start(AddAlbumActivity.class, awaitStarted(albums));
        // A number from the clock keeps the name unique per run, for example 秋游12345.
        String name = "秋游" + System.nanoTime() % 100000;
        type(add, R.id.edt_name, name);
        click(add, R.id.add_image_btn);
        // The picker's result is handed back directly, since no real picker runs in the test.
        shadowOf(add).receiveResult(awaitStarted(add), ImagePicker.RESULT_CODE_ITEMS, pickedImage());
        click(add, R.id.send_btn);
        awaitToast("添加成功");
        // The new album is expected as the first row of the list.
        await(() -> rows.getChildCount() > 0 && name.equals(text(rows.getChildAt(0), R.id.tv_name)));

        rows.getChildAt(0).performClick();
        ShowAlbumActivity show = start(ShowAlbumActivity.class, awaitStarted(albums));
        assertEquals(name, text(show, R.id.title_tv));

        rows.getChildAt(0).performLongClick();
        clickDialog("重命名");
        InputDialogActivity input = start(InputDialogActivity.class, awaitStarted(albums));
        type(input, R.id.content_edit, name + "改");
        click(input, R.id.send_btn);
        awaitToast("修改成功");
        await(() -> (name + "改").equals(text(rows.getChildAt(0), R.id.tv_name)));

        rows.getChildAt(0).performLongClick();
        clickDialog("删除");
        clickDialog("确定");
        awaitToast("删除成功");
        // The renamed album's name starts with name, so this check also proves the renamed row is
        // gone.
        assertFalse(server.getState().table("childAlbums").toString().contains(name));
    }

    @Test
    public void addChecksAndPickingAnAlbum() {
        login(PARENT);
        AddAlbumActivity add = start(AddAlbumActivity.class, null);
        click(add, R.id.send_btn);
        // The name is checked before the image, so an empty form fails on the name first.
        assertEquals("请输入相册名称", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edt_name, "春游");
        click(add, R.id.send_btn);
        assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());

        List<AlbumInfo> picked = new ArrayList<>();
        // Subscribed before the list opens so the pick is caught, and take(1) ends the stream
        // after the first album.
        RxBus.getDefault().toObservableWithCode(18, AlbumInfo.class).take(1).subscribe(picked::add);
        AlbumListActivity list = start(AlbumListActivity.class, null);
        RecyclerView rows = list(list.getWindow().getDecorView());
        await(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        assertEquals(text(rows.getChildAt(0), R.id.tv_name), picked.get(0).getInfo());
        assertTrue(list.isFinishing());
    }
}
