/*
 * Lists radius choices for the station panel's popup, one text row per bean showing its
 * description; the list is kept by reference, so the caller owns it and its changes show after a
 * redraw.
 */
package com.obvoto.careasy.refueling.rentplatform.executetask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.refueling.rentplatform.executetask.bean.RadiusBean;

import java.util.List;

public class RadiusAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<RadiusBean> radiusList;
	
	
	public RadiusAdapter(Context cxt, List<RadiusBean> radiusList) {
		this.inflater = LayoutInflater.from(cxt);
		this.radiusList = radiusList;
	}
	
	
	
	@Override
	public int getCount() {
		return radiusList.size();
	}

	@Override
	public Object getItem(int position) {
		return radiusList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows reuse the holder stored in the view tag, which skips findViewById.
		RadiusViewHolder holder;
		if(null == convertView){
			holder = new RadiusViewHolder();
			// The layout and its tv_item id come from the base library's R class, not this
			// module's.
			convertView = inflater.inflate(R.layout.car_easy_rent_pop_title_item, parent, false);
			holder.textView = (TextView) convertView.findViewById(R.id.tv_item);
			convertView.setTag(holder);
		}else{
			holder = (RadiusViewHolder) convertView.getTag();
		}
		
		holder.textView.setText(radiusList.get(position).getDescription());
		return convertView;
	}
	
	private static class RadiusViewHolder{
		private TextView textView;
	}
}
