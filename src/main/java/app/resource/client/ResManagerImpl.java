/*
 * Work starts with init(), which asks the system to bind the store package's referrer service. The
 * ServiceConnection stores the typed interface and reports the outcome through the registered
 * callback. register() must come before init(), because both the bind-failure path and the
 * connection callback call the callback. isAvailable() and getService() read the same service
 * field, which a disconnect clears. So getService() works only between a connect and a disconnect.
 */
package app.resource.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.referrer.IInstallReferrerService;

/**
 * Binds to the store's install-referrer service and reads the install details from it.
 */
class ResManagerImpl extends ResManager {
    static final String SERVICE_ACTION = "com.android.vending.referrer.BIND_INSTALL_REFERRER_SERVICE";
    static final String SERVICE_PACKAGE = "com.android.vending";

    private final Context context;
    private ResManagerCallback callback;
    private IInstallReferrerService service;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // asInterface turns the raw binder into the typed service; a null result is reported
            // as not connected.
            service = IInstallReferrerService.Stub.asInterface(binder);
            Log.d("ResManager", "install referrer service connected: " + (service != null));
            callback.onSetupFinished(service != null);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the field makes isAvailable() false and getService() throw until a new
            // connect.
            service = null;
        }
    };

    ResManagerImpl(Context context) {
        // Keeps the application context, which outlives any one activity, so the binding and
        // getPackageName() do not depend on the caller's context.
        this.context = context.getApplicationContext();
    }

    @Override
    public void register(ResManagerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void init() {
        Intent intent = new Intent(SERVICE_ACTION);
        intent.setPackage(SERVICE_PACKAGE);
        // bindService returns false when nothing can be bound, and then the connection callback
        // never comes, so the failure is reported here instead.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            callback.onSetupFinished(false);
        }
    }

    @Override
    public boolean isAvailable() {
        return service != null;
    }

    @Override
    public ResManagerResult getService() throws RemoteException {
        if (service == null) {
            throw new RemoteException("install referrer service not connected");
        }
        Bundle args = new Bundle();
        // The service is asked for this app's own install details, keyed by its package name.
        args.putString("package_name", context.getPackageName());
        return new ResManagerResult(service.getInstallReferrer(args));
    }
}
