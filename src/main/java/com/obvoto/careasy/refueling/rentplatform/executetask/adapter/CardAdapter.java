/*
 * Shows card beans in a list view, one text row each, and marks the row whose car id equals the id
 * given to setBoundCardId with a formatted bound-card label. Rows are rebuilt through a view
 * holder, and drawing a row also writes that row's bind flag back onto its bean.
 */
package com.obvoto.careasy.refueling.rentplatform.executetask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.rentplatform.main.bean.CardBean;

import java.util.List;

public class CardAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<CardBean> cards;
	
	/**
	 * Compared with each bean's getCarId; while it is null, no row matches because equals(null) is
	 * false.
	 */
	private String boundCardId;
	private int mode = 0;
	private Context context;
	
	public CardAdapter(Context cxt, List<CardBean> cards) {
		
		this.cards = cards;
		inflater = LayoutInflater.from(cxt);
		this.context = cxt;
	}
	
	public void setBoundCardId(String boundCardId){
		this.boundCardId = boundCardId;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return cards.size();
	}

	public CardBean getCard(int position){
		return cards.get(position);
	}
	
	@Override
	public Object getItem(int position) {
		return getCard(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		CardViewHolder holder;
		if(null == convertView){
			holder = new CardViewHolder();
			convertView = inflater.inflate(R.layout.refueling_finish_oil_card_item, parent, false);
			holder.textView = (TextView) convertView.findViewById(R.id.tv_item);
			convertView.setTag(holder);
		}else{
			holder = (CardViewHolder) convertView.getTag();
		}
		
		// The bind flag is written only here, so beans whose rows have not been drawn since the
		// last setBoundCardId keep their old flag.
		String cardNo = StringDefaults.orEmpty(cards.get(position).getCardNo());
		if(null != cards.get(position).getCarId() && cards.get(position).getCarId().equals(boundCardId)){
			holder.textView.setText(context.getString(R.string.refueling_oil_card_bind, cardNo));
			cards.get(position).setBindCard(true);
		}else{
			holder.textView.setText(cardNo);
			cards.get(position).setBindCard(false);
		}
		return convertView;
	}
	

	private static final class CardViewHolder {
		
		TextView textView;
	}

}
