package com.quavovo.tnzstroy.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps the emulator's ROMs folder setting and prepares that folder.
 */
public class ParasiteAdapter {

	private static final String PREF_NAME = "parasite_prefs";
	private static final String PREF_ROMS_DIR = "roms_dir";

	/**
	 * The stored ROMs folder, or null when none was set.
	 */
	public static String getROMsDIR(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return sp.getString(PREF_ROMS_DIR, null);
	}

	public static void setROMsDIR(Context context, String dir) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(PREF_ROMS_DIR, dir).commit();
	}

	/**
	 * A folder on external storage, ending in "/", so that "roms/" can be appended.
	 */
	public static String getDefaultROMsDIR() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/MAME4all/";
	}

	/**
	 * Creates dir and its "roms/" folder when missing. True when both can be written to; no
	 * dialog is shown.
	 */
	public static boolean ensureROMsDirNoPopup(Context context, String dir) {
		File roms = new File(dir + "roms/");
		roms.mkdirs();
		return roms.isDirectory() && roms.canWrite();
	}

	/**
	 * Copies the files bundled at the top of the app's assets, if any, into the ROMs folder.
	 * Files already there are kept.
	 */
	public static void copyFiles(Context context) {
		AssetManager assets = context.getAssets();
		String dir = getROMsDIR(context);
		try {
			for (String name : assets.list("")) {
				File target = new File(dir, name);
				if (target.exists()) continue;
				InputStream in = null;
				OutputStream out = null;
				try {
					in = assets.open(name);
					out = new FileOutputStream(target);
					byte[] buffer = new byte[1024];
					int length;
					while ((length = in.read(buffer)) != -1) {
						out.write(buffer, 0, length);
					}
				} catch (IOException e) {
					// a folder among the assets can't be opened as a file; it is skipped
				} finally {
					if (in != null) in.close();
					if (out != null) out.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
