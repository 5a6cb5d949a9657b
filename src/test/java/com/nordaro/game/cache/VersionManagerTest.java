/*
 * Tests the version check that the game page starts through VersionManager.initVersionInfo. Map
 * files are served from HOST_FILES under /game/, and local files sit under
 * ResourceLoader.basePath. Each case passes a version, a map URL and a callback name, then checks
 * that the game is ready, that the page's cb() was called, which files were written and what
 * getDiff says for a path. From the assertions, getDiff gives an empty string for an up-to-date
 * resource, the wanted version when a download is needed, and "pass" for a path not in the map.
 */
package com.nordaro.game.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.nordaro.game.AppTestBase;
import com.nordaro.game.GameActivity;
import com.nordaro.game.GameHost;
import com.nordaro.game.R;

import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class VersionManagerTest extends AppTestBase {
    private GameActivity game;
    private String host;

    @Before
    public void startGame() throws Exception {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The resource root on the server side, matching HOST_FILES/game.
        host = game.getString(R.string.sdk_base_url) + "/game/";
    }

    private String pageCalled() {
        WebView page = (WebView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    /**
     * Builds the JSON the page passes: the version number, the full map URL on the host, and
     * callbackName cb, whose call is checked through the page's last evaluated JavaScript.
     */
    private void initVersionInfo(int version, String map) {
        new VersionManager().initVersionInfo("{\"version\":" + version + ",\"mapUrl\":\"" + host + map + "\",\"callbackName\":\"cb\"}");
    }

    @Test
    public void newerVersionDownloadsTheMap() throws Exception {
        // Map lines read "<version> <path>"; with no local version file, version 2 is newer, so
        // the map is downloaded and stored as the current map, the local map and version 2.
        write(new File(GameHost.HOST_FILES, "game/map2.txt"), "2 res/a.png\n");
        initVersionInfo(2, "map2.txt");

        assertTrue(game.isReady);
        assertEquals("cb()", pageCalled());
        assertEquals("2 res/a.png\n", read("curVersionMap.txt"));
        assertEquals("2", read("version.txt"));
        assertEquals("2 res/a.png\n", read("localVersionMap.txt"));
        // A leading slash is ignored, and a.png needs nothing because the local map already lists
        // version 2 for it.
        assertEquals("", VersionManager.getDiff("/res/a.png"));
        assertEquals("pass", VersionManager.getDiff("res/b.png"));
    }

    @Test
    public void currentVersionUsesTheStoredMapAndDownloadsNothing() throws Exception {
        write(new File(ResourceLoader.basePath, "version.txt"), "3");
        write(new File(ResourceLoader.basePath, "curVersionMap.txt"), "3 res/b.png\n");
        // The stored version equals the requested 3, so the missing map URL must not matter and
        // the stored current map stays in use.
        initVersionInfo(3, "missing.txt");

        assertTrue(game.isReady);
        assertEquals("cb()", pageCalled());
        assertEquals("3", VersionManager.getDiff("res/b.png"));
    }

    @Test
    public void failedMapDownloadGoesOnWithTheStoredMap() throws Exception {
        write(new File(ResourceLoader.basePath, "version.txt"), "3");
        write(new File(ResourceLoader.basePath, "curVersionMap.txt"), "3 res/b.png\n");
        // Version 4 is newer but its map cannot be fetched; the stored map and version 3 stay, and
        // cb() still runs so the page is not left waiting.
        initVersionInfo(4, "missing.txt");

        assertTrue(game.isReady);
        assertEquals("cb()", pageCalled());
        assertEquals("3", VersionManager.getDiff("res/b.png"));
        assertEquals("3", read("version.txt"));
    }

    @Test
    public void emptyVersionFileCountsAsVersionZero() throws Exception {
        // An empty version file reads as 0, so version 6 is newer, its map is fetched and
        // version.txt is rewritten to 6.
        write(new File(ResourceLoader.basePath, "version.txt"), "");
        write(new File(GameHost.HOST_FILES, "game/map6.txt"), "6 res/a.png\n");
        initVersionInfo(6, "map6.txt");

        assertEquals("cb()", pageCalled());
        assertEquals("6", read("version.txt"));
    }

    @Test
    public void bundledVersionWithoutAnyMapDownloadsIt() throws Exception {
        write(new File(GameHost.HOST_FILES, "game/map0.txt"), "0 res/z.png\n");
        // Version 0 matches the local version, yet with no current map stored the map is still
        // downloaded.
        initVersionInfo(0, "map0.txt");
        assertTrue(game.isReady);
        assertEquals("cb()", pageCalled());
        assertEquals("0 res/z.png\n", read("curVersionMap.txt"));
    }

    @Test
    public void recordingAVersionKeepsTheOtherEntries() throws Exception {
        // The local map starts with a and b at version 1; the new map wants a at 2 and c at 3, so
        // getDiff reports 2 for a before any download.
        write(new File(ResourceLoader.basePath, "localVersionMap.txt"), "1 res/a.png\n1 res/b.png\n");
        write(new File(GameHost.HOST_FILES, "game/map5.txt"), "2 res/a.png\n1 res/b.png\n3 res/c.png\n");
        write(new File(GameHost.HOST_FILES, "game/res/a.png"), "A");
        write(new File(GameHost.HOST_FILES, "game/res/c.png"), "C");
        initVersionInfo(5, "map5.txt");
        assertEquals("2", VersionManager.getDiff("res/a.png"));

        // downloadAndRecord must return the fetched bytes, save them under the path and set that
        // path's version in the local map, leaving b's untouched entry in place.
        assertEquals("A", new String(ResourceLoader.downloadAndRecord(host + "res/a.png", "res/a.png", "2")));
        ResourceLoader.downloadAndRecord(host + "res/c.png", "res/c.png", "3");

        assertEquals("", VersionManager.getDiff("res/a.png"));
        assertEquals("", VersionManager.getDiff("res/c.png"));
        String map = read("localVersionMap.txt");
        assertTrue(map, map.contains("2 res/a.png\n") && map.contains("1 res/b.png\n") && map.contains("3 res/c.png\n"));
        assertEquals("A", read("res/a.png"));
    }
}
