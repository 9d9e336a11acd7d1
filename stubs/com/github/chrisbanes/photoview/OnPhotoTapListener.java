// Stand-in for PhotoView 2.x (not served at 2.x): only the members the app calls.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {

    /** A tap on the photo, at x and y as fractions (0-1) of the photo's width and height. */
    void onPhotoTap(ImageView view, float x, float y);
}
