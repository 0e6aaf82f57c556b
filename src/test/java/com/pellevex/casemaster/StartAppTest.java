/*
 * Tests the launch flow from WelcomeActivity: with no login it leads to RegisterActivity; with a
 * saved login and a reachable server it leads to MainActivity; with a saved login but the server
 * down it leads back to RegisterActivity with a network-error toast. NATIVE graphics mode makes
 * screenshot render real pixels for the start screens.
 */
package com.pellevex.casemaster;

import android.app.Activity;
import android.content.Intent;

import com.pellevex.casemaster.activity.RegisterActivity;
import com.pellevex.casemaster.activity.WelcomeActivity;
import com.pellevex.casemaster.utils.ActivityUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Launch, and the README's start command: WelcomeActivity, then RegisterActivity or, with a
 * saved login, MainActivity; screenshots go to target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTestSupport {

    @Test
    public void launchWithoutLoginOpensRegister() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertNotNull(welcome.findViewById(android.R.id.content));
        screenshot(welcome, "1-welcome");
        // peek leaves the intent in place, so it can be read again on the next line.
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        Intent next = shadowOf(welcome).peekNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        screenshot(Robolectric.buildActivity(RegisterActivity.class, next).setup().get(), "2-register");
    }

    @Test
    public void launchWithSavedLoginOpensMain() {
        loginNewUser();
        // Clears the in-memory login, so only the saved login can lead WelcomeActivity to
        // MainActivity.
        ActivityUtil.getInstance().checkData = null;
        ActivityUtil.getInstance().userId = 0;
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        settle();
        // Once MainActivity has settled, the in-memory userId must have been restored to match the
        // restored CheckData.
        assertEquals(ActivityUtil.getInstance().checkData.getUserId(), ActivityUtil.getInstance().userId);
        screenshot(main.get(), "3-main");
    }

    @Test
    public void launchWithSavedLoginAndNoServerOpensRegister() {
        loginNewUser();
        // Both the launch and its checks run inside serverDown, so the saved login cannot be
        // confirmed and the app falls back to RegisterActivity.
        serverDown(() -> {
            Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
            assertEquals(RegisterActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
            assertEquals("네트워크 오류입니다", ShadowToast.getTextOfLatestToast());
        });
    }
}
