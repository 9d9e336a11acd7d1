/*
 * Adapts a list of version entries to rows that show the publish time, the intro text and a cover
 * image loaded through Glide. Each new row looks up its views once and keeps them in a holder
 * stored in the row's tag. bindVersion fills the holder from the entry at that position.
 */
package com.obvoto.careasy.baselib.base.mysetting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.mymessage.bean.VersionBean;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.RadiusImageView;

import java.util.List;

/**
 * 版本适配器
 */
public class VersionAdapter extends BaseAdapter {

    private Context context;
    private List<VersionBean> versions;
    private LayoutInflater inflater;

    public VersionAdapter(Context context, List<VersionBean> versions) {
        this.context = context;
        // Built once here from the adapter's context and reused for every new row.
        this.inflater = LayoutInflater.from(context) ;
        this.versions = versions;
    }

    @Override
    public int getCount() {
        // The list is kept by reference; a null list fails here.
        return versions.size();
    }

    @Override
    public Object getItem(int position) {
        return versions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VersionViewHolder holder ;
        if(convertView == null){
            holder = new VersionViewHolder();
            // A null parent means the root layout parameters of the item XML are not applied.
            convertView = inflater.inflate(R.layout.car_easy_varsion_update_item,null);
            holder.day = (TextView) convertView.findViewById(R.id.tv_day);
            holder.hour = (TextView) convertView.findViewById(R.id.tv_hour);
            holder.updateImage = (RadiusImageView) convertView.findViewById(R.id.iv_update);
            holder.introduction = (TextView) convertView.findViewById(R.id.tv_introduction);
            holder.description = (TextView) convertView.findViewById(R.id.tv_des);
            convertView.setTag(holder);
        }else{
            holder = (VersionViewHolder)convertView.getTag();
        }
        bindVersion(versions.get(position),holder);
        return convertView;
    }

    private void bindVersion(VersionBean version,VersionViewHolder holder){

        // A null entry sets nothing, so a recycled row keeps showing the previous entry's values.
        if(version!=null){

            String publishTime = version.getPublishTime();
            holder.day.setText(StringDefaults.orEmpty(publishTime));
            String content = version.getIntro();
            holder.introduction.setText(StringDefaults.orEmpty(content));

            String image = version.getCover();
            // Glide ties the request to the context's lifecycle, shows the default picture while
            // loading and again if the load fails.
            Glide.with(context).load(image).error(R.drawable.car_easy_default_iddata_pic).
                    placeholder(R.drawable.car_easy_default_iddata_pic).into(holder.updateImage);
            // The description is also filled from getIntro, so it shows the same text as the
            // introduction view.
            holder.description.setText(StringDefaults.orEmpty(version.getIntro()));

        }
    }
    private final class VersionViewHolder{

        private TextView day;
        private TextView hour;
        private RadiusImageView updateImage;
        private TextView introduction;
        private TextView description;

    }
}
