/*
 * Drives the mailbox screens against the test server as a logged-in parent. One test composes a
 * mail by picking a receiver in the address book, sends it, finds it at the top of the sent list
 * and deletes it. The other opens the first received mail, replies to it and checks the send
 * screen's validation toasts. Each activity is started from the intent the previous screen
 * launched, and results are handed back by hand with answer, so each screen's result must be set
 * before it is passed on.
 */
package com.example.feng.mybabyonline.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.ServerTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MailboxTest extends ServerTestBase {

    /**
     * Returns the list on the given fragment page, by position in the activity's fragment manager:
     * page 1 of the mailbox is the sent list, and page 0 of the inbox activity is the received
     * list.
     */
    private static RecyclerView box(FragmentActivity activity, int page) {
        return list(activity.getSupportFragmentManager().getFragments().get(page).getView());
    }

    /**
     * The activities here are started one by one, so a result is not delivered by itself; this
     * gives to the result code and data that from set, as the reply to request.
     */
    private static void answer(Activity from, Intent request, Activity to) {
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void writesToATeacherFromTheAddressBookAndDeletesTheSentMail() {
        login(PARENT);
        MessageControlActivity mailbox = start(MessageControlActivity.class, null);
        click(mailbox, R.id.send_btn);
        // Each screen is built from the intent the previous one started, so the chain mailbox,
        // send screen, address book follows what the taps would open.
        Intent write = awaitStarted(mailbox);
        MessageSendActivity send = start(MessageSendActivity.class, write);
        click(send, R.id.tv_receiver);
        Intent pick = awaitStarted(send);
        AddressBookActivity book = start(AddressBookActivity.class, pick);
        RecyclerView teachers = list(book.getWindow().getDecorView());
        // The address book loads from the server; waiting for two rows makes sure the row at index
        // 1 exists before it is clicked.
        await(() -> teachers.getChildCount() == 2);
        teachers.getChildAt(1).performClick();
        click(book, R.id.send_btn);
        // The chosen receiver goes back to the send screen before the title and content are typed.
        answer(book, pick, send);
        // nanoTime makes the title unique, so the wait below matches this mail and not one left by
        // an earlier run.
        String title = "mail " + System.nanoTime();
        type(send, R.id.edt_title, title);
        type(send, R.id.edt_content, "明天请假");
        click(send, R.id.send_btn);
        awaitToast("发送成功");
        answer(send, write, mailbox);
        RecyclerView sent = box(mailbox, 1);
        await(() -> sent.getChildCount() > 0 && title.equals(text(sent.getChildAt(0), R.id.tv_title)));
        assertEquals("发给：陈老师", text(sent.getChildAt(0), R.id.tv_name));
        // The count is taken before the long click, so the delete is checked as exactly one item
        // fewer, whatever mails the server already held.
        int count = sent.getAdapter().getItemCount();
        sent.getChildAt(0).performLongClick();
        clickDialog("确定");
        awaitToast("删除成功");
        assertEquals(count - 1, sent.getAdapter().getItemCount());
    }

    @Test
    public void readsAnswersAndChecksAMail() {
        login(PARENT);
        UserMessageActivity inbox = start(UserMessageActivity.class, null);
        RecyclerView mails = box(inbox, 0);
        await(() -> mails.getChildCount() > 0);
        String sender = text(mails.getChildAt(0), R.id.tv_name);
        mails.getChildAt(0).performClick();
        Intent show = awaitStarted(inbox);
        // The test waits for the inbox to set RESULT_OK after the tap before it opens the mail.
        await(() -> shadowOf(inbox).getResultCode() == Activity.RESULT_OK);
        MessageShowActivity mail = start(MessageShowActivity.class, show);
        assertEquals(sender, text(mail, R.id.title_tv));
        click(mail, R.id.reply_tv);
        MessageSendActivity reply = start(MessageSendActivity.class, awaitStarted(mail));
        assertEquals(sender, text(reply, R.id.tv_receiver));
        // A title of a single space is rejected like an empty one; once a real title is typed, the
        // still-empty content gives the next message.
        type(reply, R.id.edt_title, " ");
        click(reply, R.id.send_btn);
        assertEquals("请填写邮件标题", ShadowToast.getTextOfLatestToast());
        type(reply, R.id.edt_title, "回复");
        click(reply, R.id.send_btn);
        assertEquals("请填写邮件内容", ShadowToast.getTextOfLatestToast());
        // A send screen started with no intent has no receiver, so the receiver check fires even
        // with nothing filled in.
        MessageSendActivity empty = start(MessageSendActivity.class, null);
        click(empty, R.id.send_btn);
        assertEquals("请选择收件人", ShadowToast.getTextOfLatestToast());
    }
}
