/*
 * Runs as a JUnit test so that Robolectric can host the activity. It prints each call's result and
 * each activity that call started to standard output, and it builds each started activity that
 * names a component, so that activity's own setup runs too. An optional -Daccount system property
 * adds a Google account first, so sign-in calls can succeed.
 */
package com.brimemex.game.fade.googlec;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.*;
import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

// The start: calls LauncherActivity as Unity does, by name, for each of -Dcalls="name arg ...; ...".
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		String t_account = System.getProperty("account");
		if (t_account != null) {
			shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(t_account, "com.google"));
		}
		var t_controller = Robolectric.buildActivity(LauncherActivity.class).setup();
		Activity t_activity = UnityPlayer.currentActivity;
		// Calls are split on semicolons together with the spaces around them; an empty or missing
		// property leaves one empty call, which matches no method.
		for (String t_call : System.getProperty("calls", "").trim().split(" *; *")) {
			String[] t_words = t_call.split(" +");
			for (Method t_method : t_activity.getClass().getMethods()) {
				// Every public overload whose name and parameter count match is invoked, each with
				// the same words.
				if (t_method.getName().equals(t_words[0]) && t_method.getParameterCount() == t_words.length - 1) {
					Object[] t_args = new Object[t_words.length - 1];
					for (int i = 0; i < t_args.length; i++) {
						// Each word becomes an Integer where the parameter is int and stays a
						// String otherwise.
						t_args[i] = t_method.getParameterTypes()[i] == int.class ? Integer.valueOf(t_words[i + 1]) : t_words[i + 1];
					}
					System.out.println(t_call + " -> " + t_method.invoke(t_activity, t_args));
				}
			}
			for (Intent t_started; (t_started = shadowOf(t_activity).getNextStartedActivity()) != null; ) {
				System.out.println("started " + t_started + " " + t_started.getExtras());
				if (t_started.getComponent() != null) {
					Robolectric.buildActivity(Class.forName(t_started.getComponent().getClassName()).asSubclass(Activity.class), t_started).setup();
				}
			}
		}
		t_controller.pause().stop().destroy();
	}
}
