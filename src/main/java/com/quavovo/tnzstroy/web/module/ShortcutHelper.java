/*
 * Builds launcher "install shortcut" broadcasts and fetches shortcut icons. appShortcut adds a
 * shortcut that reopens the context's own class, and webShortcut adds one that opens a URL. Both
 * send duplicate=false. getIcon relies on download, which saves the URL's last path part into the
 * app's files directory, and then decodes that file as a bitmap.
 */
package com.quavovo.tnzstroy.web.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ShortcutHelper {
	
	private Context mContext = null;

	public ShortcutHelper(Context context) {
		this.mContext = context;
	}

	public void appShortcut(Drawable drawIcon, String name) {
		// Creates shortcut
		// Intent object that activated when intent shortcut starts up
		Intent shortcutIntent = new Intent(Intent.ACTION_VIEW);
		// The shortcut launches the context's runtime class, so an Activity context is expected.
		shortcutIntent.setClass(mContext, mContext.getClass());
		
		Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);

		// binds app icon
		BitmapDrawable d = (BitmapDrawable) drawIcon;
		Bitmap icon = d.getBitmap();
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);

		// false; No duplicate shortcuts
		addIntent.putExtra("duplicate", false);
		mContext.sendBroadcast(addIntent);
	}
	
	public void webShortcut(Bitmap bitIcon, String name, String url) {
		// Creates shortcut
		// Intent object that activated when intent shortcut starts up
		Intent shortcutIntent = new Intent(Intent.ACTION_VIEW);
		shortcutIntent.setData(Uri.parse(url));
		Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);

		// binds app icon
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitIcon);

		// false; No duplicate shortcuts
		addIntent.putExtra("duplicate", false);
		mContext.sendBroadcast(addIntent);
	}

	public File download(String downPath) {
		File downloadedFile = null;
		
		// 서버 연결을 위한 객체 변수
		HttpURLConnection urlCon = null;
				
		InputStream bin = null;
		FileOutputStream fos = null;
		
		try {
			URL url = new URL(downPath); 
			
			urlCon = (HttpURLConnection) url.openConnection();
			
			if(urlCon.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				downloadedFile = new File(mContext.getFilesDir().getAbsolutePath() + downPath.substring(downPath.lastIndexOf("/")));
				
				// A file with the same name from an earlier download is replaced.
				if(downloadedFile.exists()) {
					downloadedFile.delete();
				}
				
				downloadedFile.createNewFile();
				
				bin = new BufferedInputStream(urlCon.getInputStream()); // read 
				fos = new FileOutputStream(downloadedFile);
				
				byte[] buffer2 = new byte[1024]; 
				
				int bytes_read = -1; 	// 읽어온 바이트를 저장할 변수
				
				while (true) {
					bytes_read = bin.read(buffer2, 0, buffer2.length);
					if (bytes_read == -1) { 	// 더 이상 읽어들일 바이트가 없다면 while 문을 멈춘다.
						break;
					}
					fos.write(buffer2, 0, bytes_read);
				}
			}
			
		} catch (Exception e) {
			// On an exception null is returned, but a partly written file stays in the files
			// directory; a status other than 200 also returns null, without creating a file.
			downloadedFile = null;
			e.printStackTrace();
		} finally {
			if (bin != null) {
				try {
					bin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if (urlCon != null) {
				urlCon.disconnect(); // 연결 끊기
			}
		}
		
		return downloadedFile;
	}
	
	public Bitmap getIcon(String downPath) {
		
		Bitmap bit = null;

		File icon = download(downPath);
		
		if(icon != null){
			// decodeFile gives null when the downloaded data is not a decodable image, so callers
			// must handle null either way.
			bit = BitmapFactory.decodeFile(icon.getAbsolutePath());
		}
		
		return bit;
	}
}
