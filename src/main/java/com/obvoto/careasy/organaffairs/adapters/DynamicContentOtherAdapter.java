/*
 * Same binding as DynamicContentAdapter, but for the other dynamic content bean type. It fills in
 * title, creation time and banner title, and shows the Glide-loaded picture only when the item has
 * an image URL.
 */
package com.obvoto.careasy.organaffairs.adapters;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvoto.careasy.organaffairs.R;
import com.obvoto.careasy.organaffairs.beans.DynamicContentOtherBean;

public class DynamicContentOtherAdapter extends BaseQuickAdapter<DynamicContentOtherBean.DataBean.ListBean,BaseViewHolder>{
    @Override
    protected void convert(BaseViewHolder helper, DynamicContentOtherBean.DataBean.ListBean item) {
        bindContent(helper,item);
    }

    public DynamicContentOtherAdapter(int layoutResId) {
        super(layoutResId);
    }
    protected void bindContent(BaseViewHolder helper,DynamicContentOtherBean.DataBean.ListBean item){
        helper.setText(R.id.txt_title, item.getTitle());
        helper.setText(R.id.txt_time,item.getCreatedAt());
        helper.setText(R.id.txt_time_title, item.getBannerTitle());
        ImageView imgPic = (ImageView)helper.getView(R.id.img_pic);
        String url = item.getImageUrl();
        // Both branches set visibility so a recycled row never keeps a stale picture. An empty or
        // null URL collapses the image with GONE instead of leaving a blank space.
        if(!TextUtils.isEmpty(url)){
            imgPic.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(url).into(imgPic);
        }else{
            imgPic.setVisibility(View.GONE);
        }
    }
}
