/*
 * Keeps two maps from resource path to version: the local map says what the cache holds, and the
 * current map says what the server lists. getDiff compares them so the page can tell whether a
 * resource must be fetched again. The page calls initVersionInfo, which runs checkVersion; it
 * compares the stored version number with the requested one, then downloads a new current map or
 * reloads it from the cache or the bundled asset. Finally it marks the activity ready and calls
 * back into the page. Both maps are static and shared by every instance, and each is backed by a
 * file under ResourceLoader.basePath.
 */
package com.nordaro.game.cache;

import android.content.res.AssetManager;
import android.webkit.JavascriptInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class VersionManager {
	
	/**
	 * Serialises saveVersion calls so that concurrent downloads don't interleave their map updates
	 * and file rewrites.
	 */
	private static final Object lock = new Object();

	/**
	 * Maps a resource path to the version held in the cache; persisted as localVersionMap.txt.
	 */
	private static HashMap<String, String> localVersions = new HashMap<String, String>();
    /**
     * Maps a resource path to the version the server currently lists; persisted as
     * curVersionMap.txt.
     */
    private static HashMap<String, String> currentVersions = new HashMap<String, String>();

    /**
     * ResourceLoader.basePath and ActivityHolder.activity must be set before construction, because
     * loading can fall back to assets.
     */
    public VersionManager() {
        loadLocalMap();
    }

    /**
     * On success the map is parsed, saved as curVersionMap.txt, and only then is the version
     * number written. As a result, version.txt never gets ahead of a map that failed to arrive.
     */
    private void downloadMap(String urlPath, String version) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlPath);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Cache-control", "no-cache");
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int len = -1;
            while ( (len = is.read(b)) != -1 ) {
            	baos.write(b, 0, len);
            }
            baos.close();
            is.close();
            applyCurrentBytes(baos.toByteArray());

            FileUtils.writeBytes(new File(ResourceLoader.basePath + "/curVersionMap.txt"), baos.toByteArray());

            writeVersion("version", version);
            // On a first run with no local map at all, the server map is adopted as the local one,
            // so every path it lists compares as already up to date.
            if (localVersions.isEmpty()) {
                cacheLocalMap(baos.toByteArray());
            }

            // isReady is set on both the success and the failure path, so checkVersion always goes
            // on to call the page.
            ActivityHolder.activity.isReady = true;
        }
        catch (Exception e) {
        	e.printStackTrace();
        	// The game goes on with the stored map; version.txt keeps the old version, so the next
        	// check downloads the new map again.
        	loadCurrentMap();
        	ActivityHolder.activity.isReady = true;
        }
        finally {
        	if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Prefers the cached localVersionMap.txt. When that is missing or empty, it seeds the map from
     * bundled bin/map.txt and stores a copy, so later runs read it from the cache.
     */
    private void loadLocalMap() {
        byte[] data = ResourceLoader.loadBytes("/localVersionMap.txt");
        if (data == null || data.length == 0) {
            data = readAssetMap();
            if (data.length > 0) {
                File file = new File(ResourceLoader.basePath + "/localVersionMap.txt");
                FileUtils.writeBytes(file, data);
            }
        }
        parseMap(data, localVersions);
    }

    /**
     * With version.txt holding "3", curVersion 4 downloads a new map. curVersion 3 instead reuses
     * curVersionMap.txt, falls back to bin/map.txt, and downloads only if both are empty.
     */
    public void checkVersion(int curVersion, String mapUrl, String callbackFunc) {
        // An empty or missing version file counts as version 0.
        String local = readVersion("version");
        // Non-numeric content makes Integer.valueOf throw; when called through initVersionInfo,
        // that is printed and the page gets no callback.
        int localVer = local.isEmpty() ? 0 : Integer.valueOf(local);

        if (curVersion > localVer) {
            downloadMap(mapUrl, Integer.toString(curVersion));
        }
        else {
            loadCurrentMap();
            if (currentVersions.isEmpty()) {
                final byte[] data = readAssetMap();
                if (data != null && data.length > 0) {
                    FileUtils.writeBytes(new File(ResourceLoader.basePath + "/curVersionMap.txt"), data);
                    applyCurrentBytes(data);
                    ActivityHolder.activity.isReady = true;
                }
                else {
                    downloadMap(mapUrl, Integer.toString(curVersion));
                }
            }
            else {
                ActivityHolder.activity.isReady = true;
            }
        }
        // Every branch above normally sets isReady, so the page callback runs once after each
        // check.
        if (ActivityHolder.activity.isReady) ActivityHolder.activity.callPage(callbackFunc);
    }

    /**
     * Entry point for page script. It expects JSON with an integer "version" and strings "mapUrl"
     * and "callbackName"; bad JSON or a missing key is printed and ignored.
     */
    @JavascriptInterface
    public void initVersionInfo(String paramJson) {
        try {
            JSONObject jsonObject = new JSONObject(paramJson);
            checkVersion(jsonObject.getInt("version"),
            		jsonObject.getString("mapUrl"),
            		jsonObject.getString("callbackName"));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates one entry and rewrites the whole local map in the "version path" line format that
     * parseMap reads. For example, res "res/a.png" at version "5" adds the line "5 res/a.png".
     * Line order follows the HashMap and is not fixed.
     */
    public static void saveVersion(String res, String version) {
    	if (version.equals("")) {
    		return;
    	}
    	
        StringBuilder builder = new StringBuilder();
        
        synchronized (lock) {
        	
        	localVersions.put(res, version);
        	Iterator<Map.Entry<String, String>> it = localVersions.entrySet().iterator();
        	while(it.hasNext()) {
        		Map.Entry<String, String> e = it.next();
        		String r = e.getKey();
        		builder.append(e.getValue());
        		builder.append(" ");
        		builder.append(r);
        		builder.append("\n");
        	}
        	String path = ResourceLoader.basePath + "/localVersionMap.txt";
        	byte[] bytes = builder.toString().getBytes();
        	if (bytes.length > 0) {
        		FileUtils.writeBytes(new File(path), bytes);
        	}
        }
    }

    /**
     * Reads version.txt from the cache, or else from the assets; when neither has it, the result
     * is an empty string.
     */
    public String readVersion(String path) {
        byte[] bytes = ResourceLoader.loadBytes("/version.txt");
        return new String(bytes);
    }

    /**
     * Overwrites version.txt with the number as plain text in the default charset.
     */
    public void writeVersion(String path, String version) {
        byte[] bytes = version.getBytes();
        FileUtils.writeBytes(new File(ResourceLoader.basePath + "/version.txt"), bytes);
    }

    /**
     * Returns the bundled map's bytes, or an empty array when the asset is missing or unreadable;
     * it never returns null.
     */
    private byte[] readAssetMap() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        AssetManager am = ActivityHolder.activity.getAssets();
        byte[] buff = new byte[1024];
        try (InputStream i = am.open("bin/map.txt")) {
            int n;
            while ((n = i.read(buff)) != -1) {
                bos.write(buff, 0, n);
            }
        } catch (Exception e) {
        	e.printStackTrace();
        	bos.reset();
        }
        return bos.toByteArray();
    }

    private void cacheLocalMap(byte[] buffer) {
        // The parsed entries are merged into localVersions before the bytes are saved as the local
        // map file.
        parseMap(buffer, localVersions);
        if (buffer.length > 0 ) {
        	File file = new File(ResourceLoader.basePath + "/localVersionMap.txt");
            FileUtils.writeBytes(file, buffer);
        }
    }
    
    /**
     * Entries are merged and never cleared, so a path that was dropped from a newer map keeps its
     * old version; if no file is found, the map stays as it was.
     */
    private void loadCurrentMap() {
        byte[] data = ResourceLoader.loadBytes("/curVersionMap.txt");
        parseMap(data, currentVersions);
    }
    
    private void applyCurrentBytes(byte[] buffer) {
        if (buffer != null && buffer.length > 0) {
            parseMap(buffer, currentVersions);
        }
    }

    /**
     * Returns "" when nothing needs fetching, meaning no current map is loaded or the two versions
     * match. Returns "pass" when the current map doesn't list the path, and otherwise the current
     * version to fetch. For example, current "5" with local "4" gives "5", and local "5" gives "".
     */
    public static String getDiff(String path) {
        if (path.indexOf("/") == 0) {
            path = path.replaceFirst("/", "");
        }
        String changeVersion = "";
        String version = "";
        String result = "";
        
        if (currentVersions == null || currentVersions.isEmpty()) {
            return result;
        } 
        else {
            changeVersion = lookup(currentVersions, path);
            if (changeVersion == "") {
            	result = "pass";
                return result;
            }
            // A path missing from the local map looks up as "", so any version listed for it
            // differs and is returned.
            version = lookup(localVersions, path);
        }
        if (changeVersion.equals(version)) {
            result = "";
        }
        else {
            result = changeVersion;
        }
        return result;
    }

    /**
     * Each line is split on single spaces into "version path", so "5 res/a.png" maps "res/a.png"
     * to "5". Lines with fewer than two fields are skipped, and a later line for the same path
     * overrides an earlier one. Bytes are decoded with the platform default charset.
     */
    private static String parseMap(byte[] bytes, HashMap<String, String> cache) {
        String text = new String(bytes);
        if (bytes.length == 0) {
            return text;
        }

        String[] lines = text.split("\\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            // Removes the carriage return left at the end of lines in CRLF files.
            line = line.replaceAll("\r|\n", "");
            String[] sv = line.split(" ");

            if (sv.length > 1) {
                cache.put(sv[1], sv[0]);
            }
        }
        return text;
    }

    private static String lookup(HashMap<String, String> cache, String path) {
        // A path that isn't in the map returns "" rather than null.
        String value = "";
        if (cache.containsKey(path)) {
            value = cache.get(path);
        }
        return value;
    }

}
