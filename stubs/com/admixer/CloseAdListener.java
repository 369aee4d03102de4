// Stand-in for the AdMixer ad SDK, which no registry serves: it serves no ads.
package com.admixer;

public interface CloseAdListener {
	void onCloseAdReceived(String brandName, CloseAd closeAd);

	void onCloseAdFailedToReceive(int errorCode, String message, CloseAd closeAd);

	void onShowedCloseAd(String brandName, CloseAd closeAd);

	void onLeftClicked(String brandName, CloseAd closeAd);

	void onLeaveCloseAd(String brandName, CloseAd closeAd);

	void onRightClicked(String brandName, CloseAd closeAd);
}
