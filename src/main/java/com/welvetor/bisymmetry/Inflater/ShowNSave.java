/*
 * Shows the result screen. Three buttons switch the preview between the activity's left mirror,
 * original targetBitmap and right mirror, disabling the chosen button. Two more buttons save or
 * share what is shown. A save opens a progress dialog and writes the current image as a PNG, on a
 * worker thread, into an app-named folder on external storage, then runs a media scan. The scan's
 * content URI marks the image saved, and the activity's mHandler receives 0 on success or -1 on
 * any failure. Share uses contentUri once bSaveImage is true; otherwise it starts a save and sends
 * from the scan callback.
 */
package com.welvetor.bisymmetry.Inflater;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvetor.bisymmetry.MainActivity;
import com.welvetor.bisymmetry.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public class ShowNSave extends BaseInflater {
	public ImageView ivSelectImage = null;
	/**
	 * The bitmap now shown, which saveAlbum writes.
	 */
	private Bitmap nowImage = null;
	/**
	 * Blocks save and share while a save is running. It is set true again after a successful media
	 * scan, when the delayed share runs, or when a save that share started fails.
	 */
	public boolean bClickAble = true;
	/**
	 * Set when a scan returns a URI. Only load clears it, so later shares reuse the last
	 * contentUri.
	 */
	public boolean bSaveImage = false;
	/**
	 * Set when share starts a save; the share is sent once the media scan gives contentUri.
	 */
	private boolean bShareAfterSave = false;
	/**
	 * Held in a field so the client callbacks can reach the connection they were created with.
	 */
	private MediaScannerConnection msConn;

	/**
	 * Set by each scan completion; null when the scan gave no URI.
	 */
	public Uri contentUri = null;

	/**
	 * The mode button disabled last. It is enabled again when another mode button is pressed.
	 */
	private Button beforeBtn = null;

	public ShowNSave(Application application, RelativeLayout relativeLayout, MainActivity mainActivity) {
		super(application, relativeLayout, mainActivity);
	}

	@Override
	public void load() {
		bClickAble = true;
		bSaveImage = false;

		RelativeLayout.LayoutParams lpParams = null;

		Button btnSave = new Button(mMainActivity);
		lpParams = makePositionLayoutLeftBottom(320, 98, 0, 0);
		btnSave.setLayoutParams(lpParams);
		btnSave.setText(mMainActivity.getString(R.string.save));
		btnSave.setCompoundDrawablesWithIntrinsicBounds(R.drawable.save_icon, 0, 0, 0);
		rlRoot.addView(btnSave);
		btnSave.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bClickAble == false)
					return;
				bClickAble = false;
				saveAlbum();
			}
		});

		Button btnShare = new Button(mMainActivity);
		lpParams = makePositionLayoutLeftBottom(320, 98, 320, 0);
		btnShare.setLayoutParams(lpParams);
		btnShare.setText(mMainActivity.getString(R.string.share));
		btnShare.setCompoundDrawablesWithIntrinsicBounds(R.drawable.share_icon, 0, 0, 0);
		rlRoot.addView(btnShare);
		btnShare.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bClickAble == false)
					return;
				bClickAble = false;
				// saveAlbum returns before the file is written, so the share waits for its media scan.
				if (bSaveImage == false) {
					bShareAfterSave = true;
					saveAlbum();
				} else {
					shareContent();
				}
			}
		});
		
		Button btnLeft = new Button(mMainActivity);
		lpParams = makePositionLayoutLeftBottom(210, 98, 0, 98);
		btnLeft.setLayoutParams(lpParams);
		btnLeft.setText(mMainActivity.getString(R.string.left));
		btnLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.left_icon, 0, 0, 0);
		rlRoot.addView(btnLeft);
		btnLeft.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only one of the three mode buttons is disabled at a time, since each press
				// re-enables the previous one.
				if(beforeBtn != null) {
					beforeBtn.setEnabled(true);
				}
				Button bAble = (Button)v;
				bAble.setEnabled(false);
				beforeBtn = bAble;
				setSelectImage(mMainActivity.leftCopyBitmap);
			}
		});
		
		Button btnOriginal = new Button(mMainActivity);
		lpParams = makePositionLayoutLeftBottom(210, 98, 215, 98);
		btnOriginal.setLayoutParams(lpParams);
		btnOriginal.setText(mMainActivity.getString(R.string.original));
		btnOriginal.setCompoundDrawablesWithIntrinsicBounds(R.drawable.original_icon, 0, 0, 0);
		rlRoot.addView(btnOriginal);
		btnOriginal.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(beforeBtn != null) {
					beforeBtn.setEnabled(true);
				}
				Button bAble = (Button)v;
				bAble.setEnabled(false);
				beforeBtn = bAble;
				setSelectImage(mMainActivity.targetBitmap);
			}
		});
		
		Button btnRight = new Button(mMainActivity);
		lpParams = makePositionLayoutLeftBottom(210, 98, 430, 98);
		btnRight.setLayoutParams(lpParams);
		btnRight.setText(mMainActivity.getString(R.string.right));
		btnRight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.right_icon, 0, 0, 0);
		rlRoot.addView(btnRight);
		btnRight.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(beforeBtn != null) {
					beforeBtn.setEnabled(true);
				}
				Button bAble = (Button)v;
				bAble.setEnabled(false);
				beforeBtn = bAble;
				setSelectImage(mMainActivity.rightCopyBitmap);
			}
		});

		ivSelectImage = new ImageView(mMainActivity);
		lpParams = makePositionLayoutLeftBottomAndFit(0, 201);
		ivSelectImage.setLayoutParams(lpParams);
		ivSelectImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		rlRoot.addView(ivSelectImage);
		
		// Starts in left mode, matching the image set just below.
		btnLeft.setEnabled(false);
		beforeBtn = btnLeft;
		
		setSelectImage(mMainActivity.leftCopyBitmap);
		
	}

	public void setSelectImage(Bitmap bitmap) {
		nowImage = bitmap;
		ivSelectImage.setImageBitmap(nowImage);
	}

	public String fromInt(int val) {
		return String.valueOf(val);
	}

	private void saveAlbum() {
		// The dialog is stored on the activity. Nothing in this class dismisses it.
		mMainActivity.dialog = ProgressDialog.show(mMainActivity, "", mMainActivity.getString(R.string.make));

		new Thread(new Runnable() {
			@Override
			public void run() {
				// An existing folder is kept. mkdir's result is not checked, so a missing folder
				// shows up as a failed write.
				File fDir = new File(Environment.getExternalStorageDirectory(), mMainActivity.getString(R.string.app_name));

				fDir.mkdir();

				Calendar cal = Calendar.getInstance();
				// Month, day, year, hour, minute and second are joined without separators or zero
				// padding. MONTH is Calendar's zero-based month.
				StringBuilder strImagePath = new StringBuilder().append(fromInt(cal.get(Calendar.MONTH))).append(fromInt(cal.get(Calendar.DAY_OF_MONTH))).append(fromInt(cal.get(Calendar.YEAR)))
						.append(fromInt(cal.get(Calendar.HOUR_OF_DAY))).append(fromInt(cal.get(Calendar.MINUTE))).append(fromInt(cal.get(Calendar.SECOND)));

				File fFile = new File(fDir, strImagePath.toString() + ".png");
				try {
					// try-with-resources closes the stream before the scan starts, so the scanner
					// sees the finished file.
					try (FileOutputStream out = new FileOutputStream(fFile)) {
						nowImage.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.flush();
					}
					scanPhoto(fFile.toString());
				} catch (Exception e) {
					dropShare();
					mMainActivity.mHandler.sendEmptyMessage(-1);
				}
			}
		}).start();

	}

	public void scanPhoto(final String imageFileName) {
		final File file = new File(imageFileName);
		// A file of 10 bytes or less counts as a failed write and is never scanned.
		if (file.exists() && file.length() > 10) {
			msConn = new MediaScannerConnection(mMainActivity, new MediaScannerConnection.MediaScannerConnectionClient() {
				@Override
				public void onMediaScannerConnected() {
					msConn.scanFile(imageFileName, null);
				}

				@Override
				public void onScanCompleted(String path, Uri uri) {
					// Each connection scans one file and is closed as soon as it completes.
					msConn.disconnect();
					contentUri = uri;
					if (contentUri == null) {
						dropShare();
						mMainActivity.mHandler.sendEmptyMessage(-1);
						return;
					} else {
						// Success re-enables clicks. If a share was waiting on this save, it is
						// sent now with the new contentUri.
						bSaveImage = true;
						bClickAble = true;
						if (bShareAfterSave) {
							bShareAfterSave = false;
							shareContent();
						}
						mMainActivity.mHandler.sendEmptyMessage(0);
					}
				}
			});
			msConn.connect();
		} else {
			dropShare();
			mMainActivity.mHandler.sendEmptyMessage(-1);
		}
	}

	/**
	 * A share that started a failed save sends nothing, and enables clicks again as its delayed run did.
	 */
	private void dropShare() {
		if (bShareAfterSave) {
			bShareAfterSave = false;
			bClickAble = true;
		}
	}
	
	public void shareContent() {
		// Clicks are enabled again here. It runs only once a scan has given contentUri.
		int delay = 1000;
		// postDelayed runs the send one second later on the UI thread. EXTRA_STREAM carries the
		// scanned content URI.
		rlRoot.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				bClickAble = true;
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
				sharingIntent.setType("image/png");
				mMainActivity.startActivity(Intent.createChooser(sharingIntent, mMainActivity.getString(R.string.app_name)));
			}
		},delay);
	}

}
