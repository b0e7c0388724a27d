package com.example.feng.mybabyonline;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.feng.mybabyonline.ui.home.HomeActivity;
import com.example.feng.mybabyonline.ui.init.LoginActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Random;
import java.util.concurrent.Callable;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests against the backend stand-in: starts it once on a free port of 127.0.0.1 and points
 * the app's server setting at it before the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    /** The seeded parent: master of an admitted child and of one in no class. */
    protected static final String PARENT = "13800000000";
    /** A seeded parent whose child's join request is pending. */
    protected static final String PENDING_PARENT = "13800000002";
    protected static final String PASSWORD = "123456";

    protected static BackendServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = BackendServer.start(0);
        }
        System.setProperty("mybaby.server", server.getBaseUrl());
    }

    /** Runs the main looper until the condition holds; the app's requests answer on other threads. */
    protected static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not reached");
    }

    /** Waits for the given toast text. */
    protected static void awaitToast(final String text) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits until the activity starts another one and returns its intent. */
    protected static Intent awaitStarted(final Activity activity) {
        final Intent[] started = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Logs the parent in and opens the home screen on the given page; returns that page. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T homePage(String phone, int page, Class<T> type) {
        login(phone);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(page);
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError(type + " not shown");
    }

    /** Waits for the list row whose view textId shows the text. */
    protected static View row(RecyclerView list, int textId, String text) {
        View[] row = new View[1];
        await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View t = list.getChildAt(i).findViewById(textId);
                row[0] = t != null && text(t, textId).equals(text) ? list.getChildAt(i) : row[0];
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** Signs a new parent up at the stand-in, with no baby yet, and returns the phone number. */
    protected static String newParent() throws IOException {
        String phone = String.format("137%08d", new Random().nextInt(100000000));
        String code = post("api/phoneMessage/sendMessageForPhone", "type=0&phone=" + phone).get("result_data").getAsString();
        assertEquals(0, post("api/parents/register", "password=" + PASSWORD + "&code=" + code + "&phone=" + phone).get("result_code").getAsInt());
        return phone;
    }

    private static JsonObject post(String path, String form) throws IOException {
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), form);
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(server.getBaseUrl() + path).post(body).build()).execute()) {
            return new JsonParser().parse(r.body().string()).getAsJsonObject();
        }
    }

    /** Logs the parent in through LoginActivity, as a person does, up to the home screen. */
    protected static void login(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.account_edit, phone);
        type(login, R.id.password_edit, PASSWORD);
        click(login, R.id.login_btn);
        assertEquals(HomeActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
    }
}
