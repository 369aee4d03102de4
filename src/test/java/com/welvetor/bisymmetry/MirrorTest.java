/*
 * Exercises the line-selection and result screens on a 100 x 100 AppHost picture, whose red is the
 * column and blue the row. The line drags only between minimumx and maximumx, the drawn picture's
 * extent on screen; OK splits the picture at the line into a left and a right mirror copy; the
 * result buttons switch the shown bitmap; and back walks through the screens to the exit dialog.
 */
package com.welvetor.bisymmetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MirrorTest {
	private static final int SIZE = 100;

	@Test
	public void okBuildsBothMirrorCopiesAtTheLineAndShowsTheLeftOne() {
		MainActivity activity = AppHost.start();
		Bitmap picture = AppHost.picture(SIZE, SIZE);
		AppHost.showForLineSelection(activity, picture);
		View line = AppHost.line(activity);
		touch(line, MotionEvent.ACTION_DOWN, 500);
		touch(line, MotionEvent.ACTION_MOVE, 470);
		Button ok = AppHost.button(activity, "OK");
		ok.performClick();
		Bitmap left = activity.leftCopyBitmap;
		// A second OK must reuse the copies already built rather than rebuild them.
		ok.performClick();
		assertSame(left, activity.leftCopyBitmap);

		int centre = line.getLeft() + line.getWidth() / 2;
		// Maps the line's centre from minimumx..maximumx onto columns 0..SIZE; for example, bounds
		// 100 and 500 with centre 270 give (270 - 100) * 100 / 400 = 42 after truncation.
		int split = (int) ((centre - activity.minimumx) * SIZE / (float) (activity.maximumx - activity.minimumx));
		int w = left.getWidth() / 2;
		assertEquals(split, w, 1);
		assertTrue(w < SIZE / 2 - 5);
		Bitmap right = activity.rightCopyBitmap;
		assertEquals(2 * (SIZE - w), right.getWidth());
		for (int x = 0; x < 2 * w; x++)
			assertEquals(Color.rgb(x < w ? x : 2 * w - 1 - x, 80, 7), left.getPixel(x, 7));
		for (int x = 0; x < 2 * (SIZE - w); x++)
			assertEquals(Color.rgb(x < SIZE - w ? SIZE - 1 - x : x - SIZE + 2 * w, 80, 7), right.getPixel(x, 7));

		assertEquals(Arrays.asList("Save", "Share", "Left", "Original", "Right"), AppHost.buttonLabels(activity));
		assertSame(left, AppHost.shownResult(activity));
		assertFalse(AppHost.button(activity, "Left").isEnabled());
	}

	@Test
	public void lineDragsOnlyInsideTheDrawnPicture() {
		MainActivity activity = AppHost.start();
		AppHost.showForLineSelection(activity, AppHost.picture(SIZE, SIZE));
		View line = AppHost.line(activity);
		// The drawn picture starts right of the screen edge, so the bounds come from the picture,
		// not from the view.
		assertTrue(activity.minimumx > 0);

		int x = 1000;
		touch(line, MotionEvent.ACTION_DOWN, x);
		// Moves by the line's left minus minimumx, putting its left edge on minimumx; the start x
		// is arbitrary since only differences between events count.
		x -= line.getLeft() - activity.minimumx;
		touch(line, MotionEvent.ACTION_MOVE, x);
		assertEquals(activity.minimumx, line.getLeft());
		touch(line, MotionEvent.ACTION_MOVE, --x);
		assertEquals(activity.minimumx, line.getLeft());
		// A move of the bound width less the line width puts the right edge on maximumx; a further
		// pixel, even on release, stays clamped.
		x += activity.maximumx - activity.minimumx - line.getWidth();
		touch(line, MotionEvent.ACTION_MOVE, x);
		assertEquals(activity.maximumx, line.getRight());
		touch(line, MotionEvent.ACTION_UP, x + 1);
		assertEquals(activity.maximumx, line.getRight());
	}

	@Test
	public void resultButtonsSwitchTheShownImage() {
		MainActivity activity = AppHost.start();
		AppHost.showForLineSelection(activity, AppHost.picture(SIZE, SIZE));
		AppHost.click(activity, "OK");

		AppHost.click(activity, "Original");
		assertSame(activity.targetBitmap, AppHost.shownResult(activity));
		assertFalse(AppHost.button(activity, "Original").isEnabled());
		assertTrue(AppHost.button(activity, "Left").isEnabled());
		AppHost.click(activity, "Right");
		assertSame(activity.rightCopyBitmap, AppHost.shownResult(activity));
		assertFalse(AppHost.button(activity, "Right").isEnabled());
		assertTrue(AppHost.button(activity, "Original").isEnabled());
		AppHost.click(activity, "Left");
		assertSame(activity.leftCopyBitmap, AppHost.shownResult(activity));
	}

	@Test
	public void backStepsThroughTheScreensToTheExitDialog() {
		MainActivity activity = AppHost.start();
		AppHost.showForLineSelection(activity, AppHost.picture(SIZE, SIZE));
		AppHost.click(activity, "OK");

		back(activity);
		assertEquals(Arrays.asList("OK"), AppHost.buttonLabels(activity));
		back(activity);
		assertEquals(Arrays.asList("Gallery", "Camera", "Privacy policy"), AppHost.buttonLabels(activity));
		back(activity);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to quit?", shadowOf(exit).getMessage().toString());
		// The negative button, wired to onRightClicked, keeps the app open; the positive one
		// below, wired to onLeftClicked, finishes it.
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.idle();
		assertFalse(activity.isFinishing());
		back(activity);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertTrue(activity.isFinishing());
	}

	private static void touch(View line, int action, int rawX) {
		line.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, rawX, 10, 0));
		AppHost.idle();
	}

	private static void back(MainActivity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppHost.idle();
	}
}
