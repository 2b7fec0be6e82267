/*
 * Initializes the FocusM SDK for one context, setting the ad id and the init listener before
 * starting it. createInstance rejects a null context and show rejects a null listener, each with a
 * NullPointerException. The listener passed in decides what happens once init succeeds or fails.
 */
package com.quavovo.tnzstroy.ad;

import android.content.Context;

import kr.co.dalnetor.focusmpartner.FocusMPartner;
import kr.co.dalnetor.focusmpartner.IFMInitializeListener;

public class FocusMHelper {
	/**
	 * Used when no id is passed, as in AdManager's no-argument path.
	 */
	private static String AD_ID = "YOUR_FOCUSM_AD_ID";
	
	private Context context = null;
	
	private FocusMHelper(Context context) {
		this.context = context;
	}
	
	public static FocusMHelper createInstance(Context context) throws NullPointerException {
		if(context == null) throw new NullPointerException();
		return new FocusMHelper(context);
	}
	
	public void show(IFMInitializeListener l) throws NullPointerException {
		show(AD_ID, l);
	}
	
	/** Inits FocusM with the given id, such as the one the app's config carries. */
	public void show(String adId, IFMInitializeListener l) throws NullPointerException {
		if(l == null) throw new NullPointerException();
		
		// Id and listener are set before InitFocusm so that the init run uses them.
		FocusMPartner.SetMid(adId);
		FocusMPartner.SetInitializeListener(l);
		FocusMPartner.InitFocusm(context);
	}
	
}
