/*
 * Thin wrapper over TnkSession for showing Tnk ads from an Activity. setUserName registers the
 * device UUID from DeviceHelper as the Tnk user name. showAd maps a type code from 1 to 5 onto a
 * TnkSession call; any other code, or a context that is not an Activity, does nothing.
 */
package com.quavovo.tnzstroy.ad;

import android.app.Activity;
import android.content.Context;

import com.quavovo.tnzstroy.helper.DeviceHelper;
import com.tnkfactory.ad.TnkAdListener;
import com.tnkfactory.ad.TnkSession;

public class TnkHelper {
	private Context mContext = null;
	
	public TnkHelper(Context context) {
		mContext = context;
	}
	
	public void setUserName() {
		DeviceHelper hlp = new DeviceHelper(mContext);
		TnkSession.setUserName(mContext, hlp.getUUID());
	}
	
	public void showAd(int type, String title) {
		if(mContext instanceof Activity) {
			Activity act = (Activity) mContext;
			
			// Types 4 and 5 prepare an interstitial under different placement names and show it
			// immediately.
			switch(type)
			{
			case 1:
				TnkSession.popupAdList(act, title);
				break;
			case 2:
				TnkSession.showAdList(act, title);
				break;
			case 3:
				TnkSession.showMoreApps(act);
				break;
			case 4:
				TnkSession.prepareInterstitialAd(act, "__tnk_ppi__");
				TnkSession.showInterstitialAd(act);
				break;
			case 5:
				TnkSession.prepareInterstitialAd(act, "__tnk_cpc__");
				TnkSession.showInterstitialAd(act);
				break;
			}
		}
	}
	
	/**
	 * Like showAd type 5, but passes the listener so the caller receives the ad's events.
	 */
	public void showNonIncentiveAD(String strNum, TnkAdListener tal) {
		if(mContext instanceof Activity) {
			Activity act = (Activity) mContext;
			
			TnkSession.prepareInterstitialAd(act, "__tnk_cpc__", tal);
			TnkSession.showInterstitialAd(act);
		}		
	}

}
