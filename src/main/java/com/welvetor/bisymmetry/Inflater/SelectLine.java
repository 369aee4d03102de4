/*
 * Lets the user place a vertical mirror line on a chosen bitmap and builds two mirrored images
 * from that line. load(Bitmap) shows the bitmap with a line view whose touches go to the activity.
 * After a short delay it measures where the fitted bitmap sits and stores its left and right edges
 * in the activity's minimumx and maximumx. Pressing OK converts the line's centre into a bitmap
 * column, writes the left and right mirror images into the activity's leftCopyBitmap and
 * rightCopyBitmap, and asks the activity to change to inflater 2.
 */
package com.welvetor.bisymmetry.Inflater;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvetor.bisymmetry.MainActivity;
import com.welvetor.bisymmetry.R;

public class SelectLine extends BaseInflater {
	Bitmap bmpImg = null;
	ImageView ivSelectImage = null;
	ImageView ivLine = null;
	/**
	 * Blocks repeated OK presses. Only load sets it back to true.
	 */
	public boolean bClickAble = true;
	
	/**
	 * View pixels per bitmap pixel. The delayed measuring run sets it, and it is zero until then.
	 */
	float ratio;
	int cw;

	public SelectLine(Application application, RelativeLayout relativeLayout, MainActivity mainActivity) {
		super(application, relativeLayout, mainActivity);
	}

	public void load(Bitmap bmpParam) {
		bClickAble = true;
		RelativeLayout.LayoutParams lpParams = null;

		Button btnNext = new Button(mMainActivity);
		lpParams = makePositionLayoutLeftBottom(640, 98, 0, 0);
		btnNext.setLayoutParams(lpParams);
		btnNext.setText(mMainActivity.getString(R.string.ok));
		btnNext.setCompoundDrawablesWithIntrinsicBounds(R.drawable.run_icon, 0, 0, 0);
		rlRoot.addView(btnNext);
		btnNext.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bClickAble == false) return;
				bClickAble = false;
				// The line's centre minus the image's left edge, divided by ratio, gives a bitmap
				// column. With the line at left 400, width 168, minimumx 165 and ratio 0.75: (484
				// - 165) / 0.75 = 425.33, cast to 425.
				int symmetryWidth = (int)((ivLine.getLeft() + ivLine.getWidth()/2 - mMainActivity.minimumx)/ratio);
				makeLCopyBitmap(symmetryWidth);
				makeRCopyBitmap(symmetryWidth);
				mMainActivity.changeInflater(2, 0);
			}
		});

		RelativeLayout rlImage = new RelativeLayout(mMainActivity);
		lpParams = makePositionLayoutLeftBottomAndFit(0, 103);
		rlImage.setLayoutParams(lpParams);
		rlRoot.addView(rlImage);

		ivSelectImage = new ImageView(mMainActivity);
		lpParams = makePositionLeftTopAndFit(0, 0);
		ivSelectImage.setLayoutParams(lpParams);
		ivSelectImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ivSelectImage.setImageBitmap(bmpParam);
		rlImage.addView(ivSelectImage);
		
		bmpImg = bmpParam;
		
		ivLine = new ImageView(mMainActivity);
		// 100 by 960 units starting at left 270 centres the line at 320, the middle of the design
		// width.
		lpParams = makePositionLayoutLeftTopVersion2(100, 960,270, 0);
		ivLine.setLayoutParams(lpParams);
		ivLine.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ivLine.setImageResource(R.drawable.line);
		rlImage.addView(ivLine);
		ivLine.setOnTouchListener(mMainActivity);
		
		int delay = 100;
		// The delay lets layout give the image view its size before getWidth and getHeight are
		// read.
		rlRoot.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				int iw = ivSelectImage.getWidth();
				int ih = ivSelectImage.getHeight();
				
				float cNW = iw;
				float cNH = ih;
				float TargetRatio = (float)bmpImg.getWidth() / bmpImg.getHeight();
				float NowRatio = cNW/cNH;
				ratio = 0;
				// FIT_CENTER scales by the tighter side. For a 1000x2000 bitmap in a 1080x1500
				// view, the view ratio 0.72 exceeds 0.5, so ratio is 1500/2000 = 0.75. Then cw is
				// 750 and the image spans x 165 to 915.
				if(NowRatio > TargetRatio) ratio =  cNH / bmpImg.getHeight(); 
				else ratio = cNW / bmpImg.getWidth();
					
				cw = (int)(ratio * bmpImg.getWidth());
				int cx = (iw - cw)/2;
				int cx2 = cx + cw;
				mMainActivity.minimumx = cx;
				mMainActivity.maximumx = cx2;
			}
		},delay);
	}
	
	//좌측 복사본 만들기
	public void makeLCopyBitmap(int w) {
		// The output is 2w wide. Source columns 0 to w are copied into the left half, and a
		// horizontally flipped copy of them fills the right half. The activity's previous left
		// copy is recycled first. w must be between 1 and the bitmap width, or createBitmap
		// throws.
		int wi = w *2;
		int he = bmpImg.getHeight();
		
		if(mMainActivity.leftCopyBitmap != null) {
			mMainActivity.leftCopyBitmap.recycle();
		}
		
		Bitmap bmpResult = Bitmap.createBitmap(wi, he, bmpImg.getConfig());
		Canvas canvas = new Canvas(bmpResult);
		Rect rSrc = new Rect(0,0,w,he);
		Rect rDestL = new Rect(0,0,w,he);
		Rect rDestR = new Rect(w,0,wi,he);
		canvas.drawBitmap(bmpImg, rSrc, rDestL, null);
		Matrix rotMat = new Matrix();
		rotMat.preScale(-1, 1);
		// preScale(-1, 1) flips the cut-out, and createBitmap returns the flipped part at the
		// origin, so rSrc covers all of it.
		Bitmap rotatedImage = Bitmap.createBitmap(bmpImg, 0, 0, w, he, rotMat, false);
		canvas.drawBitmap(rotatedImage, rSrc, rDestR, null);
		rotatedImage.recycle();
		
		mMainActivity.leftCopyBitmap = bmpResult;
	}
	
	/**
	 * The output is twice the width to the right of column w. The source's columns from w to the
	 * end go unchanged into the right half, and their mirror fills the left half. With width 1000
	 * and w 425 the output is 1150 wide, with the mirror in 0 to 575. w must be below the bitmap
	 * width, or createBitmap throws.
	 */
	public void makeRCopyBitmap(int w) {
		int tw = bmpImg.getWidth();
		int wi = (tw - w) *2;
		int he = bmpImg.getHeight();
		
		if(mMainActivity.rightCopyBitmap != null) {
			mMainActivity.rightCopyBitmap.recycle();
		}
		
		Bitmap bmpResult = Bitmap.createBitmap(wi, he, bmpImg.getConfig());
		Canvas canvas = new Canvas(bmpResult);
		Rect rSrcR = new Rect(w, 0, bmpImg.getWidth(), he);
		Rect rDestR = new Rect(wi/2,0, wi ,he);
		canvas.drawBitmap(bmpImg, rSrcR, rDestR, null);
		
		Matrix rotMat = new Matrix();
		rotMat.preScale(-1, 1);
		Bitmap rotatedImage = Bitmap.createBitmap(bmpImg, w, 0, bmpImg.getWidth()-w, he, rotMat, false);
		
		Rect rSrc = new Rect(0,0,rotatedImage.getWidth(), rotatedImage.getHeight());
		// The flipped part is exactly half the output wide, so the same rect serves as both source
		// and destination.
		canvas.drawBitmap(rotatedImage, rSrc, rSrc, null);
		rotatedImage.recycle();
		
		
		mMainActivity.rightCopyBitmap = bmpResult;
	}
}
