/*
 * Tests the user centre screen: the uid text, where the bind and change-user buttons lead, the
 * already-bound toast, and the history screen when more than one account is stored. open() starts
 * the SDK before building the screen. click() idles so that any started activity or toast is
 * recorded.
 */
package com.elsatia.center;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.elsatia.account.Account;
import com.elsatia.bind.SdkBindActivity;
import com.elsatia.history.SdkHistoryActivity;
import com.elsatia.login.SdkLoginActivity;
import com.elsatia.support.ResourceIds;
import com.nordaro.game.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SdkCenterActivityTest extends AppTestBase {

    private SdkCenterActivity open() {
        startSdk();
        return Robolectric.buildActivity(SdkCenterActivity.class).setup().get();
    }

    private static void click(SdkCenterActivity centre, String id) {
        centre.findViewById(ResourceIds.getViewId(centre, id)).performClick();
        idle();
    }

    private static String next(SdkCenterActivity centre) {
        return shadowOf(centre).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTheUidAndOpensBindAndLoginScreens() {
        // The guest account becomes the one the screen shows.
        Account account = guest(30 * 24 * 3600);
        SdkCenterActivity centre = open();
        TextView uid = centre.findViewById(ResourceIds.getViewId(centre, "sdk_center_uid_txt"));
        assertEquals("UID: " + account.getUserId(), uid.getText().toString());

        click(centre, "sdk_center_bind");
        assertEquals(SdkBindActivity.class.getName(), next(centre));
        click(centre, "sdk_center_changeuser");
        // With only one stored account, change user opens the login screen.
        assertEquals(SdkLoginActivity.class.getName(), next(centre));
    }

    @Test
    public void boundAccountOrNoAccountIsAlreadyBound() {
        // No account is stored in this part of the test.
        SdkCenterActivity centre = open();
        TextView uid = centre.findViewById(ResourceIds.getViewId(centre, "sdk_center_uid_txt"));
        // With no account the text is "UID: " followed by one more space.
        assertEquals("UID:  ", uid.getText().toString());
        click(centre, "sdk_center_bind");
        // With no account, the bind button gives the already-bound toast.
        assertEquals("This account is already bound", ShadowToast.getTextOfLatestToast());

        Account account = guest(30 * 24 * 3600);
        // With the bind type set to 2, the test expects the same toast.
        account.setBindType(2);
        accounts().setActiveAccount(account);
        // Reset so that the toast checked next is the new one.
        ShadowToast.reset();
        click(centre, "sdk_center_bind");
        assertEquals("This account is already bound", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changeUserWithSeveralStoredAccountsOpensTheHistory() {
        guest(30 * 24 * 3600);
        guest(30 * 24 * 3600);
        // With two stored accounts, change user opens the history screen instead of the login
        // screen.
        SdkCenterActivity centre = open();
        click(centre, "sdk_center_changeuser");
        assertEquals(SdkHistoryActivity.class.getName(), next(centre));
    }
}
