/*
 * Checks that the history screen lists two stored guest accounts and that clicking one makes it
 * active. The click must also report a login to the listener, close the screen and show the
 * success toast.
 */
package com.elsatia.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.elsatia.account.Account;
import com.elsatia.support.ResourceIds;
import com.nordaro.game.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SdkHistoryActivityTest extends AppTestBase {

    @Test
    public void pickingAStoredAccountMakesItActive() {
        // guest stores each new account as active, so after both calls the second one is active;
        // picking the first proves the click changed the active account.
        Account first = guest(30 * 24 * 3600);
        Account second = guest(30 * 24 * 3600);
        startSdk();
        SdkHistoryActivity history = Robolectric.buildActivity(SdkHistoryActivity.class).setup().get();
        ListView list = history.findViewById(ResourceIds.getViewId(history, "sdk_history_list"));
        assertEquals(2, list.getCount());
        // The list order is not asserted, so the first account's position is looked up: item 0 if
        // it holds first's user id, otherwise item 1.
        int position = list.getItemAtPosition(0).equals(first.getUserId()) ? 0 : 1;

        list.performItemClick(null, position, 0);
        idle();
        assertEquals(first.getUserId(), accounts().getActiveAccount().getUserId());
        assertEquals("login " + first.getUserId(), events.get(0));
        assertTrue(history.isFinishing());
        awaitToast("Login successful");
    }
}
