package com.admixer;

/**
 * Stand-in for the AdMixer ad SDK: the ad key and the interstitial settings.
 */
public class AdInfo {
	String key;
	int interstitialTimeout;
	int maxRetryCountInSlot;

	public AdInfo(String key) {
		this.key = key;
	}

	public void setInterstitialTimeout(int seconds) {
		interstitialTimeout = seconds;
	}

	public void setMaxRetryCountInSlot(int count) {
		maxRetryCountInSlot = count;
	}

	/** An ad can be had only with a key. */
	boolean hasKey() {
		return key != null && key.length() > 0;
	}
}
