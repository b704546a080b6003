// Stand-in for in-app billing's inventory: what the store keeps.
package com.google.android.vending.licensing.util;

import android.content.SharedPreferences;

public class Inventory {
	private final SharedPreferences m_owned;

	Inventory(SharedPreferences _owned) {
		m_owned = _owned;
	}

	public Purchase getPurchase(String _sku) {
		return m_owned.contains(_sku) ? new Purchase(_sku, m_owned.getString(_sku, null)) : null;
	}
}
