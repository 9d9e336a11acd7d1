package com.obvoto.careasy.baselib.library.imageselector.listener;

import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;

import java.util.ArrayList;

/**
 * Result of the image picker and of the preview: the chosen images and the folder they were chosen in.
 */
public interface ImageSelectListener {

    void onImagesSelected(ArrayList<SingleImage> images, String currentFolder);

    void onCancel();
}
