/*
 * Gathers the options for opening the image selector screen. Call newInstance first, then
 * setCameraUtil if needed, then startImageSelector. The listener set beforehand is passed along
 * with the other arguments to ImageSelectorActivity.start.
 */
package com.obvoto.careasy.baselib.library.imageselector.helper;

import android.app.Activity;

import com.obvoto.careasy.baselib.library.imageselector.listener.ImageSelectListener;
import com.obvoto.careasy.baselib.library.imageselector.activity.ImageSelectorActivity;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;

import java.util.ArrayList;

public class ImageSelectorBuilder {
    /**
     * Holds the selection listener, not a CameraUtil; it is passed on as null if setCameraUtil is
     * not called first.
     */
    private ImageSelectListener cameraUtil;
    /**
     * The constructor is private, so instances can only be made through newInstance.
     */
    private ImageSelectorBuilder(){}
    public static ImageSelectorBuilder newInstance() {
        return new ImageSelectorBuilder();
    }

    public void startImageSelector(Activity context, boolean showCamera, int maxSelectNum, ArrayList<SingleImage> images, String separated) {
        ImageSelectorActivity.start(context, showCamera, maxSelectNum, images, separated, cameraUtil);
    }

    public void setCameraUtil(ImageSelectListener cameraUtil) {
        this.cameraUtil = cameraUtil;
    }
}
