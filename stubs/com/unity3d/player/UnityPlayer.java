// Stand-in for the Unity engine: logs what UnitySendMessage would hand the game.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity = null;

	public static void UnitySendMessage(String _gameObject, String _method, String _message) {
		Log.i("Unity", _gameObject + "." + _method + ": " + _message);
	}
}
