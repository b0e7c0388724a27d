/*
 * Exercises the membership-ordering screen against the test server. Status, coupons and packages
 * load; confirming with nothing chosen starts nothing; a chosen package opens the payment entry
 * screen, which runs once while the order is unpaid and again after the server marks it paid; the
 * new order is then deleted. Other tests cover a pending child, a parent with no child, and a
 * child whose isOpen is 0. The tall screen qualifier keeps every list row laid out as a child
 * view, so rows can be clicked by index.
 */
package com.example.feng.mybabyonline.ui.videoground;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.ServerTestBase;
import com.example.feng.mybabyonline.wxapi.WXPayEntryActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Dispatcher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h2000dp")
public class OrderTypeAvtivityTest extends ServerTestBase {

    /**
     * Waits until no OkGo call is running or queued and the package list has one row per
     * orderTypes record, then awaits once more with a condition already true before returning.
     */
    private static OrderTypeAvtivity open(String phone) {
        login(phone);
        OrderTypeAvtivity a = Robolectric.buildActivity(OrderTypeAvtivity.class).setup().get();
        Dispatcher requests = OkGo.getInstance().getOkHttpClient().dispatcher();
        await(() -> requests.runningCallsCount() + requests.queuedCallsCount() == 0
                && a.lvOrderType.getChildCount() == server.getState().table("orderTypes").size());
        await(() -> true);
        return a;
    }

    /**
     * The row must already be a child of the list; position is passed as both the position and the
     * id.
     */
    private static void choose(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /**
     * Builds the expiry text expected for parent 1's membership end, formatted to the day.
     */
    private static String expiry() {
        return "到期时间:" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(server.getState().membershipEnd(1)));
    }

    @Test
    public void statusPackagesBuyUnpaidThenPaidOrderAndDelete() {
        OrderTypeAvtivity a = open(PARENT);
        // The first coupon record's number plus the unit suffix, as the screen should print it.
        String coupons = server.getState().table("coupons").get(0).getAsJsonObject().get("number").getAsInt() + "张";
        await(() -> expiry().equals(a.tvOverdueDate.getText().toString()) && a.lvOrderRecord.getChildCount() > 0
                && coupons.equals(a.tvCashCouponCount.getText().toString()));
        assertEquals("王伟", a.tv_parent_name.getText().toString());
        // With no package chosen, confirming must start nothing; the always-true await lets
        // pending work run first, so a late start would still be caught.
        click(a, R.id.tv_confirm_order);
        await(() -> true);
        assertNull(shadowOf(a).getNextStartedActivity());
        choose(a.lvOrderType, 2);
        click(a, R.id.tv_confirm_order);
        Intent payResult = awaitStarted(a);
        assertEquals(WXPayEntryActivity.class.getName(), payResult.getComponent().getClassName());
        // Expiry before payment; the unpaid pass must leave it unchanged.
        String before = expiry();
        Robolectric.buildActivity(WXPayEntryActivity.class, payResult).setup();
        awaitToast("未支付");
        assertEquals(before, expiry());
        JsonObject order = null;
        // Keeps the last orders row whose parentsId is 1, so if parent 1 has several orders, the
        // latest in table order wins.
        for (JsonElement e : server.getState().table("orders")) {
            order = e.getAsJsonObject().get("parentsId").getAsInt() == 1 ? e.getAsJsonObject() : order;
        }
        // The order is marked paid directly on the server, and the payment entry is opened again
        // with the same intent; expiry() is recomputed on every wait, so it reflects the new end.
        assertTrue(server.getState().markOrderPaid(order.get("id").getAsLong()));
        Robolectric.buildActivity(WXPayEntryActivity.class, payResult).setup();
        await(() -> shadowOf(a).getResultCode() == Activity.RESULT_OK && expiry().equals(a.tvOverdueDate.getText().toString()));
        String code = order.get("orderCode").getAsString();
        // The newest order is expected in the first row of the order records.
        await(() -> code.equals(text(a.lvOrderRecord.getChildAt(0), R.id.tv_order_number)));
        View row = a.lvOrderRecord.getChildAt(0);
        row.findViewById(R.id.delete_btn).performClick();
        awaitToast("删除成功");
        // order is the JsonObject held in the server table, not a copy, so this reads the server's
        // current deleted flag.
        assertTrue(order.get("deleted").getAsBoolean());
    }

    @Test
    public void buyingNeedsAnAdmittedBaby() throws Exception {
        OrderTypeAvtivity a = open(PENDING_PARENT);
        choose(a.lvOrderType, 0);
        click(a, R.id.tv_confirm_order);
        awaitToast("宝宝还未入园");
        // A new parent with no baby makes the screen finish during setup and show its own toast.
        login(newParent());
        assertTrue(Robolectric.buildActivity(OrderTypeAvtivity.class).setup().get().isFinishing());
        awaitToast("您还未添加宝宝");
    }

    @Test
    public void confirmingWithoutAGradeOrdersNothing() {
        JsonObject child = server.getState().table("children").get(0).getAsJsonObject();
        login(PARENT);
        // Edits to server records are made under the server state's lock, as in every test here.
        synchronized (server.getState()) {
            child.addProperty("isOpen", 0);
        }
        Dispatcher requests = OkGo.getInstance().getOkHttpClient().dispatcher();
        OrderTypeAvtivity a = Robolectric.buildActivity(OrderTypeAvtivity.class).setup().get();
        try {
            await(() -> requests.runningCallsCount() + requests.queuedCallsCount() == 0 && a.lvOrderType.getChildCount() > 0);
            await(() -> true);
        } finally {
            synchronized (server.getState()) {
                child.addProperty("isOpen", 1);
            }
        }
        // Order count before confirming; an unchanged count after the failure toast shows no order
        // was created.
        int orders = server.getState().table("orders").size();
        choose(a.lvOrderType, 0);
        click(a, R.id.tv_confirm_order);
        awaitToast("下单失败");
        assertEquals(orders, server.getState().table("orders").size());
    }
}
