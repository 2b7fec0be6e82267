/*
 * Checks MainActivity's first screen while every request is sent to a closed port. The home
 * contents are visible, category and settings are hidden, the three menu titles are set, and the
 * home list holds no rows.
 */
package com.quavovo.tnzstroy;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void opensOnHomeWhenNoServerAnswers() throws Exception {
		// Both http and https proxies point at a port nothing listens on, so every request fails.
		Robo.noServer();
		MainActivity act = Robo.startMain();

		assertEquals(View.VISIBLE, act.findViewById(R.id.contents_home).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.contents_category).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.settings).getVisibility());
		assertEquals("Home", Robo.title(act.getWindow().getDecorView(), R.id.menu_home));
		assertEquals("Category", Robo.title(act.getWindow().getDecorView(), R.id.menu_category));
		assertEquals("My Games", Robo.title(act.getWindow().getDecorView(), R.id.menu_inventory));
		Robo.idleUntil(() -> true);
		assertEquals(0, Robo.list(act, R.id.contents_home).getAdapter().getCount());
	}
}
