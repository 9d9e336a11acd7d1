package com.obvoto.careasy.baselib.gongwu.rentplatform.facedetection.manager;

import com.obvoto.careasy.baselib.gongwu.rentplatform.facedetection.FaceDetectCallback;

/**
 * Hands faces found by the camera helper to the screen that registered last.
 */
public class FaceDetectManager {

    private static FaceDetectCallback callback;

    public static synchronized void register(FaceDetectCallback faceDetectCallback) {
        callback = faceDetectCallback;
    }

    public static synchronized void notifyFace(String faceToken, String mUrl) {
        if (callback != null) {
            callback.onFaceTokenReceived(faceToken, mUrl);
        }
    }
}
