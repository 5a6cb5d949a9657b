/*
 * Tests the bind screens over the server. A Facebook bind stores the id and shows the name, and a
 * refused bind leaves the account unchanged with a toast. The email screen checks the address,
 * waits for an account, then saves the email both locally and on the server. signIn feeds the
 * Facebook screen the sign-in result it asked for.
 */
package com.elsatia.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elsatia.account.Account;
import com.elsatia.support.ResourceIds;
import com.nordaro.game.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class SdkBindActivityTest extends AppTestBase {

    private static void signIn(SdkBindActivity screen, String id, String name) {
        ShadowActivity shadow = shadowOf(screen);
        screen.findViewById(ResourceIds.getViewId(screen, "sdk_bind_fb")).performClick();
        // The tap starts an activity for a result, and its intent is taken so the result can be
        // returned to it.
        Intent request = shadow.getNextStartedActivityForResult().intent;
        // RESULT_OK with id and name extras is what the screen reads as a successful sign-in.
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("id", id).putExtra("name", name));
    }

    @Test
    public void bindsFacebookAndShowsTheName() {
        guest(30 * 24 * 3600);
        startSdk();
        SdkBindActivity screen = Robolectric.buildActivity(SdkBindActivity.class).setup().get();
        signIn(screen, "fb-9", "Bo");
        TextView status = screen.findViewById(ResourceIds.getViewId(screen, "sdk_bind_fb_status"));
        // The bind goes through the server, so the test waits until the name appears.
        await(() -> "Bo".equals(status.getText().toString()));
        assertEquals(View.GONE, screen.findViewById(ResourceIds.getViewId(screen, "sdk_bind_fb_bind")).getVisibility());
        assertEquals("fb-9", accounts().getActiveAccount().getFbId());

        // A new screen reads the stored account, so the name shows at once.
        SdkBindActivity again = Robolectric.buildActivity(SdkBindActivity.class).setup().get();
        TextView shown = again.findViewById(ResourceIds.getViewId(again, "sdk_bind_fb_status"));
        assertEquals("Bo", shown.getText().toString());
        again.findViewById(ResourceIds.getViewId(again, "sdk_bind_fb")).performClick();
        // Once the account is bound, the Facebook button starts nothing.
        assertNull(shadowOf(again).getNextStartedActivityForResult());
    }

    @Test
    public void refusedBindToastsAFailure() {
        Account account = guest(30 * 24 * 3600);
        // An active account whose token the server does not know makes the bind request fail.
        account.setToken("unknown-token");
        accounts().setActiveAccount(account);
        startSdk();
        SdkBindActivity screen = Robolectric.buildActivity(SdkBindActivity.class).setup().get();
        signIn(screen, "fb-10", "Cy");
        awaitToast("Binding failed");
        // fbId stays empty, so nothing was stored for fb-10.
        assertEquals("", accounts().getActiveAccount().getFbId());
    }

    @Test
    public void emailBindChecksTheAddressAndStoresItOnceBound() {
        startSdk();
        SdkBindEmailActivity screen = Robolectric.buildActivity(SdkBindEmailActivity.class).setup().get();
        EditText address = screen.findViewById(ResourceIds.getViewId(screen, "sdk_bind_email_address"));
        View submit = screen.findViewById(ResourceIds.getViewId(screen, "sdk_bind_email_submit"));
        address.setText("nope");
        // An invalid address is refused on the screen with a toast.
        submit.performClick();
        idle();
        assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        address.setText("me@example.com");
        submit.performClick();
        idle();
        // A valid address with no active account gives no toast, and the screen stays open.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.isFinishing());

        // Once a guest account exists, the same submit goes through and the screen finishes.
        guest(30 * 24 * 3600);
        submit.performClick();
        await(screen::isFinishing);
        assertEquals("me@example.com", accounts().getActiveAccount().getEmail());
        String token = accounts().getActiveAccount().getToken();
        // refreshToken fetches the account from the server again, which shows the email was stored
        // there too.
        assertEquals("me@example.com", awaitAccount(callback -> client().refreshToken(token, callback)).getEmail());
    }
}
