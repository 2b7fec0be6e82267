package com.admixer;

/**
 * Stand-in for the AdMixer ad SDK: interstitial events.
 */
public interface InterstitialAdListener {
	void onInterstitialAdReceived(String adSpaceName, InterstitialAd interstitialAd);

	void onInterstitialAdFailedToReceive(int errorCode, String errorMsg, InterstitialAd interstitialAd);

	void onInterstitialAdClosed(InterstitialAd interstitialAd);
}
