// Stand-in for the AdMixer ad SDK, which no registry serves: it serves no ads.
package com.admixer;

public interface InterstitialAdListener {
	void onInterstitialAdFailedToReceive(int errorCode, String message, InterstitialAd interstitialAd);

	void onInterstitialAdClosed(InterstitialAd interstitialAd);

	void onInterstitialAdReceived(String brandName, InterstitialAd interstitialAd);

	void onInterstitialAdShown(String brandName, InterstitialAd interstitialAd);

	void onLeftClicked(String brandName, InterstitialAd interstitialAd);

	void onRightClicked(String brandName, InterstitialAd interstitialAd);
}
