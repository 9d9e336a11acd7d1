/*
 * Lists notices for one category through a NotificationAnnouncementViewModel in a
 * MyMessageListView. bind() stores the category and deploySign, and init() must come after it,
 * because it reads both to build and filter the view model before the first load.
 */
package com.obvoto.careasy.baselib.base.mymessage.page;

import android.content.Context;
import android.widget.FrameLayout;

import com.obvoto.careasy.baselib.base.mymessage.MyMessageListView;
import com.obvoto.careasy.baselib.base.mymessage.adapter.NotificationAdapter;
import com.obvoto.careasy.baselib.base.mymessage.viewmodel.NotificationAnnouncementViewModel;

/**
 * The notices of one category (system notices or bulletins).
 */
public class NotificationAnnouncementPage extends FrameLayout {

    private String category;
    private String deploySign;
    private MyMessageListView<NotificationAnnouncementViewModel, NotificationAdapter> listView;

    public NotificationAnnouncementPage(Context context) {
        super(context);
    }

    public void bind(String category, String deploySign) {
        this.category = category;
        this.deploySign = deploySign;
    }

    public void init() {
        // The category goes both to the constructor and to setFilter, along with deploySign.
        NotificationAnnouncementViewModel<NotificationAdapter> viewModel = new NotificationAnnouncementViewModel<>(getContext(), category);
        viewModel.setFilter(category, deploySign);
        listView = new MyMessageListView<>(getContext(), viewModel, true, true, true);
        addView(listView);
        listView.reload();
    }

    public void refresh() {
        // Does nothing when init() has not run.
        if (listView != null) {
            listView.reload();
        }
    }
}
