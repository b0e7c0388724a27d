/*
 * Covers the baby detail screen and the screens its buttons open: editing the baby, switching and
 * deleting babies, inviting and unbinding family members, and the no-baby and no-data cases.
 * Server state is prepared partly through the app's own request codes sent with json and partly by
 * editing the server's tables directly. Each screen is built from the intent its opener started,
 * so awaitStarted links one step to the next.
 */
package com.example.feng.mybabyonline.ui.user;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.ServerTestBase;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.feng.mybabyonline.ui.home.HomeActivity;
import com.example.feng.mybabyonline.ui.init.AddBabyActivity;
import com.example.frecyclerviewlibrary.widget.FRefreshLayout;
import com.google.gson.JsonElement;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.okgo.OkGo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import okhttp3.Dispatcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BabyInfoDetailActivityTest extends ServerTestBase {

    /** Opens the default baby's details, as the Me tab does, and the screen that the given button starts. */
    private static <T extends Activity> T open(int button, Class<T> screen) {
        BabyInfoDetailActivity d = Robolectric.buildActivity(BabyInfoDetailActivity.class).setup().get();
        // The button is clicked only once relationtBean has been loaded.
        await(() -> d.relationtBean != null);
        click(d, button);
        return Robolectric.buildActivity(screen, awaitStarted(d)).setup().get();
    }

    private static RecyclerView rows(Activity a, int count) {
        RecyclerView list = ((FRefreshLayout) a.findViewById(R.id.frefresh_layout)).getRecyclerView();
        await(() -> {
            // Robolectric does not lay views out on its own, so each poll measures the list and
            // lays it out in a 1000 by 3000 box until it holds exactly count rows.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 3000);
            return list.getChildCount() == count;
        });
        return list;
    }

    private static void tap(RecyclerView rows, int row, int id) {
        // Clicks the view with this id inside the laid-out row at this position.
        rows.getChildAt(row).findViewById(id).performClick();
    }

    @Test
    public void editsTheBaby() throws Exception {
        login(newParent("小丽"));
        UpdateBabyActivity u = open(R.id.update_btn, UpdateBabyActivity.class);
        // the relation the parent chose (妈妈), not the master flag
        assertEquals("妈妈", text(u.getWindow().getDecorView(), R.id.baby_relationship_tv));
        type(u, R.id.name_edit, "小美");
        // An emptied height must block the submit with a toast; 101 then passes, and the saved
        // default baby carries both changes.
        type(u, R.id.baby_height_edit, "");
        click(u, R.id.submit_btn);
        awaitToast("请填写身高");
        type(u, R.id.baby_height_edit, "101");
        click(u, R.id.submit_btn);
        await(u::isFinishing);
        assertEquals("小美", new PreferencesUtil(u).getDefaultBaby().getBabyName());
        assertEquals("101", new PreferencesUtil(u).getDefaultBaby().getHeight());
    }

    @Test
    public void switchesAndDeletesBabies() throws Exception {
        String phone = newParent("大宝", "二宝");
        // Both babies are put in classes by editing the server's children rows, matched by id to
        // the ones GET_CHILD returns for this parent.
        for (JsonElement baby : json(phone, "{'requestCode':'GET_CHILD'}").getAsJsonArray()) {
            for (JsonElement child : server.getState().table("children")) {
                if (child.getAsJsonObject().get("id").equals(baby.getAsJsonObject().get("id"))) {
                    child.getAsJsonObject().addProperty("isOpen", 1); // 大宝 in class 2, 二宝 (the default) in class 3
                    child.getAsJsonObject().addProperty("gradeId", "大宝".equals(child.getAsJsonObject().get("babyName").getAsString()) ? 2 : 3);
                }
            }
        }
        login(phone);
        // Home is built first so that its first fragment's tiles can be checked after the switch.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        BabyListActivity l = open(R.id.baby_list_btn, BabyListActivity.class);
        // Selecting row 0 and switching makes that baby the default.
        tap(rows(l, 2), 0, R.id.iv_head);
        click(l, R.id.switch_btn);
        awaitToast("切换成功");
        await(() -> "大宝".equals(new PreferencesUtil(l).getDefaultBaby().getBabyName()));
        // the class news tile now opens 大宝's class
        RecyclerView tiles = home.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerview);
        // The tile is clicked again on each poll until the started intent carries class 2.
        await(() -> {
            tiles.getChildAt(0).performClick();
            return "2".equals(awaitStarted(home).getStringExtra("classId"));
        });
        // Row 1 is deleted after confirming; the list drops to one row, and add then starts the
        // add-baby screen.
        tap(rows(l, 2), 1, R.id.iv_head);
        click(l, R.id.delete_btn);
        clickInDialog("确定");
        awaitToast("删除成功");
        rows(l, 1);
        click(l, R.id.add_btn);
        assertEquals(AddBabyActivity.class.getName(), awaitStarted(l).getComponent().getClassName());
    }

    @Test
    public void invitesAndUnbindsAFamilyMember() throws Exception {
        String member = newParent();
        String phone = newParent("小星");
        login(phone);
        FamilyMemberActivity f = open(R.id.family_btn, FamilyMemberActivity.class);
        // the invite checks in their order: the toast, the slot picked before (爸爸 0, 妈妈 1), the phone typed
        String[][] steps = {{"请选择一个需要邀请的人", "", ""}, {"妈妈已经注册完成了哦", "1", ""},
                {"被邀请人号码为空", "0", ""}, {"号码不符合规范", "", "1380000"}, {"您不能邀请自己", "", phone},
                {"该号码还未注册哦", "", "13712345678"}, {"成功发送邀请，请耐心等待哦", "", member}};
        // Each step may tap a slot row, then types its phone (possibly empty), taps invite and
        // waits for its toast.
        for (String[] step : steps) {
            if (!step[1].isEmpty()) {
                rows(f, 7).getChildAt(Integer.parseInt(step[1])).performClick();
            }
            type(f, R.id.edt_phone_number_of_parent, step[2]);
            click(f, R.id.tv_invite);
            awaitToast(step[0]);
        }
        // After the invite, slot 0 shows the inviting state and opens the inviting screen with
        // that relation.
        await(() -> "邀请中".equals(text(rows(f, 7).getChildAt(0), R.id.tv_state)));
        rows(f, 7).getChildAt(0).performClick();
        InvitingActivity i = Robolectric.buildActivity(InvitingActivity.class, awaitStarted(f)).setup().get();
        assertEquals("爸爸", text(i.getWindow().getDecorView(), R.id.relation_tv));

        // The member accepts the first message they received with state 1, and scan_btn then
        // starts the relationship manager with one row to unbind.
        json(member, "{'requestCode':'ADD_RELATION','state':1,'messageId':" + json(member,
                "{'requestCode':'GET_RELATION_MESSAGE'}").getAsJsonArray().get(0).getAsJsonObject().get("id") + "}");
        click(f, R.id.scan_btn);
        RelationShipManageActivity m = Robolectric.buildActivity(RelationShipManageActivity.class, awaitStarted(f)).setup().get();
        tap(rows(m, 1), 0, R.id.tv_delete);
        // Cancel leaves the row in place; confirming removes it, after which the member has no
        // children.
        clickInDialog("取消");
        tap(rows(m, 1), 0, R.id.tv_delete);
        clickInDialog("确定");
        rows(m, 0);
        assertEquals(0, json(member, "{'requestCode':'GET_CHILD'}").getAsJsonArray().size());
    }

    /** The master (妈妈) invites the member as the given relation; answers the child's id. */
    private static JsonElement invite(String phone, String member, int parentsType) throws Exception {
        // The inviting parent's first child is used, and parent(member) supplies the member's id.
        JsonElement childId = json(phone, "{'requestCode':'GET_CHILD'}").getAsJsonArray().get(0).getAsJsonObject().get("childId");
        json(phone, "{'requestCode':'ADD_RELATION_MESSAGE','object':{'childId':" + childId + ",'parentsId':"
                + parent(member).get("id") + ",'parentsType':" + parentsType + "}}");
        return childId;
    }

    @Test
    public void anInvitationLeavesTheMemberOfItsRelation() throws Exception {
        String phone = newParent("小月");
        // After an invitation with relation type 2, row 1 still shows the master-account state.
        invite(phone, newParent(), 2);
        login(phone);
        FamilyMemberActivity f = open(R.id.family_btn, FamilyMemberActivity.class);
        assertEquals("主账号", text(rows(f, 7).getChildAt(1), R.id.tv_state));
    }

    @Test
    public void anUnboundMemberSeesNoRelation() throws Exception {
        String member = newParent();
        String phone = newParent("小云");
        JsonElement childId = invite(phone, member, 1);
        json(member, "{'requestCode':'ADD_RELATION','state':1,'messageId':" + json(member,
                "{'requestCode':'GET_RELATION_MESSAGE'}").getAsJsonArray().get(0).getAsJsonObject().get("id") + "}");
        login(member);
        // The relation is removed on the server after the member has logged in, so the manager
        // screen must load an empty list; it waits for every OkGo call to end first so that the
        // row count is final.
        json(phone, "{'requestCode':'DELETE_RELATION','childId':" + childId + ",'parentsId':" + parent(member).get("id") + "}");
        RelationShipManageActivity m = Robolectric.buildActivity(RelationShipManageActivity.class).setup().get();
        Dispatcher requests = OkGo.getInstance().getOkHttpClient().dispatcher();
        await(() -> requests.runningCallsCount() + requests.queuedCallsCount() == 0);
        rows(m, 0);
    }

    @Test
    public void noDefaultBabyIsToldOnSubmit() throws Exception {
        login(newParent());
        UpdateBabyActivity u = Robolectric.buildActivity(UpdateBabyActivity.class).setup().get();
        // The head image and every field are filled, and the submit is still refused because the
        // new parent has no baby.
        click(u, R.id.baby_head_image);
        shadowOf(u).receiveResult(awaitStarted(u), ImagePicker.RESULT_CODE_ITEMS, pickedImage());
        await(() -> u.babyHeadUrl != null);
        for (int id : new int[]{R.id.name_edit, R.id.baby_height_edit, R.id.baby_weight_edit,
                R.id.baby_birthday_tv, R.id.baby_sex_tv, R.id.baby_relationship_tv}) {
            type(u, id, "1");
        }
        click(u, R.id.submit_btn);
        awaitToast("您还没有添加宝宝");
    }

    @Test
    public void aMissingBabyListShowsNoBaby() throws Exception {
        login(PARENT);
        // While the no-data server runs, opening the baby list must clear the saved default baby.
        HttpServer none = answeringNoData();
        try {
            BabyListActivity l = Robolectric.buildActivity(BabyListActivity.class).setup().get();
            await(() -> new PreferencesUtil(l).getDefaultBaby() == null);
        } finally {
            none.stop(0);
        }
    }
}
