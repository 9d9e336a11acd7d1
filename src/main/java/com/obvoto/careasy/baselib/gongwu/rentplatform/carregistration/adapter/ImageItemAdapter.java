/*
 * Shows attachment images in a RecyclerView, one ImageView per AttachmentBean. Each bind hands the
 * bean's URL, the row's ImageView and a drawable resource to ImageLoader, using the context given
 * to the constructor.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.udesk.R;

import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.AttachmentBean;
import com.obvoto.careasy.baselib.library.utils.ImageLoader;

import java.util.List;

public class ImageItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private List<AttachmentBean> images;
    private Context context;
    public ImageItemAdapter(Context context, List<AttachmentBean> images) {
        this.images = images;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.car_easy_image_item,
                parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerHolder, int position) {
        ViewHolder holder = (ViewHolder) recyclerHolder;
        // The URL is passed on unchanged; an empty or null value is left to ImageLoader.
        AttachmentBean bean = images.get(position);
        String url = bean.getUrl();
        ImageLoader.loadImage(context,holder.mImage,url,R.drawable.car_easy_add_loading_icon);
    }

    @Override
    public int getItemCount() {
        // A null image list gives zero rows.
        return images != null ? images.size() : 0;
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.activity_chooser_view_content) ImageView mImage;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
