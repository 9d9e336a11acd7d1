/*
 * Builds the message-centre list: a view model feeds a MyMessageListView, and an inflated search
 * bar sits at its head and opens the search screen when tapped. init() must run once before the
 * page is useful, because it creates the view model, the list and the head and starts the first
 * load. refresh() only reloads that list. Empty and content states from the view model pass
 * through an internal listener to an optional outside pageListener.
 */
package com.obvoto.careasy.baselib.base.mymessage.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.mymessage.MyMessageListView;
import com.obvoto.careasy.baselib.base.mymessage.activity.SearchMessageActivity;
import com.obvoto.careasy.baselib.base.mymessage.adapter.MessageAdapter;
import com.obvoto.careasy.baselib.base.mymessage.viewmodel.MainMyMessageViewModel;

/**
 * The message centre: the latest message of each category, with a search bar on top and swipe to
 * delete a category.
 */
public class MainMyMessagePage extends FrameLayout {

    private MyMessageListView<MainMyMessageViewModel, MessageAdapter> listView;
    private MainMyMessageViewModel<MessageAdapter> viewModel;
    /**
     * Optional and may be set before or after init(), because the internal listener reads this
     * field each time it is called rather than copying it.
     */
    private MessagePageListener pageListener;

    public MainMyMessagePage(Context context) {
        super(context);
    }

    public void setPageListener(MessagePageListener pageListener) {
        this.pageListener = pageListener;
    }

    public void init() {
        // The wrapper listener forwards onShowEmpty and onShowContent only when pageListener is
        // non-null at that moment, so the view model never needs a null check.
        viewModel = new MainMyMessageViewModel<>(getContext(), new MessagePageListener() {
            @Override
            public void onShowEmpty() {
                if (pageListener != null) {
                    pageListener.onShowEmpty();
                }
            }

            @Override
            public void onShowContent() {
                if (pageListener != null) {
                    pageListener.onShowContent();
                }
            }
        });
        listView = new MyMessageListView<>(getContext(), viewModel, true, true);
        // Inflated without a parent, so the root layout params in the XML are not applied; the
        // list view places the head itself.
        View head = LayoutInflater.from(getContext()).inflate(R.layout.car_easy_main_my_message_search, null);
        TextView searchView = (TextView) head.findViewById(R.id.search_tv);
        // The hint text is set as the real text, because this view is only a tap target and takes
        // no typing.
        searchView.setText(R.string.input_key_word);
        OnClickListener openSearch = new OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchMessageActivity.start(getContext());
            }
        };
        searchView.setOnClickListener(openSearch);
        // The complete and clear controls belong to the real search screen and are hidden because
        // this bar only opens it.
        head.findViewById(R.id.query_Complete_tv).setVisibility(GONE);
        head.findViewById(R.id.search_clear).setVisibility(GONE);
        // The head has to be attached before the first reload so that it appears above the first
        // rows.
        listView.setHead(head);
        addView(listView);
        // Starts the first load as soon as the page is built; refresh() later repeats this.
        listView.reload();
    }

    public void refresh() {
        // Before init() there is no list, so refresh() does nothing.
        if (listView != null) {
            listView.reload();
        }
    }

    public interface MessagePageListener {
        void onShowEmpty();

        void onShowContent();
    }
}
