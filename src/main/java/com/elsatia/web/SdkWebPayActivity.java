/*
 * Shows a payment page from the "url" extra in an embedded WebView and reports the outcome to the
 * launching activity. The page signals through a JavaScript object named "android":
 * onOtherPaySuccess and onOtherPayFail hop to the UI thread and call finishWithResult.
 * finishWithResult echoes the incoming "sku" and "order" extras back with a result code. The
 * toolbar back icon and the system back key also close the screen through finishWithResult, so
 * every exit path returns those two extras.
 */
package com.elsatia.web;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.TextView;

import com.elsatia.common.SdkBaseActivity;
import com.elsatia.support.KeyboardAdjuster;
import com.elsatia.support.ResourceIds;

public class SdkWebPayActivity extends SdkBaseActivity {

	/**
	 * Kept as a field so onPause and onResume act on the same view that onCreate configures and
	 * loads.
	 */
	private WebView webView;
	private String sku;
	private String order;

	@Override
	public void onBackPressed() {
		// The system back key returns code 0, the same code the page's success callback uses; the
		// toolbar back icon returns 1.
		finishWithResult(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceIds.getLayoutId(this,
				"activity_sdk_webview"));

		Intent data = getIntent();
		String url = data.getStringExtra("url");
		sku = data.getStringExtra("sku");
		order = data.getStringExtra("order");

		// toolbar
		ImageView toolbarBack = (ImageView) findViewById(ResourceIds.getViewId(this,
				"sdk_toolbar_back"));
		toolbarBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishWithResult(1);
			}
		});

		TextView toolbarText = (TextView) findViewById(ResourceIds.getViewId(this,
				"sdk_toolbar_txt"));
		toolbarText.setText(ResourceIds.getStringId(this, "sdk_web_title"));


		webView = (WebView) findViewById(ResourceIds.getViewId(this,
				"sdk_webview"));

		// Exposes only this activity's methods marked @JavascriptInterface to page scripts,
		// callable as window.android.onOtherPaySuccess() and window.android.onOtherPayFail().
		webView.addJavascriptInterface(this, "android");

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// Alerts are only logged here; the default handler still decides how the dialog is
				// shown.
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
			public boolean shouldOverrideUrlLoading(WebView view,
					WebResourceRequest request) {
				Log.d("Free", "URL: " + request.getUrl().toString() );
				// Each navigation is logged and loaded again in this same view, so links stay
				// inside the embedded page.
				view.loadUrl(request.getUrl().toString());
				return false;
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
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
		// With no settings object the method returns early, so no URL is loaded and the keyboard
		// helper is never set up.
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
		s.setSupportZoom(false);
		// File URLs may be opened, but the next two settings stop them from reading other files or
		// other origins.
		s.setAllowFileAccess(true);
		s.setAllowFileAccessFromFileURLs(false);
		s.setAllowUniversalAccessFromFileURLs(false);

		webView.loadUrl(url);

		// adjust keyboard
		KeyboardAdjuster.assist(this);
	}

	@JavascriptInterface
	public void onOtherPayFail() {
		// Bridge calls arrive on a WebView background thread, so finishing is posted to the UI
		// thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				finishWithResult(1);
			}
		});
	}

	@JavascriptInterface
	public void onOtherPaySuccess() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				finishWithResult(0);
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		webView.onPause();
		// pauseTimers pauses JavaScript timers for every WebView in the process, not just this
		// one; onResume undoes it with resumeTimers before resuming the view itself.
		webView.pauseTimers();
	}

	@Override
	public void onResume() {
		super.onResume();
		webView.resumeTimers();
		webView.onResume();
	}

	/**
	 * Callers pass 0 or 1; either way sku and order are copied from the launch intent, and each is
	 * null if that extra was absent.
	 */
	private void finishWithResult(int resultCode) {
		Intent data = new Intent();
		data.putExtra("sku", sku);
		data.putExtra("order", order);
		setResult(resultCode, data);

		finish();
	}
}
