// Stand-in for the Play Games player, made from the signed-in account.
package com.google.android.gms.games;

public class Player {
	private final String m_accountName;

	public Player(String _accountName) {
		m_accountName = _accountName;
	}

	public String getPlayerId() {
		return "g" + Integer.toHexString(m_accountName.hashCode());
	}

	public String getDisplayName() {
		return m_accountName.split("@")[0];
	}
}
