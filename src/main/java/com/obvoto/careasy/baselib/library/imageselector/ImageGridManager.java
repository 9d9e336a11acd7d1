/*
 * Drives a grid of picked images that starts uploading images soon after they appear in it. The
 * adapter shares the images list, whose last cell is an add placeholder while the grid is below
 * its limit. Tapping the placeholder snapshots the list and opens the picker, and tapping an image
 * opens a preview. Picker and preview results pass through updateImages, which rebuilds the list,
 * toggles the add cell and calls scheduleUpload. One second later scheduleUpload binds progress
 * callbacks to the visible cells and hands the same list to a lazily created ImageUploader, whose
 * server paths the query methods read back.
 */
package com.obvoto.careasy.baselib.library.imageselector;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.httputils.HttpRequestManager;
import com.obvoto.careasy.baselib.library.imageselector.listener.ImageSelectListener;
import com.obvoto.careasy.baselib.library.imageselector.activity.PreviewActivity;
import com.obvoto.careasy.baselib.library.imageselector.adapter.ImageGridAdapter;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.imageselector.helper.ImageSelectorBuilder;
import com.obvoto.careasy.baselib.view.NoScrollGridView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ImageGridManager {

    private Activity activity;
    private NoScrollGridView gridView;
    /**
     * Overwritten by each constructor; 0 means no limit in updateImages, but setImages then always
     * hides the add cell.
     */
    private int maxCount = 5;
    private ImageGridAdapter adapter;
    private ImageSelectorBuilder imagePicker;
    /**
     * The same placeholder object is appended each time the add cell is shown, and the click
     * handler tells it apart by isShowDefault.
     */
    private SingleImage addImage;
    /**
     * Live list shared with the adapter and, from the first upload round on, with the uploader; it
     * is only mutated in place and never reassigned, so those holders stay in sync.
     */
    private ArrayList<SingleImage> images = new ArrayList<>();
    /**
     * Snapshot taken just before the picker opens, placeholder included, so the picker's cancel
     * can restore the grid unchanged.
     */
    private ArrayList<SingleImage> pickedImages = new ArrayList<>();
    /**
     * Copy handed to the preview screen next to the live list.
     */
    private ArrayList<SingleImage> previewImages = new ArrayList<>();
    private ImageUploader uploader;
    /**
     * Last folder reported by the picker, passed back whenever the picker or the preview is opened
     * again.
     */
    private String currentFolder = "";

    /**
     * Formats a 0..1 ratio with two decimals, for example 0.25 becomes 25.00%.
     */
    private DecimalFormat percentFormat = new DecimalFormat("0.00%");

    /**
     * Leaves gridReadyListener null. The column count is fixed at 4, and the width argument only
     * reaches the adapter through gridColumns, so it has to be stored before initGrid runs.
     */
    private ImageGridManager(Activity activity, NoScrollGridView gridView, int maxCount,int columnWidth) {

        this.maxCount = maxCount;
        gridColumns = columnWidth;
        imagePicker = ImageSelectorBuilder.newInstance();
        // The picker's cancel path restores the pre-picker snapshot and then still schedules an
        // upload round.
        imagePicker.setCameraUtil(new ImageSelectListener() {
            @Override
            public void onImagesSelected(ArrayList<SingleImage> images, String currentFolder) {
                ImageGridManager.this.currentFolder = currentFolder;
                updateImages(images);
            }

            @Override
            public void onCancel() {
                images.clear();
                images.addAll(pickedImages);
                adapter.notifyDataSetChanged();
                scheduleUpload();
            }
        });

        this.activity = activity;
        this.gridView = gridView;
        this.gridView.setNumColumns(4);
        this.gridView.setHorizontalSpacing(18);
        this.gridView.setVerticalSpacing(16);
        initGrid();
    }

    /**
     * Stores the listener before initGrid, which hands it to the adapter; assigned afterwards, the
     * adapter would keep null.
     */
    private ImageGridManager(Activity activity, NoScrollGridView gridView, int maxCount,int columnWidth, GridReadyListener gridReadyListener) {

        this.maxCount = maxCount;
        gridColumns = columnWidth;
        this.gridReadyListener = gridReadyListener;
        imagePicker = ImageSelectorBuilder.newInstance();
        imagePicker.setCameraUtil(new ImageSelectListener() {
            @Override
            public void onImagesSelected(ArrayList<SingleImage> images, String currentFolder) {
                ImageGridManager.this.currentFolder = currentFolder;
                updateImages(images);
            }

            @Override
            public void onCancel() {
                images.clear();
                images.addAll(pickedImages);
                adapter.notifyDataSetChanged();
                scheduleUpload();
            }
        });

        this.activity = activity;
        this.gridView = gridView;
        this.gridView.setNumColumns(4);
        this.gridView.setHorizontalSpacing(18);
        this.gridView.setVerticalSpacing(16);
        initGrid();
    }

    public static ImageGridManager newInstance(Activity activity, NoScrollGridView gridView, int maxCount,int columnWidth) {

        return new ImageGridManager(activity, gridView, maxCount, columnWidth);
    }

    public static ImageGridManager newInstance(Activity activity, NoScrollGridView gridView, int maxCount, int columnWidth, GridReadyListener gridReadyListener) {

        return new ImageGridManager(activity, gridView, maxCount, columnWidth, gridReadyListener);
    }

    /**
     * Passes its fourth argument on as the column width, so it ends up in gridColumns and in the
     * adapter.
     */
    public static ImageGridManager create(Activity activity, NoScrollGridView gridView, int maxCount, int addImageRes) {
        return new ImageGridManager(activity, gridView, maxCount, addImageRes);
    }

    private GridReadyListener gridReadyListener;
    private int gridColumns;

    public interface GridReadyListener {

        public void onGridReady();
    }

    private void initGrid() {
        // The list starts with only the placeholder, so a fresh grid shows a single add cell.
        addImage = new SingleImage("", true);

        images.add(addImage);

        adapter = new ImageGridAdapter(activity, images, maxCount,gridColumns);
        adapter.setShowAdd(true);
        adapter.setGridReadyListener(gridReadyListener);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The add cell was tapped: the current list is snapshotted for a possible cancel
                // before the picker opens.
                if (images.get(position).isShowDefault()) {
                    //here we are handling to select image
                    pickedImages.clear();
                    pickedImages.addAll(images);
                    openPicker();
                } else {
                    // Drops entries with an empty path from the live list before the preview
                    // opens; both preview callbacks then go through updateImages, which appends
                    // the add cell again when under the limit.
                    for(int i = 0 ; i < images.size(); i++){
                        if( TextUtils.isEmpty(images.get(i).getPath())){
                            images.remove(images.get(i));
                        }
                    }
                    previewImages.clear();
                    previewImages.addAll(images);
                    PreviewActivity.start(activity, null, previewImages,images, position,maxCount, new ImageSelectListener() {
                        @Override
                        public void onImagesSelected(ArrayList<SingleImage> images, String currentFolder) {
                            updateImages(images);
                        }

                        @Override
                        public void onCancel() {
                            // Here images is the manager's own field, so updateImages receives the
                            // same list, skips the copy and only re-appends the add cell when
                            // under the limit.
                            updateImages(images);
                        }
                    },currentFolder);
                }
            }
        });
    }

    /**
     * Copies the caller's images into the list the adapter holds, so the grid shows them.
     * A maxCount of 0 never hides the add cell. For example, with maxCount 5, four images get the
     * placeholder appended (5 cells) and five images do not.
     */
    private void updateImages(ArrayList<SingleImage> images) {
        // When the preview's cancel passes the field itself, clearing first would empty both lists
        // and lose every image, hence the identity check.
        if (images != this.images) {
            this.images.clear();
            this.images.addAll(images);
        }

        if(maxCount != 0 && this.images.size() >= maxCount){
            adapter.setShowAdd(false);
        } else {
            this.images.add(addImage);
            adapter.setShowAdd(true);
        }

        adapter.notifyDataSetChanged();
        scheduleUpload();
    }

    /**
     * Focus moves to the grid, then the real work is posted 1000 ms later, giving the cells
     * rebuilt by notifyDataSetChanged time to be laid out before bindProgressListeners looks them
     * up.
     */
    private void scheduleUpload() {
        gridView.setFocusable(true);
        gridView.setFocusableInTouchMode(true);
        gridView.requestFocus();
        gridView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gridReadyListener != null) {
                    gridReadyListener.onGridReady();
                }
                bindProgressListeners();
                // Created once and reused; it gets the live list by reference each round, and its
                // own check skips images that already have a server path.
                if (uploader == null) {
                    uploader = new ImageUploader(activity, HttpRequestManager.getUrl(CarEasyApiConstants.zkmlUploadImageUrl));
                }
                uploader.setImages(images);
                uploader.uploadAll();
            }
        }, 1000);
    }

    /**
     * Only cells on screen get a listener: position i maps to child i minus the first visible
     * position, for example first visible 2 and i 3 give child 1, and positions without a child
     * view are skipped.
     */
    private void bindProgressListeners() {
        int firstVisiblePosition = gridView.getFirstVisiblePosition();
        int n = images.size();
        for (int i = 0; i < n; i++) {
            View view = gridView.getChildAt(i - firstVisiblePosition);
            if (view != null) {
                final TextView progressView = (TextView) view.findViewById(R.id.progressbar);
                images.get(i).setProgressListener(new SingleImage.ProgressListener() {
                    @Override
                    public void onProgress(final long total, final long progress, boolean done) {
                        // Upload callbacks arrive on network threads, so each view change is
                        // posted to the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressView != null) {
                                    progressView.setVisibility(View.VISIBLE);
                                    // Example: progress 512 of a 2048-byte total shows 25.00%.
                                    progressView.setText(percentFormat.format((double) progress / total));
                                }
                            }
                        });
                    }

                    @Override
                    public void success(String message) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressView != null) {
                                    // Success hides the label, while failure keeps it visible and
                                    // replaces the percentage with the message.
                                    progressView.setVisibility(View.GONE);
                                }
                            }
                        });
                    }

                    @Override
                    public void fail(final String message) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressView != null) {
                                    progressView.setText(message);
                                    progressView.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Returns the live list, including the add placeholder while it is shown; changes made through
     * it appear in the grid after the next notify.
     */
    public ArrayList<SingleImage> getImages() {
        return images;
    }

    public ArrayList<SingleImage> getUploadedImages() {
        // Keeps only images that already have a server path and leaves out the placeholder.
        ArrayList<SingleImage> result = new ArrayList<>();
        for (SingleImage image : images) {
            if (!TextUtils.isEmpty(image.getUploadedPath())
                    && !image.isShowDefault()) {
                result.add(image);
            }
        }
        return result;
    }

    public ArrayList<SingleImage> getSelectedImages() {
        return getUploadedImages();
    }

    public boolean hasUnfinishedUploads() {
        return isUploading();
    }

    /** True while a picked image has no server path yet. */
    public boolean isUploading() {
        for (SingleImage image : images) {
            if (!TextUtils.isEmpty(image.getPath())
                    && TextUtils.isEmpty(image.getUploadedPath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the list without starting uploads and, unlike updateImages, treats maxCount 0 as a
     * full grid; with maxCount 5, four images get the add cell and five do not. The argument must
     * not be the list from getImages(), since clear() runs first and would empty it.
     */
    public void setImages(ArrayList<SingleImage> images) {
        this.images.clear();
        if (images.size() < maxCount) {
            this.images.addAll(images);
            this.images.add(addImage);
            adapter.setShowAdd(true);
        } else {
            adapter.setShowAdd(false);
            this.images.addAll(images);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * The callers' check before a submit: true while some picked image is still without its server
     * path (the same as isUploading); items with an empty path, such as the placeholder, are ignored.
     */
    public boolean isAllUploaded() {
        return isUploading();
    }

    private void openPicker() {
        // Hands the picker the live list, placeholder included, together with the last folder.
        imagePicker.startImageSelector(activity, false, maxCount, images,currentFolder);
    }
}
