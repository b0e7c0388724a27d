package com.example.feng.mybabyonline;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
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
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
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

    /** Signs a new parent up at the stand-in, with no baby yet, and returns the phone number. */
    protected static String newParent() throws IOException {
        String phone = String.format("137%08d", new Random().nextInt(100000000));
        String code = form("api/phoneMessage/sendMessageForPhone", "phone", phone, "type", "0").get("result_data").getAsString();
        assertEquals(0, form("api/parents/register", "phone", phone, "password", PASSWORD, "code", code).get("result_code").getAsInt());
        return phone;
    }

    private static JsonObject form(String path, String... fields) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            body.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url(server.getBaseUrl() + path).post(body.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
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
