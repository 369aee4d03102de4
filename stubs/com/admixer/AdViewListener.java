// Stand-in for the AdMixer ad SDK, which no registry serves: it serves no ads.
package com.admixer;

public interface AdViewListener {
	void onReceivedAd(String brandName, AdView adView);

	void onFailedToReceiveAd(int errorCode, String message, AdView adView);

	void onClickedAd(String brandName, AdView adView);
}
