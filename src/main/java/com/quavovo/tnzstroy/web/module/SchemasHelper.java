/*
 * Turns a URL into an Activity launch. The one-argument schemasAction maps the scheme to a call
 * type, and the two-argument form builds the matching Intent and starts it from the stored
 * Context.
 */
package com.quavovo.tnzstroy.web.module;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.HashMap;

public class SchemasHelper {
	
	private Context mContext = null;
	
	public SchemasHelper(Context context) {
		mContext = context;
		
	}
	
	public void schemasAction(String url) {
		
		int callType = -1;
				
		
		String strProtocol = url.substring(0, url.indexOf(":"));
		
		HashMap<String, Integer> typeMap = new HashMap<String, Integer>();
		typeMap.put("tel", 1);
		typeMap.put("videotel", 2);
		
		callType = typeMap.get(strProtocol) != null ? typeMap.get(strProtocol) : -1;
		
		schemasAction(callType, url);		
		
	}
	
	public void schemasAction(int callType, String url) {
		
		Intent i = null;
		
		switch(callType)
		{
			case 1 : 
				i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				break;
			case 2 : 
				// VideoCall
				String call_url = url.replaceFirst("videotel:", "tel:");
				i = new Intent(Intent.ACTION_DIAL, Uri.parse(call_url));
				i.putExtra("videocall",true);
				i.putExtra("android.intent.extra.VTCallDialer",true);
				break;
			// Types 3 and 4 are never produced by the scheme map and are reached only through this
			// overload.
			case 3 :
				// For Video player
				i = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(url);
				i.setDataAndType(uri, "video/mp4");
				break;	
			case 4 :
				PackageManager pm = mContext.getPackageManager();
				
				// For type 4 the argument is a package name, not a URL.
				String packageName = url;
				
				ApplicationInfo ai = null;
				
				String applicationName = "";
				
				try
				{
					ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
				}catch(final PackageManager.NameNotFoundException e)
				{
					ai = null;
				}
				
				if (ai != null) applicationName = pm.getApplicationLabel(ai).toString();
				
				// Null when the package is not installed or has no launcher entry: nothing to start.
				i = pm.getLaunchIntentForPackage(packageName);
				if (i == null) return;
				
				break;
			default :
				i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));		
				break;
		}
		
		// An ActivityNotFoundException from this call is not caught here and reaches the caller.
		mContext.startActivity(i);
	}
	
}
