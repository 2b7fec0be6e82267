/*
 * Lists the games being downloaded and runs one DownloadTask per row, keyed in mTasks by the
 * game's idx. Each task streams the ROM from its URL into the ROMs folder and writes the percent
 * done into its row. When a task ends, it removes the row and drops its map entry. After a full
 * download it attaches a Roms part with the saved file's name and size, then sends
 * DOWNLOAD_SUCCESS. Cancel looks the task up in the same map so the running task can be stopped.
 */
package com.quavovo.tnzstroy.list;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.quavovo.tnzstroy.database.GamePack;
import com.quavovo.tnzstroy.module.GamePackManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 다운로드 중인 게임 리스트. Each added row downloads its ROM into the ROMs folder with its
 * progress shown, then leaves the list with DOWNLOAD_SUCCESS or DOWNLOAD_FAIL; Cancel stops it.
 */
public class GameDownloadListAdapter extends GameHomeListAdapter {

	private GamePackManager mMgrGamePack = null;

	/** Running downloads by game idx. */
	private HashMap<Long, DownloadTask> mTasks = new HashMap<Long, DownloadTask>();

	public GameDownloadListAdapter(Context context, int layoutId, ArrayList<GameListRowData> list, Handler handler) {
		super(context, layoutId, list, handler);
		mMgrGamePack = new GamePackManager(context);
	}

	@Override
	protected int rowType(GameListRowData data) {
		return GameListRowData.LAYOUT_DOWNLOADING_DETAIL;
	}

	@Override
	public void add(GameListRowData data) {
		// super.add sets the row's layout through rowType; the task starts only after the row is
		// in the list, so its progress has a row to show in.
		super.add(data);
		DownloadTask task = new DownloadTask(data);
		mTasks.put(data.getInfo().getIdx(), task);
		task.execute();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GameListRowData data = getItem(position);
		GameListRowViewHelper row = newRow(data, convertView);
		row.btnDownloadCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After cancelling, AsyncTask calls onCancelled instead of onPostExecute, so the
				// file is deleted and neither success nor fail is sent; the row is removed here
				// instead.
				DownloadTask task = mTasks.remove(data.getInfo().getIdx());
				if (task != null) task.cancel(true);
				remove(data);
				send(GameListManager.What.DOWNLOAD_CANCEL, data);
			}
		});
		return row.getView();
	}

	/** ROM 파일 다운로드 */
	class DownloadTask extends AsyncTask<Void, Integer, Boolean> {
		private GameListRowData mData = null;
		private File mFile = null;

		public DownloadTask(GameListRowData data) {
			mData = data;
			// The file is named after the last segment of the ROM URL: a URL ending in
			// /roms/abc.zip is saved as abc.zip in the ROMs folder.
			String rom = Uri.parse(data.getInfo().getUrlRom()).getLastPathSegment();
			mFile = new File(mMgrGamePack.getRomsDirectory() + rom);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean done = false;
			HttpURLConnection conn = null;
			InputStream input = null;
			FileOutputStream output = null;
			try {
				conn = (HttpURLConnection) new URL(mData.getInfo().getUrlRom()).openConnection();
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// getContentLength returns -1 when the server sends no length, and then no
					// progress is published.
					long total = conn.getContentLength();
					long read = 0;
					input = conn.getInputStream();
					output = new FileOutputStream(mFile);
					byte[] buffer = new byte[1024];
					int length;
					while (!isCancelled() && (length = input.read(buffer)) != -1) {
						output.write(buffer, 0, length);
						read += length;
						// The percent is computed in long arithmetic: 512 of 2048 bytes gives 25.
						if (total > 0) publishProgress((int) (read * 100 / total));
					}
					done = !isCancelled();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (input != null) input.close();
					if (output != null) output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (conn != null) conn.disconnect();
				// A stopped or failed download leaves no partial file.
				if (!done) mFile.delete();
			}
			return done;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			mData.setDownloadProgressValue(values[0]);
			notifyDataSetChanged();
		}

		/** A download stopped after its last byte leaves no file either. */
		@Override
		protected void onCancelled() {
			mFile.delete();
		}

		@Override
		protected void onPostExecute(Boolean done) {
			// Runs only for a task that was not cancelled.
			mTasks.remove(mData.getInfo().getIdx());
			remove(mData);
			if (done) {
				mData.createGamePack();
				GamePack.Roms roms = new GamePack.Roms();
				roms.setIdx(mData.getInfo().getIdx());
				roms.setRom(mFile.getName());
				roms.setSize(mFile.length());
				mData.getPack().setRoms(roms);
				send(GameListManager.What.DOWNLOAD_SUCCESS, mData);
			} else {
				send(GameListManager.What.DOWNLOAD_FAIL, mData);
			}
		}
	}
}
