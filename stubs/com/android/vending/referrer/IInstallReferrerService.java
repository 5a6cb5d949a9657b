/*
 * Stand-in for the store's install-referrer service interface (the store is not here): one call
 * answering the install details, on an in-process binder. StoreReferrerService answers it.
 */
package com.android.vending.referrer;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInstallReferrerService extends IInterface {
    Bundle getInstallReferrer(Bundle args) throws RemoteException;

    abstract class Stub extends Binder implements IInstallReferrerService {
        private static final String DESCRIPTOR = "com.android.vending.referrer.IInstallReferrerService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInstallReferrerService asInterface(IBinder binder) {
            // A binder from another process gives null here, where an AIDL-generated Stub returns
            // a Proxy.
            return binder == null ? null : (IInstallReferrerService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
