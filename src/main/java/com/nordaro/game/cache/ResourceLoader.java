/*
 * Reads game resource bytes from a local cache rooted at basePath, or from the app's bundled
 * assets under "bin" when the cache has no such file. It also downloads resources over HTTP and
 * stores each download back into that cache, but only when the target resolves inside basePath.
 * downloadAndRecord links a download to VersionManager by recording the resource's version only
 * after the download succeeds. basePath must be set, and ActivityHolder.activity must hold an
 * activity before anything falls back to assets.
 */
package com.nordaro.game.cache;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ResourceLoader {

    /**
     * Root of the local cache; callers pass paths that begin with "/", and these are appended to
     * it directly.
     */
    public static String basePath;

    /**
     * Always returns an array and never null: it is empty when neither the cached file nor the
     * asset can be read.
     */
    public static byte[] loadBytes(String path) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        String filePath = basePath + path;

        Log.e("ResManager", "getRes: " + filePath + "  " + FileUtils.isFile(filePath));
        if (FileUtils.isFile(filePath)) {
            //本地有
            Log.e("ResManager", "本地找到了 " + filePath);
            File file = new File(filePath);
            try (FileInputStream in = new FileInputStream(file)) {
                byte[] buf = new byte[1024];
                int n;
                while ((n = in.read(buf)) != -1) {
                    bos.write(buf, 0, n);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A read that fails part way returns nothing rather than part of the file.
                bos.reset();
            }

        } else {
            //本地无，从assets中找
            filePath = "bin" + path;

            // The asset name is "bin" plus the same relative path, so "/version.txt" is opened as
            // "bin/version.txt".
            AssetManager am = ActivityHolder.activity.getAssets();
            byte[] buff = new byte[1024];
            try (InputStream i = am.open(filePath)) {
                int n;
                while ((n = i.read(buff)) != -1) {
                    bos.write(buff, 0, n);
                }
            } catch (Exception e) {
            	e.printStackTrace();
            	bos.reset();
            }
        }

        return bos.toByteArray();
    }
    
    /**
     * Returns the full response body, or null on any failure; this includes a malformed URL and an
     * HTTP error status, because getInputStream throws in that case.
     */
    public static byte[] downloadBytes(String urlPath) {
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
            String path = url.getPath();
            // Removes one leading slash so that the next step finds the end of the first path
            // segment.
            if (path.indexOf("/") == 0)
            {
                path = path.replaceFirst("/", "");
            }
            // "game/res/a.png" is saved as "/res/a.png", and a single segment "a.png" as "/a.png".
            String savePath = "/" + path.substring(path.indexOf("/") + 1);

            File saveFile = new File(basePath + savePath);
            // Canonical paths resolve segments such as "..", so a URL path that would land outside
            // the cache root is not written there; its bytes are still returned to the caller.
            if (isInsideBase(saveFile)) {
                FileUtils.writeBytes(saveFile, baos.toByteArray());
            } else {
                Log.e("ResManager", "skip saving outside cache: " + urlPath);
            }
            // A failed write throws out of writeBytes into the catch below, and the method then
            // returns null even though the download itself succeeded.
            return baos.toByteArray();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
        	if (conn != null)
        		conn.disconnect();
        }
    	return null;
    }
    
    /**
     * Compares canonical paths, with a separator appended to the base, so a sibling such as
     * "/cache2" does not match base "/cache". An empty basePath is treated as the filesystem root.
     * A null basePath becomes the text "null" and resolves against the working directory.
     */
    private static boolean isInsideBase(File file) throws IOException {
        String base = String.valueOf(basePath);
        File baseDir = new File(base.length() == 0 ? File.separator : base);
        String baseCanonical = baseDir.getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = baseCanonical.endsWith(File.separator) ? baseCanonical : baseCanonical + File.separator;
        return target.equals(baseCanonical) || target.startsWith(prefix);
    }

    /**
     * res is the key written to the local version map and version is its new value; an empty
     * version leaves the map untouched inside saveVersion.
     */
    public static byte[] downloadAndRecord(String urlPath, String res, String version) {
    	byte[] bytes = downloadBytes(urlPath);
    	// A failed download records nothing, so the next request tries again.
    	if (bytes != null) {
    		VersionManager.saveVersion(res, version);
    	}
    	return bytes;
    }

}
