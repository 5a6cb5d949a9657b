/*
 * Drives FreedomSdk.pay() end to end against the store and server that AppTestBase and GameHost
 * supply. It checks the listener's event text for each path: a paid or unpaid store purchase, no
 * account, an unknown SKU, and the payment choice sheet's cancel, store and PayPal entries. It
 * also checks the web pay page's results. Events pile up in order within a test, so later checks
 * read higher indexes.
 */
package com.elsatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.elsatia.account.Account;
import com.elsatia.support.ResourceIds;
import com.elsatia.web.SdkWebPayActivity;
import com.elsatia.web.SdkWebPayPalActivity;
import com.nordaro.game.AppTestBase;
import com.nordaro.game.GameHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class FreedomSdkPayTest extends AppTestBase {
    private Activity host;
    private Account account;

    private void payAs(boolean loggedIn, String sku) {
        if (loggedIn) {
            // 30 * 24 * 3600 = 2,592,000 seconds, which is thirty days.
            account = guest(30 * 24 * 3600);
        }
        // Each call starts the SDK on a new host, so host always refers to the last one.
        host = startSdk();
        FreedomSdk.getInstance().pay(sku, "role-1", 5, "server-1", "gems");
    }

    // Waits for the store's purchase screen, then hands its answer back as the game does.
    private void answerPurchase(String sku) throws Exception {
        // The purchase screen is launched as an intent sender, which the shadow records; until
        // then the request is null.
        await(() -> shadowOf(host).getLastIntentSenderRequest() != null);
        assertEquals(1001, shadowOf(host).getLastIntentSenderRequest().requestCode);
        // Passes the store's answer for this sku back the way GameActivity.onActivityResult does,
        // then waits for the one resulting event.
        FreedomSdk.getInstance().onActivityResult(1001, GameHost.store.resultCode(), GameHost.store.resultData(sku));
        awaitEvents(1);
    }

    private AlertDialog choiceSheet() {
        // With third-party payment open on the server, pay shows a choice sheet instead of going
        // straight to the store.
        GameHost.server.setThirdPartyPaymentOpen(true);
        payAs(true, "gem_100");
        // the SDK's progress spinner is an AlertDialog too
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void paidPurchaseIsConsumedAndCheckedByTheServer() throws Exception {
        GameHost.store.setPaid(true);
        payAs(true, "gem_100");
        answerPurchase("gem_100");
        // The expected order id is the last one the server recorded.
        String order = GameHost.server.getOrders().get(GameHost.server.getOrders().size() - 1);
        assertEquals("paid gem_100 " + order, events.get(0));
    }

    @Test
    public void cancelledPurchaseFails() throws Exception {
        // The store is not set to paid here, so its answer ends in a failure.
        payAs(true, "gem_100");
        answerPurchase("gem_100");
        assertEquals("pay failed gem_100", events.get(0));
    }

    @Test
    public void noAccountOrUnknownSkuFails() {
        // Checked without waiting, so the no-account failure is expected by the time pay returns.
        payAs(false, "gem_100");
        assertEquals("pay failed gem_100", events.get(0));

        // The same test goes on with an account, so this failure is the second event.
        payAs(true, "gem_unknown");
        awaitEvents(2);
        assertEquals("pay failed gem_unknown", events.get(1));
    }

    @Test
    public void choiceSheetCancelFails() {
        // BUTTON_NEGATIVE is the sheet's cancel, and idling lets the failure be delivered.
        choiceSheet().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("pay failed gem_100", events.get(0));
    }

    @Test
    public void choiceSheetGooglePlayBuys() throws Exception {
        // Item 0 leads into the store purchase; the store is not set to paid, so the event is a
        // failure.
        shadowOf(choiceSheet()).clickOnItem(0);
        answerPurchase("gem_100");
        assertEquals("pay failed gem_100", events.get(0));
    }

    @Test
    public void choiceSheetPayPalOpensItsPage() {
        shadowOf(choiceSheet()).clickOnItem(1);
        // Item 1 starts the PayPal page instead, and the test builds that page itself from the
        // recorded intent.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(SdkWebPayPalActivity.class.getName(), intent.getComponent().getClassName());

        SdkWebPayPalActivity page = Robolectric.buildActivity(SdkWebPayPalActivity.class, intent).setup().get();
        RelativeLayout container = page.findViewById(ResourceIds.getViewId(page, "sdk_webview_container"));
        // The page's WebView is the container's first child; its last loaded URL carries the pay
        // arguments.
        String url = shadowOf((WebView) container.getChildAt(0)).getLastLoadedUrl();
        // sku, cid and sid repeat the pay() arguments, and uid is the active account's id.
        assertEquals(page.getString(ResourceIds.getStringId(page, "sdk_base_url"))
                + "/java/checkout/paypal/start?sku=gem_100&cid=role-1&sid=server-1&addition=Z2Vtcw%3D%3D&uid="
                + account.getUserId() + "&aid=1001", url);
        page.findViewById(ResourceIds.getViewId(page, "sdk_toolbar_back")).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void webPayResultReachesTheListener() {
        host = startSdk();
        // Runs the same flow twice, success then failure, so events hold the paid event first and
        // the failure second.
        for (boolean success : new boolean[] {true, false}) {
            host.startActivityForResult(new Intent(host, SdkWebPayActivity.class)
                    .putExtra("url", "http://localhost/pay").putExtra("sku", "gem_5").putExtra("order", "o-5"), 5678);
            // The shadow only records the start; the page is built from the recorded intent, and
            // the request code is 5678.
            ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
            SdkWebPayActivity page = Robolectric.buildActivity(SdkWebPayActivity.class, started.intent).setup().get();
            if (success) {
                page.onOtherPaySuccess();
            } else {
                page.onOtherPayFail();
            }
            idle();
            // Hands the page's result code and intent back to the SDK as the host activity would.
            FreedomSdk.getInstance().onActivityResult(started.requestCode, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        }
        assertEquals("paid gem_5 o-5", events.get(0));
        assertEquals("pay failed gem_5", events.get(1));
    }
}
