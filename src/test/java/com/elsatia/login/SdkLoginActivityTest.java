/*
 * Drives the email login screen under Robolectric: a registered account signs in, bad input is
 * refused with a toast, the register and forgotten-password controls start their screens, and the
 * Facebook button starts FacebookActivity for a result. Each test inits the SDK first through
 * open(), so login results reach the recording listener's events list.
 */
package com.elsatia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.elsatia.account.Account;
import com.elsatia.regist.SdkRegistActivity;
import com.elsatia.support.ResourceIds;
import com.elsatia.web.SdkWebviewActivity;
import com.facebook.FacebookActivity;
import com.nordaro.game.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class SdkLoginActivityTest extends AppTestBase {

    private SdkLoginActivity open() {
        startSdk();
        return Robolectric.buildActivity(SdkLoginActivity.class).setup().get();
    }

    /**
     * Fills both fields, clicks submit and drains the main looper once, so validation toasts can
     * be read at once; server answers still need awaitEvents or awaitToast afterwards.
     */
    private static void submit(SdkLoginActivity login, String username, String password) {
        ((EditText) login.findViewById(ResourceIds.getViewId(login, "sdk_login_username"))).setText(username);
        ((EditText) login.findViewById(ResourceIds.getViewId(login, "sdk_login_password"))).setText(password);
        login.findViewById(ResourceIds.getViewId(login, "sdk_login_submit")).performClick();
        idle();
    }

    @Test
    public void logsInWithEmailAndPassword() {
        // The nanoTime suffix gives each run a new email, so registering never meets an existing
        // account on the account server, which outlives single tests.
        String email = "player" + System.nanoTime() + "@example.com";
        // Registration goes through AccountClient directly, so the login screen is the only UI
        // under test here.
        Account registered = awaitAccount(callback -> client().register(email, "secret_1", callback));
        SdkLoginActivity login = open();
        submit(login, email, "secret_1");
        awaitEvents(1);
        assertEquals("login " + registered.getUserId(), events.get(0));
        assertEquals(email, accounts().getActiveAccount().getEmail());
        assertTrue(login.isFinishing());
        awaitToast("Login successful");
    }

    @Test
    public void checksTheInputAndShowsARefusal() {
        SdkLoginActivity login = open();
        // The refusals come in this order: empty email, then email format, then the password rule;
        // the last case has a valid email and an empty password.
        submit(login, "", "x");
        assertEquals("Please enter your email", ShadowToast.getTextOfLatestToast());
        submit(login, "not-an-email", "x");
        assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());
        submit(login, "nobody@example.com", "");
        assertEquals("Password: 1 to 32 letters, digits or underscores", ShadowToast.getTextOfLatestToast());

        // A well-formed but unknown login goes to the server; the refusal must leave events empty
        // and the screen open.
        submit(login, "nobody@example.com", "wrong");
        awaitToast("Login failed");
        assertEquals(0, events.size());
        assertEquals(false, login.isFinishing());
    }

    @Test
    public void registerLinkAndForgottenPasswordPageOpen() {
        SdkLoginActivity login = open();
        login.findViewById(ResourceIds.getViewId(login, "sdk_login_regist")).performClick();
        assertEquals(SdkRegistActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        login.findViewById(ResourceIds.getViewId(login, "sdk_login_forgotpw")).performClick();
        // Unlike the register link, the forgotten-password page is not started during the click
        // itself, so the test polls for the started intent.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(SdkWebviewActivity.class.getName(), page.getComponent().getClassName());
        // Page 2 here, while the registration tests expect pages 0 and 1 from the two agreement
        // links.
        assertTrue(page.getStringExtra("url").endsWith("/page/2.html"));
    }

    @Test
    public void facebookLoginSignsInAndACancelFails() {
        SdkLoginActivity login = open();
        ShadowActivity shadow = shadowOf(login);
        login.findViewById(ResourceIds.getViewId(login, "sdk_login_facebook")).performClick();
        Intent signIn = shadow.getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), signIn.getComponent().getClassName());
        // The cancelled result shows the failure toast at once, and since events.get(0) later
        // holds the successful login, the cancel must add no event.
        shadow.receiveResult(signIn, Activity.RESULT_CANCELED, new Intent());
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());

        login.findViewById(ResourceIds.getViewId(login, "sdk_login_facebook")).performClick();
        signIn = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("id", "fb-7").putExtra("name", "Ann"));
        awaitEvents(1);
        Account account = accounts().getActiveAccount();
        assertEquals("login " + account.getUserId(), events.get(0));
        // A Facebook login is expected to give bind type 2, where the guest login in
        // GameActivityTest gives 1.
        assertEquals(2, account.getBindType());
        assertEquals("Ann", account.getFbName());
    }
}
