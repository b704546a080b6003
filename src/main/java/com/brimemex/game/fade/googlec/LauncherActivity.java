/*
 * Bridges a Unity game to Android services: Google Play in-app billing, Google Play games sign-in
 * and achievements, Flurry event logging, and opening URLs or an in-app web view. Billing setup
 * starts in onCreate; on success it queries the inventory, and that callback consumes owned items
 * and then sets m_iabSetuped, so purchase() refuses calls until then. Results go back to Unity as
 * messages to "Start"/"OnNativeMessage" whose text is a tag, a semicolon, then a payload, e.g.
 * "purchaseSucc;{...}". onActivityResult forwards results to the billing helper until onDestroy
 * disposes it and clears the reference.
 */
package com.brimemex.game.fade.googlec;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.Player;
import com.google.android.vending.licensing.util.IabHelper;
import com.google.android.vending.licensing.util.IabResult;
import com.google.android.vending.licensing.util.Inventory;
import com.google.android.vending.licensing.util.Purchase;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

public class LauncherActivity extends BaseGameActivity implements
	IabHelper.OnIabPurchaseFinishedListener,
	IabHelper.OnConsumeFinishedListener,
	IabHelper.QueryInventoryFinishedListener {
	public static final String     FLURRY_KEY             = "YOUR_FLURRY_API_KEY";
	private static final String    TAG                    = LauncherActivity.class.getName();

	/**
	 * Product ids picked by position, so the index passed to purchase() must match this order; the
	 * inventory callback also walks this list to find owned items.
	 */
	private static final String    GooglePlaySKU[]        =
		new String[]{
			"0aas24xd",
			"8plsq890",
			"xk31gcdy",
			"slfj41fu",
			"5u7c3gvt",
	};

	/**
	 * Created in onCreate, disposed and cleared in onDestroy, which is why onActivityResult checks
	 * it for null.
	 */
	private IabHelper              m_iab                  = null;
	
	/**
	 * Becomes true only in onQueryInventoryFinished and is the sole gate checked by purchase().
	 */
	private boolean                m_iabSetuped           = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		enableDebugLog(false, TAG);
		setRequestedClients(1);
		super.onCreate(savedInstanceState);
		m_iab = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
		m_iab.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					Log.d(
						TAG,
						"Problem setting up In-app Billing Failed: " + result);
				} else {
					// Hooray, IAB is fully set up
					Log.d(TAG, "Problem setting up In-app Billing OK!");
					// The inventory query runs only after a successful setup; on failure
					// m_iabSetuped stays false and every purchase() call returns false.
					m_iab.queryInventoryAsync(LauncherActivity.this);
				}
			}
		});
	}

	/**
	 * Returns true only when Play services report SUCCESS; any other code, or an exception while
	 * checking, leaves the result false.
	 */
	public boolean initSDK() {
		boolean t_ret = false;
		try {
			int t_ret_code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

			if (t_ret_code != com.google.android.gms.common.ConnectionResult.SUCCESS) {
			 debugLog("cannot support google play service");
			} else {
				t_ret = true;
				Log.d(TAG, "init google play service");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t_ret;
	}

	/**
	 * SIMPLIFIED_CHINESE and CHINA are both zh_CN, giving 0; zh_TW gives 1; anything else,
	 * including plain "zh" or zh_HK, gives 2, since only exact locale equality is tested.
	 */
	public int getLocalCode() {
		Locale t_locale = Locale.getDefault();
		if (t_locale.equals(Locale.SIMPLIFIED_CHINESE) || t_locale.equals(Locale.CHINA)) {
			return 0;
		} else if (t_locale.equals(Locale.TRADITIONAL_CHINESE)) {
			return 1;
		} else {
			return 2;
		}
	}

	/**
	 * Splits "k=v&k=v" into event parameters, e.g. "level=3&mode=hard" logs {level=3, mode=hard};
	 * a piece without "=" is skipped and "a=b=c" keeps only a=b.
	 */
	public void flurryCustomEvent(String _type, String _param) {
		// An empty parameter string logs no event at all, not even one without parameters.
		if (_param.length() == 0) {
			return;
		}
		Map<String, String> t_eventParams = new HashMap<String, String>();
		for (String t_pair : _param.split("&")) {
			String[] t_value = t_pair.split("=");
			if (t_value.length >= 2) {
				t_eventParams.put(t_value[0], t_value[1]);
			}
		}
		FlurryAgent.logEvent(_type, t_eventParams);
	}

	public void disaplayInterstitial() {

	}

	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
		// consume every purchase still owned so it can be bought again
		List<Purchase> t_consumeList = new Vector<Purchase>();
		for (final String SKU : GooglePlaySKU) {
			Purchase t_pur = inventory.getPurchase(SKU);
			if (null != t_pur) {
				t_consumeList.add(t_pur);
			}
		}
		if (!t_consumeList.isEmpty()) {
			m_iab.consumeAsync(
				t_consumeList,
				new IabHelper.OnConsumeMultiFinishedListener() {

					@Override
					public void onConsumeMultiFinished(
						List<Purchase> purchases,
						List<IabResult> results) {

					}
				});
		}
		// Set whether or not anything needed consuming, and before any consumption finishes.
		m_iabSetuped = true;
	}

	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
		Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
		if (result.isFailure()) {
			// -1005: cancelled by the helper, 1: cancelled by the user
			if (result.getResponse() == -1005 ||
				result.getResponse() == 1) {
				return;
			} else if (result.getResponse() == 7) {
				UnityPlayer.UnitySendMessage(
					"Start",
					"OnNativeMessage",
					"purchaseFailed;Please restart Game and try again!");
			} else {
				UnityPlayer.UnitySendMessage(
					"Start",
					"OnNativeMessage",
					"purchaseFailed;" + result.toString());
			}
			// Every failure returns here, so purchase is never read on the failure path.
			return;
		}
		try {
			JSONObject t_json = new JSONObject();
			t_json.put("sku", purchase.getSku());
			t_json.put("requestId", purchase.getOrderId());
			// Unity is told of success, with the SKU and the order id sent as "requestId", before
			// the purchase is consumed.
			UnityPlayer.UnitySendMessage(
				"Start",
				"OnNativeMessage",
				"purchaseSucc;" + t_json.toString());
			// Consuming right away lets the same SKU be bought again; the consume result arrives
			// in onConsumeFinished.
			m_iab.consumeAsync(purchase, this);

		} catch (Exception e) {
			Log.e(TAG, "json Error!", e);
		}
	}

	@Override
	public void onConsumeFinished(Purchase purchase, IabResult result) {

	}

	/**
	 * Returns false before billing setup finishes; otherwise true as soon as the flow is queued on
	 * the UI thread, with the real outcome arriving later in onIabPurchaseFinished.
	 */
	public boolean purchase(final int _idx) {
		if (!m_iabSetuped) {
			return false;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The request code 10010 comes back through onActivityResult, where the helper
				// claims the result.
				m_iab.launchPurchaseFlow(
					LauncherActivity.this,
					GooglePlaySKU[_idx],
					10010,
					LauncherActivity.this,
					"");
			}
		});
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, FLURRY_KEY);
		FlurryAgent.setLogEvents(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (m_iab != null) {
			m_iab.dispose();
			m_iab = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (m_iab == null || !m_iab.handleActivityResult(requestCode, resultCode, data)) {
			// Also reached after onDestroy has cleared the helper.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void moreApps() {
	}

	public void login() {
		beginUserInitiatedSignIn();
	}

	public boolean openNativeURL(String _url) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(_url)));
			return true;
		} catch (Exception ex) {
			Log.e(TAG, "open {" + _url + "} failed" + ex.getMessage());
			return false;
		}
	}

	/**
	 * Does nothing when not signed in, so callers get no signal either way.
	 */
	public void unlockAchievement(String _id) {
		if(isSignedIn())
		{
			getGamesClient().unlockAchievement(_id);
		}
	}

	public void startAchievemtnActivity() {
		if (isSignedIn()) {
			startActivityForResult(getGamesClient().getAchievementsIntent(), 0);
		}
	}

	/**
	 * Returns true only if a signed-in session was signed out.
	 */
	public boolean logout() {
		debugLog("logout called");
		if (isSignedIn()) {
			debugLog("sign ");
			signOut();
			return true;
		}
		return false;
	}

	@Override
	public void onSignInFailed() {
		debugLog("onSignInFailed");

	}

	@Override
	public void onSignInSucceeded() {
		debugLog("onSignInSucceeded");
		try {
			// Sends "loginSucc;" with email, id and name as JSON; any exception here goes to
			// showError instead.
			Player t_player = getGamesClient().getCurrentPlayer();
			JSONObject t_json = new JSONObject();
			t_json.put("email", getGamesClient().getCurrentAccountName());
			t_json.put("id", t_player.getPlayerId());
			t_json.put("name", t_player.getDisplayName());
			UnityPlayer.UnitySendMessage(
				"Start",
				"OnNativeMessage",
				"loginSucc;" + t_json.toString());
		} catch (Exception e) {
			showError(e.getLocalizedMessage());
		}
	}

	private void showError(String _reason) {
		debugLog("error : " + _reason);
		// Null, empty and this one specific message are dropped, so Unity only sees other errors.
		if (_reason == null || _reason.length() == 0 || _reason.equals("Unrecoverable error BadUsername")) {
			return;
		}
		UnityPlayer.UnitySendMessage("Start", "OnNativeMessage", "errorMsg;" + _reason);
	}

	private void debugLog(String _log) {
		Log.d(TAG, _log);
	}

	public void showWebView(String url) {
		debugLog("WebViewActivity showWebView");
		// The URL travels as the WEBVIEW_URL extra, which WebViewActivity reads in its onCreate.
		Intent t_param = new Intent(this, WebViewActivity.class);
		t_param.putExtra(WebViewActivity.WEBVIEW_URL, url);
		startActivity(t_param);
	}
}
