// Stand-in for the AdMixer ad SDK, which no registry serves: it serves no ads.
package com.admixer;

import android.app.Activity;
import android.content.Context;

/** Never has an ad to show: every start reports no fill. */
public class InterstitialAd {
	public static final int NO_FILL = -1;
	private InterstitialAdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdInfo(AdInfo adInfo, Activity activity) {
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void startInterstitial() {
		if (listener != null)
			listener.onInterstitialAdFailedToReceive(NO_FILL, "no fill", this);
	}
}
