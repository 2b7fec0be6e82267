/*
 * Shows a dialog with a number picker that sets a pack's pad button count. Saving writes the value
 * into the pack, sends the pack to the handler under GameListManager.GAMEPACK with the OPTION_SET
 * ordinal as the message's what, and then closes the dialog.
 */
package com.quavovo.tnzstroy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.quavovo.tnzstroy.R;
import com.quavovo.tnzstroy.database.GamePack;
import com.quavovo.tnzstroy.list.GameListManager;

/**
 * 게임 옵션: edits the pack's pad button count; Option sends OPTION_SET with the changed pack.
 */
public class GameOptionDialog extends Dialog {

	/** Pad buttons the emulator can show. */
	private static final int MIN_BUTTONS = 1;
	private static final int MAX_BUTTONS = 6;

	private GamePack mPack = null;
	private Handler mHandler = null;

	public GameOptionDialog(Context context, GamePack pack, Handler handler) {
		super(context);
		mPack = pack;
		mHandler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(mPack.getInformation().getTitle());

		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);

		final NumberPicker picker = new NumberPicker(getContext());
		picker.setMinValue(MIN_BUTTONS);
		picker.setMaxValue(MAX_BUTTONS);
		// Clamps the stored value into the picker's range: a stored 0 opens at 1 and a stored 9
		// opens at 6.
		picker.setValue(Math.max(MIN_BUTTONS, Math.min(MAX_BUTTONS, mPack.getOption().getButtons())));
		layout.addView(picker);

		Button save = new Button(getContext());
		save.setText(R.string.game_option_save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Changes the pack that was passed to the constructor, not a copy of it.
				mPack.getOption().setButtons(picker.getValue());

				Bundle data = new Bundle();
				data.putParcelable(GameListManager.GAMEPACK, mPack);
				// The handler tells messages apart by the enum's ordinal, so the order of the What
				// values matters to both sender and handler.
				Message msg = Message.obtain(mHandler, GameListManager.What.OPTION_SET.ordinal());
				msg.setData(data);
				msg.sendToTarget();
				dismiss();
			}
		});
		layout.addView(save);

		setContentView(layout);
	}
}
