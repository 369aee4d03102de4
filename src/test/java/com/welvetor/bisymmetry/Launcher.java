package com.welvetor.bisymmetry;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Starts the app under Robolectric, its host here: mvn -B -ntp test -Dtest=Launcher.
 * Saves a picture of the window to target/main-screen.png and prints the buttons shown.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		MainActivity activity = AppHost.start();
		View window = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		File file = new File("target/main-screen.png");
		AppHost.write(picture, file, Bitmap.CompressFormat.PNG);
		System.out.println("Screen saved to " + file + "; buttons: " + AppHost.buttonLabels(activity));
	}
}
