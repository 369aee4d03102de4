// Stand-in for the AdMixer ad SDK, which no registry serves: it serves no ads.
package com.admixer;

public class AdMixerManager {
	private static final AdMixerManager instance = new AdMixerManager();

	public static AdMixerManager getInstance() {
		return instance;
	}

	public void setAdapterDefaultAppCode(String adapterName, String appCode) {
	}
}
