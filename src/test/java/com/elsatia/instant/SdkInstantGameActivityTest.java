/*
 * Submits the same game id on two new instant-game screens and checks that both rounds log in one
 * and the same user and close their screen.
 */
package com.elsatia.instant;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.elsatia.support.ResourceIds;
import com.nordaro.game.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SdkInstantGameActivityTest extends AppTestBase {

    @Test
    public void logsInByGameIdAndTheSameIdFindsTheSameUser() {
        startSdk();
        String uid = null;
        for (int i = 1; i <= 2; i++) {
            SdkInstantGameActivity screen = Robolectric.buildActivity(SdkInstantGameActivity.class).setup().get();
            ((EditText) screen.findViewById(ResourceIds.getViewId(screen, "sdk_instant_game_id"))).setText("game-42");
            screen.findViewById(ResourceIds.getViewId(screen, "sdk_instant_game_submit")).performClick();
            awaitEvents(i);
            // The first round captures the active user id; the second round must report that same
            // id, so a new user for a repeated game id fails the check.
            uid = uid == null ? accounts().getActiveAccount().getUserId() : uid;
            assertEquals("login " + uid, events.get(i - 1));
            assertEquals(true, screen.isFinishing());
        }
        awaitToast("Login successful");
    }
}
