/*
 * Builds the start screen. Two half-width buttons along the bottom edge call the activity's
 * loadImage with 0 or 1. A top-left button opens a web page through a viewer activity. A centred
 * background image fills the area above the buttons. load first asks the activity to load its
 * interstitial view, and each call creates new views in rlRoot.
 */
package com.welvetor.bisymmetry.Inflater;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvetor.bisymmetry.MainActivity;
import com.welvetor.bisymmetry.R;

public class MainView extends BaseInflater {

	public MainView(Application application, RelativeLayout relativeLayout, MainActivity mainActivity) {
		super(application, relativeLayout, mainActivity);
	}

	@Override
	public void load() {
		mMainActivity.loadInterstitialView();
		Button.OnClickListener onClickListener = null;
		RelativeLayout.LayoutParams lpParams = null;
		
		Button btnSelectGallery = new Button(mMainActivity);
		// Two 320-unit buttons at left 0 and left 320 split the 640-unit width in half. Each is 98
		// units high on the bottom edge.
		lpParams = makePositionLayoutLeftBottom(320, 98, 0, 0);
		btnSelectGallery.setLayoutParams(lpParams);
		btnSelectGallery.setText(mMainActivity.getString(R.string.gallery));
		btnSelectGallery.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gallery_icon, 0, 0, 0);
		rlRoot.addView(btnSelectGallery);
		onClickListener = new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMainActivity.loadImage(0);
			}
		};
		btnSelectGallery.setOnClickListener(onClickListener);
		
		Button btnSelectCamera = new Button(mMainActivity);
		lpParams = makePositionLayoutLeftBottom(320, 98, 320, 0);
		btnSelectCamera.setLayoutParams(lpParams);
		btnSelectCamera.setText(mMainActivity.getString(R.string.camera));
		btnSelectCamera.setCompoundDrawablesWithIntrinsicBounds(R.drawable.camera_icon, 0, 0, 0);
		rlRoot.addView(btnSelectCamera);
		onClickListener = new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMainActivity.loadImage(1);
			}
		};
		btnSelectCamera.setOnClickListener(onClickListener);
		
		Button btnSelectPrivacy = new Button(mMainActivity);
		lpParams = makePositionLayoutLeftTop(300, 80, 0, 0);
		btnSelectPrivacy.setLayoutParams(lpParams);
		btnSelectPrivacy.setText(mMainActivity.getString(R.string.privacypolicy));
		rlRoot.addView(btnSelectPrivacy);
		onClickListener = new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_VIEW lets the system pick the app. startActivity throws
				// ActivityNotFoundException if no app can handle the intent.
				Uri uri = Uri.parse("http://blog.example/privacy-policy");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				mMainActivity.startActivity(intent);
			}
		};
		btnSelectPrivacy.setOnClickListener(onClickListener);
		
		ImageView ivBottom = new ImageView(mMainActivity);
		// The 103-unit bottom margin leaves the 98-unit button row, plus a 5-unit gap, uncovered.
		lpParams = makePositionLayoutLeftBottomAndFit(0, 103);
		ivBottom.setLayoutParams(lpParams);
		ivBottom.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ivBottom.setImageResource(R.drawable.bg);
		rlRoot.addView(ivBottom);
	}
}
