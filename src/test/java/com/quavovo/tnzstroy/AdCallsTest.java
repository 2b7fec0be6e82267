/*
 * Robolectric tests of the ad helpers. The first runs AdManager against the stub server, where the
 * AdMixer interstitial follows FocusM; it then loads an AdMixer banner and interstitial, and
 * finally checks that showAd with null reports fail. The second shows TnkHelper's five ad types
 * and its non-incentive close callback on an activity, and checks that on an application context
 * no dialog appears.
 */
package com.quavovo.tnzstroy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.admixer.AdView;
import com.quavovo.tnzstroy.ad.AdManager;
import com.quavovo.tnzstroy.ad.AdMixerHelper;
import com.quavovo.tnzstroy.ad.TnkHelper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

/** Jobs 16 and 17: the ad calls the code offers. */
@RunWith(RobolectricTestRunner.class)
public class AdCallsTest {

	private String result;

	/**
	 * Clears result first, so each AdManager run is judged only by the callback method that run
	 * calls.
	 */
	private AdManager.Callback callback() {
		result = null;
		return new AdManager.Callback() {
			@Override
			public void success() {
				result = "success";
			}

			@Override
			public void fail() {
				result = "fail";
			}
		};
	}

	@Test
	public void adManagerFallsBackToAdMixerAndHelperLoadsBannerAndInterstitial() throws Exception {
		StubServer stub = Robo.server();
		try {
			// Singletons such as the Volley queue keep the first context they get, so they are
			// cleared to tie this run to the new activity.
			Robo.resetSingletons();
			Activity act = Robolectric.setupActivity(Activity.class);
			// no campaigns for the built-in FocusM id: AdMixer follows
			new AdManager(act, callback()).showAd();
			// closeInterstitial also idles the main looper, so the callback has run before result
			// is read.
			Robo.closeInterstitial();
			assertEquals("success", result);

			AdMixerHelper helper = new AdMixerHelper(act);
			AdView banner = new AdView(act);
			helper.setAdView(banner);
			helper.addInterstitialAdView();
			Robo.idleUntil(() -> banner.getText().length() > 0);
			// ProgressDialog is a subclass of AlertDialog, so it is excluded to wait for the
			// interstitial rather than a loading spinner.
			Robo.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
					&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
			assertTrue(ShadowDialog.getLatestDialog().isShowing());

			// Given null, showAd reports fail through the callback.
			new AdManager(act, callback()).showAd(null);
			assertEquals("fail", result);
		} finally {
			stub.stop();
		}
	}

	@Test
	public void tnkShowsOfferWallsAndInterstitialsOnlyOnAnActivity() throws Exception {
		Activity act = Robolectric.setupActivity(Activity.class);
		TnkHelper tnk = new TnkHelper(act);
		tnk.setUserName();
		for (int type = 1; type <= 5; type++) {
			tnk.showAd(type, "Free coins");
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			ShadowDialog.getLatestDialog().dismiss();
		}
		// A one-element array lets the lambda record the close, since locals captured by a lambda
		// must be effectively final.
		String[] closed = { null };
		tnk.showNonIncentiveAD("1", t -> closed[0] = "closed");
		ShadowDialog.getLatestDialog().dismiss();
		// Idling the main looper lets any posted close callback run before the check.
		shadowOf(act.getMainLooper()).idle();
		assertEquals("closed", closed[0]);

		ShadowDialog.reset();
		// With an application context instead of an activity, showAd puts up no dialog and leaves
		// the activity running.
		new TnkHelper(RuntimeEnvironment.getApplication()).showAd(1, "Free coins");
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(act.isFinishing());
	}
}
