/*
 * Builds a File for a camera photo, named from the current time to the second, such as
 * IMG_yyyyMMdd_HHmmss.jpg. If external storage is mounted, the file goes in a CarEasyImages folder
 * there; if not, it goes in the app's files directory. Each call also stores the absolute path in
 * the static imagePath, so only the most recent path is kept.
 */
package com.obvoto.careasy.baselib.library.imageselector.helper;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraUtil {

    /**
     * 图片路径
     */
    public static String imagePath;

    /**
     * 获取照片保存文件
     */
    public static File createCameraFile(Context context) {
        File file;
        if (isSdCardAvailable()) {
            // getCameraDirectory checks the mount state again; while storage stays mounted, it
            // returns the external storage root.
            File saveDir = new File(getCameraDirectory() + "/CarEasyImages");
            // Creates the folder and any missing parent folders the first time it is used.
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
            // Names go down to the second only, so two calls within the same second give the same
            // path.
            String fileName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
            file = new File(saveDir, fileName + ".jpg");
            imagePath = file.getAbsolutePath();
            Log.i("CameraUtil", "=====camera path:" + imagePath);
        } else {
            // Without mounted external storage the file goes into the app's private files
            // directory, which the platform creates when needed.
            File saveDir = context.getFilesDir();
            String fileName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
            file = new File(saveDir, fileName + ".jpg");
            imagePath = file.getAbsolutePath();
            Log.i("CameraUtil", "=====camera path:" + imagePath);
        }
        // Only the File object is returned; nothing is written to disk here.
        return file;
    }

    private static String getCameraDirectory() {
        // Uses the external storage root if it is mounted; otherwise it uses the system data
        // directory with "/data" added.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? Environment.getExternalStorageDirectory().getAbsolutePath() : Environment
                .getDataDirectory().getAbsolutePath() + "/data";
    }

    private static boolean isSdCardAvailable() {
        // Only MEDIA_MOUNTED counts; a read-only mount also returns false.
        boolean writable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (!writable) {
            Log.i("CameraUtil", "SD card is not available/writable right now.");
        }
        return writable;
    }
}
