/*
 * Queries the MediaStore for pictures of nonzero size, newest first, on a new thread. The folders
 * are passed to the callback on that same thread, so a callback that touches views must post to
 * the main thread itself. The first folder holds all pictures, and the others follow in the order
 * of their newest picture.
 */
package com.obvoto.careasy.baselib.library.imageselector.helper;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.imageselector.bean.Folder;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the phone's pictures (newest first) on a background thread, grouped into folders; the first folder
 * holds all of them.
 */
public class ImageScanner {

    public interface ScanCallback {
        void onScanned(ArrayList<Folder> folders);
    }

    public static void scan(final Context context, final ScanCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The application context keeps the thread from holding on to an activity.
                callback.onScanned(query(context.getApplicationContext()));
            }
        }).start();
    }

    private static ArrayList<Folder> query(Context context) {
        Folder all = new Folder(context.getString(R.string.util_all_images));
        Map<String, Folder> byName = new LinkedHashMap<>();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                MediaStore.Images.Media.SIZE + " > 0", null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor yields just the empty all-pictures folder.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // Column indexes 0, 1 and 2 follow the order of the columns array: path,
                    // display name, date added.
                    String path = cursor.getString(0);
                    if (path == null || !new File(path).exists()) {
                        continue;
                    }
                    SingleImage image = new SingleImage(path, cursor.getLong(2), cursor.getString(1));
                    all.addImage(image);
                    // Folders are keyed by the parent directory's name alone, so "/a/Camera" and
                    // "/b/Camera" share one Folder. The same SingleImage object sits both in the
                    // all folder and in its own folder.
                    String folderName = new File(path).getParentFile().getName();
                    Folder folder = byName.get(folderName);
                    if (folder == null) {
                        folder = new Folder(folderName);
                        byName.put(folderName, folder);
                    }
                    folder.addImage(image);
                }
            } finally {
                cursor.close();
            }
        }
        ArrayList<Folder> folders = new ArrayList<>();
        folders.add(all);
        folders.addAll(byName.values());
        return folders;
    }
}
