/*
 * Finds the external storage root and reads or replaces whole UTF-8 text files in the app's
 * private file area.
 */
package com.obvoto.careasy.baselib.library.cache;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Storage paths and small text files in the app's private storage.
 */
public class FileUtils {

    public static String getStorageRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The text of a private file, or "" when it cannot be read.
     */
    public static String readFile(Context context, String fileName) {
        // The chunks are decoded only once at the end, so a UTF-8 character split across two
        // 4096-byte reads stays whole.
        try (FileInputStream in = context.openFileInput(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing file is also an IOException, so it gives "" just like an empty file.
            return "";
        }
    }

    public static void writeFile(Context context, String fileName, String content) {
        // MODE_PRIVATE replaces any earlier content, and failures are only printed.
        try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
