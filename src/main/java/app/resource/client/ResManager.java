/*
 * Declares the abstract resource service client; callers obtain one through
 * newBuilder(context).build(), which returns a ResManagerImpl bound to that Context.
 */
package app.resource.client;

import android.content.Context;
import android.os.RemoteException;

public abstract class ResManager {
    public static Builder newBuilder(Context context) {
        return new ResManager.Builder(context);
    }
    public abstract void init();
    public abstract boolean isAvailable();

    public abstract void register(ResManagerCallback callback);

    public abstract ResManagerResult getService() throws RemoteException;
    public static final class Builder {
        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        public ResManager build() {
            // A null Context fails here, at build time, rather than later inside the
            // implementation.
            if (this.context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            return new ResManagerImpl(context);
        }
    }
}
