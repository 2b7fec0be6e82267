/*
 * Keeps the local game-pack database in step with ROM files on disk and merges it with search
 * results. Reads and writes go through the GamePackDataBaseHelper singleton obtained in the
 * constructor. ROM paths are built from getRomsDirectory plus each pack's ROM file name.
 * ensureLocalGamePackList removes any stored pack whose ROM file is missing or has the wrong size,
 * deleting both its database row and its file.
 */
package com.quavovo.tnzstroy.module;

import android.content.Context;

import com.quavovo.tnzstroy.adapter.ParasiteAdapter;
import com.quavovo.tnzstroy.database.GamePack;
import com.quavovo.tnzstroy.database.GamePackDataBaseHelper;
import com.quavovo.tnzstroy.list.GameListRowData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class GamePackManager {

	private Context mContext = null;
	private GamePackDataBaseHelper mHlpGamePackDatabase = null;

	public GamePackManager(Context context) {
		mContext = context;
		mHlpGamePackDatabase = GamePackDataBaseHelper.getInstance(context);
	}

	public void addLocalGamePack(GamePack pack) {
		mHlpGamePackDatabase.addGamePack(pack);
	}
	public void updateLocalGamePack(GamePack pack) {
		mHlpGamePackDatabase.updateGamePack(pack);
	}

	public ArrayList<GamePack> getAllLocalGamePack() {
		return mHlpGamePackDatabase.getAllGamePack();
	}

	/**
	 * 받아온 게임 팩 정보와 로컬 게임 팩 데이터베이스 정보를 대조하여 GameListRowData 객체를 생성한다.
	 */
	public ArrayList<GameListRowData> createGameListRowData(GameSearchManager.Response.Info[] arrInfo) {
		// Indexes local packs by idx for constant-time lookup; if two stored packs share an idx,
		// the later one in the list wins.
		HashMap<Long, GamePack> map = new HashMap<Long, GamePack>();
		ArrayList<GamePack> packs = mHlpGamePackDatabase.getAllGamePack();
		Iterator<GamePack> iter = packs.iterator();
		while (iter.hasNext()) {
			GamePack pack = iter.next();
			map.put(pack.getIdx(), pack);
		}

		ArrayList<GameListRowData> rtn = new ArrayList<GameListRowData>();
		int cnt = arrInfo.length;
		for (int i = 0; i < cnt; i++) {
			GameSearchManager.Response.Info info = arrInfo[i];
			// The pack is null when a search result has no local copy, so each row records whether
			// that game is stored locally. Output order follows arrInfo.
			rtn.add(new GameListRowData(info, map.get(Long.valueOf(info.getIdx()))));
		}
		return rtn;
	}

	public void ensureLocalGamePackList() {
		ArrayList<GamePack> packs = mHlpGamePackDatabase.getAllGamePack();
		Iterator<GamePack> iter = packs.iterator();
		while (iter.hasNext()) {
			GamePack pack = iter.next();

			if (!ensureLocalGamePack(pack)) {
				deleteLocalGamePack(pack);
			}
		}
	}

	/**
	 * True only when the ROM file exists, is a regular file and has exactly the recorded size; for
	 * example, a recorded 4096 bytes against a 4000-byte file gives false.
	 */
	public boolean ensureLocalGamePack(GamePack pack) {
		boolean rtn = false;
		long romSize = pack.getRoms().getSize();
		String path = getRomsDirectory() + pack.getRoms().getRom();
		rtn = checkLocalFile(path, romSize);
		return rtn;
	}

	public void deleteLocalGamePack(GamePack pack) {
		if (pack != null) {
			// The row is deleted before the file, and a failed file delete is ignored, so the file
			// can outlive its row.
			mHlpGamePackDatabase.deleteGamePack(pack); //로컬디비삭제
			GamePack.Roms rom = pack.getRoms();
			String path = getRomsDirectory() + rom.getRom();
			deleteLocalFile(path); //로컬 ROM파일삭제
		}
	}

	public String getRomsDirectory() {
		// Built by plain string concatenation, so the base directory must end with a separator for
		// roms/ to be a subdirectory.
		return ParasiteAdapter.getROMsDIR(mContext) + "roms/";
	}

	private boolean checkLocalFile(String path, long size) {
		boolean rtn = false;
		File file = new File(path);
		if (file != null &&
			file.exists() &&
			file.isFile() &&
			file.length() == size) {
			rtn = true;
		}
		return rtn;
	}
	private boolean deleteLocalFile(String path) {
		boolean rtn = false;
		File file = new File(path);
		if (file != null &&
			file.exists()) {
			rtn = file.delete();
		}
		return rtn;
	}

}
