/*
 * Fills a RecyclerView grid with images and, optionally, a camera cell, and keeps ticks in a
 * selectedImages list shared with the caller. Each cell's select icon ticks or unticks its image
 * in that list, enforces maxCount and reports the change through OnSelectionChangedListener. A tap
 * on the image itself goes to OnImageClickListener. The camera cell checks the limit and the
 * camera permission, then starts a capture with ImageSelectorActivity.cameraRequestCode, so the
 * hosting activity receives the result.
 */
package com.obvoto.careasy.baselib.library.imageselector.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.imageselector.activity.ImageSelectorActivity;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.imageselector.helper.CameraUtil;
import com.obvoto.careasy.baselib.library.utils.AppInitUtils;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;

import java.io.File;
import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    private Activity activity;
    private LayoutInflater inflater;

    /**
     * The limit is enforced only when greater than 0, so 0 means no limit; 1 takes the
     * single-choice branch.
     */
    private int maxCount;
    /**
     * This is the caller's list object, and ticks and unticks change it in place.
     */
    private ArrayList<SingleImage> selectedImages;

    private ArrayList<SingleImage> images;
    //选择图片后图片被选择的监听
    private OnSelectionChangedListener selectionListener;
    //图片点击的监听
    private OnImageClickListener imageClickListener;

    public ImageAdapter(Activity activity, int maxCount, ArrayList<SingleImage> images, ArrayList<SingleImage> selectedImages, OnImageClickListener imageClickListener, OnSelectionChangedListener selectListener) {
        this.activity = activity;
        this.maxCount = maxCount;
        this.images = images;
        this.selectedImages = selectedImages;
        this.imageClickListener = imageClickListener;
        this.selectionListener = selectListener;
        inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.zkml_image_selector_image_adapter, parent, false);
        return new ImageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        final SingleImage image = images.get(position);
        if (image.isCameraItem()) {
            // Cancels any pending Glide load on this recycled view, so a late photo cannot replace
            // the camera icon.
            Glide.clear(holder.image);
            holder.image.setImageResource(R.drawable.zkml_image_selector_ic_camera);
            holder.selectIcon.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taking a photo would add another image, so it is blocked at the limit: with
                    // maxCount 9 and 9 ticked, only a toast appears.
                    if (maxCount > 0 && selectedImages.size() >= maxCount) {
                        ToastHelper.getInstance().showToast(activity, activity.getString(R.string.zkml_image_selector_reminder_content_max_count, String.valueOf(maxCount)));
                        return;
                    }
                    // Without the camera permission, request code 18 asks for it, and the activity
                    // gets the answer in onRequestPermissionsResult. The user must tap the camera
                    // cell again afterwards.
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        File mCameraImageFile = CameraUtil.createCameraFile(activity);
                        // On API 24 and above the file is passed as a content Uri from
                        // AppInitUtils.getUriForFile. setFlags replaces the earlier flag with the
                        // read-grant flag.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, AppInitUtils.getUriForFile(activity, mCameraImageFile));
                        } else {
                            // Below API 24, the output file is only attached when a camera app
                            // exists and the file was created. If the file is missing, the capture
                            // result is returned without a target file.
                            if (cameraIntent.resolveActivity(activity.getPackageManager()) != null) {
                                if (mCameraImageFile != null) {
                                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraImageFile));
                                    Log.i("ImageAdapter", "=====file ready to take photo:" + mCameraImageFile.getAbsolutePath());
                                }
                            }
                        }
                        // When no app can handle the capture intent, the exception is only logged
                        // and the tap does nothing.
                        try {
                            activity.startActivityForResult(cameraIntent, ImageSelectorActivity.cameraRequestCode);
                        } catch (ActivityNotFoundException e) {
                            Log.w("ImageAdapter", "no camera app to take photo", e);
                        }
                    } else {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 18);
                    }

                }
            });
        } else {
            // Ordinary cells show the select icon again, because a recycled holder may have been a
            // camera cell with it hidden.
            holder.selectIcon.setVisibility(View.VISIBLE);
            //加载图片
            Glide.with(activity).load(image.getPath()).into(holder.image);
            //设置点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imageClickListener != null) {
                        // The position is read at click time, so it stays correct after items
                        // move.
                        imageClickListener.onImageClick(image, holder.getAdapterPosition());
                    }
                }
            });
        }

        // The mask is reset and then set from the image's flag, because a recycled holder may
        // still show another image's state.
        holder.maskView.setAlpha(0f);
        updateSelectState(holder, image.isSelected());
        holder.selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断如果是选中状态就变为未选中状态
                if (image.isSelected()) {
                    //找出图片然后去除相应的位置
                    for (int i = 0; i < selectedImages.size(); ++i) {
                        if (!TextUtils.isEmpty(selectedImages.get(i).getPath())
                                && selectedImages.get(i).getPath().equals(image.getPath())) {
                            selectedImages.remove(selectedImages.get(i));
                            break;
                        }
                    }
                    //改变文件的选中状态
                    image.setSelected(false);
                    updateSelectState(holder, false);
                    //回调选中状态已经改变
                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged(image, false, selectedImages.size());
                    }
                } else {
                    //若果为单选模式
                    if (maxCount == 1 && selectedImages.size() < 1) {
                        selectedImages.clear();
                        image.setSelected(true);
                        selectedImages.add(image);
                        updateSelectState(holder, true);
                        if (selectionListener != null) {
                            selectionListener.onSelectionChanged(image, true, selectedImages.size());
                        }
                    } else {
                        //达到了最大选择数量
                        if (maxCount > 0 && selectedImages.size() >= maxCount) {
                            ToastHelper.getInstance().showToast(activity, activity.getString(R.string.zkml_image_selector_reminder_content_max_count, String.valueOf(maxCount)));
                        } else {//否则
                            image.setSelected(true);
                            selectedImages.add(image);
                            updateSelectState(holder, true);
                            if (selectionListener != null) {
                                selectionListener.onSelectionChanged(image, true, selectedImages.size());
                            }
                        }
                    }
                }
            }
        });
    }

    //更新UI的状态
    private void updateSelectState(ImageViewHolder holder, boolean selected) {
        // The mask and icon come only from the selected flag passed in: 0.3 alpha when ticked,
        // fully clear when not.
        if (selected) {//如果为选中状态
            //设置选中状态图片
            holder.selectIcon.setImageResource(R.drawable.zkml_image_selector_icon_image_select);
            //蒙板的透明度变大
            holder.maskView.setAlpha(0.3f);
        } else {//未选中状态
            holder.selectIcon.setImageResource(R.drawable.zkml_image_selector_icon_image_un_select);
            holder.maskView.setAlpha(0.0f);
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    //定义viewholder
    static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView selectIcon;
        ImageView maskView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_image);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
            maskView = (ImageView) itemView.findViewById(R.id.iv_masking);
        }
    }

    //选中状态改变监听器
    public interface OnSelectionChangedListener {
        void onSelectionChanged(SingleImage image, boolean select, int selectCount);//回调选择的图片  是否被选中了  几张让选中
    }

    //图片点击监听器
    public interface OnImageClickListener {
        void onImageClick(SingleImage image, int position);//图片点击事件
    }

}
