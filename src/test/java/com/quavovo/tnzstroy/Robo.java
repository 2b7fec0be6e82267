package com.quavovo.tnzstroy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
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

	/** The app's singletons keep the first context they get; each test starts them anew. */
	static void resetSingletons() throws Exception {
		reset("com.quavovo.tnzstroy.helper.MameExcuteHelper", "mInstance");
		reset("com.quavovo.tnzstroy.pushwoosh.PushwooshHelper", "pushwooshHelper");
		reset("com.quavovo.tnzstroy.database.GamePackDataBaseHelper", "mInstance");
		reset("kr.valtarex.android.VolleySingleton", "mInstance");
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

	static String title(View root, int menu) {
		return ((TextView) root.findViewById(menu).findViewById(R.id.menu_title)).getText().toString();
	}
}
