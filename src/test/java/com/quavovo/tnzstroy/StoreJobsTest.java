/*
 * Robolectric tests of MainActivity's store screens, run against a StubServer that setUp starts
 * and tearDown stops around each test. Tests click row buttons by list position and view id
 * through the Robo helpers. They then check row layout types, adapter counts, files in the ROM
 * directory and the packs stored by GamePackDataBaseHelper. Download tests count down the latch
 * from Robo.holdAsyncTasks only after the in-progress state is checked, then poll with
 * Robo.idleUntil until the row reaches its final type. Titles, sizes and counts come from the
 * files under stub.data, which some tests delete or rewrite before the activity starts.
 */
package com.quavovo.tnzstroy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ListView;

import com.quavovo.tnzstroy.adapter.ParasiteAdapter;
import com.quavovo.tnzstroy.database.GamePack;
import com.quavovo.tnzstroy.database.GamePackDataBaseHelper;
import com.quavovo.tnzstroy.list.GameHomeListAdapter;
import com.quavovo.tnzstroy.list.GameListRowData;
import com.quavovo.tnzstroy.module.GamePackManager;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import kr.co.dalnetor.focusmpartner.StartAdDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

/** Jobs 1-9 of the store, from MainActivity against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

	/**
	 * Each test edits this server's data folder before it starts the activity.
	 */
	private StubServer stub;

	@Before
	public void setUp() throws Exception {
		stub = Robo.server();
	}

	@After
	public void tearDown() throws Exception {
		// stop also clears the http and https proxy properties, so no later code is sent to a
		// closed port.
		stub.stop();
	}

	@Test
	public void startPreparesRomsFolderAndLoadsConfigBehindProgressDialog() throws Exception {
		MainActivity act = Robo.startMain();
		// The loading ProgressDialog is the first dialog shown, and it has already been dismissed
		// when startMain returns.
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals(act.getString(R.string.dlg_game_list_loading), shadowOf(loading).getMessage());
		assertFalse(loading.isShowing());

		// The ROM folder is ParasiteAdapter.getROMsDIR followed by "roms/", and it must exist as a
		// directory after start.
		assertTrue(new File(ParasiteAdapter.getROMsDIR(act) + "roms/").isDirectory());
		assertEquals(View.VISIBLE, act.findViewById(R.id.contents_home).getVisibility());
		// with a config, a tab tap starts the ad chain behind a progress dialog
		act.findViewById(R.id.menu_category).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, act.findViewById(R.id.contents_category).getVisibility());
		// The test waits until the StartAdDialog that ends the chain begun by the tap is shown.
		Robo.idleUntil(() -> Robo.shown(StartAdDialog.class));
	}

	@Test
	public void gameListFillsHomeCategoriesAndIcons() throws Exception {
		// The icon file is deleted, so the catalogue reports its icon_size as 0, because
		// File.length of a missing file is 0, and the list must still fill.
		new File(stub.data, "files/icon_sport.png").delete();
		MainActivity act = Robo.startWithGames();
		ListView home = Robo.list(act, R.id.contents_home);

		// There are five games, one row for each entry of games.properties in the catalogue.
		assertEquals(5, home.getAdapter().getCount());
		View row = Robo.row(home, 1);
		assertEquals("Street Duel", Robo.text(row, R.id.txt_game_info_title));
		// 0.06 Mbyte is how a ROM of 65000 bytes, the Street Duel size checked in
		// rowWithInfoAndPackSurvivesAParcel, appears in the row.
		assertEquals("0.06 Mbyte", Robo.text(row, R.id.txt_game_info_size));
		assertEquals("FIGHT", Robo.text(row, R.id.txt_game_info_genre));
		assertEquals(View.VISIBLE, row.findViewById(R.id.game_download).getVisibility());
		assertEquals(5, Robo.category(act, R.id.list_all).getAdapter().getCount());
		// The genre lists hold only their own games: two for action and none for casual, and the
		// inventory is empty before any download.
		assertEquals(2, Robo.category(act, R.id.list_action).getAdapter().getCount());
		assertEquals(0, Robo.category(act, R.id.list_casual).getAdapter().getCount());
		assertEquals(0, Robo.list(act, R.id.contents_inventory).getAdapter().getCount());

		// Icons load after the list fills, so the test polls until both rows have a drawable.
		Robo.idleUntil(() -> icon(home, 1) != null && icon(home, 3) != null);
		// The widths 16 and 48 are the pixel widths of the two icon files served.
		assertEquals(16, ((BitmapDrawable) icon(home, 1)).getBitmap().getWidth());
		assertEquals(48, ((BitmapDrawable) icon(home, 3)).getBitmap().getWidth());
	}

	/**
	 * The row view comes from Robo.row, and its ImageView drawable stays null until the icon has
	 * loaded.
	 */
	private static android.graphics.drawable.Drawable icon(ListView list, int i) {
		return ((ImageView) Robo.row(list, i).findViewById(R.id.game_icon)).getDrawable();
	}

	@Test
	public void tabTapsRunTheAdChainThenShowTheTab() throws Exception {
		MainActivity act = Robo.startWithGames();

		act.findViewById(R.id.menu_category).performClick();
		Robo.idleUntil(() -> Robo.shown(StartAdDialog.class));
		assertEquals(View.VISIBLE, act.findViewById(R.id.contents_category).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.contents_home).getVisibility());

		// the start ad shows once a minute; then the AdMixer interstitial is the fallback
		act.findViewById(R.id.menu_download).performClick();
		// On the second tap the interstitial is closed, and only then does the download tab
		// replace the category tab.
		Robo.closeInterstitial();
		assertEquals(View.VISIBLE, act.findViewById(R.id.contents_download).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.contents_category).getVisibility());
	}

	@Test
	public void categoryTabShowsOnlyItsGenre() throws Exception {
		MainActivity act = Robo.startWithGames();
		// Tapping the fight category shows list_fight alone and hides the all and action lists.
		act.findViewById(R.id.category_fight).performClick();

		ListView fight = Robo.category(act, R.id.list_fight);
		assertEquals(View.VISIBLE, fight.getVisibility());
		assertEquals(View.GONE, Robo.category(act, R.id.list_all).getVisibility());
		assertEquals(View.GONE, Robo.category(act, R.id.list_action).getVisibility());
		assertEquals(1, fight.getAdapter().getCount());
		assertEquals("Street Duel", Robo.data(fight, 0).getTitle());
	}

	@Test
	public void downloadWritesRomStoresPackAndOffersStart() throws Exception {
		MainActivity act = Robo.startWithGames();
		ListView home = Robo.list(act, R.id.contents_home);
		ListView downloads = Robo.list(act, R.id.contents_download);

		// The downloads stay in progress until hold.countDown, so the in-progress row types can be
		// checked first.
		CountDownLatch hold = Robo.holdAsyncTasks();
		Robo.click(home, 0, R.id.game_download);
		// Idling the main looper applies the row updates that the click posted.
		shadowOf(act.getMainLooper()).idle();
		// While the download runs, the home row switches to LAYOUT_DOWNLOADING and the download
		// tab gains a LAYOUT_DOWNLOADING_DETAIL row at position 0.
		assertEquals(GameListRowData.LAYOUT_DOWNLOADING, Robo.data(home, 0).type);
		assertEquals(GameListRowData.LAYOUT_DOWNLOADING_DETAIL, Robo.data(downloads, 0).type);
		assertEquals(View.VISIBLE, Robo.row(downloads, 0).findViewById(R.id.download_progress).getVisibility());

		hold.countDown();
		Robo.idleUntil(() -> Robo.data(home, 0).type == GameListRowData.LAYOUT_DOWNLOAD_COMPLETE);
		File rom = new File(new GamePackManager(act).getRomsDirectory() + "ninjarun.zip");
		// 40000 bytes is the length of the ninjarun.zip that the server serves, so the ROM was
		// written in full.
		assertEquals(40000, rom.length());
		ArrayList<GamePack> packs = GamePackDataBaseHelper.getInstance(act).getAllGamePack();
		assertEquals(1, packs.size());
		assertEquals("ninjarun.zip", packs.get(0).getRoms().getRom());
		assertEquals(40000, packs.get(0).getRoms().getSize());
		// A finished download leaves the download list, and the game appears in the inventory
		// instead.
		assertEquals(0, downloads.getAdapter().getCount());
		assertEquals(View.VISIBLE, Robo.row(home, 0).findViewById(R.id.game_start).getVisibility());
		assertEquals("Ninja Run", Robo.data(Robo.list(act, R.id.contents_inventory), 0).getTitle());
	}

	@Test
	public void romNotFoundFailsTheDownloadAndOffersDownloadAgain() throws Exception {
		// Once the ROM file is deleted, /files/starblaster.zip answers 404.
		new File(stub.data, "files/starblaster.zip").delete();
		MainActivity act = Robo.startWithGames();
		ListView home = Robo.list(act, R.id.contents_home);

		Robo.click(home, 2, R.id.game_download);
		shadowOf(act.getMainLooper()).idle();
		// A failed download puts the row back to LAYOUT_DOWNLOAD_READY, with no pack stored and no
		// file left behind.
		Robo.idleUntil(() -> Robo.data(home, 2).type == GameListRowData.LAYOUT_DOWNLOAD_READY);
		assertEquals(0, Robo.list(act, R.id.contents_download).getAdapter().getCount());
		assertTrue(GamePackDataBaseHelper.getInstance(act).getAllGamePack().isEmpty());
		assertFalse(new File(new GamePackManager(act).getRomsDirectory() + "starblaster.zip").exists());
	}

	@Test
	public void cancelStopsTheDownloadAndRecordsNothing() throws Exception {
		MainActivity act = Robo.startWithGames();
		ListView home = Robo.list(act, R.id.contents_home);
		ListView downloads = Robo.list(act, R.id.contents_download);

		CountDownLatch hold = Robo.holdAsyncTasks();
		Robo.click(home, 1, R.id.game_download);
		shadowOf(act.getMainLooper()).idle();
		// Cancel is tapped while the task is still held, and its row must leave the download list
		// right away.
		Robo.click(downloads, 0, R.id.game_download_cancel);
		hold.countDown();
		assertEquals(0, downloads.getAdapter().getCount());
		Robo.idleUntil(() -> Robo.data(home, 1).type == GameListRowData.LAYOUT_DOWNLOAD_READY);
		// The sleep and the idle give the released task time to finish, so the checks below would
		// catch a late write to the row, the database or the ROM folder.
		Thread.sleep(300);
		shadowOf(act.getMainLooper()).idle();

		assertEquals(GameListRowData.LAYOUT_DOWNLOAD_READY, Robo.data(home, 1).type);
		assertTrue(GamePackDataBaseHelper.getInstance(act).getAllGamePack().isEmpty());
		assertFalse(new File(new GamePackManager(act).getRomsDirectory() + "streetduel.zip").exists());
	}

	@Test
	public void startChargesCoinsThenStartsTheEmulatorWithThePack() throws Exception {
		MainActivity act = Robo.startWithGames();
		ListView home = Robo.list(act, R.id.contents_home);
		// Robo.download takes row 0 through a complete download, so the row shows game_start.
		Robo.download(act, 0);

		Robo.click(home, 0, R.id.game_start);
		// Starting is a coin request to the server, so the test polls until MainActivity calls
		// startActivityForResult.
		Robo.idleUntil(() -> shadowOf(act).peekNextStartedActivityForResult() != null);
		Intent intent = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(ParasiteMAME4all.class.getName(), intent.getComponent().getClassName());
		// The emulator intent carries the chosen GamePack as a Parcelable under the key
		// "GAMEGAME".
		GamePack pack = intent.getParcelableExtra("GAMEGAME");
		assertEquals("ninjarun.zip", pack.getRoms().getRom());
	}

	@Test
	public void startWithTooFewCoinsStartsNothing() throws Exception {
		MainActivity act = Robo.startWithGames();
		ListView home = Robo.list(act, R.id.contents_home);
		Robo.download(act, 4); // costs 50 coins, a new player has 10

		Robo.click(home, 4, R.id.game_start);
		// A refused charge gives nothing to wait on, so the test uses a fixed wait and then checks
		// that no activity and no toast appeared; StubServer answers result "N" when the balance
		// is too low.
		Thread.sleep(500);
		shadowOf(act.getMainLooper()).idle();
		assertNull(shadowOf(act).peekNextStartedActivityForResult());
		assertNull(org.robolectric.shadows.ShadowToast.getLatestToast());
	}

	@Test
	public void startWithoutCoinServerShowsNetworkError() throws Exception {
		MainActivity act = Robo.startWithGames();
		ListView home = Robo.list(act, R.id.contents_home);
		Robo.download(act, 0);
		// The server is dropped after the download, so only the coin request fails, and that
		// failure gives the str_network_error toast.
		Robo.noServer();

		Robo.click(home, 0, R.id.game_start);
		Robo.idleUntil(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
		assertEquals(act.getString(R.string.str_network_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(act).peekNextStartedActivityForResult());
	}

	@Test
	public void optionDialogStoresAndShowsTheNewButtonCount() throws Exception {
		MainActivity act = Robo.startWithGames();
		Robo.download(act, 0);
		ListView inventory = Robo.list(act, R.id.contents_inventory);
		// game_option is hidden until game_plus_img is tapped, and the test taps that first.
		assertEquals(View.GONE, Robo.row(inventory, 0).findViewById(R.id.game_option).getVisibility());
		Robo.click(inventory, 0, R.id.game_plus_img);

		Robo.click(inventory, 0, R.id.game_option);
		shadowOf(act.getMainLooper()).idle();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		NumberPicker picker = Robo.find(dialog, NumberPicker.class);
		// The picker opens at the pack's stored button count, 2.
		assertEquals(2, picker.getValue());
		picker.setValue(5);
		// The first Button found in the dialog's views is the one that saves the value.
		Robo.find(dialog, Button.class).performClick();
		shadowOf(act.getMainLooper()).idle();

		// The new count is written to the stored pack, and the dialog opened again shows 5, read
		// back from there.
		assertEquals(5, GamePackDataBaseHelper.getInstance(act).getAllGamePack().get(0).getOption().getButtons());
		Robo.click(inventory, 0, R.id.game_option);
		shadowOf(act.getMainLooper()).idle();
		assertEquals(5, Robo.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class).getValue());
	}

	@Test
	public void deleteRemovesPackAndRomAndOffersDownloadAgain() throws Exception {
		MainActivity act = Robo.startWithGames();
		Robo.download(act, 0);
		ListView inventory = Robo.list(act, R.id.contents_inventory);
		Robo.click(inventory, 0, R.id.game_plus_img);

		// Deleting removes the inventory row, the stored pack and the ROM file, and it gives the
		// home row its download button again.
		Robo.click(inventory, 0, R.id.game_delete);
		shadowOf(act.getMainLooper()).idle();
		assertEquals(0, inventory.getAdapter().getCount());
		assertTrue(GamePackDataBaseHelper.getInstance(act).getAllGamePack().isEmpty());
		assertFalse(new File(new GamePackManager(act).getRomsDirectory() + "ninjarun.zip").exists());
		ListView home = Robo.list(act, R.id.contents_home);
		assertEquals(View.VISIBLE, Robo.row(home, 0).findViewById(R.id.game_download).getVisibility());
	}

	@Test
	public void packsWhoseRomIsMissingOrResizedAreDroppedAtStart() throws Exception {
		MainActivity act = Robo.startWithGames();
		Robo.download(act, 0);
		Robo.download(act, 1);
		Robo.download(act, 2);
		String roms = new GamePackManager(act).getRomsDirectory();
		// One ROM is deleted and another has one byte appended, so its length no longer equals the
		// stored 65000.
		new File(roms + "ninjarun.zip").delete();
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(roms + "streetduel.zip", true)) {
			out.write(1);
		}

		// Starting again runs the check: both packs are dropped, the resized ROM is deleted as
		// well, and only pack idx 3 remains.
		act = Robo.startWithGames();
		ArrayList<GamePack> packs = GamePackDataBaseHelper.getInstance(act).getAllGamePack();
		assertEquals(1, packs.size());
		assertEquals(3, packs.get(0).getIdx());
		assertFalse(new File(roms + "streetduel.zip").exists());
		assertEquals(1, Robo.list(act, R.id.contents_inventory).getAdapter().getCount());
	}

	@Test
	public void configForAnotherPackageStillOpensTheScreenWithoutAds() throws Exception {
		// The config's package field is rewritten so it no longer names this app.
		File config = new File(stub.data, "config/com.quavovo.tnzstroy.json");
		java.nio.file.Files.write(config.toPath(), new String(java.nio.file.Files.readAllBytes(config.toPath()))
				.replace("\"package\": \"com.quavovo.tnzstroy\"", "\"package\": \"com.other.app\"").getBytes());
		MainActivity act = Robo.startWithGames();
		Dialog loading = ShadowDialog.getLatestDialog();

		act.findViewById(R.id.menu_category).performClick();
		assertEquals(View.VISIBLE, act.findViewById(R.id.contents_category).getVisibility());
		// When the latest dialog is the same one as before, no ad progress dialog was opened, and
		// the tab still switched.
		assertEquals(loading, ShadowDialog.getLatestDialog());
		assertEquals(5, Robo.list(act, R.id.contents_home).getAdapter().getCount());
	}

	@Test
	public void rowWithInfoAndPackSurvivesAParcel() throws Exception {
		MainActivity act = Robo.startWithGames();
		Robo.download(act, 1);
		GameListRowData row = Robo.data(Robo.list(act, R.id.contents_inventory), 0);

		android.os.Parcel parcel = android.os.Parcel.obtain();
		row.writeToParcel(parcel, 0);
		// The parcel is rewound to position 0 so that CREATOR reads from the start of what was
		// written.
		parcel.setDataPosition(0);
		GameListRowData copy = GameListRowData.CREATOR.createFromParcel(parcel);
		assertEquals(row, copy);
		// The copy keeps the row type, the server info (ROM URL, button option and end ad flag)
		// and the stored pack.
		assertEquals(GameListRowData.LAYOUT_DOWNLOAD_COMPLETE_DETAIL, copy.type);
		assertEquals("0.06 Mbyte", copy.getSize());
		assertEquals("https://game.example/files/streetduel.zip", copy.getInfo().getUrlRom());
		assertEquals(6, copy.getInfo().getOpt().getButtons());
		assertTrue(copy.getInfo().getAd().isEnd());
		assertEquals("streetduel.zip", copy.getPack().getRoms().getRom());
		assertEquals(65000, copy.getPack().getRoms().getSize());
		assertEquals("Street Duel", copy.getPack().getInformation().getTitle());
		assertEquals(6, copy.getPack().getOption().getButtons());
		assertTrue(copy.getPack().getAd().isEnd());

		// a row of a pack alone, with no server info, is copied, matched and deleted as well
		ListView inventory = Robo.list(act, R.id.contents_inventory);
		((GameHomeListAdapter) inventory.getAdapter()).add(new GameListRowData(null, copy.getPack()));
		// The added row, with a pack and no info, sits at position 1, after the downloaded row.
		Robo.click(inventory, 1, R.id.game_plus_img);
		Robo.click(inventory, 1, R.id.game_delete);
		shadowOf(act.getMainLooper()).idle();
		// One row remains after the added row is deleted.
		assertEquals(1, inventory.getAdapter().getCount());
	}
}
