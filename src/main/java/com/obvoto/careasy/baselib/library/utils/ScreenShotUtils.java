/*
 * Renders a ScrollView's full content into a PNG under the app's image directory, then adds that
 * file to the gallery or hands it to a share chooser. captureScrollView and its two aliases, which
 * behave the same, return the path that saveScreenshot and shareImage take. A result of "" means
 * nothing was written, and both of those methods skip it. One lazily created instance is shared.
 */
package com.obvoto.careasy.baselib.library.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Captures a whole scrolling page as an image and shares it.
 */
public class ScreenShotUtils {

    private static ScreenShotUtils instance;

    public static synchronized ScreenShotUtils getInstance() {
        if (instance == null) {
            instance = new ScreenShotUtils();
        }
        return instance;
    }

    /** Draws the scroll view's whole content on white and saves it as PNG; the file path, "" on failure. */
    public String captureScrollView(Activity activity, ScrollView scrollView) {
        // The height is the sum of the children's heights, so content scrolled off screen is
        // included; e.g. one child 3200px tall gives a 3200px tall bitmap.
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        // A view not yet laid out has zero size, and Bitmap.createBitmap rejects zero dimensions,
        // so "" is returned first.
        if (scrollView.getWidth() <= 0 || height <= 0) {
            return "";
        }
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill comes first so transparent areas of the layout do not stay transparent in
        // the PNG.
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);
        File dir = new File(AppInitUtils.getImageDir());
        dir.mkdirs();
        // The millisecond time in the name keeps each capture from overwriting an earlier one.
        File file = new File(dir, "screenshot_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // This runs after the return value is computed, so the bitmap's memory is released on
            // success and failure alike.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public String takeScreenshot(Activity activity, ScrollView scrollView) {
        return captureScrollView(activity, scrollView);
    }

    public String takeScreenShot(Activity activity, ScrollView scrollView) {
        return captureScrollView(activity, scrollView);
    }

    /** Adds the image to the phone's gallery. */
    public void saveScreenshot(Activity activity, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            android.provider.MediaStore.Images.Media.insertImage(activity.getContentResolver(), path,
                    new File(path).getName(), null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Offers the image to the apps that take a shared picture. */
    public void shareImage(Activity activity, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, AppInitUtils.getUriForFile(activity, new File(path)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
