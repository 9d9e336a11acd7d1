/*
 * Shows attachment rows under sticky section headers. Each row has a name and an icon picked from
 * the URL's ending, and tapping it opens the URL in TBSActivity. getHeaderId groups rows by their
 * top id and getHeaderView labels each group with that row's top name, while getView builds the
 * row itself.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.useinstruction.TBSActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.RentAttachmentBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.stickylistview.StickyHeaderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ViewHolder")
public class RentAttachmentAdapter extends BaseAdapter implements StickyHeaderAdapter{

	private Context context;
	private List<RentAttachmentBean> attachments;

	public RentAttachmentAdapter(Context context, List<RentAttachmentBean> attachments) {
		this.context = context;
		this.attachments = attachments;
	}

	@Override
	public int getCount() {
		return attachments.size();
	}

	@Override
	public Object getItem(int position) {
		return attachments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RentAttachmentBean attachment = attachments.get(position);
		// A fresh row is inflated on every call and convertView is not reused, which is the
		// ViewHolder lint check the class annotation suppresses.
		View view = View.inflate(context, R.layout.car_easy_attach_item, null);
		LinearLayout llDetail = (LinearLayout) view.findViewById(R.id.ll_detail);
		TextView name = (TextView) view.findViewById(R.id.tv_name);
		ImageView type = (ImageView) view.findViewById(R.id.iv_type);
		
		name.setText(StringDefaults.orEmpty(attachment.getName()));
		
		final String url = attachment.getUrl();
		if (!JsonUtils.isEmpty(url)) {
			// Matching is on the raw URL ending and is case-sensitive: "a.xlsx" gets the Excel
			// icon, while "a.PDF" falls through to the blank icon. An empty URL leaves the
			// layout's default image.
			if (url.endsWith("pdf")) {
				type.setImageResource(R.drawable.car_easy_orderdetai_files_pdfl);
			} else if (url.endsWith("pptx") || url.endsWith("ppt")) {
				type.setImageResource(R.drawable.car_easy_orderdetai_files_ppt);
			} else if (url.endsWith("xlsx") || url.endsWith("xls")) {
				type.setImageResource(R.drawable.car_easy_orderdetai_files_excel);
			} else if (url.endsWith("docx") || url.endsWith("doc")) {
				type.setImageResource(R.drawable.car_easy_orderdetai_files_word);
			} else {
				type.setImageResource(R.drawable.car_easy_orderdetai_files_blankpic);
			}
		}
		
		llDetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping a row that has no URL does nothing.
				if (!JsonUtils.isEmpty(url)) {
					TBSActivity.start(context, url, attachment.getName());
				}
			}
		});
		
		return view;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.car_easy_rent_city_item_adapter, parent, false);
			holder.nameText = (TextView) convertView.findViewById(R.id.city);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameText.setText(attachments.get(position).getTopName());
		holder.nameText.setBackgroundColor(context.getResources().getColor(R.color.bg));
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Each distinct top id becomes one map key, so duplicates collapse. The header id is that
		// key's index in the map's iteration order, so rows sharing a top id share a header,
		// though the ids follow hash order rather than list order. The map is rebuilt on every
		// call by looping over all rows.
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < attachments.size(); i++) {
			map.put(attachments.get(i).getTopId(), attachments.get(i).getTopId());
		}
		List<String> indexs = new ArrayList<String>();
		for (String string : map.keySet()) {
			indexs.add(map.get(string));
		}

		for (int i = 0; i < indexs.size(); i++) {
			if (attachments.get(position).getTopId().equals(indexs.get(i))) {
				return i;
			}
		}
		return 0;
	}

	static final class ViewHolder {
		TextView nameText;
	}
}
