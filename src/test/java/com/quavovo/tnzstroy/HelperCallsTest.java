/*
 * Robolectric tests of the app's helper calls, each run against a fresh stub server started in
 * setUp and stopped in tearDown. The first drives HttpHelper through JSON, page, form post,
 * multipart upload and both kinds of file download. The second shows and hides a notification and
 * the progress popup. The third checks the intents that scheme actions, shortcuts and the
 * wallpaper flow start or broadcast. The last covers device and advertising ids, minute and second
 * arithmetic, daily view counts and an AES round trip.
 */
package com.quavovo.tnzstroy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.TelephonyManager;

import com.quavovo.tnzstroy.helper.DeviceHelper;
import com.quavovo.tnzstroy.helper.URLHelper;
import com.quavovo.tnzstroy.web.module.HttpHelper;
import com.quavovo.tnzstroy.web.module.NotificationHelper;
import com.quavovo.tnzstroy.web.module.ProgressDialogHelper;
import com.quavovo.tnzstroy.web.module.SchemasHelper;
import com.quavovo.tnzstroy.web.module.ShortcutHelper;
import com.quavovo.tnzstroy.web.module.WallPaperHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import kr.co.dalnetor.focusmpartner.DayViewCountUtil;
import kr.co.dalnetor.focusmpartner.DeviceInfo;
import kr.valtarex.android.DayTimeUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

/** Jobs 18-21: the helper calls the code offers. */
@RunWith(RobolectricTestRunner.class)
public class HelperCallsTest {

	private StubServer stub;
	private Activity act;

	@Before
	public void setUp() throws Exception {
		stub = Robo.server();
		act = Robolectric.setupActivity(Activity.class);
	}

	@After
	public void tearDown() throws Exception {
		stub.stop();
	}

	@Test
	public void httpHelperGetsPostsUploadsAndDownloads() throws Exception {
		JSONObject config = HttpHelper.getJSON("https://config.example/preload.php?package=com.quavovo.tnzstroy");
		assertEquals("com.quavovo.tnzstroy", config.getString("package"));
		assertTrue(HttpHelper.getWebPage("https://game.example/gamelist.php?app=x").contains("\"title\":\"Star Blaster\""));
		// For a missing file, getWebPage returns null rather than the error body.
		assertNull(HttpHelper.getWebPage("https://game.example/files/none.zip"));

		HashMap<String, String> form = new HashMap<String, String>();
		form.put("uid", "u1");
		form.put("idx", "3");
		form.put("coin_resume", "0");
		form.put("type", "game_start");
		assertTrue(HttpHelper.post("http://coins.example/use.php", form).contains("\"coin_remain\":9,\"result\":\"Y\""));

		File upload = new File(act.getFilesDir(), "shot.png");
		Files.write(upload.toPath(), "PNGDATA".getBytes());
		// The answer carries back the multipart body, so the checks can find the pkgname field,
		// the file name and the file bytes.
		String echoed = HttpHelper.postFile("http://127.0.0.1:" + stub.port() + "/upload.php", "com.quavovo.tnzstroy", "image/png", upload);
		assertTrue(echoed.contains("name=\"pkgname\""));
		assertTrue(echoed.contains("com.quavovo.tnzstroy"));
		assertTrue(echoed.contains("filename=\"shot.png\""));
		assertTrue(echoed.contains("PNGDATA"));

		File rom = new File(act.getFilesDir(), "rom.zip");
		// On success, getFile returns the target file, and its bytes must equal the stub's copy.
		assertEquals(rom, HttpHelper.getFile("https://game.example/files/ninjarun.zip", rom.getPath()));
		assertArrayEquals(Files.readAllBytes(new File(stub.data, "files/ninjarun.zip").toPath()), Files.readAllBytes(rom.toPath()));
		File missing = new File(act.getFilesDir(), "none.zip");
		// For a missing file, getFile returns null and leaves no partial file behind.
		assertNull(HttpHelper.getFile("https://game.example/files/none.zip", missing.getPath()));
		assertFalse(missing.exists());

		// The context overload queues the url with DownloadManager instead of fetching it, and
		// returns the request id used here to look up that request.
		long id = HttpHelper.getFile(act, "https://game.example/files/thumb_action.png");
		DownloadManager dm = (DownloadManager) act.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals("https://game.example/files/thumb_action.png", shadowOf(shadowOf(dm).getRequest(id)).getUri().toString());
	}

	@Test
	public void notificationAndProgressDialogShowAndHide() throws Exception {
		NotificationManager nm = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 7 is used for both the show and the hide.
		NotificationHelper notification = new NotificationHelper(act, 7);
		notification.show(android.R.drawable.stat_notify_sync, "ticker", "New games", "Three new games");
		assertEquals("New games", shadowOf(nm).getNotification(7).extras.getString(Notification.EXTRA_TITLE));
		notification.hide();
		assertEquals(0, shadowOf(nm).size());

		ProgressDialogHelper.showProgressPopup(act, true);
		Dialog first = ShadowDialog.getLatestDialog();
		// A second showProgressPopup dismisses the first dialog, and one popup stays showing.
		ProgressDialogHelper.showProgressPopup(act, true);
		assertFalse(first.isShowing());
		assertTrue(ProgressDialogHelper.isShowingProgress());
		ProgressDialogHelper.closeProgressPopup();
		assertFalse(ProgressDialogHelper.isShowingProgress());
		// After closing, a popup opened on a new activity is owned by that activity, not by the
		// first one.
		Activity next = Robolectric.setupActivity(Activity.class);
		ProgressDialogHelper.showProgressPopup(next, false);
		assertEquals(next, ShadowDialog.getLatestDialog().getOwnerActivity());
	}

	@Test
	public void schemasShortcutsAndWallpaperStartWhatTheyName() throws Exception {
		SchemasHelper schemas = new SchemasHelper(act);
		// A tel: url opens the dialer rather than placing a call.
		schemas.schemasAction("tel:0123");
		Intent dial = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0123", dial.getDataString());
		// A videotel: url becomes a tel: uri with the videocall extra set to true.
		schemas.schemasAction("videotel:0123");
		Intent video = shadowOf(act).getNextStartedActivity();
		assertEquals("tel:0123", video.getDataString());
		assertTrue(video.getBooleanExtra("videocall", false));
		// Type 3 opens the url as video/mp4.
		schemas.schemasAction(3, "http://v.example/a.mp4");
		assertEquals("video/mp4", shadowOf(act).getNextStartedActivity().getType());
		// With a package that is not installed, type 4 starts nothing. The next started activity
		// therefore comes from the own-package call, which launches MainActivity.
		schemas.schemasAction(4, "com.example.absent"); // not installed: nothing to start
		schemas.schemasAction(4, act.getPackageName());
		assertEquals(MainActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		schemas.schemasAction("https://site.example/page");
		assertEquals(Intent.ACTION_VIEW, shadowOf(act).getNextStartedActivity().getAction());

		ShortcutHelper shortcuts = new ShortcutHelper(act);
		// getIcon downloads and decodes the image; the stub icon comes out 96 pixels wide.
		Bitmap icon = shortcuts.getIcon("https://game.example/files/icon_fight.png");
		assertEquals(96, icon.getWidth());
		shortcuts.appShortcut(new BitmapDrawable(act.getResources(), icon), "Store");
		shortcuts.webShortcut(icon, "Site", "https://site.example/");
		// The shortcuts are broadcast in call order: first the app shortcut with its name, then
		// the web shortcut, whose inner intent holds the url.
		java.util.List<Intent> sent = shadowOf(act.getApplication()).getBroadcastIntents();
		assertEquals("Store", sent.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent web = sent.get(1).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals("https://site.example/", web.getDataString());

		WallPaperHelper wallpaper = new WallPaperHelper(act);
		assertFalse(wallpaper.registerReceiver());
		wallpaper.setWallpaper("https://game.example/files/thumb_sport.png");
		// Sending DOWNLOAD_COMPLETE by hand ends the download wait. Idling then lets the receiver
		// start the set-wallpaper screen.
		act.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		shadowOf(act.getMainLooper()).idle();
		assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(act).getNextStartedActivity().getAction());
		wallpaper.unRgisterReceiver();
	}

	@Test
	public void deviceIdsAdvertisingIdsDaysAndEncryption() throws Exception {
		TelephonyManager tm = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
		// This device id feeds the ids checked below; changing it must change the getDeviceID
		// result.
		shadowOf(tm).setDeviceId("356938035643809");
		DeviceHelper device = new DeviceHelper(act);
		String uuid = device.getUUID();
		// A standard UUID followed by the package name's hashCode. A dash appears before the
		// digits only when that hashCode is negative.
		assertTrue(uuid, uuid.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}-?\\d+"));
		assertTrue(uuid.endsWith(String.valueOf(act.getPackageName().hashCode())));
		assertTrue(device.isAppPackage(act.getPackageName()));
		assertFalse(device.isAppPackage("com.example.none"));
		String id = DeviceInfo.getDeviceID(act);
		// 64 lowercase hex digits, which is 32 bytes.
		assertTrue(id.matches("[0-9a-f]{64}"));
		shadowOf(tm).setDeviceId("356938035643810");
		assertNotEquals(id, DeviceInfo.getDeviceID(act));

		// advertising id: both slots hold the first id; a new id moves the old one to previous
		Thread init = new Thread(() -> DeviceInfo.InitSyncAdid(act));
		init.start();
		init.join();
		String[] first = DeviceInfo.getAdid(act);
		assertEquals(first[0], first[1]);
		// Clearing those stored preferences makes the next init get a new id. The first id then
		// moves to the previous slot.
		act.getSharedPreferences("advertising_id_stand_in", 0).edit().clear().commit();
		init = new Thread(() -> DeviceInfo.InitSyncAdid(act));
		init.start();
		init.join();
		String[] second = DeviceInfo.getAdid(act);
		assertNotEquals(first[0], second[0]);
		assertEquals(first[0], second[1]);
		assertFalse(DeviceInfo.InitSyncAdid(act)); // not on the main thread

		// 10:00:00 to 11:30:59 is 5459 seconds; in minutes, 90.98 truncates to 90.
		assertEquals(90, DayTimeUtil.diffOfMinute("2026-01-01 10:00:00", "2026-01-01 11:30:59"));
		assertEquals(5459, DayTimeUtil.diffOfSeconds("2026-01-01 10:00:00", "2026-01-01 11:30:59"));
		// 99999 while no last access is stored, and 0 right after setLastAccessTime.
		assertEquals(99999, DayTimeUtil.getDurationPrevAccessMinute(act));
		DayTimeUtil.setLastAccessTime(act);
		assertEquals(0, DayTimeUtil.getDurationPrevAccessMinute(act));

		// view counts of an earlier day start again at 0
		act.getSharedPreferences("focusm_partner", 0).edit().putString("ad_count_1014", "2000-01-01;5").commit();
		assertEquals(0, DayViewCountUtil.getDayViewCount(act, "1014"));
		DayViewCountUtil.addDayViewCount(act, "1014");
		DayViewCountUtil.addDayViewCount(act, "1014");
		assertEquals(2, DayViewCountUtil.getDayViewCount(act, "1014"));

		// The key and IV are 16 bytes each, as AES-128 in CBC mode needs, and decrypting the
		// ciphertext must return the input.
		URLHelper aes = new URLHelper("AES/CBC/PKCS5Padding");
		byte[] key = "0123456789abcdef".getBytes();
		byte[] iv = "fedcba9876543210".getBytes();
		byte[] secret = aes.encrypt(key, iv, "http://host.example/path".getBytes());
		assertEquals("http://host.example/path", new String(aes.decrypt(key, iv, secret)));
	}
}
