/*
 * Shows a drop-down popup under an anchor view for searching a card list and picking one card.
 * allCards keeps the caller's list and cards holds a working copy; both go to CardListAdapter when
 * the content view is first built inside show(). Filter text may be set before or after the popup
 * exists: applyFilter stores it and show() passes it to the adapter once the adapter exists. Typed
 * text goes to the adapter's filter, a row tap asks the adapter for the card at that position and
 * reports it, and the clear button reports null.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.viewmodel;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.OkPopupWindow;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.gongwuplatform.main.adapter.CardListAdapter;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.CardBean;

import java.util.ArrayList;
import java.util.List;

public class CardSearchPopup implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener {
    private ContainsEmojiEditText searchEdit;
    private ImageButton clearButton;
    private OkPopupWindow popupWindow;
    private ListView listView;
    private TextView emptyView;

    /**
     * allCards is the caller's list as given and may be null. cards is this popup's own list; it
     * is refilled in place rather than replaced, so the adapter built over it keeps the same
     * instance.
     */
    private List<CardBean> cards, allCards;
    private CardListAdapter adapter;
    private CardBean selectedCard;

    private Context context;
    private View anchor;
    private OnCardSelectedListener listener;
    /**
     * Last text given to applyFilter, or null until the first call.
     */
    private String filterText;

    public interface OnCardSelectedListener {
        void onCardSelected(CardBean card);
    }

    public CardSearchPopup(Context context, View anchor, List<CardBean> cards) {
        this.context = context;
        this.anchor = anchor;
        this.allCards = cards;
        // cards is created here and never reassigned, so with no list it is empty rather than
        // null.
        this.cards = new ArrayList<CardBean>();
        if (this.allCards != null) {
            this.cards.addAll(this.allCards);
        }
    }

    /**
     * Refills cards with every entry of allCards before the text reaches the adapter, so each
     * filter starts from the full list. Before the first show() the adapter is null and only
     * filterText is stored.
     */
    public void applyFilter(String filterText) {
        this.filterText = filterText;
        // allCards may be null when the popup was built without a list.
        cards.clear();
        if (allCards != null) {
            cards.addAll(allCards);
        }
        if (adapter != null) {
            adapter.setFilterText(filterText);
        }
    }

    public void setOnCardSelectedListener(OnCardSelectedListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Built on the first call only; later calls reuse the window and adapter.
        if (popupWindow == null) {
            View contentView = initPopupContentView();
            popupWindow = new OkPopupWindow(context);
            popupWindow.setWidth(anchor.getMeasuredWidth());
            popupWindow.setHeight(context.getResources().getDimensionPixelOffset(R.dimen.px790));
            popupWindow.setContentView(contentView);

            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }
        // An empty cards list, for example when the popup was built from null, shows the empty
        // text instead of the list.
        if (cards == null || cards.size() <= 0) {
            showEmpty();
        } else {
            showList();
        }
        popupWindow.showAsDropDown(anchor, 0, 0);
        // Applied after every show, so text stored by applyFilter before the adapter existed still
        // takes effect.
        if (adapter != null) {
            adapter.setFilterText(filterText);
        }
    }

    public void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        // Removes any compound drawables from the no_car_tv view so that only the empty text
        // shows.
        emptyView.setCompoundDrawables(null, null, null, null);
        emptyView.setText(R.string.refueling_oil_cards_empty);
        listView.setVisibility(View.GONE);
    }

    public void showList() {
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private View initPopupContentView() {
        View footView = LayoutInflater.from(context).inflate(R.layout.car_easy_one_key_patrolcar_list_pop_window, null);

        searchEdit = footView.findViewById(R.id.query_Complete_tv);
        searchEdit.setHint(context.getResources().getString(R.string.refueling_card_search_hint));
        searchEdit.addTextChangedListener(this);
        clearButton = footView.findViewById(R.id.search_clear);
        TextView searchButton = footView.findViewById(R.id.search_tv);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        listView = footView.findViewById(R.id.lv_selector);
        emptyView = footView.findViewById(R.id.no_car_tv);

        // The adapter receives both the full list and the working copy.
        adapter = new CardListAdapter(context, allCards, cards);
        listView.setAdapter(adapter);
        // Row taps come back to onItemClick with the tapped row's position.
        listView.setOnItemClickListener(this);

        return footView;
    }

    /**
     * Setting the search text to "" fires onTextChanged, which hides the clear button and filters
     * again with empty text. The listener then receives null.
     */
    private void clearSelection() {
        selectedCard = null;
        searchEdit.setText("");
        if (listener != null) {
            listener.onCardSelected(selectedCard);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_clear) {
            clearSelection();
        } else if (id == R.id.search_tv) {
            performSearch();
        }
    }

    private void performSearch() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text hides the clear button; any other text shows it.
        if (TextUtils.isEmpty(s.toString())) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
        if (adapter != null) {
            adapter.getFilter().filter(s);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The card is looked up through the adapter by row position. The window is dismissed
        // before the listener is told.
        selectedCard = adapter.getCard(position);
        popupWindow.dismiss();
        if (listener != null) {
            listener.onCardSelected(selectedCard);
        }
    }
}
