package com.welvetor.bisymmetry.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

public class DecodeUtils {

	/**
	 * Decodes the image at uri, downsampled while decoding by a power of two so that it fits in
	 * maxW x maxH. Returns null when the uri can't be read or holds no image.
	 */
	public static Bitmap decode(Context context, Uri uri, int maxW, int maxH) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			if (options.outWidth <= 0 || options.outHeight <= 0)
				return null;

			int sample = 1;
			while (options.outWidth / sample > maxW || options.outHeight / sample > maxH)
				sample *= 2;
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
