/*
 * Covers the game screen and the SDK login paths it triggers. A first start loads the game URL
 * into a WebView with the resource-intercepting client and the VersionManager bridge, and logs the
 * device in as a guest. A stored account is reused, one near expiry gets a new token, and a
 * refused refresh reports failure. The float button snaps to a screen edge after a drag and opens
 * the user centre on a tap.
 */
package com.nordaro.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elsatia.FreedomSdk;
import com.elsatia.account.Account;
import com.elsatia.center.SdkCenterActivity;
import com.nordaro.game.cache.ActivityHolder;
import com.nordaro.game.cache.VersionManager;
import com.nordaro.game.ui.ResourceInterceptClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class GameActivityTest extends AppTestBase {

    @Test
    public void startOpensTheGamePageAndLogsInANewDeviceAsGuest() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Waits until both the active account and a toast exist, because the checks below need
        // each of them.
        await(() -> accounts().getActiveAccount() != null && ShadowToast.getTextOfLatestToast() != null);

        ViewGroup content = game.findViewById(android.R.id.content);
        // Child 0 of the content view is the game WebView; after login a second child, the float
        // button, is expected.
        WebView page = (WebView) content.getChildAt(0);
        assertEquals(game.getString(R.string.game_url), shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getWebViewClient() instanceof ResourceInterceptClient);
        assertTrue(shadowOf(page).getJavascriptInterface("android") instanceof VersionManager);
        assertEquals(game, ActivityHolder.activity);

        Account account = accounts().getActiveAccount();
        // The guest account's device must be the ANDROID_ID that GameHost.prepare set for this
        // test.
        assertEquals(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID), account.getDevice());
        assertEquals(1, account.getBindType());
        assertEquals("Login successful", ShadowToast.getTextOfLatestToast());
        assertEquals(2, content.getChildCount());
    }

    @Test
    public void storedAccountIsReused() {
        Account stored = guest(30 * 24 * 3600);
        startSdk();
        FreedomSdk.getInstance().startLogin();
        // events.get(0) is read without waiting, so a stored, long-lived account must be reported
        // during startLogin itself.
        assertEquals("login " + stored.getUserId(), events.get(0));
        assertEquals(stored.getToken(), accounts().getActiveAccount().getToken());
    }

    @Test
    public void accountNearExpiryRefreshesItsToken() {
        // One hour left is expected to count as near expiry, so startLogin gets a new token from
        // the server, as the token comparison below checks.
        Account stored = guest(3600);
        // This email exists only on the stored copy, so finding it on the refreshed account shows
        // the stored details are kept.
        stored.setEmail("kept@example.com");
        accounts().setActiveAccount(stored);
        startSdk();
        FreedomSdk.getInstance().startLogin();
        awaitEvents(1);

        Account refreshed = accounts().getActiveAccount();
        assertEquals("login " + stored.getUserId(), events.get(0));
        assertNotEquals(stored.getToken(), refreshed.getToken());
        assertTrue(!refreshed.isNearExpiry());
        assertEquals("kept@example.com", refreshed.getEmail());
    }

    @Test
    public void refusedRefreshToastsAndReportsFailure() {
        Account stored = guest(3600);
        // A token the server never issued makes the refresh fail, which must add "login failed"
        // and show the failure toast.
        stored.setToken("unknown-token");
        accounts().setActiveAccount(stored);
        startSdk();
        FreedomSdk.getInstance().startLogin();
        awaitEvents(1);
        assertEquals("login failed", events.get(0));
        await(() -> "Login failed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void floatButtonDragsSnapsToTheNearerEdgeAndATapOpensTheUserCentre() throws Exception {
        guest(30 * 24 * 3600);
        Activity host = startSdk();
        FreedomSdk.getInstance().startLogin();
        idle();
        ViewGroup content = host.findViewById(android.R.id.content);
        // The float button is taken as the last child added to the host's content view.
        View button = content.getChildAt(content.getChildCount() - 1);
        int width = host.getResources().getDisplayMetrics().widthPixels;

        // The first slow drag ends at x 20 and must snap to x 0; the second ends at width − 20 and
        // must snap so the button's right side meets the screen edge.
        drag(button, width - 10, 20, true);
        assertEquals(0f, button.getX(), 0f);
        drag(button, 5, width - 20, true);
        assertEquals(width - button.getWidth(), button.getX(), 0f);
        // Neither slow drag may count as a tap, so no activity has been started yet.
        assertEquals(null, shadowOf(host).getNextStartedActivity());

        // A quick press, move and release at the same x, without the pause, must act as a tap and
        // start SdkCenterActivity.
        drag(button, 5, 5, false);
        idle();
        assertEquals(SdkCenterActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    private static void drag(View view, float fromX, float toX, boolean slow) throws InterruptedException {
        // All three events carry the down time as their times, so the only timing gap between them
        // is the real sleep before ACTION_UP; y stays at 100.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, toX, 100, 0));
        if (slow) {
            Thread.sleep(200);
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, toX, 100, 0));
    }
}
