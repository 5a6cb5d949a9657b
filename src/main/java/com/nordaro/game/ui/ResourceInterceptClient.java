/*
 * Lets the WebView's http and https requests be served from cached or freshly downloaded bytes
 * instead of the network. For each request, shouldInterceptRequest checks a shared enable flag and
 * the method, then calls buildResponse. buildResponse drops the first path segment, rejects paths
 * with ".." segments and asks VersionManager whether to serve the file. It then loads it locally
 * or downloads it, and wraps the bytes with shared CORS headers. A null result hands the request
 * back to the default loading.
 */
package com.nordaro.game.ui;

import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nordaro.game.cache.ActivityHolder;
import com.nordaro.game.cache.ResourceLoader;
import com.nordaro.game.cache.VersionManager;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

public class ResourceInterceptClient  extends WebViewClient{
    /**
     * Sent with every response built here, so pages from another origin may read the served files.
     */
    private Map<String, String> headers = new HashMap<>();

    public ResourceInterceptClient() {
        headers.put("Access-Control-Allow-Origin", "*");
        headers.put("Access-Control-Allow-Headers", "Content-Type");
    }
    private WebResourceResponse buildResponse(WebResourceRequest request) {
        WebResourceResponse response = null;
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();
        if (scheme.equals("http") || scheme.equals("https")) {
            String uriPath = uri.getPath();
            // Example: "/game/img/a.png" becomes "game/img/a.png" here, then "img/a.png" after the
            // next step. With no further "/", as in "a.png", indexOf gives -1 and the whole string
            // is kept.
            if (uriPath.indexOf("/") == 0) {
                //去掉第一个"/"
                uriPath=uriPath.replaceFirst("/", "");
            }
            //去掉第一段路径
            String relativePath = uriPath.substring(uriPath.indexOf("/") + 1);
            // "/game/" leaves an empty path, and a ".." segment would reach above the base folder;
            // both fall back to the network.
            if (relativePath.isEmpty() || leavesBaseFolder(relativePath)){
                return response;
            }
            String updateVersion=VersionManager.getDiff(relativePath);
            Log.e("ResManager", "updateVersion : "+updateVersion);
            // "pass" means the WebView loads this file itself.
            if (updateVersion.equals("pass")){
                return response;
            }
            byte[] data=null;
            // Only an empty version tries the local copy; any other version skips it and
            // downloads.
            if (updateVersion.equals("")){
                data= ResourceLoader.loadBytes("/"+relativePath);
                Log.e("ResManager", "updateVersion.equals(\"\") : data length "+data.length );
            }
            if (data == null || data.length == 0) {
               data = ResourceLoader.downloadAndRecord(uri.toString(),relativePath,updateVersion);
            }
            if (data!=null&&data.length != 0) {
                ByteArrayInputStream stream = new ByteArrayInputStream(data);
                // Typed by the file's extension; one with none is served as HTML.
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
                response = new WebResourceResponse(mimeType == null ? "text/html" : mimeType, "UTF-8", 200, "ok", headers, stream);
            }
        }

        return response;
    }
    private static boolean leavesBaseFolder(String relativePath) {
        // Splits on both "/" and "\" so neither separator can hide a ".." segment.
        for (String segment : relativePath.split("[/\\\\]")) {
            if (segment.equals("..")) {
                return true;
            }
        }
        return false;
    }
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest req) {
        Log.e("MyTest", "进入拦截");
        //拦截未开启或是post请求时不拦截
        if (!ActivityHolder.activity.interceptEnabled||req.getMethod().equals("POST")){
            Log.e("MyTest", "1不拦截");
            return super.shouldInterceptRequest(view, req);
        }
        WebResourceResponse response = buildResponse(req);
        if (response != null) {
            Log.e("MyTest", "拦截");
            return response;
        }
        Log.e("MyTest", "2不拦截");
        return super.shouldInterceptRequest(view, req);
    }
}
