/*
 * Shows one start-up interstitial ad, trying FocusM first and falling back to AdMixer, and reports
 * the outcome through a single Callback. showAd chooses the config-driven path or the default-id
 * path; showFocusM initializes FocusM through FocusMHelper and, in the init listener, tries
 * FocusMPartner.ShowStartAd. A missing FocusM id, an init error or a false ShowStartAd result all
 * hand over to showAdMixer, which loads an AdMixer interstitial and reports success once it is
 * closed or fail if it cannot load. Each stage opens its own progress dialog and dismisses it
 * before handing over or reporting.
 */
package com.quavovo.tnzstroy.ad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.admixer.InterstitialAd;
import com.admixer.InterstitialAdListener;
import com.quavovo.tnzstroy.module.AppConfigManager;

import kr.co.dalnetor.focusmpartner.FocusMPartner;
import kr.co.dalnetor.focusmpartner.IFMInitializeListener;

public class AdManager {
	
	/**
	 * Hosts the progress dialogs and is cast to Activity in both showAdMixer methods, so it must
	 * be an Activity.
	 */
	private Context mContext = null;
	/**
	 * Gets success when the FocusM start ad reports true or an AdMixer interstitial is closed, and
	 * fail when AdMixer cannot load or showAd gets a null config.
	 */
	private Callback mCallback = null;
	
	public AdManager(Context context, Callback callback) {
		mContext = context;
		mCallback = callback;
	}
	
	public void showFocusM(final AppConfigManager.AppConfig cfgApp) {
		// Every branch below dismisses this dialog before AdMixer opens its own, so two dialogs do
		// not stack.
		final ProgressDialog dlg = ProgressDialog.show(mContext, null, "Loading...");
		
		// A null or empty FocusM id skips FocusM and goes straight to AdMixer.
		if(cfgApp.getKey().getFocusmId() == null || cfgApp.getKey().getFocusmId().length() <= 0) {
			dlg.dismiss();
			showAdMixer(cfgApp);
		} else {
			FocusMHelper.createInstance(mContext).show(cfgApp.getKey().getFocusmId(), new IFMInitializeListener() {
				@Override
				public void onSuccess() {
					// A false result means no start ad was shown, so AdMixer is tried so that the
					// caller still gets success or fail.
					boolean result = FocusMPartner.ShowStartAd();
					dlg.dismiss();
					if(result) {
						mCallback.success();
					} else {
						showAdMixer(cfgApp);
					}
				}
				
				@Override
				public void onError(IFMErrorCode errorCode) {
					dlg.dismiss();
					showAdMixer(cfgApp);
				}
			});
		}
	}
	
	/**
	 * Same flow as the config version, but FocusMHelper supplies its built-in id and AdMixer keeps
	 * its default key.
	 */
	public void showFocusM() {
		final ProgressDialog dlg = ProgressDialog.show(mContext, null, "Loading...");
		
		FocusMHelper.createInstance(mContext).show(new IFMInitializeListener() {
			@Override
			public void onSuccess() {
				boolean result = FocusMPartner.ShowStartAd();
				dlg.dismiss();
				if(result) {
					mCallback.success();
				} else {
					showAdMixer();
				}
			}
			
			@Override
			public void onError(IFMErrorCode errorCode) {
				showAdMixer();
				dlg.dismiss();
			}
		});
	}
	
	public void showAdMixer(final AppConfigManager.AppConfig cfgApp) {
		AdMixerHelper hlp = new AdMixerHelper((Activity) mContext);
		
		// Only a non-empty configured key replaces the helper's default key; otherwise the default
		// is used.
		if(cfgApp.getKey().getAdMixer_key() != null && cfgApp.getKey().getAdMixer_key().length() > 0)
			hlp.setADMIXER_KEY(cfgApp.getKey().getAdMixer_key());
		
		final ProgressDialog dlg = ProgressDialog.show(mContext, null, "Loading...");
		
		// The ad is shown as soon as it is received; success is reported only when the user closes
		// it, not when it appears.
		hlp.addInterstitialAdView(new InterstitialAdListener() {
			@Override
			public void onInterstitialAdReceived(String adSpaceName, InterstitialAd interstitialAd) {
				dlg.dismiss();
				interstitialAd.showInterstitial();
			}
			
			@Override
			public void onInterstitialAdFailedToReceive(int errorCode, String errorMsg,
					InterstitialAd interstitialAd) {
				dlg.dismiss();
				Log.d("AD_MIXER", "onInterstitialAdFailedToReceive() - errorMsg : " + errorMsg);
				mCallback.fail();
			}
			
			@Override
			public void onInterstitialAdClosed(InterstitialAd interstitialAd) {
				dlg.dismiss();
				mCallback.success();
			}
		});		
	}
	
	public void showAdMixer() {
		AdMixerHelper hlp = new AdMixerHelper((Activity) mContext);
		final ProgressDialog dlg = ProgressDialog.show(mContext, null, "Loading...");		
		hlp.addInterstitialAdView(new InterstitialAdListener() {
			@Override
			public void onInterstitialAdReceived(String adSpaceName, InterstitialAd interstitialAd) {
				dlg.dismiss();
				interstitialAd.showInterstitial();
			}
			
			@Override
			public void onInterstitialAdFailedToReceive(int errorCode, String errorMsg,
					InterstitialAd interstitialAd) {
				dlg.dismiss();
				Log.d("AD_MIXER", "onInterstitialAdFailedToReceive() - errorMsg : " + errorMsg);
				mCallback.fail();
			}
			
			@Override
			public void onInterstitialAdClosed(InterstitialAd interstitialAd) {
				dlg.dismiss();
				mCallback.success();
			}
		});
	}
	
	/**
	 * A null config reports fail at once, without opening any dialog.
	 */
	public void showAd(AppConfigManager.AppConfig cfgApp) {
		if(cfgApp != null) {
			showFocusM(cfgApp);			
		} else {
			mCallback.fail();
		}
	}
	
	public void showAd() {
		showFocusM();		
	}
	
	public static interface Callback {
		void success();
		void fail();
	}
}
