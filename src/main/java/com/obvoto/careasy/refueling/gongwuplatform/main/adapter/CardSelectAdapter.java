/*
 * Lists oil cards for selection, showing each card number with its current balance. A card counts
 * as bound when its car id equals the id passed to setSelectedCarId; bound cards use the bind
 * format string, and getView stores the outcome on the card itself. The list is the caller's and
 * must not be null, because getCount reads its size directly.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.CardBean;

import java.util.List;

public class CardSelectAdapter extends BaseAdapter {
    private int selectedIndex = 0;

    private Context context;
    private List<CardBean> cards;
    /** 选择的车辆的ID */
    private String selectedCarId;

    public CardSelectAdapter(Context context, List<CardBean> cards) {
        this.cards = cards;
        this.context = context;
    }

    /**
     * Redraws so every row checks its bind flag against the new car id; with null every card is
     * unbound, because String.equals(null) is false.
     */
    public void setSelectedCarId(String carId) {
        this.selectedCarId = carId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return getCard(position);
    }

    public CardBean getCard(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CardSelectViewHolder holder = null;
        if (view == null) {
            holder = new CardSelectViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.refueling_card_item, parent, false);
            holder.nameText = (AlwaysMarqueeTextView) view.findViewById(R.id.tv_item);
            holder.feeText = (AlwaysMarqueeTextView)view.findViewById(R.id.fee_tv);
            view.setTag(holder);
        } else {
            holder = (CardSelectViewHolder)view.getTag();
        }

        String text = cards.get(position).getCardNo();
        text = StringDefaults.orEmpty(text);

        // 识别车辆绑定关系
        if (cards.get(position).getCarId() != null && cards.get(position).getCarId().equals(selectedCarId)) {
            // The card's car id is checked for null first, so a card without a car is always
            // unbound, e.g. car id null with selected id "7" shows the plain number.
            holder.nameText.setText(context.getString(R.string.refueling_oil_card_bind, text));
            // Stored as a side effect of drawing, so the flag reflects the selected car id at the
            // card's last bind.
            cards.get(position).setBindCard(true);
        } else {
            holder.nameText.setText(text);
            cards.get(position).setBindCard(false);
        }

        // Without business data the balance text is cleared, because a recycled row may still show
        // the previous card's balance.
        if (cards.get(position).getCardBusinessDTO() != null) {
            holder.feeText.setText(context.getString(R.string.refueling_fee_unit, cards.get(position).getCardBusinessDTO().getCurrentBalance()));
        } else {
            holder.feeText.setText("");
        }

        // Visibility is set on every bind, so a row view always shows its fee text.
        holder.feeText.setVisibility(View.VISIBLE);

        return view;
    }

    /**
     * Cache for the two marquee text views of a row, kept in the row view's tag.
     */
    private static class CardSelectViewHolder {
        private AlwaysMarqueeTextView nameText;
        private AlwaysMarqueeTextView feeText;
    }
}
