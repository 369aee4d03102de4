/*
 * Drives MainActivity's picture loading end to end: a gallery pick or camera capture is answered
 * with a file written to test storage, the crop screen that follows is run by
 * AppHost.cropAndReturn, and the result is checked in targetBitmap and on the line-selection
 * screen. Pictures from AppHost.picture carry their column in red and their row in blue, so a
 * pixel's colour tells which source pixel landed there. Cancelled results and DecodeUtils.decode's
 * bounds are checked as well.
 */
package com.welvetor.bisymmetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soundcloud.android.crop.Crop;
import com.welvetor.bisymmetry.utils.DecodeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LoadImageTest {

	@Test
	public void galleryPickIsCroppedSquareAndShownForLineSelection() throws Exception {
		MainActivity activity = AppHost.start();
		File picked = AppHost.write(AppHost.picture(200, 100), new File(AppHost.STORAGE, "picked.png"),
				Bitmap.CompressFormat.PNG);

		AppHost.click(activity, "Gallery");
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MediaStore.Images.Media.CONTENT_TYPE, pick.intent.getType());
		// The file uri is handed back as the gallery's answer; MainActivity must then start the
		// crop, which cropAndReturn picks up.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		AppHost.cropAndReturn(activity);

		// The crop is the centred square of four fifths of the short side: columns 60..139, rows 10..89.
		assertSquareOf(activity.targetBitmap, 60, 10, 2);
		assertShownForLineSelection(activity);
	}

	@Test
	public void cameraPhotoGoesTheSameWay() throws Exception {
		MainActivity activity = AppHost.start();

		AppHost.click(activity, "Camera");
		ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content://org.techtown.capture.intent.fileprovider/external/temp.jpg", output.toString());
		// The test plays the camera by writing the photo where the asserted output uri points;
		// JPEG is lossy, hence the wider tolerance below.
		AppHost.write(AppHost.picture(100, 200), new File(AppHost.STORAGE, "temp.jpg"), Bitmap.CompressFormat.JPEG);
		// No result intent is given, so the activity must find the photo through the output uri it
		// chose.
		shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
		AppHost.cropAndReturn(activity);

		// Portrait 100 x 200: the 80 px square is centred at columns (100 - 80) / 2 = 10 and rows
		// (200 - 80) / 2 = 60.
		assertSquareOf(activity.targetBitmap, 10, 60, 8);
		assertShownForLineSelection(activity);
	}

	@Test
	public void cancelledPickCaptureOrCropChangesNothing() {
		MainActivity activity = AppHost.start();
		for (String button : new String[] {"Gallery", "Camera"}) {
			AppHost.click(activity, button);
			ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
			shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
			// A cancelled pick or capture must start no crop.
			assertNull(shadowOf(activity).getNextStartedActivityForResult());
		}
		activity.onActivityResult(Crop.REQUEST_CROP, Activity.RESULT_CANCELED, null);
		// 600 ms passes the 500 ms delay before line selection, so a late screen change would show
		// up here.
		AppHost.idleFor(600);

		assertNull(activity.targetBitmap);
		assertEquals(Arrays.asList("Gallery", "Camera", "Privacy policy"), AppHost.buttonLabels(activity));
	}

	@Test
	public void decodeKeepsWithinTheBoundAndTheAspect() throws Exception {
		MainActivity activity = AppHost.start();
		File big = AppHost.write(Bitmap.createBitmap(3000, 1500, Bitmap.Config.ARGB_8888),
				new File(AppHost.STORAGE, "big.png"), Bitmap.CompressFormat.PNG);

		// For 3000 x 1500 decode doubles the sample until both sides fit: 1, 2, then 4, giving 750
		// x 375, still 2:1.
		Bitmap decoded = DecodeUtils.decode(activity, Uri.fromFile(big), 1024, 1024);
		assertTrue(decoded.getWidth() <= 1024 && decoded.getHeight() <= 1024);
		assertEquals(2.0, decoded.getWidth() / (double) decoded.getHeight(), 0.01);
		// A missing file makes openInputStream throw, which decode turns into null.
		assertNull(DecodeUtils.decode(activity, Uri.fromFile(new File(AppHost.STORAGE, "none.png")), 1024, 1024));
	}

	/** An 80 px square cut from the test picture at (left, top), each colour within tolerance. */
	private static void assertSquareOf(Bitmap shown, int left, int top, int tolerance) {
		assertEquals(80, shown.getWidth());
		assertEquals(80, shown.getHeight());
		// xy steps 0 then 79, checking the two diagonal corners (0,0) and (79,79) of the square.
		for (int xy = 0; xy < 80; xy += 79) {
			int pixel = shown.getPixel(xy, xy);
			assertEquals(left + xy, Color.red(pixel), tolerance);
			assertEquals(top + xy, Color.blue(pixel), tolerance);
		}
	}

	private static void assertShownForLineSelection(MainActivity activity) {
		assertEquals(Arrays.asList("OK"), AppHost.buttonLabels(activity));
		// Child 1 of the root holds the picture at index 0 and the line over it at index 1, as
		// AppHost.line expects.
		RelativeLayout image = (RelativeLayout) activity.rlItem.getChildAt(1);
		ImageView picture = (ImageView) image.getChildAt(0);
		assertSame(activity.targetBitmap, ((BitmapDrawable) picture.getDrawable()).getBitmap());
		assertEquals(2, image.getChildCount());
	}
}
