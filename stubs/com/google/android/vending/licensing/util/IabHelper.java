// Stand-in for in-app billing: it answers unpaid; only a test's own setPaying makes it pay.
package com.google.android.vending.licensing.util;

import android.app.Activity;
import android.content.*;

import java.util.*;

public class IabHelper {
	public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
	public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inventory); }
	public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase purchase); }
	public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }
	public interface OnConsumeMultiFinishedListener { void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results); }

	private static boolean          s_paying = false;
	private final SharedPreferences m_owned;

	public IabHelper(Context _ctx, String _publicKey) {
		m_owned = _ctx.getSharedPreferences("iab_owned", Context.MODE_PRIVATE);
	}

	public static void setPaying(boolean _paying) {
		s_paying = _paying;
	}

	public void startSetup(OnIabSetupFinishedListener _listener) {
		_listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener _listener) {
		_listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), new Inventory(m_owned));
	}

	/**
	 * Answers at once from shared preferences and ignores the activity, request code and extra
	 * data, whereas the real helper opens the store's purchase screen and reports later through
	 * handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity _act, String _sku, int _requestCode, OnIabPurchaseFinishedListener _listener, String _extraData) {
		if (m_owned.contains(_sku)) {
			_listener.onIabPurchaseFinished(new IabResult(7, "Item already owned."), null);
		} else if (!s_paying) {
			_listener.onIabPurchaseFinished(new IabResult(6, "Payment declined."), null);
		} else {
			m_owned.edit().putString(_sku, UUID.randomUUID().toString()).commit();
			_listener.onIabPurchaseFinished(new IabResult(0, "Success."), new Inventory(m_owned).getPurchase(_sku));
		}
	}

	/**
	 * Always false here, whereas the real helper handles the result of its own request.
	 */
	public boolean handleActivityResult(int _requestCode, int _resultCode, Intent _data) {
		return false;
	}

	public void consumeAsync(Purchase _purchase, OnConsumeFinishedListener _listener) {
		m_owned.edit().remove(_purchase.getSku()).commit();
		_listener.onConsumeFinished(_purchase, new IabResult(0, "Consumed."));
	}

	public void consumeAsync(List<Purchase> _purchases, OnConsumeMultiFinishedListener _listener) {
		List<IabResult> t_results = new ArrayList<IabResult>();
		for (Purchase t_purchase : _purchases) {
			consumeAsync(t_purchase, (p, r) -> t_results.add(r));
		}
		_listener.onConsumeMultiFinished(_purchases, t_results);
	}

	public void dispose() {
	}
}
