// Stand-in for in-app billing's purchase.
package com.google.android.vending.licensing.util;

public class Purchase {
	private final String m_sku;
	private final String m_orderId;

	/**
	 * Takes the SKU and order id directly, whereas the real one parses purchase JSON.
	 */
	public Purchase(String _sku, String _orderId) {
		m_sku = _sku;
		m_orderId = _orderId;
	}

	public String getSku() {
		return m_sku;
	}

	public String getOrderId() {
		return m_orderId;
	}
}
