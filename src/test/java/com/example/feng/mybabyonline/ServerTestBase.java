package com.example.feng.mybabyonline;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.feng.mybabyonline.ui.home.HomeActivity;
import com.example.feng.mybabyonline.ui.init.LoginActivity;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import backend.BackendServer;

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

    /** Logs the parent in through LoginActivity, as a person does, up to the home screen. */
    protected static void login(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.account_edit, phone);
        type(login, R.id.password_edit, PASSWORD);
        click(login, R.id.login_btn);
        assertEquals(HomeActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
    }

    /** The view showing exactly this text in the dialog shown last (a prompt or an action sheet), or null. */
    protected static View inDialog(String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (text.equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        return null;
    }

    /** Taps the view showing exactly this text in the dialog shown last and lets the screen react. */
    protected static void clickInDialog(String text) {
        inDialog(text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int serial;

    /** Signs a new parent up at the stand-in with the babies (its master of each; the last is its default); answers the phone. */
    protected static String newParent(String... babies) throws Exception {
        String phone = String.format("157%08d", (System.currentTimeMillis() / 100 + serial++) % 100000000);
        String code = data(post("phoneMessage/sendMessageForPhone", "phone=" + phone + "&type=0", "")).getAsString();
        data(post("parents/register", "phone=" + phone + "&password=" + PASSWORD + "&code=" + code, ""));
        for (String baby : babies) {
            json(phone, "{'requestCode':'ADD_CHILD','object':{'babyName':'" + baby
                    + "','userIcon':'b.png','height':'99','weight':'15','birthDate':'2016-05-01','type':2}}");
        }
        return phone;
    }

    /** A JSON request of the parent, logged in apart from the app; answers result_data. */
    protected static JsonElement json(String phone, String body) throws Exception {
        String cookie = post("parents/login", "phone=" + phone + "&password=" + PASSWORD, "").header("Set-Cookie");
        return data(post("json", body.replace('\'', '"'), cookie));
    }

    private static okhttp3.Response post(String path, String body, String cookie) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(server.getBaseUrl() + "api/" + path).header("Cookie", cookie)
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), body)).build()).execute();
    }

    private static JsonElement data(okhttp3.Response response) throws Exception {
        JsonObject answer = new JsonParser().parse(response.body().string()).getAsJsonObject();
        assertEquals(0, answer.get("result_code").getAsInt());
        return answer.get("result_data");
    }
}
