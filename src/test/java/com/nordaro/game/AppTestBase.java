/*
 * Before each test, the static AccountDatabase instance and both static VersionManager maps are
 * reset through reflection, and GameHost prepares the device. Replies from the account server
 * arrive off the main thread, so tests poll with await. It drains the main looper between short
 * sleeps until a condition holds or about ten seconds pass. Listener callbacks become short
 * strings, so tests can assert on their order and content.
 */
package com.nordaro.game;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.elsatia.FreedomSdk;
import com.elsatia.SdkListener;
import com.elsatia.account.Account;
import com.elsatia.account.db.AccountDatabase;
import com.elsatia.account.net.AccountCallback;
import com.elsatia.account.net.AccountClient;
import com.elsatia.common.ActivityContext;
import com.nordaro.game.cache.ResourceLoader;
import com.nordaro.game.cache.VersionManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test: a new device (GameHost.prepare), an empty account store, and an SdkListener that
 * records what it hears in events.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    /**
     * A thread-safe list, so the size checks in awaitEvents can run while callbacks add entries.
     */
    protected final List<String> events = new CopyOnWriteArrayList<String>();
    /**
     * Each callback becomes one string with a fixed prefix, such as "login <uid>" or "pending
     * <sku>", and the tests compare exactly against these.
     */
    protected final SdkListener listener = new SdkListener() {
        public void onLoginSuccess(String uid, String token) {
            events.add("login " + uid);
        }

        public void onLoginFailed() {
            events.add("login failed");
        }

        public void onPaySuccess(String sku, String orderId) {
            events.add("paid " + sku + " " + orderId);
        }

        public void onPayFailed(String sku) {
            events.add("pay failed " + sku);
        }

        public void onPayPending(String sku, String orderId) {
            events.add("pending " + sku);
        }
    };

    @Before
    public void prepareDevice() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears the static instance field left by the previous test.
        setStatic(AccountDatabase.class, "instance", null);
        ((Map<?, ?>) getStatic(VersionManager.class, "localVersions")).clear();
        ((Map<?, ?>) getStatic(VersionManager.class, "currentVersions")).clear();
        GameHost.prepare(app);
        // The server is shared by all tests, so third-party payment is switched off again at each
        // start, whatever an earlier test set.
        GameHost.server.setThirdPartyPaymentOpen(false);
    }

    /**
     * Writes a private static field by name; a wrong name throws NoSuchFieldException and fails
     * the test's setup.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Reads a private static field by name, with the same failure on a wrong name as setStatic.
     */
    protected static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * Creates missing parent folders first, then overwrites any existing file with the text's
     * bytes in the platform default charset.
     */
    protected static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
    }

    // A file of the app's files dir, as text.
    protected static String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(ResourceLoader.basePath, name).toPath()));
    }

    protected AccountDatabase accounts() {
        return AccountDatabase.getInstance(app);
    }

    // A host activity with the SDK inited on it, as a game does.
    protected Activity startSdk() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FreedomSdk.getInstance().init(host, listener);
        // Runs whatever init posted to the main looper before the test continues.
        idle();
        return host;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Runs the main looper until the condition holds, while the account server answers.
    protected static void await(BooleanSupplier condition) {
        // 500 rounds with 20 ms sleeps give roughly ten seconds plus looper time before the test
        // fails with "timed out".
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                // A second drain, so work posted by the step that made the condition true has run
                // before the test asserts.
                idle();
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    protected static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected void awaitEvents(int count) {
        await(() -> events.size() >= count);
    }

    protected static AccountClient client() {
        // Each call creates a new activity only to supply an ActivityContext.
        return AccountClient.getInstance(new ActivityContext(Robolectric.buildActivity(Activity.class).create().get()));
    }

    // Sends one AccountClient request and waits: the account, or null on failure.
    protected static Account awaitAccount(Consumer<AccountCallback> request) {
        // A one-slot array lets the anonymous callback store its result; a failure stores a marker
        // string, which ends the wait and makes the method return null.
        Object[] result = new Object[1];
        request.accept(new AccountCallback() {
            public void onSuccess(Account account) {
                result[0] = account;
            }

            public void onFailure() {
                result[0] = "failed";
            }
        });
        await(() -> result[0] != null);
        return result[0] instanceof Account ? (Account) result[0] : null;
    }

    // Logs in a new guest through the account server and stores it as the active account.
    protected Account guest(long expiresInSeconds) {
        // The nanoTime device id makes each guest a new account on the server; the expiry is then
        // set relative to now, so guest(3600) gives an account one hour from expiry and guest(30 *
        // 24 * 3600) one thirty days away.
        Account account = awaitAccount(callback -> client().loginThirdParty("device-" + System.nanoTime(), "d", 1, "d", callback));
        account.setExpiredTime(System.currentTimeMillis() / 1000 + expiresInSeconds);
        accounts().setActiveAccount(account);
        return account;
    }
}
