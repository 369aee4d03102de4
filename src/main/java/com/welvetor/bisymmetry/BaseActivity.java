/*
 * Measures the screen once in onCreate and derives a scale factor from a 640-pixel-wide design,
 * which the layout helpers use to turn design coordinates and sizes into
 * RelativeLayout.LayoutParams for the real screen. It also sets up the ads: addAds builds one
 * shared AdInfo, attaches a bottom banner and starts a close ad, and showInterstitialView later
 * reuses that AdInfo. Subclasses need super.onCreate to run before any helper, since sw, sh, rx
 * and ry stay zero until then, and addAds to run before showInterstitialView reads mAdInfo.
 */
package com.welvetor.bisymmetry;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.admixer.AdInfo;
import com.admixer.AdMixerManager;
import com.admixer.AdView;
import com.admixer.AdViewListener;
import com.admixer.CloseAd;
import com.admixer.CloseAdListener;
import com.admixer.InterstitialAd;
import com.admixer.InterstitialAdListener;

public class BaseActivity extends Activity implements AdViewListener, InterstitialAdListener, CloseAdListener{

	/**
	 * Screen width and height in physical pixels, filled once in onCreate.
	 */
	protected int sw;
	protected int sh;
	/**
	 * Design-to-screen scale factor: screen width divided by 640, used for both axes.
	 */
	protected float rx;
	protected float ry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Resolution check.
		DisplayMetrics dd = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dd);

		sw = dd.widthPixels;
		sh = dd.heightPixels;

		// Example: a 1080-pixel-wide screen gives rx = 1080 / 640 = 1.6875.
		rx = sw * (1.0f/640);
		ry = sh * (1.0f/960);
		// ry is overwritten with rx, so vertical sizes also scale by the width ratio and the
		// design keeps its aspect ratio; the height-based value from the previous line is
		// discarded.
		ry = rx;

	}

	/**
	 * Places a scaled box at a scaled left/top offset and sets the right and bottom margins to the
	 * rest of the screen. Example with rx = 1.6875 on a 1080-wide screen and (200, 100, 40, 60):
	 * size 337 x 168, leftMargin 67, topMargin 101, rightMargin 1080 - 405 = 675.
	 */
	public RelativeLayout.LayoutParams makePositionLayoutLeftTop(int resolutionWidth,int resolutionHeight,int px,int py ){

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)(resolutionWidth * rx), (int)(resolutionHeight * ry));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.leftMargin = (int) (px * rx);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.topMargin = (int)(py * ry);

		layoutParams.rightMargin =  sw - (int) ((px + resolutionWidth) * rx);
		// Uses rx, which equals ry after onCreate, so this matches the vertical scale.
		layoutParams.bottomMargin = sh - (int) ((py + resolutionHeight) * rx);

		return layoutParams;
	}

	/**
	 * Same box and left/top offset as makePositionLayoutLeftTop, without the right and bottom
	 * margins.
	 */
	public RelativeLayout.LayoutParams makePositionLayoutLeftTopVersion2(int resolutionWidth,int resolutionHeight,int px,int py ){

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)(resolutionWidth * rx), (int)(resolutionHeight * ry));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.leftMargin = (int) (px * rx);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.topMargin = (int)(py * ry);

		return layoutParams;
	}

	/**
	 * Fills the parent from a scaled left/top offset; adding 0.5f before the int cast rounds to
	 * nearest, so 40 * 1.6875 = 67.5 becomes 68 rather than 67.
	 */
	public RelativeLayout.LayoutParams makePositionLeftTopAndFit(int px,int py){
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.leftMargin = (int)(px * rx + 0.5f);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.topMargin = (int)(py * ry + 0.5f);
		return layoutParams;
	}

	/**
	 * Like makePositionLeftTopAndFit, but the height wraps its content instead of filling the
	 * parent.
	 */
	public RelativeLayout.LayoutParams makePositionLeftTopAndVersion4(int px,int py){
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.leftMargin = (int)(px * rx + 0.5f);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.topMargin = (int)(py * ry + 0.5f);
		return layoutParams;
	}

	/**
	 * Scales a design width and height, rounded to nearest, with no position rules.
	 */
	public RelativeLayout.LayoutParams makeWidthHeightParam(int resolutionWidth, int resolutionHeight){
		return new RelativeLayout.LayoutParams((int)((resolutionWidth * rx) + 0.5f), (int)((resolutionHeight * ry) + 0.5f));
	}

	public RelativeLayout.LayoutParams makeWidthHeightCenter(int resolutionWidth, int resolutionHeight){
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)((resolutionWidth * rx) + 0.5f), (int)((resolutionHeight * ry) + 0.5f));
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		return layoutParams;
	}



	protected void onResume(){
		// mCloseAd stays null until addAds runs, so resuming before the ads are set up is
		// skipped.
		if(mCloseAd != null) mCloseAd.resume(this);
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	protected void onPause() {
		super.onPause();
	}


	public int getScreenHeight(){
		return sh;
	}

	public int getScreenWidth(){
		return sw;
	}

	/**
	 * Returns rx, which is also the vertical factor because ry is set equal to it.
	 */
	public float getRatio(){
		return rx;
	}

	/**
	 * Example: 40 pixels with rx = 1.125 and scaledDensity 2 gives 40 * 1.125 * 0.75 / 2 = 16.875.
	 */
	public float pixelsToDp(float pixels) {
		// Convert pixels to density independent pixels
		Resources resources = getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		return ((pixels * rx * 0.75f)/metrics.scaledDensity);
	}

	//////// AD
	private AdInfo   mAdInfo;
	/**
	 * Non-null from the start of an interstitial request until one of the interstitial callbacks
	 * clears it.
	 */
	private InterstitialAd mInterstitialAd;
	/**
	 * Created by addAds; onResume and subclasses check it for null before use.
	 */
	protected CloseAd mCloseAd;

	public void loadInterstitialView() {
	}

	public void showInterstitialView() {

		// While a request is still pending, further calls return without starting another.
		if (mInterstitialAd != null) {
			return ;
		}

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdInfo(mAdInfo, this);
		mInterstitialAd.setInterstitialAdListener(this);
		mInterstitialAd.startInterstitial();
	}

	/**
	 * Order matters: the adapter codes and mAdInfo are set before the banner and close ad are
	 * given mAdInfo, and the same AdInfo later feeds showInterstitialView.
	 */
	public void addAds(RelativeLayout topView, RelativeLayout bottomView, boolean enableAd) {

		AdMixerManager.getInstance().setAdapterDefaultAppCode("cauly", "CAULY_APP_CODE");
			AdMixerManager.getInstance().setAdapterDefaultAppCode("admob", "ADMOB_BANNER_UNIT_ID");
			AdMixerManager.getInstance().setAdapterDefaultAppCode("admob_full","ADMOB_INTERSTITIAL_UNIT_ID");
			
		mAdInfo = new AdInfo("ADMIXER_APP_KEY");
		mAdInfo.setInterstitialTimeout(0);
		mAdInfo.setMaxRetryCountInSlot(-1);
		mAdInfo.setButtonText(getString(R.string.yes), getString(R.string.no));
		mAdInfo.setDescriptionText(getString(R.string.exitmsg));

		AdView adView = new AdView(this);
		adView.setAdInfo(mAdInfo, this);
		adView.setAdViewListener(this);
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The banner is full width and pinned to the bottom of bottomView.
		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adView.setLayoutParams(adParams);
		bottomView.addView(adView);

		mCloseAd = new CloseAd(this);
		mCloseAd.setAdInfo(mAdInfo, this);
		mCloseAd.setCloseAdListener(this);
		mCloseAd.startCloseAd();
	}


	@Override
	public void onReceivedAd(String brandName, AdView adView) {
	}

	@Override
	public void onFailedToReceiveAd(int errorCode, String message, AdView adView) {
	}

	@Override
	public void onClickedAd(String brandName, AdView adView) {
	}

  /*************************************************************************************
   * Interstitial Ad Callback
   *************************************************************************************/

	@Override
	public void onInterstitialAdFailedToReceive(int errorCode, String message, InterstitialAd interstitialAd) {
		// Clearing the field lets the next showInterstitialView call start a new request.
		mInterstitialAd = null;
	}
	@Override
	public void onInterstitialAdClosed(InterstitialAd interstitialAd) {
		mInterstitialAd = null;
	}
	@Override
	public void onInterstitialAdReceived(String brandName, InterstitialAd interstitialAd) {
		// Cleared as soon as the ad arrives, so the guard in showInterstitialView no longer blocks
		// a new request while this one is on screen.
		mInterstitialAd = null;

	}
	@Override
	public void onInterstitialAdShown(String brandName, InterstitialAd interstitialAd) {
	}
	@Override
	public void onLeftClicked(String brandName, InterstitialAd interstitialAd) {
	}
	@Override
	public void onRightClicked(String brandName, InterstitialAd interstitialAd) {
		// The right button of the interstitial closes this activity.
		finish();}


  /*************************************************************************************
   * Closing Ad Callback
   *************************************************************************************/

	@Override
	public void onCloseAdReceived(String brandName, CloseAd closeAd) {
	}
	@Override
	public void onCloseAdFailedToReceive(int errorCode, String message, CloseAd closeAd) {
	}
	@Override
	public void onShowedCloseAd(String brandName, CloseAd closeAd) {
	}
	@Override
	public void onLeftClicked(String brandName, CloseAd closeAd) {
		// The left button of the close ad closes this activity, ending the back-key path at the
		// first screen.
		finish();
	}

	@Override
	public void onLeaveCloseAd(String brandName, CloseAd closeAd) {
	}

	@Override
	public void onRightClicked(String brandName, CloseAd closeAd) {
	}

}
