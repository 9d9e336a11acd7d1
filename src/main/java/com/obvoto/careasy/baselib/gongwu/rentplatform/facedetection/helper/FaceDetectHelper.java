/*
 * Opens the front camera in a SurfaceView and scans every preview frame for one face. The camera
 * opens in surfaceCreated, which also stores the sensor rotation in frameRotation for
 * onPreviewFrame. It closes through release, either in surfaceDestroyed or after a failed open.
 * Each frame is turned from NV21 into a JPEG and then into a bitmap, rotated and cut to an even
 * width before android.media.FaceDetector examines it.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.facedetection.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.util.Base64;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obvoto.careasy.baselib.gongwu.rentplatform.facedetection.manager.FaceDetectManager;

import java.io.ByteArrayOutputStream;

/**
 * Shows the front camera in a SurfaceView and looks for a face in the preview frames; each frame with a face
 * is sent to FaceDetectManager as a JPEG (Base64 token and data URL).
 */
public class FaceDetectHelper implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "FaceDetectHelper";

    private Camera camera;

    /**
     * Mounting angle of the front camera sensor, for example 270. It is set before the preview
     * starts and read for every frame.
     */
    private int frameRotation;

    /**
     * Whether the face is already registered (and for whom) is decided by the caller when a face arrives.
     */
    public void start(Context context, SurfaceView surfaceView, boolean registered, String authId) {
        // Nothing else happens here; the camera waits until surfaceCreated.
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // frontCameraId falls back to camera 0 when there is no front camera, so the rotation
            // and the opened camera then both belong to that one.
            Camera.getCameraInfo(frontCameraId(), info);
            frameRotation = info.orientation;
            camera = Camera.open(frontCameraId());
            camera.setPreviewDisplay(holder);
            // The on-screen rotation is fixed at 90 degrees. frameRotation only turns the frames
            // given to the detector.
            camera.setDisplayOrientation(90);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "surfaceCreated: ", e);
            // Frees a camera that was only partly set up.
            release();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }

    private void release() {
        if (camera != null) {
            // The callback is cleared first so that no frame reaches onPreviewFrame while the
            // camera is stopped and released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private static int frontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        new YuvImage(data, ImageFormat.NV21, size.width, size.height, null)
                .compressToJpeg(new Rect(0, 0, size.width, size.height), 80, jpeg);
        byte[] jpegBytes = jpeg.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // FaceDetector accepts only RGB_565 bitmaps. A frame that fails to decode is dropped.
        Bitmap frame = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length, options);
        if (frame == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(frameRotation);
        Bitmap upright = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, true);
        // FaceDetector needs an even width, so an odd width loses one column, for example 481
        // becomes 480.
        Bitmap even = upright.getWidth() % 2 == 0 ? upright : Bitmap.createBitmap(upright, 0, 0, upright.getWidth() - 1, upright.getHeight());
        FaceDetector.Face[] faces = new FaceDetector.Face[1];
        int found = new FaceDetector(even.getWidth(), even.getHeight(), 1).findFaces(even, faces);
        if (found > 0) {
            // The token holds the unrotated JPEG bytes; the rotation and the trimming serve only
            // the detector.
            String token = Base64.encodeToString(jpegBytes, Base64.NO_WRAP);
            FaceDetectManager.notifyFace(token, "data:image/jpeg;base64," + token);
        }
    }
}
