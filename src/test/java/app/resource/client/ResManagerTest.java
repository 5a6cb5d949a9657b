/*
 * Robolectric tests of ResManager's bind path. One test maps the referrer bind intent to a test
 * service and expects a true setup and its install details. The other maps nothing and expects
 * false and a refused getService(). heard records every onSetupFinished value, so each test also
 * checks that the callback fired exactly once.
 */
package app.resource.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.referrer.StoreReferrerService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Boolean> heard = new ArrayList<Boolean>();

    private ResManager connect() {
        ResManager manager = ResManager.newBuilder(app).build();
        // heard::add records each setup result in call order.
        manager.register(heard::add);
        manager.init();
        // The connection callback is posted to the main looper, and idling runs it before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }

    @Test
    public void connectedServiceAnswersTheInstallDetails() throws Exception {
        // The intent must match the one init() builds, in both action and package, for the shadow
        // to hand out this service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ResManagerImpl.SERVICE_ACTION).setPackage(ResManagerImpl.SERVICE_PACKAGE),
                new ComponentName(ResManagerImpl.SERVICE_PACKAGE, "Referrer"),
                new StoreReferrerService("utm_source=ad", 1700000000L, 1700000100L));
        ResManager manager = connect();
        assertEquals(List.of(true), heard);
        assertTrue(manager.isAvailable());
        ResManagerResult result = manager.getService();
        assertEquals("utm_source=ad", result.getInstallReferrer());
        // The service was built with click time 1700000000 and install time 1700000100, and these
        // come back unchanged through the result's keys.
        assertEquals(1700000000L, result.getReferrerClickTimestampSeconds());
        assertEquals(1700000100L, result.getInstallBeginTimestampSeconds());
    }

    @Test
    public void noServiceIsReportedAndUnavailable() {
        ResManager manager = connect();
        assertEquals(List.of(false), heard);
        assertFalse(manager.isAvailable());
        try {
            // With no connected service, getService must throw RemoteException before it reaches
            // the binder.
            manager.getService();
            fail();
        } catch (RemoteException expected) {
        }
    }
}
