package com.admixer;

/**
 * Stand-in for the AdMixer ad SDK: banner events.
 */
public interface AdViewListener {
	void onReceivedAd(String adSpaceName, AdView view);

	void onFailedToReceiveAd(int errorCode, String errorMsg, AdView view);

	void onClickedAd(String adSpaceName, AdView view);
}
