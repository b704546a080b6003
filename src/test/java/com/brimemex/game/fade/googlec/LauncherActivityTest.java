/*
 * Robolectric tests for LauncherActivity that read results from the log lines the Unity and Flurry
 * stubs write and from the intents the shadow activity records. launch builds a fresh activity
 * before each test, and tearDown clears the billing stub's static paying switch so that one test's
 * purchases cannot make the next test pay.
 */
package com.brimemex.game.fade.googlec;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.*;
import android.content.Intent;
import android.view.*;
import android.webkit.*;

import com.google.android.vending.licensing.util.IabHelper;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
	private ActivityController<LauncherActivity> m_controller;
	private LauncherActivity                     m_activity;

	@After
	public void tearDown() {
		IabHelper.setPaying(false);
	}

	@Before
	public void launch() {
		m_controller = Robolectric.buildActivity(LauncherActivity.class).setup();
		m_activity = m_controller.get();
	}

	private static String lastLog(String _tag) {
		// Gives the newest message for the tag, or an empty string when none was logged, because
		// the reduce keeps each later message.
		return ShadowLog.getLogsForTag(_tag).stream().map(t_log -> t_log.msg).reduce("", (t_last, t_next) -> t_next);
	}

	private void buy(String _sku) {
		// Paying stays on for the rest of the test, so later purchases made through the activity
		// also succeed.
		IabHelper.setPaying(true);
		// The stub records the SKU as owned in the app's shared preferences, where the activity's
		// own inventory query later finds it.
		new IabHelper(m_activity, "").launchPurchaseFlow(null, _sku, 0, (r, p) -> {}, "");
	}

	@Test
	public void launchConsumesOwnedAndRunsFlurrySession() {
		buy("8plsq890");
		launch();
		m_activity.purchase(1);
		assertTrue(lastLog("Unity").contains("purchaseSucc;"));
		assertEquals("session start LauncherActivity YOUR_FLURRY_API_KEY", lastLog("Flurry"));
		// m_controller now holds the second activity built by launch, so it is that activity's
		// stop which must end the Flurry session.
		m_controller.pause().stop();
		assertEquals("session end LauncherActivity", lastLog("Flurry"));
	}

	@Test
	public void initSDKWithoutPlayServices() {
		assertFalse(m_activity.initSDK());
	}

	@Test
	public void localCode() {
		Locale.setDefault(Locale.CHINA);
		assertEquals(0, m_activity.getLocalCode());
		Locale.setDefault(Locale.TAIWAN);
		assertEquals(1, m_activity.getLocalCode());
		Locale.setDefault(Locale.US);
		assertEquals(2, m_activity.getLocalCode());
	}

	@Test
	public void flurryCustomEvent() {
		// Since lastLog reads only the newest line, this asserts that the empty-parameter event
		// logged nothing and that the pair broken, which lacks '=', was dropped.
		m_activity.flurryCustomEvent("level_end", "score=10&time=31&broken");
		m_activity.flurryCustomEvent("level_start", "");
		assertEquals("event level_end {score=10, time=31}", lastLog("Flurry"));
	}

	@Test
	public void purchase() {
		assertTrue(m_activity.purchase(0));
		assertTrue(lastLog("Unity").endsWith("purchaseFailed;Payment declined. (response: 6)"));
		buy("xk31gcdy");
		m_activity.purchase(2);
		assertTrue(lastLog("Unity").endsWith("purchaseFailed;Please restart Game and try again!"));
		// With paying still on from buy, the stub now succeeds and gives a random UUID order id,
		// which the pattern matches as requestId.
		m_activity.purchase(0);
		m_activity.purchase(0);
		assertTrue(lastLog("Unity").matches(".*purchaseSucc;\\{\"sku\":\"0aas24xd\",\"requestId\":\".+\"}"));
	}

	@Test
	public void loginAchievementsAndLogout() {
		// There is no account yet, so the games stub cannot connect, and nothing should reach
		// Unity or start an activity.
		m_activity.login();
		m_activity.startAchievemtnActivity();
		assertEquals("", lastLog("Unity"));
		assertNull(shadowOf(m_activity).getNextStartedActivity());

		// The stub then signs in this account: the name ann is the part before @, and the id is a
		// hex hash of the account name.
		shadowOf(AccountManager.get(m_activity)).addAccount(new Account("ann@example.com", "com.google"));
		m_activity.login();
		assertTrue(lastLog("Unity").matches(".*loginSucc;\\{\"email\":\"ann@example.com\",\"id\":\".+\",\"name\":\"ann\"}"));
		m_activity.unlockAchievement("first_win");
		m_activity.startAchievemtnActivity();
		// The stub keeps unlocked ids sorted and puts them in an ArrayList, whose toString gives
		// [first_win].
		assertEquals("[first_win]", "" + shadowOf(m_activity).getNextStartedActivity().getExtras().get("achievements"));
		assertTrue(m_activity.logout());
		assertFalse(m_activity.logout());
	}

	@Test
	public void openNativeURL() {
		assertTrue(m_activity.openNativeURL("https://example.org/"));
		Intent t_intent = shadowOf(m_activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " https://example.org/", t_intent.getAction() + " " + t_intent.getData());
	}

	@Test
	public void showWebView() throws Exception {
		m_activity.showWebView("https://example.org/news");
		Intent t_intent = shadowOf(m_activity).getNextStartedActivity();
		// Robolectric only records started activities, so the test builds the web activity from
		// that intent itself.
		WebViewActivity t_web = Robolectric.buildActivity(WebViewActivity.class, t_intent).setup().get();
		t_web.dispatchKeyEvent(new KeyEvent(ACTION_DOWN, KEYCODE_BACK));
		assertTrue(t_web.isFinishing());

		t_web = Robolectric.buildActivity(WebViewActivity.class, t_intent).setup().get();
		ViewGroup t_layout = (ViewGroup) ((ViewGroup) t_web.findViewById(android.R.id.content)).getChildAt(0);
		WebView t_webView = (WebView) t_layout.getChildAt(0);
		ShadowWebView t_view = shadowOf(t_webView);
		assertEquals("https://example.org/news", t_view.getLastLoadedUrl());
		t_view.getWebViewClient().onPageFinished(null, null);
		assertEquals(View.GONE, t_layout.getChildAt(1).getVisibility());
		t_web.dispatchKeyEvent(new KeyEvent(ACTION_DOWN, KEYCODE_BACK));
		t_web.dispatchKeyEvent(new KeyEvent(ACTION_UP, KEYCODE_BACK));
		assertFalse(t_web.isFinishing());
		t_view.getWebViewClient().shouldOverrideUrlLoading(t_webView, "https://example.com/");
		assertEquals("https://example.com/", "" + shadowOf(t_web).getNextStartedActivity().getData());
		t_view.getWebViewClient().shouldOverrideUrlLoading(t_webView, "https://example.org/more");
		assertEquals("https://example.org/more", t_view.getLastLoadedUrl());
		// Android needs @JavascriptInterface on close before page scripts can reach it through the
		// name fadeNative.
		assertNotNull(WebViewActivity.JavaScriptInterface.class.getMethod("close").getAnnotation(JavascriptInterface.class));
		((WebViewActivity.JavaScriptInterface) t_view.getJavascriptInterface("fadeNative")).close();
		assertTrue(t_web.isFinishing());
	}
}
