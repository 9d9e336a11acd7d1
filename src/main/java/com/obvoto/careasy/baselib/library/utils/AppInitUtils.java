package com.obvoto.careasy.baselib.library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.obvoto.careasy.baselib.CarEasyApplication;

import java.io.File;

/**
 * The app's folders for photos and images, content URIs of its files (FileProvider authority
 * "&lt;package&gt;.fileprovider"), and the camera and crop screens.
 */
public class AppInitUtils {

    private static File root() {
        Context context = CarEasyApplication.getContext();
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    public static String getRootPath() {
        return root().getAbsolutePath();
    }

    public static String getPhotoDir() {
        return new File(root(), "photo").getAbsolutePath();
    }

    public static String getImageDir() {
        return new File(root(), "image").getAbsolutePath();
    }

    /** Creates the photo and image folders. */
    public static void init() {
        new File(getPhotoDir()).mkdirs();
        new File(getImageDir()).mkdirs();
    }

    public static String getFileProviderAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    /** A content URI other apps (camera, crop, installer) may open; a file URI before Android 7. */
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, getFileProviderAuthority(context), file);
        }
        return Uri.fromFile(file);
    }

    public static Uri getFileUri(Context context, File file) {
        return getUriForFile(context, file);
    }

    private static Intent cameraIntent(Context context, File output) {
        output.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(context, output));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** Takes a photo into the file; the result comes back with the request code. */
    public static void openCamera(Activity activity, File output, int requestCode) {
        activity.startActivityForResult(cameraIntent(activity, output), requestCode);
    }

    public static void startCamera(Activity activity, File output, int requestCode) {
        openCamera(activity, output, requestCode);
    }

    /** A square crop of the image, 300 x 300, written to the output file. */
    private static Intent cropIntent(Context context, Uri source, File output) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(context, output));
        intent.putExtra("outputFormat", "JPEG");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    public static void cropPhoto(Activity activity, Uri source, File output, int requestCode) {
        activity.startActivityForResult(cropIntent(activity, source, output), requestCode);
    }

    public static void cropImage(Activity activity, Uri source, File output, int requestCode) {
        cropPhoto(activity, source, output, requestCode);
    }

    public static void cropImage(Fragment fragment, Uri source, File output, int requestCode) {
        fragment.startActivityForResult(cropIntent(fragment.getActivity(), source, output), requestCode);
    }

    public static String getStorageDir() {
        return getRootPath();
    }

    public static String getStorageDirPath() {
        return getRootPath();
    }

    public static String getCacheDir() {
        File dir = new File(root(), "cache");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static void initDirectories() {
        init();
    }

    public static void takePicture(Activity activity, File output, int requestCode) {
        openCamera(activity, output, requestCode);
    }

    public static void startCamera(Fragment fragment, File output, int requestCode) {
        launchCamera(fragment, output, requestCode);
    }

    public static void launchCamera(Fragment fragment, File output, int requestCode) {
        fragment.startActivityForResult(cameraIntent(fragment.getActivity(), output), requestCode);
    }

    /** Crops the picture file in place. */
    public static void launchCrop(Fragment fragment, File picture, int requestCode) {
        cropImage(fragment, getUriForFile(fragment.getActivity(), picture), picture, requestCode);
    }

    public static void startCrop(Fragment fragment, File picture, int requestCode) {
        launchCrop(fragment, picture, requestCode);
    }
}
