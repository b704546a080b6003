/*
 * Ties Play Games sign-in to the activity lifecycle of a Unity game: onCreate makes a games client
 * only when bit 1 of the requested-client mask is set, onStart tries to connect and calls one of
 * the two abstract hooks, and onStop disconnects. With no client, sign-in always reports failure
 * and isSignedIn stays false.
 */
package com.brimemex.game.fade.googlec;

import android.os.Bundle;

import com.google.android.gms.games.GamesClient;
import com.unity3d.player.UnityPlayerActivity;

public abstract class BaseGameActivity extends UnityPlayerActivity {
	private GamesClient m_gamesClient      = null;
	private int         m_requestedClients = 1;

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();

	public void enableDebugLog(boolean _enabled, String _tag) {
	}

	/**
	 * Takes effect only if called before onCreate, which reads the mask once.
	 */
	public void setRequestedClients(int _clients) {
		m_requestedClients = _clients;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ((m_requestedClients & 1) != 0) {
			m_gamesClient = new GamesClient(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		beginUserInitiatedSignIn();
	}

	@Override
	protected void onStop() {
		super.onStop();
		signOut();
	}

	public GamesClient getGamesClient() {
		return m_gamesClient;
	}

	public boolean isSignedIn() {
		return m_gamesClient != null && m_gamesClient.isConnected();
	}

	public void signOut() {
		if (m_gamesClient != null) {
			m_gamesClient.disconnect();
		}
	}

	public void beginUserInitiatedSignIn() {
		if (m_gamesClient != null && m_gamesClient.connect()) {
			onSignInSucceeded();
		} else {
			onSignInFailed();
		}
	}
}
