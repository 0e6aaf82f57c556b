package com.pellevex.casemaster;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.pellevex.casemaster.model.CheckData;
import com.pellevex.casemaster.utils.ActivityUtil;
import com.pellevex.casemaster.utils.Installation;
import com.pellevex.casemaster.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.ServerMain;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the server stand-in in-process (or the one named by -Dnohttp.server), waiting for
 * the app's requests, finding views by text, and log-in set-up for the screens behind it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    private static ServerMain server;
    private static int users;

    @Before
    public void startServer() {
        if (server == null && System.getProperty("nohttp.server") == null) {
            server = ServerMain.start(0);
            System.setProperty("nohttp.server", "http://127.0.0.1:" + server.port());
        }
        ActivityUtil util = ActivityUtil.getInstance();
        util.checkData = null;
        util.userId = 0;
        util.flag = 0;
        util.vipFlag = 0;
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (the app's requests answer on it). */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** Lets the requests in flight answer. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 400;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the steps with the app's requests sent to a closed port, as when the server cannot be
     * reached; the steps wait for the failures they cause.
     */
    protected static void serverDown(Runnable steps) {
        String server = System.getProperty("nohttp.server");
        System.setProperty("nohttp.server", "http://127.0.0.1:1");
        try {
            steps.run();
        } finally {
            System.setProperty("nohttp.server", server);
        }
    }

    /** Calls the server stand-in directly, for set-up a test does not test. */
    protected static String api(String path, String... keyValues) {
        StringBuilder url = new StringBuilder(System.getProperty("nohttp.server")).append('/').append(path).append('?');
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                url.append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8")).append('&');
            }
            try (InputStream in = new URL(url.toString()).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
                return s.useDelimiter("\\A").next();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static String newEmail() {
        return "user" + (++users) + "." + System.nanoTime() + "@law.example";
    }

    /** Registers a new account for this install and logs in as RegisterActivity does. */
    protected static CheckData loginNewUser() {
        String email = newEmail();
        String json = api("login", "uuid", Installation.id(context()), "userId", "0", "isRegister", "1", "email", email, "password", "secret1");
        CheckData checkData = ActivityUtil.getInstance().gson.fromJson(json, CheckData.class);
        SharedPreferencesUtils.setParam(context(), "userId", checkData.getUserId());
        SharedPreferencesUtils.setParam(context(), "checkdata", json);
        SharedPreferencesUtils.setParam(context(), "name", email);
        SharedPreferencesUtils.setParam(context(), "password", "secret1");
        SharedPreferencesUtils.setParam(context(), "login", true);
        ActivityUtil.getInstance().userId = checkData.getUserId();
        ActivityUtil.getInstance().checkData = checkData;
        return checkData;
    }

    /** Registers email (password secret1) from another install, for set-up; returns its userId. */
    protected static int otherAccount(String email) {
        String json = api("login", "uuid", "other-" + System.nanoTime(), "userId", "0", "isRegister", "1", "email", email, "password", "secret1");
        return ActivityUtil.getInstance().gson.fromJson(json, CheckData.class).getUserId();
    }

    /** Adds a case of the user through the server stand-in, for set-up; returns its caseId. */
    protected static int addCase(int userId, String courtId, String year, String cls, String serial, String name) {
        String answer = api("addCase", "userId", "" + userId, "courtId", courtId, "year", year,
                "class", cls, "serial", serial, "name", name);
        assertTrue(answer.contains("\"errCode\":0"));
        return JsonParser.parseString(answer).getAsJsonObject().get("caseId").getAsInt();
    }

    /** The views under root, in drawing order, whose text equals text. */
    protected static List<TextView> findText(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, text, found);
        return found;
    }

    private static void collect(View view, String text, List<TextView> found) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** The list row (child of a RecyclerView or other list) holding the text. */
    protected static View row(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text).get(0);
        while (!(view.getParent() instanceof RecyclerView) && !(view.getParent() instanceof AbsListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next activity started for a result, once there is one (taken off the list). */
    protected static IntentForResult started(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    protected static <T> T fragment(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Saves the activity's window as target/screens/name.png (needs @GraphicsMode(NATIVE)). */
    protected static void screenshot(Activity activity, String name) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
