/*
 * Hosts the message-centre page as the fragment's whole view and reloads it whenever a NoticeEvent
 * is posted on the default EventBus. The subscription lasts only from onStart to onStop, so an
 * event posted while the fragment is stopped causes no reload and is not replayed later.
 */
package com.obvoto.careasy.baselib.base.mymessage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.chatui.bean.NoticeEvent;
import com.obvoto.careasy.baselib.base.mymessage.page.MainMyMessagePage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The message tab of the home screen: the message centre (MainMyMessagePage), reloaded when a push
 * arrives (NoticeEvent).
 */
public class NewMessagejumpFragment extends BaseFragment {

    private MainMyMessagePage messagePage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // A new page is built on every onCreateView, and init() loads it once right away.
        messagePage = new MainMyMessagePage(getActivity());
        messagePage.init();
        return messagePage;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run again after onStop, and EventBus rejects registering the same subscriber
        // twice, so the check keeps a second registration from throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering here pairs with the registration in onStart, so the fragment receives no
        // events while it is stopped.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because refresh() touches views; a null event or a view not yet
     * built is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(NoticeEvent event) {
        if (event != null && messagePage != null) {
            messagePage.refresh();
        }
    }
}
