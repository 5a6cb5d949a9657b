/*
 * Shows the page named by the "url" extra in the layout's WebView under a fixed toolbar title.
 * Unlike the payment screens, it exposes no JavaScript bridge and sets no result.
 */
package com.elsatia.web;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.elsatia.common.SdkBaseActivity;
import com.elsatia.support.ResourceIds;

public class SdkWebviewActivity extends SdkBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceIds.getLayoutId(this,
				"activity_sdk_webview"));

		setupBackButton();

		TextView toolbarText = findViewById(ResourceIds.getViewId(this,
				"sdk_toolbar_txt"));
		toolbarText.setText(ResourceIds.getStringId(this, "sdk_web_title"));

		Intent data = getIntent();
		String url = data.getStringExtra("url");

		WebView webView = findViewById(ResourceIds.getViewId(this,
				"sdk_webview"));
		WebSettings s = webView.getSettings();
		// With no settings object the method returns early, so the page is never loaded.
		if (s == null) {
			return;
		}
		s.setJavaScriptEnabled(true);
		s.setDomStorageEnabled(true);
		s.setDatabaseEnabled(true);
		s.setLoadsImagesAutomatically(true);
		s.setCacheMode(WebSettings.LOAD_DEFAULT);
		s.setAppCacheEnabled(true);
		s.setAppCachePath(getCacheDir().getAbsolutePath());
		// Zoom is on here, while the payment screen turns it off.
		s.setSupportZoom(true);
		// File URLs may load, but the next two settings stop them from reading other files or
		// reaching other origins.
		s.setAllowFileAccess(true);
		s.setAllowFileAccessFromFileURLs(false);
		s.setAllowUniversalAccessFromFileURLs(false);

		webView.loadUrl(url);
	}

}
