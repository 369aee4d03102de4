// Stand-in for the AdMixer ad SDK, which no registry serves: it serves no ads.
package com.admixer;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/** The banner: an empty view. */
public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public void setAdInfo(AdInfo adInfo, Activity activity) {
	}

	public void setAdViewListener(AdViewListener listener) {
	}
}
