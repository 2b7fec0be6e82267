/*
 * Wraps AdMixer setup for one Activity by building an AdInfo from ADMIXER_KEY and attaching it to
 * a banner AdView or to a newly created interstitial. Each method reads the key when it is called,
 * so setADMIXER_KEY must come first to take effect. The listener variant only loads the
 * interstitial and leaves showing it to the supplied listener, as AdManager does when the ad is
 * received.
 */
package com.quavovo.tnzstroy.ad;

import android.app.Activity;

import com.admixer.AdInfo;
import com.admixer.AdView;
import com.admixer.AdViewListener;
import com.admixer.InterstitialAd;
import com.admixer.InterstitialAdListener;

public class AdMixerHelper {
	/**
	 * Public and mutable; AdManager replaces it through the setter when the app config carries a
	 * key.
	 */
	public String ADMIXER_KEY = "YOUR_ADMIXER_KEY";
	private Activity activity = null;
	
	public AdMixerHelper(Activity activity) {
		this.activity = activity;
	}
	
	public void setAdView(AdView adView) {
		adView.setAdInfo(new AdInfo(ADMIXER_KEY), activity);

		// Every callback is empty, so banner load, failure and click events have no effect here.
		adView.setAdViewListener(new AdViewListener() {
			@Override
			public void onReceivedAd(String adSpaceName, AdView view) {
			}
			
			@Override
			public void onFailedToReceiveAd(int errorCode, String errorMsg,
					AdView view) {				
			}

			@Override
			public void onClickedAd(String adSpaceName, AdView view) {
			}
		});		
	}
	
	/**
	 * Starts an interstitial with a listener that ignores every event, so the caller gets no
	 * result back.
	 */
	public void addInterstitialAdView() {
		AdInfo adInfo = new AdInfo(ADMIXER_KEY); 
		adInfo.setInterstitialTimeout(0); 
		adInfo.setMaxRetryCountInSlot(-1); 
		
		InterstitialAd interstitial = new InterstitialAd(activity); 
		interstitial.setAdInfo(adInfo, activity); 
		
		interstitial.setInterstitialAdListener(new InterstitialAdListener() {					
			@Override
			public void onInterstitialAdReceived(String adSpaceName,
					InterstitialAd interstitialAd) {
			}
			
			@Override
			public void onInterstitialAdFailedToReceive(int errorCode,
					String errorMsg, InterstitialAd interstitialAd) {			
			}
			
			@Override
			public void onInterstitialAdClosed(InterstitialAd interstitialAd) {
			}
		}); 
		
		// This variant calls startInterstitial, whereas the listener variant below calls
		// loadInterstitial.
		interstitial.startInterstitial();
	}
	
	/**
	 * A new InterstitialAd is built on each call, so each call makes a separate request.
	 */
	public void addInterstitialAdView(InterstitialAdListener l) {
		AdInfo adInfo = new AdInfo(ADMIXER_KEY); 
		adInfo.setInterstitialTimeout(0); 
		adInfo.setMaxRetryCountInSlot(-1); 
		
		InterstitialAd interstitial = new InterstitialAd(activity); 
		interstitial.setAdInfo(adInfo, activity); 
		interstitial.setInterstitialAdListener(l); 
		interstitial.loadInterstitial();
	}

	public String getADMIXER_KEY() {
		return ADMIXER_KEY;
	}

	public void setADMIXER_KEY(String aDMIXER_KEY) {
		ADMIXER_KEY = aDMIXER_KEY;
	}
}
