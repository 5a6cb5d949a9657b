/*
 * Starts the web view screen with a url extra and checks that its WebView loaded exactly that url
 * and that the toolbar back button finishes the activity.
 */
package com.elsatia.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.elsatia.support.ResourceIds;
import com.nordaro.game.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SdkWebviewActivityTest extends AppTestBase {

    @Test
    public void loadsThePageOfItsUrlAndTheBackButtonCloses() {
        // The screen takes its page from the "url" string extra, the same extra the login and
        // registration tests read from the intents they capture.
        Intent intent = new Intent(app, SdkWebviewActivity.class).putExtra("url", "http://localhost/page/0.html");
        SdkWebviewActivity page = Robolectric.buildActivity(SdkWebviewActivity.class, intent).setup().get();
        WebView webView = page.findViewById(ResourceIds.getViewId(page, "sdk_webview"));
        assertEquals("http://localhost/page/0.html", shadowOf(webView).getLastLoadedUrl());

        page.findViewById(ResourceIds.getViewId(page, "sdk_toolbar_back")).performClick();
        assertEquals(true, page.isFinishing());
    }
}
