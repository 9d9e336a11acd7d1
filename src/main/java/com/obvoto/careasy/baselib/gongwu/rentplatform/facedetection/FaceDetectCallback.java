package com.obvoto.careasy.baselib.gongwu.rentplatform.facedetection;

/**
 * Receives a detected face: the face token (the face picture, Base64 JPEG) and the picture as a data URL.
 */
public interface FaceDetectCallback {

    void onFaceTokenReceived(String faceToken, String mUrl);
}
