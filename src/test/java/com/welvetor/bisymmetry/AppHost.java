package com.welvetor.bisymmetry;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.soundcloud.android.crop.CropImageActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The device's part under Robolectric: mounted storage, the app's start, and the user's steps. */
public final class AppHost {
	/** One storage folder for every test: FileProvider keeps the first one it sees. */
	public static final File STORAGE = new File("target/external-storage").getAbsoluteFile();

	/** Starts the app from the manifest's launcher intent, as a device does, on empty storage. */
	public static MainActivity start() {
		deleteBelow(STORAGE);
		STORAGE.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch)
				.setup().windowFocusChanged(true).get();
		idle();
		// The system's permission screen, started on creation, is left unanswered.
		shadowOf(activity).clearNextStartedActivities();
		return activity;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until the condition holds, while background threads do their work. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline)
				throw new AssertionError("timed out");
			Thread.sleep(10);
			idle();
		}
	}

	/** The labels of the buttons on the screen's root, in the order they were added. */
	public static List<String> buttonLabels(MainActivity activity) {
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < activity.rlItem.getChildCount(); i++) {
			View child = activity.rlItem.getChildAt(i);
			if (child instanceof Button && child.isShown())
				labels.add(((Button) child).getText().toString());
		}
		return labels;
	}

	public static void click(MainActivity activity, String label) {
		button(activity, label).performClick();
		idle();
	}

	public static Button button(MainActivity activity, String label) {
		for (int i = 0; i < activity.rlItem.getChildCount(); i++) {
			View child = activity.rlItem.getChildAt(i);
			if (child instanceof Button && ((Button) child).getText().toString().equals(label))
				return (Button) child;
		}
		throw new AssertionError("no button " + label);
	}

	/** A loaded picture, as onActivityResult hands it on, with the line measured. */
	public static void showForLineSelection(MainActivity activity, Bitmap picture) {
		activity.targetBitmap = picture;
		activity.changeInflater(1, 0);
		idleFor(200);
	}

	/** The line-selection screen's line: the second view over its picture. */
	public static View line(MainActivity activity) {
		return ((ViewGroup) activity.rlItem.getChildAt(1)).getChildAt(1);
	}

	/** The picture that the result screen shows. */
	public static Bitmap shownResult(MainActivity activity) {
		ImageView view = (ImageView) activity.rlItem.getChildAt(activity.rlItem.getChildCount() - 1);
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** A picture whose red channel is its column and whose blue channel is its row. */
	public static Bitmap picture(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < width; x++)
			for (int y = 0; y < height; y++)
				bitmap.setPixel(x, y, Color.rgb(x, 80, y));
		return bitmap;
	}

	public static File write(Bitmap bitmap, File file, Bitmap.CompressFormat format) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(format, 100, out);
		}
		return file;
	}

	/**
	 * Runs the crop that MainActivity started, as the user does: waits for the picture, presses
	 * Done, and hands the result back, then lets the 500 ms until line selection pass.
	 */
	public static void cropAndReturn(MainActivity activity) throws Exception {
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, started.intent).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		crop.findViewById(R.id.btn_done).performClick();
		waitFor(crop::isFinishing);
		shadowOf(activity).receiveResult(started.intent, shadowOf(crop).getResultCode(),
				shadowOf(crop).getResultIntent());
		idleFor(600);
	}

	private static void deleteBelow(File dir) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			deleteBelow(f);
			f.delete();
		}
	}

	private AppHost() {
	}
}
