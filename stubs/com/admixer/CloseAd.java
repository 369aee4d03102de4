// Stand-in for the AdMixer ad SDK, which no registry serves: it serves no ads.
package com.admixer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** The exit dialog, with no ad in it: the AdInfo's description and its two button texts. */
public class CloseAd {
	private AdInfo adInfo;
	private CloseAdListener listener;

	public CloseAd(Context context) {
	}

	public void setAdInfo(AdInfo adInfo, Activity activity) {
		this.adInfo = adInfo;
	}

	public void setCloseAdListener(CloseAdListener listener) {
		this.listener = listener;
	}

	public void startCloseAd() {
	}

	public void resume(Activity activity) {
	}

	public void show(Activity activity) {
		new AlertDialog.Builder(activity)
				.setMessage(adInfo.descriptionText)
				.setPositiveButton(adInfo.leftButtonText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onLeftClicked(null, CloseAd.this);
					}
				})
				.setNegativeButton(adInfo.rightButtonText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onRightClicked(null, CloseAd.this);
					}
				})
				.show();
	}
}
