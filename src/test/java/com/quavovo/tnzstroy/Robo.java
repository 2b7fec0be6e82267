package com.quavovo.tnzstroy;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavovo.tnzstroy.list.GameListRowData;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import stubs.StubServer;

/** Test helpers: a stub server on a fresh copy of its data, looper idling, fresh singletons. */
final class Robo {

	/** Starts the stub server on a copy of stubs/data that the test may change. */
	static StubServer server() throws Exception {
		Path copy = Files.createTempDirectory("stubdata");
		for (File f : Files.walk(new File("stubs/data").toPath()).map(Path::toFile).toArray(File[]::new)) {
			Path target = copy.resolve(new File("stubs/data").toPath().relativize(f.toPath()));
			if (f.isDirectory()) Files.createDirectories(target);
			else Files.copy(f.toPath(), target);
		}
		return StubServer.start(copy.toFile());
	}

	/** Points the JVM's proxies at a closed loopback port: no server answers. */
	static void noServer() throws IOException {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		for (String scheme : new String[] { "http", "https" }) {
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", String.valueOf(port));
		}
	}

	/** Some of the app's singletons keep the first context they get; each test starts them anew. */
	static void resetSingletons() throws Exception {
		reset("com.quavovo.tnzstroy.helper.MameExcuteHelper", "mInstance");
		reset("com.quavovo.tnzstroy.pushwoosh.PushwooshHelper", "pushwooshHelper");
		reset("com.quavovo.tnzstroy.database.GamePackDataBaseHelper", "mInstance");
		reset("kr.valtarex.android.VolleySingleton", "mInstance");
		reset("kr.co.dalnetor.focusmpartner.FocusMPartner", "initListener");
	}

	private static void reset(String cls, String field) throws Exception {
		Field f = Class.forName(cls).getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Runs the main looper until done holds; fails after ten seconds. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Whether a dialog of the given class has been shown in this test. */
	static boolean shown(Class<? extends android.app.Dialog> cls) {
		return org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().anyMatch(cls::isInstance);
	}

	/** Waits for the AdMixer interstitial (a plain alert, not a progress dialog) and closes it. */
	static void closeInterstitial() throws InterruptedException {
		idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
				&& !(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
		org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts MainActivity and waits until its screen and game list are built. */
	static MainActivity startMain() throws Exception {
		resetSingletons();
		final MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleUntil(() -> ((ListView) act.findViewById(R.id.contents_home).findViewById(R.id.list)).getAdapter() != null);
		return act;
	}

	static ListView list(MainActivity act, int contents) {
		return (ListView) act.findViewById(contents).findViewById(R.id.list);
	}

	/** The list of one category tab, e.g. R.id.list_fight. */
	static ListView category(MainActivity act, int list) {
		return (ListView) act.findViewById(list);
	}

	static GameListRowData data(ListView list, int i) {
		return (GameListRowData) list.getAdapter().getItem(i);
	}

	/** A row view as the list builds it. */
	static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	static void click(ListView list, int i, int button) {
		row(list, i).findViewById(button).performClick();
	}

	/** The first view of the given class under root. */
	static <T extends View> T find(View root, Class<T> cls) {
		if (cls.isInstance(root)) return cls.cast(root);
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), cls);
				if (found != null) return found;
			}
		}
		return null;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Holds the AsyncTasks queued after this call until the latch is counted down. */
	static CountDownLatch holdAsyncTasks() {
		CountDownLatch hold = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		return hold;
	}

	/** Starts MainActivity and waits until the game server's list is shown. */
	static MainActivity startWithGames() throws Exception {
		MainActivity act = startMain();
		idleUntil(() -> list(act, R.id.contents_home).getAdapter().getCount() > 0);
		return act;
	}

	/** Downloads the home list's row i and waits until it offers Start. */
	static void download(MainActivity act, int i) throws InterruptedException {
		ListView home = list(act, R.id.contents_home);
		click(home, i, R.id.game_download);
		idleUntil(() -> data(home, i).type == GameListRowData.LAYOUT_DOWNLOAD_COMPLETE);
	}

	static String title(View root, int menu) {
		return ((TextView) root.findViewById(menu).findViewById(R.id.menu_title)).getText().toString();
	}
}
