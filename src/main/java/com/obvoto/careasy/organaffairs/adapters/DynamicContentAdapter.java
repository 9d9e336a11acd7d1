/*
 * List adapter that binds each dynamic content item's title, creation time and banner title to
 * text views. It shows the item's picture through Glide only when an image URL is present.
 */
package com.obvoto.careasy.organaffairs.adapters;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvoto.careasy.organaffairs.R;
import com.obvoto.careasy.organaffairs.beans.DynamicContentBean;

public class DynamicContentAdapter extends BaseQuickAdapter<DynamicContentBean.DataBean.ListBean,BaseViewHolder>{
    @Override
    protected void convert(BaseViewHolder helper, DynamicContentBean.DataBean.ListBean item) {
        bindContent(helper,item);
    }

    public DynamicContentAdapter(int layoutResId) {
        super(layoutResId);
    }
    protected void bindContent(BaseViewHolder helper, DynamicContentBean.DataBean.ListBean item){
        helper.setText(R.id.txt_title, item.getTitle());
        helper.setText(R.id.txt_time, item.getCreatedAt());
        helper.setText(R.id.txt_time_title, item.getBannerTitle());
        ImageView imgPic = (ImageView)helper.getView(R.id.img_pic);
        String url = item.getImageUrl();
        // Visibility is set in both branches because rows are recycled. A row reused for an item
        // without a URL must not keep the previous item's picture visible.
        if(!TextUtils.isEmpty(url)){
            imgPic.setVisibility(View.VISIBLE);
            // mContext is the context that BaseQuickAdapter holds for its views. Glide ties the
            // load to it.
            Glide.with(mContext).load(url).into(imgPic);
        }else{
            imgPic.setVisibility(View.GONE);
        }
    }
}
