/*
 * Checks that a push message handed to the push service makes the red dot on the home screen's
 * kindergarten page appear.
 */
package com.example.feng.mybabyonline;

import android.view.View;

import com.example.feng.mybabyonline.ui.home.HomeActivity;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class DemoIntentServiceTest extends ServerTestBase {

    @Test
    public void aPushMessageShowsTheRedDotOnTheKindergartenPage() {
        login(PARENT);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View dot = home.findViewById(R.id.redRadio);
        assertEquals(View.GONE, dot.getVisibility());
        DemoIntentService service = Robolectric.buildService(DemoIntentService.class).create().get();
        // The payload goes straight into the service's own callback; the dot changes later, so
        // await runs the main looper until it shows or 15 seconds pass.
        service.onReceiveMessageData(service, new GTTransmitMessage("您有一条新通知".getBytes()));
        await(() -> dot.getVisibility() == View.VISIBLE);
    }
}
