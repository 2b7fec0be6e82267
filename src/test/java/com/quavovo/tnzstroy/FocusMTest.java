/*
 * Robolectric tests of the FocusM partner SDK against a stub ad server whose copied data folder a
 * test may change. setUp starts the server, clears the singletons and turns Play services on. init
 * sets a mid and a listener, calls InitFocusm and idles until the listener answers, and every ad
 * test calls it before showing anything. The tests cover init outcomes, start ads with their view
 * reports, click records and daily limits, end ads with their spacing and two buttons, and the
 * install reports sent by the PACKAGE_ADDED receivers.
 */
package com.quavovo.tnzstroy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kr.co.dalnetor.focusmpartner.DayViewCountUtil;
import kr.co.dalnetor.focusmpartner.EndAdDialog;
import kr.co.dalnetor.focusmpartner.FocusMPartner;
import kr.co.dalnetor.focusmpartner.IFMInitializeListener;
import kr.co.dalnetor.focusmpartner.StartAdDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

/** Jobs 12-15: the FocusM ad SDK against the stub ad server. */
@RunWith(RobolectricTestRunner.class)
public class FocusMTest {

	private StubServer stub;
	private Activity act;
	/**
	 * Set by the init listener and polled by init; null means no answer yet.
	 */
	private Object outcome;

	@Before
	public void setUp() throws Exception {
		stub = Robo.server();
		Robo.resetSingletons();
		// This flag is static and outlives a test, so tearDown sets it back after the test that
		// turns it off.
		AdvertisingIdClient.playServicesAvailable = true;
		act = Robolectric.setupActivity(Activity.class);
	}

	@After
	public void tearDown() throws Exception {
		AdvertisingIdClient.playServicesAvailable = true;
		stub.stop();
	}

	/** Runs InitFocusm with mid and returns "success" or the error code. */
	private Object init(String mid) throws InterruptedException {
		// Cleared first, so an answer left over from an earlier init cannot end the wait.
		outcome = null;
		FocusMPartner.SetMid(mid);
		FocusMPartner.SetInitializeListener(new IFMInitializeListener() {
			@Override
			public void onSuccess() {
				outcome = "success";
			}

			@Override
			public void onError(IFMErrorCode errorCode) {
				outcome = errorCode;
			}
		});
		FocusMPartner.InitFocusm(act);
		Robo.idleUntil(() -> outcome != null);
		return outcome;
	}

	@Test
	public void initReportsSuccessOrWhyItFailed() throws Exception {
		new File(stub.data, "files/start_ad.png").delete(); // a start image that fails holds nothing up
		assertEquals("success", init("STORE_FOCUSM_ID"));
		assertEquals(IFMInitializeListener.IFMErrorCode.ERROR_NO_MID, init(null));
		assertEquals(IFMInitializeListener.IFMErrorCode.ERROR_NO_CAMPAIGN, init("UNKNOWN_MID"));
		// With Play services off, no advertising id can be read, so init fails even for a mid that
		// has campaigns.
		AdvertisingIdClient.playServicesAvailable = false;
		assertEquals(IFMInitializeListener.IFMErrorCode.ERROR_GOOGLE_ADID_INITIALIZE_FAIL, init("STORE_FOCUSM_ID"));
	}

	@Test
	public void aLaterInitReportsTheLaterServerAnswer() throws Exception {
		File campaigns = new File(stub.data, "campaigns");
		File away = new File(stub.data, "campaigns-away");
		// With the campaigns folder renamed, the campaign request fails as ERROR_COMM. Once it is
		// restored, the second init must report the new answer and not the old failure.
		campaigns.renameTo(away);
		assertEquals(IFMInitializeListener.IFMErrorCode.ERROR_COMM, init("STORE_FOCUSM_ID"));
		away.renameTo(campaigns);
		assertEquals("success", init("STORE_FOCUSM_ID"));
	}

	@Test
	public void startAdShowsImageReportsViewAndClickOpensDownload() throws Exception {
		init("STORE_FOCUSM_ID");
		assertTrue(FocusMPartner.ShowStartAd());
		StartAdDialog dialog = (StartAdDialog) ShadowDialog.getLatestDialog();
		ImageView image = Robo.find(dialog.getWindow().getDecorView(), ImageView.class);
		// The image load and the single view report both arrive asynchronously, so the test waits
		// for both.
		Robo.idleUntil(() -> image.getDrawable() != null && stub.reports.size() == 1);
		assertTrue(stub.reports.get(0).startsWith("/service/freeShow.php?aid=101&mid=STORE_FOCUSM_ID&uid=__&puid="));
		assertTrue(stub.reports.get(0).endsWith("&ad_type=4"));

		image.performClick();
		assertFalse(dialog.isShowing());
		Intent view = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		Uri url = view.getData();
		assertTrue(url.toString().startsWith("https://play.example/details?id=com.example.puzzle&puid="));
		assertEquals(FocusMPartner.GetPuid(act), url.getQueryParameter("puid"));
		assertNotNull(url.getQueryParameter("c_adid"));
		// The click record is a slash-led, semicolon-separated string: aid, mid, package, uid,
		// then the click time and ad type.
		assertTrue(clicks(act).contains("/101;STORE_FOCUSM_ID;com.example.puzzle;__;"));

		// once a minute at most
		assertFalse(FocusMPartner.ShowStartAd());
	}

	@Test
	public void startCampaignWithFewestViewsTodayWinsUntilAllReachTheDailyLimit() throws Exception {
		init("STORE_FOCUSM_ID");
		// After one view is counted under key 1014, the start ad goes to aid 102, the campaign
		// with fewer views today.
		DayViewCountUtil.addDayViewCount(act, "1014");
		assertTrue(FocusMPartner.ShowStartAd());
		Robo.idleUntil(() -> stub.reports.size() == 1);
		assertTrue(stub.reports.get(0).contains("aid=102"));

		// both reach their 3 views a day: no start ad
		act.getSharedPreferences("focusm_partner", Context.MODE_PRIVATE).edit().remove("last_access").commit();
		// Removing last_access above lifts the once-a-minute gate, so only the daily counts
		// decide. Two more views each bring 1014 from 1 to 3 and 1024 up to 3 as well.
		for (int i = 0; i < 2; i++) {
			DayViewCountUtil.addDayViewCount(act, "1014");
			DayViewCountUtil.addDayViewCount(act, "1024");
		}
		assertFalse(FocusMPartner.ShowStartAd());
	}

	@Test
	public void endAdKeepsThirtySecondsApartAndCancelOrCloseIt() throws Exception {
		init("STORE_FOCUSM_ID");
		// The second call comes straight after the first, inside the thirty-second spacing, so it
		// shows nothing.
		assertTrue(FocusMPartner.ShowEndAd());
		assertFalse(FocusMPartner.ShowEndAd());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof EndAdDialog);
		// The buttons are siblings of the image. Child 1 dismisses the dialog and keeps the
		// activity; child 2 finishes the activity.
		ImageView image0 = Robo.find(dialog.getWindow().getDecorView(), ImageView.class);
		((ViewGroup) image0.getParent()).getChildAt(1).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(act.isFinishing());

		// Removing last_access_END_AD lifts the thirty-second gate, so a second end ad can show at
		// once.
		act.getSharedPreferences("focusm_partner", Context.MODE_PRIVATE).edit().remove("last_access_END_AD").commit();
		assertTrue(FocusMPartner.ShowEndAd());
		ImageView image = Robo.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ImageView.class);
		((ViewGroup) image.getParent()).getChildAt(2).performClick();
		assertTrue(act.isFinishing());
	}

	@Test
	public void installOfAClickedAppIsReportedOnceAndEveryInstallIsChecked() throws Exception {
		// Records a click for com.example.puzzle with ad type 4, so a later install of that
		// package can be matched to it.
		FocusMPartner.SetClick(act, "101", "STORE_FOCUSM_ID", "com.example.puzzle", null, 4);
		installed("com.example.puzzle");
		// Both receivers handle each install, so one matched install yields two reports: an
		// install report and an app check.
		Robo.idleUntil(() -> stub.reports.size() == 2);
		String install = stub.reports.stream().filter(r -> r.startsWith("/service/freeInstall.php")).findFirst().get();
		assertTrue(install.contains("aid=101&mid=STORE_FOCUSM_ID&uid=__&puid="));
		assertTrue(install.endsWith("&pkg=com.example.puzzle&ad_type=4"));
		String check = stub.reports.stream().filter(r -> r.startsWith("/service/freeAppcheck.php")).findFirst().get();
		assertTrue(check.contains("&mpkg=com.quavovo.tnzstroy&pkg=com.example.puzzle"));

		// the click is used up; a click older than 24 h or for another app sends no install report
		String old = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA).format(new Date(System.currentTimeMillis() - 25 * 3600 * 1000L));
		// The stored record becomes a 25-hour-old click for another app. SetClick for
		// com.example.farm then replaces it, and the puzzle click is already used up, so neither
		// install below matches and the count of install reports stays 1.
		act.getSharedPreferences("FocusM_Partner_prefs", 0).edit()
				.putString("FocusM_Partner_click", "/102;m;com.example.racer;__;" + old + ";4;").commit();
		FocusMPartner.SetClick(act, "201", "STORE_FOCUSM_ID", "com.example.farm");
		assertFalse(clicks(act).contains("com.example.racer"));
		installed("com.example.puzzle");
		installed("com.example.racer");
		// Four reports means both app checks have landed. The sleep and idle give any late install
		// report time to arrive before counting.
		Robo.idleUntil(() -> stub.reports.size() == 4);
		Thread.sleep(300);
		shadowOf(act.getMainLooper()).idle();
		assertEquals(1, stub.reports.stream().filter(r -> r.startsWith("/service/freeInstall.php")).count());
		assertTrue(clicks(act).contains("com.example.farm"));
	}

	/** Hands PACKAGE_ADDED to the receivers the manifest declares for it, as the system does. */
	private void installed(String pkg) throws Exception {
		// Runs each receiver the manifest declares for PACKAGE_ADDED by calling it directly; the
		// test expects exactly two of them.
		Intent intent = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
		List<ResolveInfo> receivers = act.getPackageManager().queryBroadcastReceivers(intent, 0);
		assertEquals(2, receivers.size());
		for (ResolveInfo receiver : receivers) {
			((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(act, intent);
		}
	}

	/**
	 * Returns the raw stored click record, or an empty string when none is stored.
	 */
	private static String clicks(Context context) {
		return context.getSharedPreferences("FocusM_Partner_prefs", 0).getString("FocusM_Partner_click", "");
	}
}
