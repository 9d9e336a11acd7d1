/*
 * Shows a grid or list of image thumbnails from a list of image beans, loading each URL into a
 * recycled row with a loading placeholder. When the gallery flag is on, tapping a thumbnail opens
 * GalleryActivity. It passes every image URL, the tapped index, and the thumbnail's on-screen
 * position and size, and turns off the window transition. That tap path casts the context to
 * Activity, so the adapter must be built with an Activity for taps to work.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.GalleryActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import com.obvoto.careasy.baselib.library.utils.ImageLoader;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
    private Context context;
    private List<ImageDetailBean> images;
    /**
     * When false, each thumbnail still gets a click listener, but it returns at once, so taps do
     * nothing.
     */
    private boolean enableGallery = false;

    public ImageAdapter(Context context, List<ImageDetailBean> images, boolean enableGallery) {
        this.context = context;
        this.images = images;
        this.enableGallery = enableGallery;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int i) {
        return getImage(i);
    }

    public ImageDetailBean getImage(int pos) {
        return images.get(pos);
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the row id, so an id matches the same image only while the
        // list is not reordered.
        return i;
    }

    private class ImageViewHolder {
        ImageView imageView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageViewHolder viewHolder;
        // The full URL array is rebuilt on every getView call. The gallery therefore receives
        // every image in list order, not just the tapped one.
        final String[] imageUrls = new String[images.size()];
        for (int i = 0; i < images.size(); i++) {
            final ImageDetailBean detailBean = images.get(i);
            imageUrls[i] = detailBean.getImgUrl();
        }

        // A recycled row keeps its holder in the view tag, so inflation and findViewById run only
        // for newly created rows.
        if (convertView == null) {
            viewHolder = new ImageViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.car_easy_pic_item_adapter, parent, false);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ImageViewHolder) convertView.getTag();
        }
        final ImageDetailBean bean = images.get(position);
        String uri = bean.getImgUrl();

        ImageLoader.loadImage(context,viewHolder.imageView,uri, R.drawable.car_easy_add_loading_icon);
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!enableGallery) {
                    return;
                }
                // 取出状态栏高度
                int statusBarHeight = 0;
                int[] wh = new int[2];
                // From KitKat on, the visible frame's top is added to the y coordinate. For
                // example, a frame top of 60 and a view at screen y 400 give 460. Older versions
                // pass the raw screen location.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    Rect frame = new Rect();
                    ((Activity) context).getWindow()
                            .getDecorView()
                            .getWindowVisibleDisplayFrame(frame);
                    statusBarHeight = frame.top;
                    view.getLocationOnScreen(wh);
                    wh[1] += statusBarHeight;
                } else {
                    view.getLocationOnScreen(wh);
                }

                view.invalidate();
                int width = view.getWidth();
                int height = view.getHeight();
                Intent intent = new Intent(context, GalleryActivity.class);
                Bundle bundle = new Bundle();
                // The gallery receives the URL array, the tapped index, and the thumbnail's x, y,
                // width and height under these keys.
                bundle.putStringArray("PHOTO_SOURCE_ID", imageUrls);
                intent.putExtras(bundle);
                intent.putExtra("PHOTO_SELECT_POSITION", position);

                intent.putExtra("PHOTO_SELECT_X_TAG", wh[0]);
                intent.putExtra("PHOTO_SELECT_Y_TAG", wh[1]);
                intent.putExtra("PHOTO_SELECT_W_TAG", width);
                intent.putExtra("PHOTO_SELECT_H_TAG", height);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(0, 0);


            }
        });
        return convertView;
    }
}
