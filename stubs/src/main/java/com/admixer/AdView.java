package com.admixer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Stand-in for the AdMixer ad SDK's banner: a plain labelled bar. Setting the ad info loads the
 * ad, which is received when there is a key and fails without one.
 */
public class AdView extends TextView {
	private AdViewListener listener;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.DKGRAY);
		setTextColor(Color.WHITE);
	}

	public void setAdViewListener(AdViewListener listener) {
		this.listener = listener;
	}

	public void setAdInfo(final AdInfo adInfo, Activity activity) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adInfo.hasKey()) {
					setText("AdMixer banner");
					if (listener != null) listener.onReceivedAd("banner", AdView.this);
				} else if (listener != null) {
					listener.onFailedToReceiveAd(1, "no ad key", AdView.this);
				}
			}
		});
	}
}
