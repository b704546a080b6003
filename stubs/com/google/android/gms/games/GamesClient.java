// Stand-in for Play Games: signs in the device's first Google account, keeps achievements.
package com.google.android.gms.games;

import android.accounts.*;
import android.content.*;

import java.util.*;

public class GamesClient {
	private final AccountManager  m_accounts;
	private final TreeSet<String> m_achievements = new TreeSet<String>();
	private String                m_accountName  = null;

	public GamesClient(Context _ctx) {
		m_accounts = AccountManager.get(_ctx);
	}

	/**
	 * Returns at once whether a com.google account was found, whereas in Play services connect
	 * returns nothing and reports through callbacks.
	 */
	public boolean connect() {
		Account[] t_accounts = m_accounts.getAccountsByType("com.google");
		m_accountName = t_accounts.length == 0 ? null : t_accounts[0].name;
		return isConnected();
	}

	public boolean isConnected() {
		return m_accountName != null;
	}

	public void disconnect() {
		m_accountName = null;
	}

	public String getCurrentAccountName() {
		return m_accountName;
	}

	public Player getCurrentPlayer() {
		return new Player(m_accountName);
	}

	public void unlockAchievement(String _id) {
		m_achievements.add(_id);
	}

	public Intent getAchievementsIntent() {
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS").putExtra("achievements", new ArrayList<String>(m_achievements));
	}
}
