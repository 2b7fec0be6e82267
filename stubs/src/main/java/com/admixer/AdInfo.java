package com.admixer;

/**
 * Stand-in for the AdMixer ad SDK: the ad key and the interstitial settings.
 */
public class AdInfo {
	String key;

	public AdInfo(String key) {
		this.key = key;
	}

	/** The stand-in answers at once, so there is no timeout or retry to set. */
	public void setInterstitialTimeout(int seconds) {
	}

	public void setMaxRetryCountInSlot(int count) {
	}

	/** An ad can be had only with a key. */
	boolean hasKey() {
		return key != null && key.length() > 0;
	}
}
