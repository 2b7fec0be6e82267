/*
 * Robolectric tests of MainActivity's settings overlay and push registration. Each test clicks
 * views by id and checks visibility, text colour, shared preferences, the next started activity
 * and the receivers registered with the application. The first test runs against a StubServer that
 * it stops in a finally block, and the other two run after Robo.noServer(). The helpers
 * pushPreference and registered read the stored push switch and the receiver list for those
 * checks.
 */
package com.quavovo.tnzstroy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.quavovo.tnzstroy.pushwoosh.PushwooshConfig;
import com.seleuco.mame4all.prefs.UserPreferences;

import kr.co.dalnetor.focusmpartner.StartAdDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

/** Jobs 10 and 11: the settings overlay and the push lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndPushTest {

	@Test
	public void settingsOverlayStaysOpenAfterTheAdChainAndCloses() throws Exception {
		// The server is stopped in the finally block, so a failed assertion still clears the proxy
		// properties that StubServer.start sets.
		StubServer stub = Robo.server();
		try {
			MainActivity act = Robo.startWithGames();
			View settings = act.findViewById(R.id.settings);

			act.findViewById(R.id.menu_settings).performClick();
			Robo.idleUntil(() -> Robo.shown(StartAdDialog.class));
			// Idling the main looper after StartAdDialog appears lets the work posted behind it
			// run, so the visibility check sees the state after the ad chain and not during it.
			shadowOf(act.getMainLooper()).idle();
			assertEquals(View.VISIBLE, settings.getVisibility());
			act.findViewById(R.id.settings_empty).performClick();
			assertEquals(View.GONE, settings.getVisibility());

			act.findViewById(R.id.menu_settings).performClick();
			// On the second tap the test closes an interstitial instead of waiting for
			// StartAdDialog, and the overlay must still be open afterwards.
			Robo.closeInterstitial();
			assertEquals(View.VISIBLE, settings.getVisibility());
			act.findViewById(R.id.settings_close).performClick();
			assertEquals(View.GONE, settings.getVisibility());
		} finally {
			stub.stop();
		}
	}

	@Test
	public void settingsSwitchPushOpenEmulatorSettingsAndExit() throws Exception {
		Robo.noServer();
		MainActivity act = Robo.startMain();
		act.findViewById(R.id.menu_settings).performClick();
		assertEquals(View.VISIBLE, act.findViewById(R.id.settings).getVisibility());

		TextView on = act.findViewById(R.id.push_on);
		act.findViewById(R.id.push_off).performClick();
		// pushPreference reads true when the key is missing, so false here proves that tapping
		// push_off wrote the value.
		assertFalse(pushPreference(act));
		// The off state greys the push_on label to #5e5e5e, and tapping push_on turns it white
		// again.
		assertEquals(Color.parseColor("#5e5e5e"), on.getCurrentTextColor());
		on.performClick();
		assertTrue(pushPreference(act));
		assertEquals(Color.WHITE, on.getCurrentTextColor());

		act.findViewById(R.id.emul_settings).performClick();
		assertEquals(UserPreferences.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		act.findViewById(R.id.app_exit).performClick();
		assertTrue(act.isFinishing());
	}

	@Test
	public void pushRegistersOnResumeUnregistersOnPauseWhenOffAndClearsPushExtras() throws Exception {
		Robo.noServer();
		Robo.resetSingletons();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// registered() compares this action, built from the package name and a fixed suffix, with
		// the actions of the receivers the application has registered.
		String action = controller.get().getPackageName() + ".com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION";
		// A pause straight after setup must leave no receiver for the action.
		controller.pause();
		assertFalse(registered(action));
		// The activity is resumed and then recreated, and the intent of the recreated instance is
		// the one checked below.
		MainActivity act = controller.resume().recreate().get();
		// onResume registered; the registration answer went through the receiver to checkMessage
		assertEquals(action, act.getIntent().getAction());
		assertFalse(act.getIntent().hasExtra("REGISTER_EVENT"));
		assertTrue(registered(action));

		// The push payload arrives as an extra on a new intent, and it must be removed once it is
		// handled.
		controller.newIntent(new Intent().putExtra("PUSH_RECEIVE_EVENT", "{\"title\":\"hi\"}"));
		assertFalse(act.getIntent().hasExtra("PUSH_RECEIVE_EVENT"));

		// The click waits for push_off to have a listener, because a click before that would
		// change nothing.
		Robo.idleUntil(() -> act.findViewById(R.id.push_off).hasOnClickListeners());
		act.findViewById(R.id.push_off).performClick();
		// With push switched off, a pause is expected to unregister the receiver.
		controller.pause();
		assertFalse(registered(action));
	}

	private static boolean pushPreference(MainActivity act) {
		// Mode 0 is Context.MODE_PRIVATE, and the default of true means that an unset switch
		// counts as on.
		return act.getSharedPreferences(PushwooshConfig.PUSHWOOSHSP, 0).getBoolean(PushwooshConfig.PUSHWOOSHSTATUS, true);
	}

	/**
	 * Any receiver whose IntentFilter holds the action counts, whatever else it filters.
	 */
	private static boolean registered(String action) {
		return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.anyMatch(w -> w.intentFilter.hasAction(action));
	}
}
