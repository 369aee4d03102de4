/*
 * Static helpers for an Android app: asset loading, rounded-corner bitmaps, toasts, dp conversion,
 * ImageView setup, typed preference access, listing installed packages and rectangle scaling. Most
 * helpers reach resources, toasts and preferences through the static Application in mApp, so
 * setApp must run before them or they throw NullPointerException. All preference getters and
 * setters share one private file named by BaseApplication.prefConf.
 */
package com.welvetor.bisymmetry;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.HashSet;
import java.util.List;

public class Utils {
    /**
     * Shared by every helper that needs a context; it stays null until setApp is called.
     */
    private static Application mApp;
    public static void setApp(Application app){mApp = app;}


    /**
     * Sizes the buffer from the descriptor length, then fills it through a separate stream opened
     * on the same asset. Any exception is swallowed: if openFd fails, for example on a missing or
     * compressed asset, the result is null.
     */
    public static byte[] getAssetRawData(String filename){
        byte[] data = null;
        try (AssetFileDescriptor afd = mApp.getResources().getAssets().openFd(filename)) {
            data = new byte[(int) afd.getLength()];
            try (InputStream is = mApp.getResources().getAssets().open(filename)) {
                is.read(data);
            }
        } catch (Exception e) {
        }
        return data;
    }


    /**
     * Paints an opaque rounded rectangle as a mask, then draws the input with SRC_IN so its pixels
     * survive only inside the mask and the corners become transparent. pixels is the corner radius
     * in pixels on both axes, so a 100x100 input with pixels 10 gets corner arcs of radius 10.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap input , int pixels ) {

        Bitmap output = Bitmap.createBitmap(input.getWidth(), input
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // Only the full alpha of this colour matters, because SRC_IN takes colour from the input
        // and alpha from the mask.
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, input.getWidth(), input.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        // Clears the canvas to fully transparent so pixels outside the rounded rectangle stay at
        // alpha 0.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(input, rect, rect, paint);

        return output;
    }



    public static void Toast(String str){
        Toast.makeText(mApp, str, Toast.LENGTH_SHORT).show();
    }
    public static void Toast(int id){
        Toast.makeText(mApp, mApp.getString(id), Toast.LENGTH_SHORT).show();
    }
    /**
     * Multiplies by the screen density without rounding, so 16 dp at density 2.0 gives 32.0 px.
     */
    public static float DPtoPx(float dp){
        DisplayMetrics dm = mApp.getResources().getDisplayMetrics();
        return dp * dm.density;
    }


    /**
     * The lookup searches only within v, so a view id that is not inside v leads to a
     * NullPointerException on the next line.
     */
    public static void setImageToImageView(View v, int imageViewID, int res_id, ImageView.ScaleType scaleType){
        ImageView imageView = v.findViewById(imageViewID);
        imageView.setImageDrawable(mApp.getResources().getDrawable(res_id, null));
        imageView.setScaleType(scaleType);
    }


    //PREFERENCES

    public static String getPrefString(String key, String defaultValue){
        // Getters throw ClassCastException if the key was stored with another type.
        SharedPreferences preferences = mApp.getSharedPreferences(BaseApplication.prefConf, Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }
    public static void setPrefString(String key, String value){
        SharedPreferences preferences = mApp.getSharedPreferences(BaseApplication.prefConf, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes to disk synchronously, so the caller blocks until the write finishes; the
        // same holds for every setter below.
        editor.commit();
    }

    public static Boolean getPrefBoolean(String key, Boolean defaultValue){
        SharedPreferences preferences = mApp.getSharedPreferences(BaseApplication.prefConf, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defaultValue);
    }
    public static void setPrefBoolean(String key, Boolean value){
        SharedPreferences preferences = mApp.getSharedPreferences(BaseApplication.prefConf, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * The boxed default is unboxed when passed to getFloat, so a null default throws
     * NullPointerException.
     */
    public static float getPrefFloat(String key, Float defaultValue){
        SharedPreferences preferences = mApp.getSharedPreferences(BaseApplication.prefConf, Context.MODE_PRIVATE);
        return preferences.getFloat(key, defaultValue);
    }
    public static void setPrefFloat(String key, Float value){
        SharedPreferences preferences = mApp.getSharedPreferences(BaseApplication.prefConf, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public static long getPrefLong(String key, long defaultValue){
        SharedPreferences preferences = mApp.getSharedPreferences(BaseApplication.prefConf, Context.MODE_PRIVATE);
        return preferences.getLong(key, defaultValue);
    }
    public static void setPrefLong(String key, long value){
        SharedPreferences preferences = mApp.getSharedPreferences(BaseApplication.prefConf, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static int getPrefInt(String key, int defaultValue){
        SharedPreferences preferences = mApp.getSharedPreferences(BaseApplication.prefConf, Context.MODE_PRIVATE);
        return preferences.getInt(key, defaultValue);
    }
    public static void setPrefInt(String key, int value){
        SharedPreferences preferences = mApp.getSharedPreferences(BaseApplication.prefConf, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }


    /**
     * Names are lowercased before they are added, so membership checks against this set must use
     * lowercase names.
     */
    public static HashSet<String> getInstalledPackageNames(Context context) {
        HashSet<String> pkgNames = new HashSet<>();
        final PackageManager pkgManager = context.getPackageManager();
        List<PackageInfo> apps = pkgManager.getInstalledPackages(0);

        for (int n = 0; n < apps.size(); n++) {
            PackageInfo p = apps.get(n);
            String apkName = p.packageName.toLowerCase();
            pkgNames.add(apkName);
        }
        return pkgNames;
    }

    /**
     * Works on a copy and leaves the input untouched; each edge is scaled and rounded to the
     * nearest whole number, so left 10.4 with x_scale 2 becomes 20.8 and then 21.
     */
    public static RectF scaleRects(RectF rectF, float x_scale, float y_scale){
        RectF new_rectF = new RectF(rectF);
        new_rectF.left = Math.round(new_rectF.left*x_scale);
        new_rectF.right = Math.round(new_rectF.right*x_scale);
        new_rectF.top = Math.round(new_rectF.top*y_scale);
        new_rectF.bottom = Math.round(new_rectF.bottom*y_scale);

        return new_rectF;
    }

}
