/*
 * Binds each SingleImage of the caller's list to a square, center-cropped cell that is built in
 * code, and loads the picture with Glide. An item marked isShowDefault is the add placeholder: it
 * shows addImageRes and is visible only while setShowAdd(true) is in force. Binding the last
 * position calls the GridReadyListener, so the owner learns when the grid has bound its cells.
 */
package com.obvoto.careasy.baselib.library.imageselector.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.imageselector.view.SquareImageView;

import java.util.ArrayList;

/**
 * Cells of the picked-images grid: each picture, square and cropped, with its upload progress text; the
 * placeholder cell shows the add image (maxCount is kept by ImageGridManager, which hides that cell).
 */
public class ImageGridAdapter extends BaseAdapter {

    private final Activity activity;
    /**
     * The caller's list is held, not copied, so changes to it show once the adapter is told its
     * data changed.
     */
    private final ArrayList<SingleImage> images;
    private final int addImageRes;
    private boolean showAdd;
    private ImageGridManager.GridReadyListener gridReadyListener;

    public ImageGridAdapter(Activity activity, ArrayList<SingleImage> images, int maxCount, int addImageRes) {
        this.activity = activity;
        this.images = images;
        this.addImageRes = addImageRes;
    }

    public void setShowAdd(boolean showAdd) {
        this.showAdd = showAdd;
    }

    public void setGridReadyListener(ImageGridManager.GridReadyListener listener) {
        this.gridReadyListener = listener;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public SingleImage getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are always the FrameLayouts built below, so the cast holds. The ids are
        // set by hand so that findViewById finds both children in reused cells too.
        FrameLayout cell = (FrameLayout) convertView;
        if (cell == null) {
            cell = new FrameLayout(activity);
            SquareImageView image = new SquareImageView(activity);
            image.setId(R.id.iv_image);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView progress = new TextView(activity);
            progress.setId(R.id.progressbar);
            progress.setTextColor(Color.WHITE);
            progress.setBackgroundColor(0x80000000);
            progress.setGravity(Gravity.CENTER);
            progress.setVisibility(View.GONE);
            cell.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        ImageView image = (ImageView) cell.findViewById(R.id.iv_image);
        TextView progress = (TextView) cell.findViewById(R.id.progressbar);
        SingleImage item = images.get(position);
        if (item.isShowDefault()) {
            progress.setVisibility(View.GONE);
            // Clearing Glide on the view stops an earlier picture load on a recycled cell from
            // later replacing the placeholder image.
            Glide.clear(image);
            image.setImageResource(addImageRes);
            cell.setVisibility(showAdd ? View.VISIBLE : View.GONE);
        } else {
            // Visibility must be reset here because a recycled cell may have been the hidden
            // placeholder.
            cell.setVisibility(View.VISIBLE);
            if (item.getUploadedPath() != null && item.getUploadedPath().length() > 0) {
                progress.setVisibility(View.GONE);
            }
            Glide.with(activity).load(item.getPath()).centerCrop().into(image);
        }
        // This fires on every bind of the last position, so it can run several times as the grid
        // scrolls or redraws.
        if (position == images.size() - 1 && gridReadyListener != null) {
            gridReadyListener.onGridReady();
        }
        return cell;
    }
}
