/*
 * Shows the URL given by LauncherActivity in a JavaScript-enabled WebView, hiding the loading bar
 * once a page finishes. Links to the same host load in place, while other hosts go to an external
 * viewer. Pages reach native code through the "fadeNative" object, whose close() ends the
 * activity, and the back key is routed to page script once a load has finished.
 */
package com.brimemex.game.fade.googlec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.flurry.android.FlurryAgent;

import java.util.Objects;

public class WebViewActivity extends Activity {
	public class JavaScriptInterface {
		Context m_ctx;
		JavaScriptInterface(Context c) {
			m_ctx = c;
		}
		
		@JavascriptInterface
		public void close() {
			WebViewActivity.this.finish();
		}
	}
	public static final String WEBVIEW_URL = "url";
	private WebView m_webview = null;
	private ProgressBar m_loadingBar = null;
	private boolean m_webviewLoadFinished = false;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Layout and view ids are looked up by name at runtime, so they must exist in the app's
		// resources under these names.
		int t_webview_info = getResources().getIdentifier("webview_info", "layout", getPackageName());
		int t_webview_loading_pic = getResources().getIdentifier("webview_loading_pic", "id", getPackageName());
		int t_webview_info_web = getResources().getIdentifier("webview_info_web", "id", getPackageName());
		setContentView(t_webview_info);
		Log.d("WebViewActivity", "onCreate");
		String t_url = getIntent().getExtras().getString(WEBVIEW_URL);
		m_loadingBar = findViewById(t_webview_loading_pic);
		m_webview = findViewById(t_webview_info_web);
		m_webview.getSettings().setJavaScriptEnabled(true);
		m_webview.loadUrl(t_url);
		m_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				// Only hosts are compared, so any path on the start URL's host stays here; a
				// failed external launch is ignored, and returning true means the WebView never
				// navigates by itself.
				if (Objects.equals(Uri.parse(url).getHost(), Uri.parse(t_url).getHost())) {
					view.loadUrl(url);
				} else try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception ex) {
				}
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				// Tells onKeyDown that page script can now be called.
				m_webviewLoadFinished = true;
				m_loadingBar.setVisibility(View.GONE);
			}
		});
		m_webview.addJavascriptInterface(new JavaScriptInterface(this), "fadeNative");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, LauncherActivity.FLURRY_KEY);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			if (m_webviewLoadFinished) {
				// Lets the page handle back through back_btn.back() when defined; otherwise
				// fadeNative.close() finishes the activity.
				m_webview.loadUrl("javascript:if(typeof(back_btn) != 'undefined'){back_btn.back();}else{fadeNative.close();}");
				return true;
			} else {
				// Before any page finishes loading, back closes at once and then still falls
				// through to the default handling.
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
