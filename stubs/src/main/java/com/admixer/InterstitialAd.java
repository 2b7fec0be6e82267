package com.admixer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AdMixer ad SDK's interstitial. Loading answers received when there is a key and
 * failed without one; showing opens a plain dialog whose dismissal reports closed.
 */
public class InterstitialAd {
	private Activity activity;
	private AdInfo adInfo;
	private InterstitialAdListener listener;

	public InterstitialAd(Activity activity) {
		this.activity = activity;
	}

	public void setAdInfo(AdInfo adInfo, Activity activity) {
		this.adInfo = adInfo;
		this.activity = activity;
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadInterstitial() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adInfo != null && adInfo.hasKey()) {
					listener.onInterstitialAdReceived("interstitial", InterstitialAd.this);
				} else {
					listener.onInterstitialAdFailedToReceive(1, "no ad key", InterstitialAd.this);
				}
			}
		});
	}

	/** Loads and shows as soon as the ad is received. */
	public void startInterstitial() {
		final InterstitialAdListener caller = listener;
		listener = new InterstitialAdListener() {
			@Override
			public void onInterstitialAdReceived(String adSpaceName, InterstitialAd ad) {
				caller.onInterstitialAdReceived(adSpaceName, ad);
				showInterstitial();
			}

			@Override
			public void onInterstitialAdFailedToReceive(int errorCode, String errorMsg, InterstitialAd ad) {
				caller.onInterstitialAdFailedToReceive(errorCode, errorMsg, ad);
			}

			@Override
			public void onInterstitialAdClosed(InterstitialAd ad) {
				caller.onInterstitialAdClosed(ad);
			}
		};
		loadInterstitial();
	}

	public void showInterstitial() {
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle("AdMixer interstitial")
				.setMessage("Advertisement")
				.setPositiveButton(android.R.string.ok, null)
				.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				listener.onInterstitialAdClosed(InterstitialAd.this);
			}
		});
		dialog.show();
	}
}
