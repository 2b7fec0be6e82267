package com.tnkfactory.ad;

/**
 * Stand-in for the Tnk ad SDK: told when an interstitial it was given with is closed.
 */
public interface TnkAdListener {
	void onClose(int type);
}
