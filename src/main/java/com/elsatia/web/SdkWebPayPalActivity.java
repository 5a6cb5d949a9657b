/*
 * Builds a checkout URL from the launch extras, opens it in a WebView created in code, and closes
 * when the page reports back. onCreate encodes the extras into a query string appended to
 * ActivityContext's base URL. It then adds a fresh WebView to the container layout and loads that
 * URL. The page calls onOtherPaySuccess or onOtherPayFail through the "android" JavaScript object;
 * both, like the back key and the toolbar icon, end in finishPage, which finishes the activity.
 * onDestroy detaches and destroys the view that onCreate created.
 */
package com.elsatia.web;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elsatia.common.ActivityContext;
import com.elsatia.common.SdkBaseActivity;
import com.elsatia.support.ResourceIds;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SdkWebPayPalActivity extends SdkBaseActivity {

	/**
	 * Holds the WebView as its parent, so onDestroy can detach it before destroying it.
	 */
	private RelativeLayout container;
	private WebView webView;

	@Override
	public void onBackPressed() {
		finishPage(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceIds.getLayoutId(this,
				"activity_sdk_webview_container"));

		Intent data = getIntent();
		String sku = data.getStringExtra("sku");
		String cid = data.getStringExtra("cid");
		String serverId = data.getStringExtra("sid");
		String addition = data.getStringExtra("addition");
		String uid = data.getStringExtra("uid");
		// Defaults to 0 when the caller gave no "aid".
		int aid = data.getIntExtra("aid", 0);
		// addition must not be null, or getBytes throws. NO_WRAP keeps the Base64 text on one
		// line. The result is still URL-encoded below, because Base64 output can contain '+', '/'
		// and '='.
		String newAddition = Base64.encodeToString(addition.getBytes(), Base64.NO_WRAP);

		ActivityContext ac = new ActivityContext(this);
		String url = ac.getBaseUrl();
		// If encoding throws, url keeps the bare base URL from getBaseUrl, and that is what gets
		// loaded. For example, sku "gem 10" becomes "gem+10" in the query, while uid is inserted
		// as given and aid is formatted as a decimal number.
		try {
			url = String.format("%s/java/checkout/paypal/start?sku=%s&cid=%s&sid=%s&addition=%s&" +
					"uid=%s&aid=%d", url
					, URLEncoder.encode(sku, "UTF-8")
					, URLEncoder.encode(cid, "UTF-8")
					, URLEncoder.encode(serverId, "UTF-8")
					, URLEncoder.encode(newAddition, "UTF-8")
					, uid, aid);
			Log.d("Free", url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// toolbar
		ImageView toolbarBack = (ImageView) findViewById(ResourceIds.getViewId(this,
				"sdk_toolbar_back"));
		toolbarBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishPage(1);
			}
		});

		TextView toolbarText = (TextView) findViewById(ResourceIds.getViewId(this,
				"sdk_toolbar_txt"));
		toolbarText.setText(ResourceIds.getStringId(this, "sdk_web_title"));

		container = (RelativeLayout) findViewById(ResourceIds.getViewId(this,
				"sdk_webview_container"));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Built from the application context rather than this activity, then sized to fill the
		// container.
		webView = new WebView(getApplicationContext());
		webView.setLayoutParams(params);
		container.addView(webView);
		// Lets page scripts call the @JavascriptInterface methods below as
		// window.android.onOtherPaySuccess() and window.android.onOtherPayFail().
		webView.addJavascriptInterface(this, "android");

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				Log.d("Free", message);
				return super.onJsAlert(view, url, message, result);
			}

		});

		webView.setWebViewClient(new WebViewClient() {
			@TargetApi(Build.VERSION_CODES.M)
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				Log.e("Free", "Error: " + error.getDescription());
				super.onReceivedError(view, request, error);
			}

			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				Log.d("Free", "URL: " + request.getUrl().toString() );
				// Every navigation is logged and loaded again in this view, so the checkout flow
				// stays inside the screen.
				view.loadUrl(request.getUrl().toString());
				return false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Log.e("Free", "Error: " + description);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@SuppressWarnings("deprecation")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d("Free", "URL: " + url);
				view.loadUrl(url);
				return false;
			}
		});

		WebSettings s = webView.getSettings();
		// Without a settings object the page is never loaded, and the screen shows only the
		// toolbar.
		if (s == null) {
			return;
		}
		s.setJavaScriptEnabled(true);
		s.setDomStorageEnabled(true);
		s.setDatabaseEnabled(true);

		webView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		Log.d("Free", "destory webview");
		// Detaches the view first, then stops it, clears it and loads a blank page before calling
		// destroy; webView is nulled last, so no later call reaches the destroyed view.
		container.removeAllViews();
		webView.stopLoading();
		webView.clearHistory();
		webView.clearCache(true);
		webView.loadUrl("about:blank");
		webView.removeAllViews();
		webView.destroy();
		webView = null;
		super.onDestroy();
	}

	@JavascriptInterface
	public void onOtherPayFail() {
		// Bridge methods run on a WebView background thread, so finishing is posted to the UI
		// thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				finishPage(1);
			}
		});
	}

	@JavascriptInterface
	public void onOtherPaySuccess() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				finishPage(0);
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		webView.onPause();
		// pauseTimers affects every WebView in the process; onResume calls resumeTimers before the
		// view's own onResume.
		webView.pauseTimers();
	}

	@Override
	public void onResume() {
		super.onResume();
		webView.resumeTimers();
		webView.onResume();
	}

	private void finishPage(int resultCode) {
		finish();
	}
}
