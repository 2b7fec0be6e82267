package com.quavovo.tnzstroy.list;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.quavovo.tnzstroy.database.GamePack;

import java.util.ArrayList;

/**
 * 소유중인 게임 리스트: Start, and the plus button that opens the option and delete menu.
 */
public class GameInventoryListAdapter extends GameHomeListAdapter {

	public GameInventoryListAdapter(Context context, int layoutId, ArrayList<GameListRowData> list, Handler handler) {
		super(context, layoutId, list, handler);
	}

	@Override
	protected int rowType(GameListRowData data) {
		return GameListRowData.LAYOUT_DOWNLOAD_COMPLETE_DETAIL;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GameListRowData data = getItem(position);
		GameListRowViewHelper row = newRow(data, convertView);
		row.btnPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				data.setExtraOpen(data.getExtraOpen() == 1 ? 0 : 1);
				notifyDataSetChanged();
			}
		});
		return row.getView();
	}

	/** Puts the changed pack into the row of the same game. */
	public void changeOptionData(GamePack pack) {
		for (GameListRowData data : mList) {
			if (data.isPack() && data.getPack().getIdx() == pack.getIdx()) {
				data.setPack(pack);
			}
		}
		notifyDataSetChanged();
	}
}
