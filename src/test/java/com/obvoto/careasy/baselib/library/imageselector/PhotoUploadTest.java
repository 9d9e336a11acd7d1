/*
 * Gives the device one photo, logs a user in, opens feedback from the personal tab, picks the
 * photo in the image selector, and checks that both the upload and the submitted feedback reach
 * the server. deviceHasOnePhoto writes a real PNG under the app's external files dir. It also
 * registers Gallery under the media store authority, so the selector's queries return one row
 * pointing at that file. Gallery.picture is the static state the two share, and it must be set
 * before the provider is first queried. pickTheOnlyPhoto relies on the selector's grid listing the
 * photo after the camera cell.
 */
package com.obvoto.careasy.baselib.library.imageselector;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.feedback.NewFeedBackActivity;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.library.imageselector.activity.ImageSelectorActivity;
import com.obvoto.careasy.stubs.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A photo picked from the device's gallery (the media store: a device, here a provider holding one
 * picture), uploaded to the server and sent with the feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoUploadTest {

    /** The device's media store with the pictures in the camera folder. */
    public static class Gallery extends ContentProvider {
        /**
         * Absolute path of the photo file, set by deviceHasOnePhoto. While it is null, query
         * fails, because new File(null) throws NullPointerException.
         */
        static String picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Every query gets the same single row, whatever the uri, selection or order: the
            // path, the file name and a long value, in that order. The cursor takes the caller's
            // column names, and MatrixCursor.addRow throws unless exactly three columns were asked
            // for.
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{picture, new File(picture).getName(), 1765000000L});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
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

    /** In the open picker, ticks the device's one photo (the grid's last cell, after the camera cell) and confirms. */
    public static void pickTheOnlyPhoto(ImageSelectorActivity picker) throws Exception {
        final RecyclerView grid = (RecyclerView) picker.findViewById(R.id.rv_image);
        // The selector fills its adapter asynchronously. More than one item means the photo has
        // arrived next to the camera cell.
        AppRunner.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 1, 10000);
        AppRunner.shown(grid);
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // the grid goes through shown first. The last position is the photo.
        View photo = grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView;
        AppRunner.shown(photo.findViewById(R.id.iv_select)).performClick();
        AppRunner.shown(picker.getActionBar().getCustomView().findViewById(R.id.tv_confirm)).performClick();
        // Advances the main looper by a second, so work posted by the confirm click runs before
        // the caller continues.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    public static void deviceHasOnePhoto() throws Exception {
        // Mounted external storage and the write permission are both set on the shadows before any
        // screen checks for them.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/Camera");
        dir.mkdirs();
        File photo = new File(dir, "IMG_0001.png");
        FileOutputStream out = new FileOutputStream(photo);
        // Writes a real 40x30 PNG, so code that decodes or uploads the file gets valid image
        // bytes.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Gallery.picture = photo.getAbsolutePath();
        // Registered under MediaStore.AUTHORITY, so every media store query in this run resolves
        // to Gallery.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, Robolectric.setupContentProvider(Gallery.class));
    }

    @Test
    public void aPickedPhotoIsUploadedAndSentWithTheFeedback() throws Exception {
        final StandInServer server = AppRunner.server();
        deviceHasOnePhoto();
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000001");
        AppRunner.tap(home, home.getString(R.string.onmy));
        ShadowLooper.idleMainLooper();
        AppRunner.shown(home.findViewById(R.id.feedback_ll)).performClick();
        final NewFeedBackActivity feedback = (NewFeedBackActivity) AppRunner.awaitNextScreen(5000);
        GridView photos = (GridView) feedback.findViewById(R.id.pic_grid_view);
        // The first cell of the feedback's photo grid opens the image selector awaited on the next
        // line.
        AppRunner.tapRow(photos, 0);

        pickTheOnlyPhoto((ImageSelectorActivity) AppRunner.awaitNextScreen(5000));
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The photo is uploaded on its own after picking, before the feedback is sent, so
                // the uploads table is polled until it holds one row.
                return server.getStore().table("uploads").size() == 1;
            }
        }, 10000);
        // The upload row carries the logged-in user's id.
        assertEquals("U0001", server.getStore().table("uploads").get(0).get("userId"));
        AppRunner.shown((EditText) feedback.findViewById(R.id.et_feedback)).setText("车内空调出风口有异响");
        final View submit = AppRunner.shown(feedback.findViewById(R.id.submit));
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The submit is clicked on every poll, repeating it until the newest feedback row
                // holds the typed text.
                submit.performClick();
                List<Map<String, Object>> rows = server.getStore().table("feedbacks");
                return "车内空调出风口有异响".equals(rows.get(rows.size() - 1).get("content"));
            }
        }, 10000);
        List<Map<String, Object>> rows = server.getStore().table("feedbacks");
        String attached = (String) rows.get(rows.size() - 1).get("attachUrl");
        // The attachment must be an upload path ending in the picked file's name. The value itself
        // is the assertion message, so a failure shows it.
        assertTrue(attached, attached.contains("/app/images/upload/") && attached.endsWith("IMG_0001.png"));
    }
}
