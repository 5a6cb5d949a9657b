/*
 * ResManagerImpl calls this once per init(), passing true only when the bind produced a usable
 * service.
 */
package app.resource.client;

/**
 * Hears how ResManager.init() went: connected to the store's install-referrer service, or not.
 */
public interface ResManagerCallback {
    void onSetupFinished(boolean connected);
}
