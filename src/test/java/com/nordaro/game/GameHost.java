/*
 * Sets up the device and server environment the app tests run against, and has a standalone test
 * method that starts the game and prints the outcome. prepare starts the AccountServer only while
 * the static field is null, on the port of the sdk_base_url resource, serving files from
 * HOST_FILES. Every call then registers a new StoreBillingService as the binder Robolectric
 * returns for the store's bind intent, and gives the device a new random ANDROID_ID.
 */
package com.nordaro.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import com.android.vending.billing.StoreBillingService;
import com.elsatia.account.Account;
import com.elsatia.account.db.AccountDatabase;
import com.nordaro.server.AccountServer;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: GameActivity under Robolectric, its host here, with what a device and its store give
 * it (README: mvn -q test -Dtest=GameHost). Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {
    // The game's resource host serves this folder.
    public static final File HOST_FILES = new File(System.getProperty("java.io.tmpdir"), "nordaro-host");

    /**
     * Static and started once, so accounts registered by one test stay on the server for the tests
     * after it.
     */
    public static AccountServer server;
    /**
     * Replaced on each prepare call, so each test works with its own store object.
     */
    public static StoreBillingService store;

    /**
     * The account server stand-in on the loopback port of the app's base URL setting, the store's
     * billing binder for bindService, and a new device's ANDROID_ID.
     */
    public static void prepare(Application app) throws IOException {
        if (server == null) {
            HOST_FILES.mkdirs();
            // Only the port of the base URL is used; URI.getPort returns -1 when the URL names no
            // port.
            int port = URI.create(app.getString(R.string.sdk_base_url)).getPort();
            server = new AccountServer(port, HOST_FILES);
            server.start();
        }
        store = new StoreBillingService(app, "gem_100");
        // The bind intent is matched by action and store package, so a bindService call with that
        // intent connects to this store object.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(StoreBillingService.BIND_ACTION).setPackage(StoreBillingService.STORE_PACKAGE),
                new ComponentName(StoreBillingService.STORE_PACKAGE, StoreBillingService.class.getName()), store);
        // Sixteen hex characters from a random UUID, so each prepare looks like a new device and
        // the first game start logs in a new guest.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                UUID.randomUUID().toString().replace("-", "").substring(0, 16));
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        prepare(app);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

        Account account = null;
        // Polls up to 500 times, 20 ms apart, until both an active account and a toast exist, the
        // same condition GameActivityTest waits for.
        for (int i = 0; i < 500 && (account == null || ShadowToast.getTextOfLatestToast() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            account = AccountDatabase.getInstance(app).getActiveAccount();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = game.findViewById(android.R.id.content);
        System.out.println("login: " + ShadowToast.getTextOfLatestToast());
        System.out.println("uid: " + (account == null ? "none" : account.getUserId()));
        // More than one content child means the float button was added after login.
        System.out.println("float button on screen: " + (content.getChildCount() > 1 ? "yes" : "no"));
        server.stop();
    }
}
