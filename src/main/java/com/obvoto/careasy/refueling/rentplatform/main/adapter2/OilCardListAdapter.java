/*
 * Lists cards with their card number and balance. The card whose carId equals selectedCardId gets
 * a formatted bound label instead of its plain number. The marking is worked out in getView, which
 * also writes the bindCard flag back onto each CardBean as it is drawn. setSelectedCardId()
 * refreshes the list so that visible rows are redrawn with the new marking. The cards list belongs
 * to the caller and is indexed directly.
 */
package com.obvoto.careasy.refueling.rentplatform.main.adapter2;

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

public class OilCardListAdapter extends BaseAdapter {

    private List<CardBean> cards;
    private Context context;
    /**
     * Compared with each card's getCarId(), not its card number. A null value matches no card,
     * since a null carId is skipped and equals(null) is false.
     */
    private String selectedCardId;

    private int selectedPosition = 0;

    public OilCardListAdapter(Context context, List<CardBean> cards) {
        this.cards = cards;
        this.context = context;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    public CardBean getCard(int position) {
        return cards.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getCard(position);
    }

    /**
     * 设置车辆ID，绑定该车辆的油卡会被标记
     * @param selectedCardId 车辆ID
     */
    public void setSelectedCardId(String selectedCardId) {
        this.selectedCardId = selectedCardId;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.refueling_card_item, parent, false);
            holder.tvItem = (TextView) convertView.findViewById(R.id.tv_item);
            holder.feeText = (TextView) convertView.findViewById(R.id.fee_tv);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String cardNo = StringDefaults.orEmpty(cards.get(position).getCardNo());
        // bindCard is written while rendering, so it is current only for rows drawn since the last
        // setSelectedCardId; rows never drawn keep their old flag.
        if (cards.get(position).getCarId() != null && cards.get(position).getCarId().equals(selectedCardId)) {
            holder.tvItem.setText(context.getString(R.string.refueling_oil_card_bind, cardNo));
            cards.get(position).setBindCard(true);
        } else {
            holder.tvItem.setText(cardNo);
            cards.get(position).setBindCard(false);
        }
        // The balance is formatted through a string resource. Visibility is set on every bind, so
        // a recycled row always shows the fee.
        holder.feeText.setText(context.getString(R.string.refueling_fee_unit, cards.get(position).getBalance()));
        holder.feeText.setVisibility(View.VISIBLE);
        return convertView;
    }

    private static class ViewHolder {
        private TextView tvItem;

        private TextView feeText;
    }

}
