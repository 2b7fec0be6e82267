package com.quavovo.tnzstroy.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 홈 게임 리스트. Rows are GameListRowViewHelper views whose buttons post to the handler; the
 * other game lists build on this one.
 */
public class GameHomeListAdapter extends ArrayAdapter<GameListRowData> {

	protected Context mContext = null;
	protected int mLayoutId = 0;
	protected ArrayList<GameListRowData> mList = null;
	protected Handler mHandler = null;

	/** Icons already loaded, by their address, so a redrawn row does not load again. */
	private HashMap<String, Bitmap> mIcons = new HashMap<String, Bitmap>();
	private HashSet<String> mLoading = new HashSet<String>();

	public GameHomeListAdapter(Context context, int layoutId, ArrayList<GameListRowData> list, Handler handler) {
		super(context, layoutId, list);
		mContext = context;
		mLayoutId = layoutId;
		mList = list;
		mHandler = handler;
	}

	/** The layout a row of this list starts with: a pack on the device offers Start. */
	protected int rowType(GameListRowData data) {
		return data.isPack() ? GameListRowData.LAYOUT_DOWNLOAD_COMPLETE : GameListRowData.LAYOUT_DOWNLOAD_READY;
	}

	@Override
	public void add(GameListRowData data) {
		data.type = rowType(data);
		super.add(data);
	}

	/**
	 * Replaces the row equal to data (same game) with a copy of data, if this list holds one. The
	 * copy keeps this list's row apart from the other lists'.
	 */
	public void changeView(GameListRowData data) {
		int pos = mList.indexOf(data);
		if (pos < 0) return;
		try {
			mList.set(pos, (GameListRowData) data.clone());
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return newRow(getItem(position), convertView).getView();
	}

	/** Builds the row's views and loads its icon. */
	protected GameListRowViewHelper newRow(GameListRowData data, View convertView) {
		GameListRowViewHelper row = new GameListRowViewHelper(mContext, mLayoutId, convertView, data, mHandler);
		loadIcon(data, row.imgIcon);
		return row;
	}

	private void loadIcon(final GameListRowData data, ImageView view) {
		if (mIcons.containsKey(data.getIcon())) {
			view.setImageBitmap(mIcons.get(data.getIcon()));
			return;
		}
		// A row is drawn many times; its icon is loaded once and the rows are drawn again with it.
		if (!mLoading.add(data.getIcon())) return;
		data.downloadIcon(mContext, new GameListRowData.DownloadIconListener() {
			@Override
			public void post(Bitmap icon) {
				mIcons.put(data.getIcon(), icon);
				notifyDataSetChanged();
			}
		});
	}

	/** Sends what to the handler with the row, as the row's own buttons do. */
	protected void send(GameListManager.What what, GameListRowData data) {
		Bundle bundle = new Bundle();
		bundle.putParcelable(GameListManager.GAMELIST_ROW_DATA, data);
		Message msg = Message.obtain(mHandler, what.ordinal());
		msg.setData(bundle);
		msg.sendToTarget();
	}
}
