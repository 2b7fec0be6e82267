package com.seleuco.mame4all.prefs;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the emulator's settings screen, which is not part of this project.
 */
public class UserPreferences extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Emulator settings stand-in");
		setContentView(text);
	}
}
