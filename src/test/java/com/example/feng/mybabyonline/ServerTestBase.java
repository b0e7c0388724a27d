package com.example.feng.mybabyonline;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.feng.mybabyonline.support.rxbus.RxBus;
import com.example.feng.mybabyonline.ui.home.HomeActivity;
import com.example.feng.mybabyonline.ui.init.LoginActivity;
import com.example.feng.mybabyonline.ui.init.SignActivity;
import com.example.frecyclerviewlibrary.widget.FRefreshLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.okgo.OkGo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.Callable;

import backend.BackendServer;
import butterknife.internal.DebouncingOnClickListener;
import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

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

    /**
     * Each test starts as a new process would: the screens of earlier tests, never destroyed,
     * hear no events, and clicks are open (a click shuts ButterKnife's clicks until the looper
     * runs; a test may end before it does).
     */
    @Before
    public void likeANewProcess() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        Field bus = RxBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /**
     * Starts a server on 127.0.0.1 that answers every request with success and no data, and sends
     * the app's JSON requests there. The caller stops it.
     */
    protected static HttpServer answeringNoData() throws Exception {
        HttpServer none = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        none.createContext("/", x -> {
            x.sendResponseHeaders(200, 0);
            x.getResponseBody().write("{\"result_code\":0}".getBytes());
            x.close();
        });
        none.start();
        OkGo.getInstance().setDefaultUrl("http://127.0.0.1:" + none.getAddress().getPort() + "/");
        return none;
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

    /** Taps the view; the main looper runs first, as between two taps of a person. */
    protected static void click(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The list of the screen's pull-to-refresh layout (R.id.frefresh_layout). */
    protected static RecyclerView list(View root) {
        return ((FRefreshLayout) root.findViewById(R.id.frefresh_layout)).getRecyclerView();
    }

    /** The view of the dialog shown last that shows exactly this text. */
    protected static View inDialog(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (text.contentEquals(((TextView) view).getText())) {
                return view;
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    /** Logs the parent in and opens the home screen on the given page; returns that page. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T homePage(String phone, int page, Class<T> type) {
        login(phone);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(page);
        settle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError(type + " not shown");
    }

    /**
     * Waits until no request of the app is on its way and its answers have run, so that a late
     * answer of the page's first loads can't overwrite what a test asks for next.
     */
    protected static void settle() {
        Dispatcher requests = OkGo.getInstance().getOkHttpClient().dispatcher();
        await(() -> requests.runningCallsCount() == 0 && requests.queuedCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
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

    /** Logs the parent in through LoginActivity, as a person does, up to the home screen. */
    protected static void login(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.account_edit, phone);
        type(login, R.id.password_edit, PASSWORD);
        click(login, R.id.login_btn);
        assertEquals(HomeActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
    }

    /** Waits for a snackbar with the given text; moves the clock on so that earlier ones go. */
    protected static void awaitSnackbar(final Activity activity, final String text) {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            ViewGroup content = activity.findViewById(android.R.id.content);
            View last = content.getChildAt(content.getChildCount() - 1);
            View shown = last.findViewById(android.support.design.R.id.snackbar_text);
            return shown != null && text.equals(((TextView) shown).getText().toString());
        });
    }

    /** Signs a new parent up through SignActivity, as a person does; LoginActivity then logs it in up to the home screen. */
    protected static String signUp() {
        String phone = String.format("135%08d", new Random().nextInt(100000000));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.sign_btn);
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, awaitStarted(login)).setup().get();
        type(sign, R.id.phone_edit, phone);
        click(sign, R.id.get_validate_btn);
        await(() -> text(sign.getWindow().getDecorView(), R.id.validate_edit).length() == 6);
        type(sign, R.id.password_edit, PASSWORD);
        click(sign, R.id.sign_btn);
        assertEquals(HomeActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
        return phone;
    }

    /** The server's record of the parent with this phone. */
    protected static JsonObject parent(String phone) {
        for (JsonElement row : server.getState().table("parents")) {
            if (phone.equals(((JsonObject) row).get("phone").getAsString())) {
                return (JsonObject) row;
            }
        }
        return null;
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Taps the last view showing the text in the dialog shown last (its buttons come last). */
    protected static void clickDialog(String text) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick();
    }

    /** The image picker's answer when one picture is picked. */
    protected static Intent pickedImage() throws Exception {
        ImageItem item = new ImageItem();
        File file = File.createTempFile("picked", ".jpg");
        file.deleteOnExit();
        item.path = file.getPath();
        return new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<>(Collections.singletonList(item)));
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
