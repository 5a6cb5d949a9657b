/*
 * Checks how ResourceInterceptClient answers WebView requests on the game host. A GET for a path
 * whose local and current versions match is served from local files, and one needing a newer
 * version is downloaded, stored and recorded. Everything else gets null, so the WebView loads it
 * itself. The setup writes both maps and the files, then runs initVersionInfo with version 0 and a
 * map URL that does not exist.
 */
package com.nordaro.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.nordaro.game.AppTestBase;
import com.nordaro.game.GameActivity;
import com.nordaro.game.GameHost;
import com.nordaro.game.R;
import com.nordaro.game.cache.ResourceLoader;
import com.nordaro.game.cache.VersionManager;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ResourceInterceptClientTest extends AppTestBase {
    private final ResourceInterceptClient client = new ResourceInterceptClient();
    private String host;

    @Before
    public void startGameWithMaps() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        host = game.getString(R.string.sdk_base_url) + "/game/";
        write(new File(ResourceLoader.basePath, "localVersionMap.txt"), "1 res/local.png\n0 version.txt\n");
        write(new File(ResourceLoader.basePath, "curVersionMap.txt"), "1 res/local.png\n4 res/new.png\n5 res/gone.png\n0 version.txt\n");
        write(new File(ResourceLoader.basePath, "res/local.png"), "local");
        write(new File(GameHost.HOST_FILES, "game/res/new.png"), "downloaded");
        new VersionManager().initVersionInfo("{\"version\":0,\"mapUrl\":\"" + host + "none.txt\",\"callbackName\":\"cb\"}");
    }

    private String fetch(String method, String url) throws Exception {
        WebResourceResponse response = intercept(method, url);
        // Null from the client means the WebView does its own network load; otherwise the response
        // body is read as text.
        return response == null ? null : new String(response.getData().readAllBytes());
    }

    private WebResourceResponse intercept(String method, String url) {
        // A minimal request where only the URL and method vary; the view argument is null.
        return client.shouldInterceptRequest(null, new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return method;
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        });
    }

    @Test
    public void servesLocalBundledAndDownloadedResources() throws Exception {
        assertEquals("local", fetch("GET", host + "res/local.png"));
        // version.txt is listed at version 0 in both maps and is answered with "0".
        assertEquals("0", fetch("GET", host + "version.txt"));

        // new.png wants version 4 and has no local entry, so it is fetched from the host, written
        // under basePath and recorded, after which getDiff reports nothing to do.
        assertEquals("downloaded", fetch("GET", host + "res/new.png"));
        assertEquals("downloaded", read("res/new.png"));
        assertEquals("", VersionManager.getDiff("res/new.png"));

        // The MIME type follows the file extension: png gives image/png and txt gives text/plain.
        assertEquals("image/png", intercept("GET", host + "res/local.png").getMimeType());
        assertEquals("text/plain", intercept("GET", host + "version.txt").getMimeType());
    }

    @Test
    public void passEntriesPostsAndParentPathsGoToTheNetwork() throws Exception {
        // An unlisted path, a POST, a path with ".." segments and a URL off the host all return
        // null.
        assertNull(fetch("GET", host + "res/unlisted.png"));
        assertNull(fetch("POST", host + "res/local.png"));
        assertNull(fetch("GET", host + "res/../../secret.txt"));
        assertNull(fetch("GET", "file:///game/res/local.png"));

        // listed but not on the host: nothing is recorded, so the next request tries again
        assertNull(fetch("GET", host + "res/gone.png"));
        assertEquals("5", VersionManager.getDiff("res/gone.png"));
    }
}
