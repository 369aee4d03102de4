/*
 * Lets the user take a photo or pick one from the gallery, crops it to a square, decodes it to at
 * most 1024 x 1024 and then switches between three screens drawn into one root layout: 0 is
 * MainView, 1 is SelectLine and 2 is ShowNSave. changeInflater clears the root and loads the
 * requested screen, and the back key walks backwards through them, showing the close ad at screen
 * 0. Ads are added once, the first time the window gains focus. The touch listener drags a view
 * horizontally between minimumx and maximumx, and mHandler reports a save result.
 */
package com.welvetor.bisymmetry;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.welvetor.bisymmetry.Inflater.MainView;
import com.welvetor.bisymmetry.Inflater.SelectLine;
import com.welvetor.bisymmetry.Inflater.ShowNSave;
import com.welvetor.bisymmetry.utils.DecodeUtils;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends BaseActivity implements View.OnTouchListener {
	/**
	 * handleMessage dismisses this without a null check, so it has to be assigned before any
	 * message is sent to mHandler.
	 */
	public ProgressDialog dialog;
	private int inflaterType;
	/**
	 * Raw screen X of the previous touch event, used to get each step's horizontal delta.
	 */
	private int oldPx;
	/**
	 * onTouch keeps the dragged view's right edge at or below maximumx and its left edge at or
	 * above minimumx.
	 */
	public int maximumx;
	public int minimumx;

	/**
	 * Holds the decoded crop; it is recycled before being replaced and is passed to SelectLine
	 * when screen 1 loads.
	 */
	public Bitmap targetBitmap = null;
	public Bitmap leftCopyBitmap = null;
	public Bitmap rightCopyBitmap = null;

	/**
	 * Set on the first window focus so onLoadAd and addAds run only once.
	 */
	boolean mInitialize = false;
	boolean mToBeFinished = false;

	private MainView mMainView = null;
	private SelectLine mSelectLine = null;
	private ShowNSave mShowNSave = null;

	public RelativeLayout rlItem = null;

	// Closes the progress dialog and reports the save result (what == -1 means failure)
	public final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			// A successful save shows an interstitial before the success toast.
			if (msg.what != -1) {
				showInterstitialView();
				Utils.Toast(getString(R.string.savesuccess));
			} else {
				new AlertDialog.Builder(MainActivity.this)
						.setMessage(getString(R.string.savefail))
						.setPositiveButton(getString(R.string.ok), null)
						.setCancelable(false)
						.show();
			}
		}
	};

	/**
	 * onActivityResult handles PICK_FROM_CAMERA and PICK_FROM_ALBUM; crop results arrive under
	 * Crop.REQUEST_CROP instead.
	 */
	private static final int RESULT_LOAD_IMAGE = 1001;
	private static final int PICK_FROM_CAMERA = 1002;
	private static final int PICK_FROM_ALBUM = 1003;
	private static final int PICK_FROM_CROP = 1004;


	/**
	 * Positions in raw pixels with no scaling, unlike the BaseActivity helpers.
	 */
	private RelativeLayout.LayoutParams ltwh(int left, int top, int width, int height) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.leftMargin = left;

		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.topMargin = top;

		return params;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// A new drag starts from the finger's current raw X.
				oldPx = (int) event.getRawX();
				break;
			}
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP: {

				int x = (int) event.getRawX();
				int dx = (int) (event.getRawX() - oldPx);
				int left = v.getLeft() + dx;
				// oldPx advances even when the step is rejected below, so a move past a bound is
				// dropped rather than saved up. Example: left 100, width 50, maximumx 160 and dx
				// 20 give 170 > 160, so the view stays put.
				oldPx = x;
				if (left < minimumx) {
					break;
				} else if (left + v.getWidth() > maximumx) {
					break;
				}

				// Only the left offset changes; top and size are kept.
				RelativeLayout.LayoutParams layoutParams = ltwh(left, v.getTop(), v.getWidth(), v.getHeight());
				v.setLayoutParams(layoutParams);
				break;
			}

		}
		// Returning true consumes every event, so the view keeps receiving the MOVE and UP events
		// of the drag.
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus && !mInitialize) {
			mInitialize = true;
			onLoadAd();
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runtime permissions are only requested on Android 6.0 and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ArrayList<String> permissions = new ArrayList<>();
			String message = "";
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if (ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					// The explanation is added only when the system says a rationale should be
					// shown, for example after an earlier denial.
					message += "사진 저장을 위해 파일 접근 권한이 필요합니다.";
				}
			}
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.CAMERA);
				if (ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.CAMERA)) {
					if (message.length() > 0)
						message += "\n";
					message += "사진 촬영을 위해 카메라 권한이 필요합니다.";
				}
			}
			if(permissions.size() > 0){
				// With an explanation, the request waits until the dialog's button is pressed;
				// otherwise it is made at once.
				if(message.length() > 0){
					new AlertDialog.Builder(this)
							.setMessage(message)
							.setPositiveButton("확인", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									ActivityCompat.requestPermissions(MainActivity.this,
											permissions.toArray(new String[permissions.size()]), 1);
								}
							}).show();
				} else {
					ActivityCompat.requestPermissions(this,
							permissions.toArray(new String[permissions.size()]), 1);
				}
			}
		}
		setContentView(R.layout.activity_main);

        rlItem = findViewById(R.id.rl_root);
        mMainView = new MainView(getApplication(),rlItem, this);
        // Only MainView is loaded here; the other two screens are built now and loaded later by
        // changeInflater.
        mMainView.load();

        mSelectLine = new SelectLine(getApplication(),rlItem, this);
        mShowNSave = new ShowNSave(getApplication(),rlItem, this);
	}

	// Ad
	public void onLoadAd() {
		RelativeLayout topView = findViewById(R.id.rl_top);
		RelativeLayout bottomView = findViewById(R.id.frame_cpc);

		addAds(topView, bottomView, true);
	}

	public void changeInflater(int inflaterNumber, int option) {
    	// Every switch clears the root first, so only one screen's views are shown at a time.
    	rlItem.removeAllViews();
    	inflaterType = inflaterNumber;
        if (inflaterType == 0) {
        	mMainView.load();
		} else if (inflaterType == 1) {
			// Without a decoded image, screen 1 leaves the root empty.
			if (targetBitmap != null)
				mSelectLine.load(targetBitmap);
		} else if (inflaterType == 2) {
        	mShowNSave.load();
        }	
    }

    /*
	 * 휴대폰 갤러리에서 이미지를 가져와 onActivityResult() 로 전송함
	 *
	 * @param type 0:갤러리 , 1: 카메라
     */
	public void loadImage(int type){

		// Nothing happens unless external storage is mounted.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			final File tempFile = new File(Environment.getExternalStorageDirectory()+"/temp.jpg");
			Uri photoUri = Uri.fromFile(tempFile);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// On Android 7.0 and later a file URI handed to another app throws
				// FileUriExposedException, so a FileProvider content URI is used for the camera
				// output.
				photoUri = FileProvider.getUriForFile(MainActivity.this, "org.techtown.capture.intent.fileprovider", tempFile);
			}


			if(type == 0){
				Intent galleryIntent = new Intent(Intent.ACTION_PICK);
				galleryIntent.setType(MediaStore.Images.Media.CONTENT_TYPE);
				startActivityForResult(galleryIntent, PICK_FROM_ALBUM);
			} else {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes its photo to temp.jpg, which onActivityResult reads back by
				// the same path.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
				startActivityForResult(intent, PICK_FROM_CAMERA);
			}
		}
	}
  	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
		Log.e("onActivityResult", "result : " + resultCode + " requestCode : " + requestCode);
		// Cancelled or failed results are ignored for every request.
		if(resultCode != RESULT_OK) { return; }
	  	if (requestCode == Crop.REQUEST_CROP) {
			if (targetBitmap != null)
				targetBitmap.recycle();
			// Bounding the decode at 1024 x 1024 limits the bitmap's memory use.
			targetBitmap = DecodeUtils.decode(this, Crop.getOutput(data), 1024, 1024);
			// The switch to screen 1 runs 500 ms later on the UI thread through rlItem's queue.
			rlItem.postDelayed(new Runnable() {
				public void run() {
					changeInflater(1, 0);
				}}, 500);
			return;
	  	}

		Uri source = null;
		switch (requestCode) {
			case PICK_FROM_CAMERA:{
				source = Uri.fromFile(new File(Environment.getExternalStorageDirectory()+"/temp.jpg"));
				break;
			}
			case PICK_FROM_ALBUM:{
				// The gallery returns the chosen image's URI in the result intent.
				source = data.getData();
				break;
			}
			default:{
				return;
			}
		}

		if (source!=null){
			Log.e("##########",source.getPath());
			// The square crop is written to a cache file and comes back under Crop.REQUEST_CROP,
			// which the branch above handles.
			Crop.of(source, Uri.fromFile(new File(getCacheDir(), "cropped"))).asSquare().start(this);
		}
    }
  	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

  	@Override
  	public boolean onKeyDown(int keyCode, KeyEvent event) {


		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Back steps from screen 2 to 1 to 0; at screen 0 it shows the close ad, and is
			// consumed with no effect if addAds has not run.
			if (inflaterType != 0) {
				changeInflater(inflaterType-1, 0);
			} else if(mCloseAd != null) {
				mCloseAd.show(this);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
  	}
}
