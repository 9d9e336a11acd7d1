/*
 * Holds the state of one image item in the selector: its path, time and name, whether it is
 * selected, modified or shown as a default, and whether it is the camera entry instead of a real
 * image. It also carries upload data: a progress listener, a TextView for showing progress, and
 * the path returned after upload. The three constructors each fill only some of these fields and
 * leave the rest at their defaults.
 */
package com.obvoto.careasy.baselib.library.imageselector.bean;

import android.widget.TextView;

public class SingleImage {
    /**
     * For a real image found on the device; all flags stay false and no upload data is set.
     */
    public SingleImage(String path, long time, String name) {
        this.path = path;
        this.time = time;
        this.name = name;
    }

    /**
     * Leaves time at 0 and name null, so only the path and the default flag are meaningful.
     */
    public SingleImage(String path, boolean isShowDefault) {
        this.path = path;
        this.isShowDefault = isShowDefault;
    }

    private boolean isShowDefault = false;
    private String path;
    private long time;
    private String name;
    private boolean selected = false;
    private boolean isCameraItem = false;
    private boolean isModify = false;

    /**
     * Stays null until setProgressListener is called; this class only stores the callback and
     * never calls it itself.
     */
    private ProgressListener progressListener;

    public TextView getProgressTextView() {
        return progressTextView;
    }

    public void setProgressTextView(TextView progressTextView) {
        this.progressTextView = progressTextView;
    }

    /**
     * Kept on the item so that progress can be shown in the view linked to this image.
     */
    private TextView progressTextView;

    public boolean isModify() {
        return isModify;
    }

    public void setModify(boolean modify) {
        isModify = modify;
    }

    public boolean isCameraItem() {
        return isCameraItem;
    }

    public void setCameraItem(boolean cameraItem) {
        isCameraItem = cameraItem;
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Builds the camera entry, which has no path, time or name.
     */
    public SingleImage(boolean isCameraItem) {
        this.isCameraItem = isCameraItem;
    }

    /**
     * Null until setUploadedPath is called; stored apart from path, so the local path is kept.
     */
    private String uploadedPath;

    public String getUploadedPath() {
        return uploadedPath;
    }

    public void setUploadedPath(String uploadedPath) {
        this.uploadedPath = uploadedPath;
    }

    public boolean isShowDefault() {
        return isShowDefault;
    }

    public void setShowDefault(boolean showDefault) {
        isShowDefault = showDefault;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public interface ProgressListener {
        /**
         * Gives the bytes loaded so far out of totalBytes, with complete marking the last report.
         */
        void onProgress(long loaderBytes, long totalBytes, boolean complete);

        void success(String filePath);

        /**
         * Both success and fail take the path of the file involved.
         */
        void fail(String filePath);
    }
}
