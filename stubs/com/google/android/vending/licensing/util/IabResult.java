// Stand-in for in-app billing's result.
package com.google.android.vending.licensing.util;

public class IabResult {
	private final int    m_response;
	private final String m_message;

	public IabResult(int _response, String _message) {
		m_response = _response;
		m_message = _message;
	}

	public int getResponse() {
		return m_response;
	}

	public boolean isSuccess() {
		return m_response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return m_message + " (response: " + m_response + ")";
	}
}
