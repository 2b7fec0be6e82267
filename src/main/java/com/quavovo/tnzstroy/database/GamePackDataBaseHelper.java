/*
 * Stores game packs in SQLite, one row per pack with every part flattened into columns, and
 * rebuilds them as GamePack objects. Writes go through toValues, which turns a pack into column
 * values, and getAllGamePack reverses that. idx is the primary key that ties a row to its pack.
 */
package com.quavovo.tnzstroy.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The game packs on this device, one row per pack keyed by the game's idx.
 */
public class GamePackDataBaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "gamepack.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "gamepack";

	/**
	 * Shared by every caller; getInstance is synchronized so two threads can't each create one.
	 */
	private static GamePackDataBaseHelper mInstance = null;

	private GamePackDataBaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Singleton on the application context.
	 */
	public static synchronized GamePackDataBaseHelper getInstance(Context context) {
		if (mInstance == null) {
			// The application context lives as long as the process, so the singleton keeps no
			// activity alive.
			mInstance = new GamePackDataBaseHelper(context.getApplicationContext());
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// idx INTEGER PRIMARY KEY makes idx the row id, so no two rows can share a game.
		db.execSQL("CREATE TABLE " + TABLE + " (idx INTEGER PRIMARY KEY, rom TEXT, rom_size INTEGER,"
				+ " genre TEXT, title TEXT, description TEXT, icon TEXT, icon_size INTEGER,"
				+ " thumbnail TEXT, thumbnail_size INTEGER, cost INTEGER, buttons INTEGER,"
				+ " ad_start INTEGER, ad_end INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Adds the pack, or replaces the one stored under the same idx.
	 */
	public void addGamePack(GamePack pack) {
		// REPLACE deletes the old row before inserting, so for a pack without roms, rom and
		// rom_size end up null rather than keeping their stored values.
		getWritableDatabase().insertWithOnConflict(TABLE, null, toValues(pack), SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void updateGamePack(GamePack pack) {
		// Only the columns present in the values change, so a pack without roms keeps the stored
		// rom columns; if no row has this idx, nothing is written.
		getWritableDatabase().update(TABLE, toValues(pack), "idx = ?", new String[] { String.valueOf(pack.getIdx()) });
	}

	public void deleteGamePack(GamePack pack) {
		// Only the pack's idx is read.
		getWritableDatabase().delete(TABLE, "idx = ?", new String[] { String.valueOf(pack.getIdx()) });
	}

	public ArrayList<GamePack> getAllGamePack() {
		ArrayList<GamePack> packs = new ArrayList<GamePack>();
		// Rows come sorted by idx in ascending order; an empty table gives an empty list.
		Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "idx");
		try {
			while (c.moveToNext()) {
				long idx = c.getLong(c.getColumnIndexOrThrow("idx"));

				// Every row gets a Roms part; a NULL rom column reads as a null name and a size of
				// 0.
				GamePack.Roms roms = new GamePack.Roms();
				roms.setIdx(idx);
				roms.setRom(c.getString(c.getColumnIndexOrThrow("rom")));
				roms.setSize(c.getLong(c.getColumnIndexOrThrow("rom_size")));

				GamePack.Information information = new GamePack.Information();
				information.setIdx(idx);
				information.setGenre(c.getString(c.getColumnIndexOrThrow("genre")));
				information.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
				information.setDescription(c.getString(c.getColumnIndexOrThrow("description")));
				information.setIcon(c.getString(c.getColumnIndexOrThrow("icon")));
				information.setIconSize(c.getLong(c.getColumnIndexOrThrow("icon_size")));
				information.setThumbnail(c.getString(c.getColumnIndexOrThrow("thumbnail")));
				information.setThumbnailSize(c.getLong(c.getColumnIndexOrThrow("thumbnail_size")));
				information.setCost(c.getInt(c.getColumnIndexOrThrow("cost")));

				GamePack.Option option = new GamePack.Option();
				option.setIdx(idx);
				option.setButtons(c.getInt(c.getColumnIndexOrThrow("buttons")));

				GamePack.Ad ad = new GamePack.Ad();
				ad.setIdx(idx);
				ad.setStart(c.getInt(c.getColumnIndexOrThrow("ad_start")) == 1);
				ad.setEnd(c.getInt(c.getColumnIndexOrThrow("ad_end")) == 1);

				packs.add(new GamePack(idx, roms, information, option, ad));
			}
		} finally {
			// Closed in finally, so a failed column lookup still releases the cursor.
			c.close();
		}
		return packs;
	}

	/**
	 * Information, option and ad must be set; roms may be null, and then the rom columns are left
	 * out.
	 */
	private ContentValues toValues(GamePack pack) {
		ContentValues values = new ContentValues();
		values.put("idx", pack.getIdx());
		if (pack.getRoms() != null) {
			values.put("rom", pack.getRoms().getRom());
			values.put("rom_size", pack.getRoms().getSize());
		}
		GamePack.Information information = pack.getInformation();
		values.put("genre", information.getGenre());
		values.put("title", information.getTitle());
		values.put("description", information.getDescription());
		values.put("icon", information.getIcon());
		values.put("icon_size", information.getIconSize());
		values.put("thumbnail", information.getThumbnail());
		values.put("thumbnail_size", information.getThumbnailSize());
		values.put("cost", information.getCost());
		values.put("buttons", pack.getOption().getButtons());
		values.put("ad_start", pack.getAd().isStart() ? 1 : 0);
		values.put("ad_end", pack.getAd().isEnd() ? 1 : 0);
		return values;
	}
}
