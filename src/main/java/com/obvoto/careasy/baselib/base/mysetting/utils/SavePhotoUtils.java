/*
 * Turns a web view's page or an image view's drawable into a bitmap, then writes it as a JPEG into
 * the app's picture folder and broadcasts a media-scan request for it. Both public methods draw
 * into a new bitmap and hand it to saveBitmap, which picks the folder, names the file by the
 * current time, shows the saved path and closes the stream. Write failures are only logged, so
 * callers get no error.
 */
package com.obvoto.careasy.baselib.base.mysetting.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ImageView;

import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saves pictures into the device's picture folder and tells the gallery about them.
 */
public class SavePhotoUtils {

    /**
     * Used to find the folder, to send the scan broadcast and to show the toast.
     */
    private final Context context;

    public SavePhotoUtils(Context context) {
        this.context = context;
    }

    /**
     * Saves the whole page shown in the web view (not only its visible part) as a JPEG picture.
     */
    public void saveWebViewImage(WebView webView) throws ParseException {
        int width = webView.getWidth();
        // The content height is in CSS pixels, so scaling gives view pixels; 1000 at a scale of
        // 2.0 gives 2000.
        int height = (int) (webView.getContentHeight() * webView.getScale());
        // A view that is not laid out, or has no content yet, gives a zero size; the width then
        // becomes at least 1 and the height falls back to the view's own height, at least 1, since
        // createBitmap rejects zero.
        if (width <= 0 || height <= 0) {
            width = Math.max(width, 1);
            height = Math.max(webView.getHeight(), 1);
        }
        // RGB_565 has no alpha, so the white fill gives transparent areas of the page a white
        // background.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        webView.draw(canvas);
        saveBitmap(bitmap);
    }

    /**
     * Saves the picture shown in the image view.
     */
    public void saveImage(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        // With no drawable nothing is saved and no toast is shown.
        if (drawable == null) {
            return;
        }
        // Drawables without a natural size report -1, which is raised to 1 so the bitmap can still
        // be created.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        saveBitmap(bitmap);
    }

    private void saveBitmap(Bitmap bitmap) {
        // getExternalFilesDir returns null when shared storage is unavailable, so the app's
        // internal files folder is used instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // The name has second precision, so two saves within the same second get the same name,
        // and the later one overwrites the earlier file.
        String name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + ".jpg";
        File file = new File(dir, name);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG at quality 90 drops any alpha channel, and the boolean result of compress is
            // not checked.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            // The scan broadcast asks the media scanner to index the new file so the gallery can
            // list it.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            CommonUtils.showToast(context, file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in every case, even after a failed write.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
