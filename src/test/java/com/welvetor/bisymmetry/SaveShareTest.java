/*
 * Covers Save and Share on the result screen reached by onResultScreen. MediaProvider, registered
 * under the authority media, receives MediaStore's scan_file call for each saved file and answers
 * with a numbered content uri. The tests then check the PNG written into the Bisymmetry folder
 * under test storage, the progress dialog, the success toast or failure alert, and that Share
 * reuses the first save's uri instead of saving again.
 */
package com.welvetor.bisymmetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {
	private static final File ALBUM = new File(AppHost.STORAGE, "Bisymmetry");

	/** The device's media provider: answers MediaStore's scan call with a content uri for the file. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Paths scanned, in order; the answered uri ends with their count, so the first scan gets
		 * .../1.
		 */
		final List<String> scanned = new ArrayList<>();
		/** A scan waits for this before it answers. */
		CountDownLatch scanGate = new CountDownLatch(0);

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			if ("scan_file".equals(method)) {
				try {
					// The share test idles the main looper while this waits, so the scan must come
					// from another thread.
					scanGate.await();
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
				scanned.add(arg);
				out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + scanned.size()));
			}
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void saveWritesTheShownImageAsPngAndToastsSuccess() throws Exception {
		// Registered before the app starts so the save's scan reaches it.
		MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, "media");
		MainActivity activity = onResultScreen();
		// Right is shown, so the saved file must match rightCopyBitmap, not the default left copy.
		AppHost.click(activity, "Right");

		// No idle after the click, so the progress dialog is caught while the save runs.
		AppHost.button(activity, "Save").performClick();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertEquals("Saving the picture…", shadowOf(progress).getMessage().toString());
		AppHost.waitFor(() -> ShadowToast.getLatestToast() != null);

		assertFalse(progress.isShowing());
		assertEquals("The picture is saved.", ShadowToast.getTextOfLatestToast());
		File[] saved = ALBUM.listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".png"));
		assertEquals(saved[0].getAbsolutePath(), media.scanned.get(0));
		// PNG is lossless, so the decoded file must equal the bitmap pixel for pixel.
		assertTrue(BitmapFactory.decodeFile(saved[0].getPath()).sameAs(activity.rightCopyBitmap));
	}

	@Test
	public void unwritableFolderShowsSaveFailAndNoToast() throws Exception {
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		MainActivity activity = onResultScreen();
		// A plain file where the album folder goes keeps the folder from being made.
		ALBUM.createNewFile();

		AppHost.button(activity, "Save").performClick();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// A ProgressDialog is itself an AlertDialog, so the wait ends when a newer alert replaces
		// it as the latest.
		AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != progress);

		assertFalse(progress.isShowing());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("The picture could not be saved.", shadowOf(alert).getMessage().toString());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void shareSavesOnceThenSendsTheSavedPng() throws Exception {
		MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, "media");
		MainActivity activity = onResultScreen();

		// The first tap's scan waits on this gate until released below.
		media.scanGate = new CountDownLatch(1);
		for (int tap = 0; tap < 2; tap++) {
			AppHost.click(activity, "Share");
			if (tap == 0) {
				// The first save's scan outlasts the share's one-second delay: nothing is sent before its uri is known.
				AppHost.idleFor(1000);
				assertNull(shadowOf(activity).getNextStartedActivity());
				media.scanGate.countDown();
			}
			// On the second tap the earlier toast is still the latest, so this wait ends at once;
			// the following second passes the share delay.
			AppHost.waitFor(() -> ShadowToast.getLatestToast() != null);
			AppHost.idleFor(1000);

			Intent chooser = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			assertEquals("Bisymmetry", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("image/png", send.getType());
			// Both taps send the first scan's uri.
			assertEquals(Uri.parse("content://media/external/images/media/1"), send.getParcelableExtra(Intent.EXTRA_STREAM));
		}
		// One scan and one file: the second Share did not save again.
		assertEquals(1, media.scanned.size());
		assertEquals(1, ALBUM.listFiles().length);
	}

	/**
	 * Starts the app, shows a 100 x 100 picture for line selection and presses OK with the line
	 * where it starts.
	 */
	private static MainActivity onResultScreen() {
		MainActivity activity = AppHost.start();
		AppHost.showForLineSelection(activity, AppHost.picture(100, 100));
		AppHost.click(activity, "OK");
		return activity;
	}
}
