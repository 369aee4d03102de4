/*
 * Base class for the screen builders. It keeps the application, the activity and the root
 * RelativeLayout, and reads the display size once. It turns positions and sizes given on a
 * 640-unit-wide design grid into RelativeLayout.LayoutParams in pixels. Subclasses override load
 * and the other empty hooks, and call the make helpers to place their views in rlRoot. Every
 * helper multiplies by the same scale factor, so a design width of 640 spans the screen width.
 * Heights grow with the screen width, not the screen height.
 */
package com.welvetor.bisymmetry.Inflater;

import android.app.Application;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.welvetor.bisymmetry.MainActivity;

public class BaseInflater {
	MainActivity mMainActivity = null;
	RelativeLayout rlRoot = null;
	Application mApp = null;

	protected int sw;
	protected int sh;
	protected float rx;
	protected float ry;

	/**
	 * The setters run before the metrics are read because getWindowManager needs mMainActivity
	 * set. A null activity fails here with a NullPointerException.
	 */
	public BaseInflater(Application application, RelativeLayout relativeLayout,
			MainActivity mainActivity) {
		setApplication(application);
		setRootLayout(relativeLayout);
		setMainActivity(mainActivity);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		mMainActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Only the constructor sets sw and sh, so they keep the display size in pixels as it was
		// at construction.
		sw = displayMetrics.widthPixels;
		sh = displayMetrics.heightPixels;

		// scale factors relative to a 640x960 design layout; the horizontal one is used for both axes
		rx = sw * (1.0f/640);
		ry = sh * (1.0f/960);
		ry = rx;
	}
	
	/**
	 * These four hooks have empty bodies here. Subclasses override the ones they need.
	 */
	public void load() {
		
	}
	
	public void onResume() {
		
	}
	
	public void onPause() {
	}
	
	public void unload() {
		
	}

	public void setRootLayout(RelativeLayout pRl) {
		rlRoot = pRl;
	}

	public void setApplication(Application application) {
		mApp = application;
	}

	public void setMainActivity(MainActivity mainActivity) {
		mMainActivity = mainActivity;
	}

	public MainActivity getMainActivity() {
		return mMainActivity;
	}

	/**
	 * Size and margins are scaled and rounded by adding 0.5 before the int cast. With sw 1080, rx
	 * is 1.6875, so width 320 gives 540 and height 98 gives 165.375 + 0.5, cast to 165. The right
	 * and bottom margins are set to the distance from the scaled far edge to the screen edge,
	 * truncated without rounding.
	 */
	public RelativeLayout.LayoutParams makePositionLayoutLeftTop(int width, int height, int left, int top) {
		RelativeLayout.LayoutParams lpButton = new RelativeLayout.LayoutParams((int) (width * rx + 0.5f), (int) (height * ry + 0.5f));
		lpButton.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpButton.leftMargin = (int) (left * rx + 0.5f);

		lpButton.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lpButton.topMargin = (int) (top * ry + 0.5f);

		lpButton.rightMargin = sw - (int) ((left + width) * rx);
		lpButton.bottomMargin = sh - (int) ((top + height) * rx);
		return lpButton;
	}
	
	/**
	 * Same placement as makePositionLayoutLeftTop, but the right and bottom margins keep their
	 * defaults.
	 */
	public RelativeLayout.LayoutParams makePositionLayoutLeftTopVersion2(int width, int height, int left, int top) {
		RelativeLayout.LayoutParams lpButton = new RelativeLayout.LayoutParams((int) (width * rx + 0.5f), (int) (height * ry + 0.5f));
		lpButton.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpButton.leftMargin = (int) (left * rx + 0.5f);

		lpButton.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lpButton.topMargin = (int) (top * ry + 0.5f);
		return lpButton;
	}

	/**
	 * Anchors the view at the parent's bottom-left. bottom is the scaled gap above the parent's
	 * bottom edge, so a second row of buttons passes the height of the row below it, as 98.
	 */
	public RelativeLayout.LayoutParams makePositionLayoutLeftBottom(int width, int height, int left, int bottom) {
		RelativeLayout.LayoutParams lpButton = new RelativeLayout.LayoutParams((int) (width * rx + 0.5f), (int) (height * ry + 0.5f));
		lpButton.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpButton.leftMargin = (int) (left * rx + 0.5f);

		lpButton.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lpButton.bottomMargin = (int) (bottom * ry + 0.5f);

		return lpButton;
	}

	/**
	 * MATCH_PARENT with margins makes the view fill the parent minus the scaled left and top
	 * offsets, rather than giving it a fixed size.
	 */
	public RelativeLayout.LayoutParams makePositionLeftTopAndFit(int left, int top) {
		RelativeLayout.LayoutParams lpButton = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lpButton.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpButton.leftMargin = (int) (left * rx + 0.5f);

		lpButton.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lpButton.topMargin = (int) (top * ry + 0.5f);

		return lpButton;
	}

	/**
	 * Fills the parent except the scaled left and bottom margins. Callers use the bottom margin to
	 * keep a strip free for the button rows.
	 */
	public RelativeLayout.LayoutParams makePositionLayoutLeftBottomAndFit(int left, int bottom) {
		RelativeLayout.LayoutParams lpButton = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lpButton.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpButton.leftMargin = (int) (left * rx + 0.5f);

		lpButton.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lpButton.bottomMargin = (int) (bottom * ry + 0.5f);

		return lpButton;
	}
	
	/**
	 * Spans the full width with a height taken from the content, offset by the scaled left and top
	 * margins.
	 */
	public RelativeLayout.LayoutParams makePositionLeftTopAndVersion4(int left, int top) {
		RelativeLayout.LayoutParams lpButton = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpButton.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpButton.leftMargin = (int) (left * rx + 0.5f);

		lpButton.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lpButton.topMargin = (int) (top * ry + 0.5f);

		return lpButton;
	}
	
	/**
	 * Scaled width and content height, placed by scaled left and top offsets.
	 */
	public RelativeLayout.LayoutParams makePositionLeftTopAndVersion5(int left, int top, int width) {
		RelativeLayout.LayoutParams lpButton = new RelativeLayout.LayoutParams((int) (width * rx + 0.5f), RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpButton.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpButton.leftMargin = (int) (left * rx + 0.5f);

		lpButton.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lpButton.topMargin = (int) (top * ry + 0.5f);

		return lpButton;
	}

	/**
	 * Gives only the scaled, rounded size, with no alignment rules or margins.
	 */
	public RelativeLayout.LayoutParams makeWidthHeightParam(int width, int height) {
		return new RelativeLayout.LayoutParams((int) (width * rx + 0.5f), (int) (height * ry + 0.5f));
	}

	/**
	 * Multiplies by the design scale and 0.75, then divides by the font scaled density. With ry
	 * 1.5 and scaledDensity 3, an input of 40 gives 40 * 1.5 * 0.75 / 3 = 15.
	 */
	public float pixelsToDp(float ppx) {
		DisplayMetrics metrics = mApp.getResources().getDisplayMetrics();
		return (ppx * ry * 0.75f) / metrics.scaledDensity;
	}
	
	/**
	 * Converts density-independent pixels to pixels with the device metrics, without the
	 * design-grid scale.
	 */
	public float dpToPx(float dp) {
	    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mApp.getResources().getDisplayMetrics());
	}
	
	/**
	 * Returns ry, which the constructor sets equal to rx.
	 */
	public float getRatio() {
		return ry;
	}

}
