/*
 * Checks MainActivity's start and its first screen: the three buttons laid out, the permission
 * request, the ad banner in frame_cpc, the rationale dialog that delays the request, the
 * privacy-policy view intent, and that Utils' preferences land in the app's shared preferences.
 */
package com.welvetor.bisymmetry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.RelativeLayout;

import com.admixer.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsOnMainScreenAsksForPermissionsAndPlacesBanner() {
		MainActivity activity = AppHost.start();

		assertEquals(MainActivity.class.getName(), activity.getIntent().getComponent().getClassName());
		assertEquals(Arrays.asList("Gallery", "Camera", "Privacy policy"), AppHost.buttonLabels(activity));
		// A positive height shows that layout ran after setup and window focus.
		assertTrue(AppHost.button(activity, "Gallery").getHeight() > 0);
		// AppHost.start clears the started permission screen, but the shadow still records the
		// request made on creation.
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(1, request.requestCode);
		assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
				request.requestedPermissions);
		RelativeLayout banner = activity.findViewById(R.id.frame_cpc);
		assertEquals(1, banner.getChildCount());
		assertTrue(banner.getChildAt(0) instanceof AdView);
	}

	@Test
	public void rationaleDialogComesBeforeTheRequest() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
		// Built without AppHost.start; with CAMERA's rationale flag set, creation must show a
		// dialog and request nothing yet.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertEquals(null, shadowOf(activity).getLastRequestedPermission());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		// Only the dialog's positive button makes the request, for both permissions.
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
	}

	@Test
	public void privacyPolicyOpensItsAddress() {
		MainActivity activity = AppHost.start();
		AppHost.click(activity, "Privacy policy");

		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://blog.example/privacy-policy"), view.getData());
	}

	@Test
	public void utilsWorkInTheRunningApp() {
		MainActivity activity = AppHost.start();
		Utils.setPrefString("last", "mirror");

		assertEquals("mirror", Utils.getPrefString("last", null));
		// Mode 0 is MODE_PRIVATE; reading the value back here shows Utils writes into the
		// preferences named by BaseApplication.prefConf.
		assertEquals("mirror", activity.getSharedPreferences(BaseApplication.prefConf, 0).getString("last", null));
	}
}
