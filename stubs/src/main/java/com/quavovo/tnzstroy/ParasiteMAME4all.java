package com.quavovo.tnzstroy;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.quavovo.tnzstroy.adapter.ParasiteAdapter;
import com.quavovo.tnzstroy.database.GamePack;

/**
 * Stand-in for the MAME emulator activity, which is not part of this project: shows the title and
 * ROM path of the pack in extra "GAMEGAME" and returns RESULT_OK when closed.
 */
public class ParasiteMAME4all extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GamePack pack = getIntent().getParcelableExtra("GAMEGAME");
		TextView text = new TextView(this);
		text.setText("Emulator stand-in\n" + pack.getInformation().getTitle() + "\n"
				+ ParasiteAdapter.getROMsDIR(this) + "roms/" + pack.getRoms().getRom());
		setContentView(text);
		setResult(RESULT_OK);
	}
}
