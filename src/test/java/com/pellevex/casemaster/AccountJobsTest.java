/*
 * Runs register, login and forgotten-password through the real screens, starting from
 * RegisterActivity, using helpers inherited from AppTestSupport. Each test makes a fresh address
 * with newEmail, and where an existing account is needed it creates one with otherAccount first.
 * After a click it waits for asynchronous answers with waitFor or waitForToast before asserting.
 * The tests then check started activities, finishing state, toasts, the saved preferences and the
 * ActivityUtil singleton.
 */
package com.pellevex.casemaster;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.pellevex.casemaster.activity.ForgetActivity;
import com.pellevex.casemaster.activity.LoginActivity;
import com.pellevex.casemaster.activity.RegisterActivity;
import com.pellevex.casemaster.utils.ActivityUtil;
import com.pellevex.casemaster.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in and forgotten password, from RegisterActivity's real screen. */
public class AccountJobsTest extends AppTestSupport {

    /**
     * Clicks the view with the given id and then calls settle(), so tests do not repeat that call
     * after each click.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** Fills the register form and ticks the box through the terms dialog's 동의. */
    private static RegisterActivity fillRegister(String email, String password, String again) {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.name, email);
        type(register, R.id.passwordText, password);
        type(register, R.id.passwordTextAgain, again);
        // Ticking the right checkbox opens a terms dialog; pressing 동의 in the latest dialog is
        // what checks box one, and the assertion confirms it.
        click(register, R.id.checkboxright);
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "동의").get(0).performClick();
        assertTrue(((CheckBox) register.findViewById(R.id.one)).isChecked());
        return register;
    }

    private static String nextStarted(Activity activity) {
        // Waits until some activity start is recorded, since it may follow asynchronous work. Then
        // getNextStartedActivity consumes that start, so later peeks begin empty.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * A successful register starts MainActivity and finishes the register screen. It saves the
     * login flag, the email under "name" and a positive userId matching the singleton's.
     */
    @Test
    public void registerOpensMain() {
        String email = newEmail();
        RegisterActivity register = fillRegister(email, "secret1", "secret1");
        click(register, R.id.commit);
        assertEquals(MainActivity.class.getName(), nextStarted(register));
        assertTrue(register.isFinishing());
        assertTrue((boolean) SharedPreferencesUtils.getParam(register, "login", false));
        assertEquals(email, SharedPreferencesUtils.getParam(register, "name", ""));
        int userId = ActivityUtil.getInstance().userId;
        assertTrue(userId > 0);
        assertEquals(userId, (int) SharedPreferencesUtils.getParam(register, "userId", 0));
    }

    @Test
    public void registerRejectsShortMismatchedAndTaken() {
        String email = newEmail();
        // A four-character password is rejected without a toast and without starting anything.
        RegisterActivity shortOne = fillRegister(email, "abcd", "abcd");
        click(shortOne, R.id.commit);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(shortOne).peekNextStartedActivity());

        RegisterActivity mismatch = fillRegister(email, "secret1", "secret2");
        click(mismatch, R.id.commit);
        // The mismatch toast is checked right after the click, with no wait.
        assertEquals("비밀번호가 일치하지 않습니다", ShadowToast.getTextOfLatestToast());

        // Registers the address first, so the third attempt with the same email meets an address
        // already in use.
        otherAccount(email);
        RegisterActivity taken = fillRegister(email, "secret1", "secret1");
        click(taken, R.id.commit);
        waitForToast("이미 가입된 이메일입니다");
        assertNull(shadowOf(taken).peekNextStartedActivity());
        assertFalse((boolean) SharedPreferencesUtils.getParam(taken, "login", false));
    }

    @Test
    public void loginOpensMainAndClosesRegister() {
        String email = newEmail();
        otherAccount(email);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // go_login starts LoginActivity for a result, and the test builds LoginActivity from that
        // same intent.
        click(register, R.id.go_login);
        ShadowActivity.IntentForResult forResult = shadowOf(register).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), forResult.intent.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, forResult.intent).setup().get();
        type(login, R.id.email, email);
        type(login, R.id.password, "wrong");
        click(login, R.id.commit);
        // A wrong password leaves the login screen open.
        waitForToast("이메일 또는 비밀번호가 일치하지 않습니다");
        assertFalse(login.isFinishing());

        type(login, R.id.password, "secret1");
        click(login, R.id.commit);
        assertEquals(MainActivity.class.getName(), nextStarted(login));
        // 11 is the result code the login screen sets on success. Feeding it back to the register
        // screen below makes that screen finish too.
        assertEquals(11, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
        // After login, the parsed CheckData and the singleton's userId must agree.
        assertEquals(ActivityUtil.getInstance().checkData.getUserId(), ActivityUtil.getInstance().userId);
        assertEquals("secret1", SharedPreferencesUtils.getParam(login, "password", ""));

        shadowOf(register).receiveResult(forResult.intent, 11, null);
        assertTrue(register.isFinishing());
    }

    @Test
    public void forgetPasswordAnswersKnownAndUnknownEmail() {
        String email = newEmail();
        otherAccount(email);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // agree opens ForgetActivity with a plain start, not one for a result.
        click(register, R.id.agree);
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(ForgetActivity.class.getName(), next.getComponent().getClassName());

        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class, next).setup().get();
        type(forget, R.id.email, email);
        click(forget, R.id.commit);
        waitForToast(email + "로 비밀번호 안내를 보냈습니다");

        // An address that was never registered gets the unknown-email toast.
        type(forget, R.id.email, "nobody@law.example");
        click(forget, R.id.commit);
        waitForToast("등록되지 않은 이메일입니다");
    }
}
