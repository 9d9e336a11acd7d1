/*
 * Lists oil cards with a filter on the card number, numbering the rows from 1 and marking cards
 * that are bound to a car. allCards is the filter's source, and shownCards, refilled in place on
 * each filter result, is what getCount, getCard and getView read. Besides drawing, getView writes
 * a bind flag onto each card it shows, taken from that card's hasBindCar value.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.CardBean;

import java.util.ArrayList;
import java.util.List;

public class CardListAdapter extends BaseAdapter implements Filterable {

    private static final class CardListViewHolder {
        TextView plateText;
        TextView positionText;
        LinearLayout roadlineLayout;
    }

    private LayoutInflater inflater;
    private Context context;

    /**
     * Both lists are held by reference from the caller; shownCards is emptied and refilled by the
     * filter, so a caller holding it sees the filtered contents.
     */
    private List<CardBean> allCards;
    private List<CardBean> shownCards;
    private int anchorPosition = 0;

    private String filterText;

    public CardListAdapter(Context context, List<CardBean> allCards, List<CardBean> shownCards) {
        this.allCards = allCards;
        this.shownCards = shownCards;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    private Filter cardFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<CardBean> matched = new ArrayList<CardBean>();
            // 过滤卡号
            if (constraint != null && constraint.length() != 0) {
                // A null or empty constraint skips matching and copies every card, which restores
                // the full list.
                String filter = constraint.toString().toLowerCase();
                for (CardBean car : allCards) {
                    // Matching ignores case; a card with a null number is treated as empty.
                    if (StringDefaults.orEmpty(car.getCardNo()).toLowerCase().contains(filter)) {
                        matched.add(car);
                    }
                }
            } else {
                matched.addAll(allCards);
            }
            // The matches are handed to publishResults, which refills the shown list on the
            // UI thread and redraws.
            FilterResults results = new FilterResults();
            results.values = matched;
            results.count = matched.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Refills the caller's list object instead of swapping the reference, so every holder
            // of shownCards keeps seeing the same list.
            shownCards.clear();
            shownCards.addAll((List<CardBean>) results.values);
            notifyDataSetChanged();
        }
    };

    @Override
    public Filter getFilter() {
        return cardFilter;
    }

    @Override
    public int getCount() {
        return shownCards.size();
    }

    @Override
    public Object getItem(int position) {
        return getCard(position);
    }

    /**
     * Typed access behind getItem; a position outside the filtered list makes List.get throw
     * IndexOutOfBoundsException.
     */
    public CardBean getCard(int position) {
        return shownCards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when filtering reorders the rows.
        return position;
    }

    public void setFilterText(String text) {
        this.filterText = text;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        CardListViewHolder holder = null;

        // A row is inflated only when no recycled view is passed; otherwise the cached holder is
        // read back from the tag.
        if (view == null) {
            holder = new CardListViewHolder();
            view = inflater.inflate(com.obvoto.careasy.refueling.R.layout.car_easy_patrolcar_roadline_adapter, parent, false);
            holder.plateText = (TextView)view.findViewById(com.obvoto.careasy.refueling.R.id.tv);
            holder.positionText = (TextView)view.findViewById(com.obvoto.careasy.refueling.R.id.tv_position);
            holder.roadlineLayout = (LinearLayout)view.findViewById(com.obvoto.careasy.refueling.R.id.ll_patrolline);
            view.setTag(holder);
        } else {
            holder = (CardListViewHolder)view.getTag();
        }

        String text = shownCards.get(position).getCardNo();

        text = StringDefaults.orEmpty(text);

        // Only the exact value "YES" counts as bound; anything else, null included, shows the
        // plain number, while bound cards put the number into the bind format string.
        if ("YES".equals(shownCards.get(position).getHasBindCar())) {
            holder.plateText.setText(context.getString(com.obvoto.careasy.refueling.R.string.refueling_oil_card_bind, text));
            // The flag is set while drawing, so it holds the outcome of the card's latest bind and
            // is rewritten on every redraw.
            shownCards.get(position).setBindCard(true);
        } else {
            holder.plateText.setText(text);
            shownCards.get(position).setBindCard(false);
        }

        // 1-based index within the filtered list, so the numbering restarts after filtering.
        holder.positionText.setText((position + 1) + "");

        return view;
    }
}
