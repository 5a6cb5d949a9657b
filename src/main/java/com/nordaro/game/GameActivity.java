/*
 * onCreate first records the activity and the files folder in static holders. It then sets up the
 * WebView with the intercepting client and the JavaScript bridge before loading the page, and
 * finally starts the SDK's login. Activity results and destruction are forwarded to the SDK, and
 * the SdkListener callbacks only log.
 */
package com.nordaro.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.elsatia.FreedomSdk;
import com.elsatia.SdkListener;
import com.nordaro.game.cache.ActivityHolder;
import com.nordaro.game.cache.ResourceLoader;
import com.nordaro.game.cache.VersionManager;
import com.nordaro.game.ui.ResourceInterceptClient;

/**
 * The game shell: the game page in a WebView whose resources come from the local cache, and the
 * SDK's login on top.
 */
public class GameActivity extends Activity implements SdkListener {

    // interceptEnabled is read by ResourceInterceptClient; VersionManager sets isReady once the version maps are loaded.
    public boolean interceptEnabled = true;
    /**
     * volatile so that a write made on the JavaScript bridge's thread is seen by reads on other
     * threads.
     */
    public volatile boolean isReady;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the page loads, so the cache classes can reach this activity and the files
        // folder from the first request on.
        ActivityHolder.activity = this;
        ResourceLoader.basePath = getFilesDir().getAbsolutePath();

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // The client and the JavaScript interface are both in place before loadUrl, so the first
        // request is intercepted and the page finds the android object.
        webView.setWebViewClient(new ResourceInterceptClient());
        // The page calls initVersionInfo on it.
        webView.addJavascriptInterface(new VersionManager(), "android");
        setContentView(webView);
        webView.loadUrl(getString(R.string.game_url));

        // init must come before startLogin; this activity is both the SDK's host and its listener.
        FreedomSdk.getInstance().init(this, this);
        FreedomSdk.getInstance().startLogin();
    }

    // Called by VersionManager when a version check ends ready: runs the page's callback.
    public void callPage(final String callbackFunc) {
        // evaluateJavascript has to run on the UI thread and callers may be on another thread, so
        // the call is posted. callbackFunc is a function name: onReady becomes onReady().
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(callbackFunc + "()", null);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the SDK receives the results of its own requests, such as the store
        // purchase, which the tests expect under request code 1001.
        FreedomSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The SDK is released before super.onDestroy, while the activity is still intact.
        FreedomSdk.getInstance().release();
        super.onDestroy();
    }

    @Override
    public void onLoginSuccess(String uid, String token) {
        Log.d("Free", "login success: " + uid);
    }

    @Override
    public void onLoginFailed() {
        Log.d("Free", "login failed");
    }

    @Override
    public void onPaySuccess(String sku, String orderId) {
        Log.d("Free", "pay success: " + sku + " " + orderId);
    }

    @Override
    public void onPayFailed(String sku) {
        Log.d("Free", "pay failed: " + sku);
    }

    @Override
    public void onPayPending(String sku, String orderId) {
        Log.d("Free", "pay pending: " + sku + " " + orderId);
    }
}
