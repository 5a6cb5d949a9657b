/*
 * Exercises AccountClient against GameHost's server in three cases: a purchase check with an
 * unknown token, a page URL request that the server refuses, and several calls with no server at
 * all. answers collects every callback value, so each test waits until it is filled.
 */
package com.elsatia.account.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nordaro.game.AppTestBase;
import com.nordaro.game.GameHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AccountClientTest extends AppTestBase {
    private final List<Object> answers = new ArrayList<Object>();

    @Test
    public void purchaseCheckWithAnUnknownTokenIsRefused() {
        // unknown-token is not a token the server issued, so the check ends in onFailure.
        client().verifyGooglePurchase("unknown-token", "1", "gem_100", "role-1", "server-1", "gems", "USD",
                "{\"orderId\":\"GPA.1\",\"productId\":\"gem_100\"}", null, new PurchaseCallback() {
                    public void onSuccess(String sku, String order) {
                        answers.add(order);
                    }

                    public void onFailure() {
                        answers.add(false);
                    }
                });
        await(() -> !answers.isEmpty());
        assertEquals(false, answers.get(0));
    }

    @Test
    public void refusedPageUrlAnswersEmpty() {
        // Expects an empty string, rather than a failure callback, when the URL is refused.
        client().fetchUrl(9, answers::add);
        await(() -> !answers.isEmpty());
        assertEquals("", answers.get(0));
    }

    @Test
    public void noAnswerFailsTheCalls() throws Exception {
        AccountClient client = client();
        // Stopping and clearing the server leaves the client with nothing to reach.
        GameHost.server.stop();
        GameHost.server = null;
        try {
            assertNull(awaitAccount(callback -> client.loginThirdParty("d", "d", 1, "d", callback)));
            client.openThirdPartyPayment("token", "role-1", 1, "server-1", answers::add);
            client.fetchUrl(0, answers::add);
            // The two answers may arrive in either order, so the checks use contains rather than
            // indexes.
            await(() -> answers.size() == 2);
            assertEquals(true, answers.contains(false));
            assertEquals(true, answers.contains(""));
        } finally {
            // Restores a running server for the tests that follow, even when an assertion fails.
            GameHost.prepare(app);
        }
    }
}
