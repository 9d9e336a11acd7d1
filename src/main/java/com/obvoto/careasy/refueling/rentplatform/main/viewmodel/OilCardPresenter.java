/*
 * Builds its popup on the first show() from the same list layout the car and driver pickers use,
 * with the search box hidden. It lists the cards passed to the constructor through
 * OilCardListAdapter. loadCards fetches nothing: new cards must already be in that list when it is
 * called, and it only redraws the adapter and resets the empty text. A tap stores the card's id in
 * the adapter, tells the optional listener and closes the popup.
 */
package com.obvoto.careasy.refueling.rentplatform.main.viewmodel;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.view.OkPopupWindow;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.rentplatform.main.adapter2.OilCardListAdapter;
import com.obvoto.careasy.refueling.rentplatform.main.bean.CardBean;

import java.util.List;

/**
 * Drop-down oil card picker over the card list its owner fills; loadCards refreshes it for a car.
 */
public class OilCardPresenter implements AdapterView.OnItemClickListener {

    public interface OilCardListener {
        void onCardSelected(CardBean card);
    }

    private Context context;
    private View anchor;
    /**
     * This same list object goes to the adapter in show(). For new cards to appear it must be
     * changed in place, not replaced. Null is allowed and counts as empty.
     */
    private List<CardBean> cards;
    private OilCardListAdapter adapter;
    private OkPopupWindow popupWindow;
    private ListView listView;
    private TextView emptyView;
    private OilCardListener listener;
    private String carId;

    public OilCardPresenter(Context context, View anchor, List<CardBean> cards) {
        this.context = context;
        this.anchor = anchor;
        this.cards = cards;
    }

    public void setListener(OilCardListener listener) {
        this.listener = listener;
    }

    /** The cards were reloaded for this car: the list is redrawn with the car's own card marked. */
    public void loadCards(String carId) {
        this.carId = carId;
        // Before the first show() there is no adapter and no view yet, so only the id is kept.
        // show() later works out the empty state itself.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            updateEmpty();
        }
    }

    public void show() {
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.car_easy_one_key_patrolcar_list_pop_window, null);
            // This picker has no search, so the layout's search box is hidden.
            contentView.findViewById(R.id.query_Complete_tv).setVisibility(View.GONE);
            listView = contentView.findViewById(R.id.lv_selector);
            emptyView = contentView.findViewById(R.id.no_car_tv);
            adapter = new OilCardListAdapter(context, cards);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            popupWindow = new OkPopupWindow(context);
            popupWindow.setWidth(anchor.getMeasuredWidth());
            popupWindow.setHeight(context.getResources().getDimensionPixelOffset(R.dimen.px790));
            popupWindow.setContentView(contentView);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }
        // Re-checked on every show, since the cards list may have changed since the last one.
        updateEmpty();
        popupWindow.showAsDropDown(anchor, 0, 0);
    }

    private void updateEmpty() {
        // Emptiness is read from the raw cards list, not from the adapter's row count.
        boolean empty = cards == null || cards.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        // The layout's empty text is overwritten with the card message on every call.
        emptyView.setText(R.string.refueling_oil_cards_empty);
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getCard must return a non-null card here, or reading its id throws.
        CardBean card = adapter.getCard(position);
        // The id is stored on the adapter before the listener runs, so it is already set during
        // the callback.
        adapter.setSelectedCardId(card.getOilCardId());
        if (listener != null) {
            listener.onCardSelected(card);
        }
        // The popup closes after every tap, with or without a listener.
        popupWindow.dismiss();
    }
}
