// Stand-in for Flurry analytics: logs sessions, and events while event logging is on.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
	private static boolean s_logEvents = false;

	/**
	 * Only writes a log line, whereas the real Flurry agent starts an analytics session.
	 */
	public static void onStartSession(Context _ctx, String _apiKey) {
		Log.i("Flurry", "session start " + _ctx.getClass().getSimpleName() + " " + _apiKey);
	}

	public static void onEndSession(Context _ctx) {
		Log.i("Flurry", "session end " + _ctx.getClass().getSimpleName());
	}

	public static void setLogEvents(boolean _logEvents) {
		s_logEvents = _logEvents;
	}

	public static void logEvent(String _event, Map<String, String> _params) {
		if (s_logEvents) {
			Log.i("Flurry", "event " + _event + " " + _params);
		}
	}
}
