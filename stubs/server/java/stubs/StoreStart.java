package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavovo.tnzstroy.MainActivity;
import com.quavovo.tnzstroy.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs MainActivity in Robolectric against the stub server, prints what the screen
 * shows and saves a screenshot to target/main-screen.png. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels for the screenshot
public class StoreStart {

	@Test
	public void start() throws Exception {
		StubServer stub = StubServer.start();
		try {
			MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
			ListView home = (ListView) act.findViewById(R.id.contents_home).findViewById(R.id.list);
			long end = System.currentTimeMillis() + 15000;
			while ((home.getAdapter() == null || home.getAdapter().getCount() == 0 || !iconsLoaded(home))
					&& System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}

			System.out.println("== Tab: Home ==");
			ListAdapter rows = home.getAdapter();
			for (int i = 0; rows != null && i < rows.getCount(); i++) {
				View row = rows.getView(i, null, home);
				System.out.println(text(row, R.id.txt_game_info_title) + " | " + text(row, R.id.txt_game_info_size)
						+ " | " + text(row, R.id.txt_game_info_genre) + " | [" + button(row) + "]");
			}

			View root = act.getWindow().getDecorView();
			Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(shot));
			File file = new File("target/main-screen.png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: " + file.getAbsolutePath());
		} finally {
			stub.stop();
		}
	}

	private static boolean iconsLoaded(ListView list) {
		for (int i = 0; i < list.getChildCount(); i++) {
			android.widget.ImageView icon = list.getChildAt(i).findViewById(R.id.game_icon);
			if (icon.getDrawable() == null) return false;
		}
		return list.getChildCount() > 0;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The label of the first visible button of the row. */
	private static String button(View row) {
		for (int id : new int[] { R.id.game_download, R.id.game_download_cancel, R.id.game_start }) {
			View b = row.findViewById(id);
			boolean shown = b.getVisibility() == View.VISIBLE;
			for (View p = (View) b.getParent(); shown && p != row; p = (View) p.getParent()) {
				shown = p.getVisibility() == View.VISIBLE;
			}
			if (shown) return ((TextView) b).getText().toString();
		}
		return "";
	}
}
