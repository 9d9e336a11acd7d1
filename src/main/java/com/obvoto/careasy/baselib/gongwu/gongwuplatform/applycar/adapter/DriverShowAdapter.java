/*
 * Shows a read-only list of people as round avatars with their real names, with no selection or
 * click handling. Rows are recycled through a holder stored as the view's tag, and getCount treats
 * a null list as empty.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UserBaseBean;
import com.obvoto.careasy.baselib.view.CircleTransform;

import java.util.List;

public class DriverShowAdapter extends BaseAdapter {
	/**
	 * Keeps the avatar and name views of a row so that rebinding it skips the lookups.
	 */
	private final class DriverShowViewHolder {
		private ImageView headImage;
		private TextView nameView;
	}

	private Context context;
	private List<UserBaseBean> drivers;

	public DriverShowAdapter(Context context, List<UserBaseBean> drivers) {
		this.context = context;
		this.drivers = drivers;
	}

	@Override
	public int getCount() {
		return drivers == null ? 0 : drivers.size();
	}

	@Override
	public Object getItem(int position) {
		return drivers == null ? null : drivers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// All rows report id 0, so a row can only be identified by its position.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DriverShowViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new DriverShowViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.car_easy_select_driver_show_item, parent, false);
			viewHolder.headImage = convertView.findViewById(R.id.headdriver);
			viewHolder.nameView = convertView.findViewById(R.id.drivername);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DriverShowViewHolder) convertView.getTag();
		}
		String pic = drivers.get(position).getPic();
		// An empty picture, or the literal text "null", shows the default avatar directly instead
		// of starting a load.
		if (TextUtils.isEmpty(pic) || "null".equals(pic)) {
			viewHolder.headImage.setImageResource(R.drawable.car_easy_menu_img_about_normal);
		} else {
			// Every "https" in the address becomes "http" before loading; the placeholder and the
			// error image both fall back to the default avatar, and CircleTransform crops the
			// picture round.
			Glide.with(context).load(pic.replace("https","http"))
					.placeholder(R.drawable.car_easy_menu_img_about_normal)
					.error(R.drawable.car_easy_menu_img_about_normal)
					.crossFade()
					.diskCacheStrategy(DiskCacheStrategy.RESULT)
					.transform(new BitmapTransformation[]{new CircleTransform(context)})
					.into(viewHolder.headImage);
		}
		viewHolder.nameView.setText(drivers.get(position).getRealName());
		return convertView;
	}
}
