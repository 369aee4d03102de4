// Stand-in for the AdMixer ad SDK, which no registry serves: it serves no ads.
package com.admixer;

/** The ad settings; the close ad's dialog shows its description and button texts. */
public class AdInfo {
	String descriptionText;
	String leftButtonText;
	String rightButtonText;

	public AdInfo(String appKey) {
	}

	public void setInterstitialTimeout(int seconds) {
	}

	public void setMaxRetryCountInSlot(int count) {
	}

	public void setButtonText(String left, String right) {
		leftButtonText = left;
		rightButtonText = right;
	}

	public void setDescriptionText(String text) {
		descriptionText = text;
	}
}
