/*
 * Hosts the chat message list and a header item that opens a popup menu for starting a group chat,
 * adding friends or opening contacts. The "imShowChatGroupAuthSwitch" value in the "user_info_car"
 * preferences decides whether that header item is shown. The value is read once when the view is
 * built and again each time a LoginImFinishEvent arrives. The fragment subscribes to EventBus in
 * initData and unsubscribes in onDestroy, and a NoticeEvent makes the message page refresh.
 * initView must assign preferences before calling initViews, because initViews reads another
 * switch from the same preferences.
 */
package com.obvoto.careasy.organaffairs.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.chatui.bean.NoticeEvent;
import com.obvoto.careasy.baselib.base.login.bean.LoginImFinishEvent;
import com.obvoto.careasy.baselib.base.mymessage.activity.MessageAddFriendsMainActivity;
import com.obvoto.careasy.baselib.base.mymessage.activity.MessageContactsActivity;
import com.obvoto.careasy.baselib.base.mymessage.activity.MessageStartGroupChatActivity;
import com.obvoto.careasy.baselib.base.mymessage.page.MainMyMessagePage;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.organaffairs.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageFragment extends DecorateFragment {

    /**
     * Created and added to the content frame in initViews. The NoticeEvent handler calls it
     * without a null check, so it must exist before any such event is delivered.
     */
    private MainMyMessagePage messagePage;
    /**
     * Assigned in initView and reused by initViews and by the LoginImFinishEvent handler.
     */
    private SharedPreferences preferences;
    /**
     * Only the exact, case-sensitive string "YES" shows messageLayout. An empty, missing or "yes"
     * value hides it.
     */
    private String chatGroupAuthSwitch;
    private String loginAuthSwitch;
    private LinearLayout weatherLayout;
    private RelativeLayout messageLayout;
    /**
     * Built once in initViews and reused across header clicks. A click shows it if it is hidden
     * and dismisses it if it is showing.
     */
    private PopupWindow popupWindow;

    @Override
    protected int getLayoutId() {
        return R.layout.organaffairs_fragment_message;
    }

    @Override
    protected int getHeaderViewId() {
        return R.id.state_bar_view;
    }

    @Override
    protected void initView() {
        super.initView();
        // This must run before initViews, which dereferences preferences when it reads
        // imLoginAuthSwitch.
        preferences = CommonUtils.getPreferences(getActivity(),
                "user_info_car");
        chatGroupAuthSwitch = preferences.getString(
                "imShowChatGroupAuthSwitch", "");
        initViews();
        // A missing key yields "" from the default, which fails the first test and hides the
        // header item (GONE). A stored "NO" passes the first test but fails equals, so it is
        // hidden too.
        if (!JsonUtils.isEmpty(chatGroupAuthSwitch)
                && TextUtils.equals("YES", chatGroupAuthSwitch)) {
            messageLayout.setVisibility(View.VISIBLE);
        } else {
            messageLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // EventBus rejects registering the same subscriber twice, so the guard keeps a repeated
        // initData call from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    /**
     * Delivered on the main thread because refresh works on views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(NoticeEvent event) {
        if (event != null) {
            messagePage.refresh();
        }
    }

    private void initViews() {
        weatherLayout = rootView.findViewById(R.id.weather_linear);

        messageLayout = rootView.findViewById(R.id.rl_meaasge);
        weatherLayout.setVisibility(View.INVISIBLE);
        // The click toggles the popup. When it opens, it takes the header's measured width, so the
        // menu lines up under the header item.
        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != popupWindow) {

                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        // The measured width is only set after layout, which has finished by the
                        // time a user can click.
                        popupWindow.setWidth(messageLayout.getMeasuredWidth());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            //适配 android N 版本
                            Rect rect = new Rect();
                            messageLayout.getGlobalVisibleRect(rect);
                            popupWindow.showAsDropDown(messageLayout);
                        } else {
                            popupWindow.showAsDropDown(messageLayout);
                        }
                    }


                }

            }
        });
        // The popup is inflated with no parent and is focusable (last constructor argument).
        // Together with the background drawable and outside-touchable setting below, a touch
        // outside the popup dismisses it.
        LayoutInflater mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View top = mLayoutInflater.inflate(R.layout.car_easy_rent_pop_title_message, null);
        popupWindow = new PopupWindow(top,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow
                .setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);

        //动画效果
        popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        LinearLayout ll_start_group = top.findViewById(R.id.ll_start_group);
        LinearLayout ll_add_friend = top.findViewById(R.id.ll_add_friend);
        LinearLayout ll_contacts = top.findViewById(R.id.ll_contacts);
        LinearLayout ll_main = top.findViewById(R.id.ll_main);
        // The outer container gets a stroked rectangle background. Its dp sizes are converted to
        // pixels for the screen density.
        ll_main.setBackgroundDrawable(ShapeUtils.createStrokedShape(GradientDrawable.RECTANGLE, getResources().getColor(R.color.white), DensityUtils.dpToPx(getActivity(), 2.0F), DensityUtils.dpToPx(getActivity(), 1.0F), getResources().getColor(R.color.bg)));
        // These four rows report to this fragment's onClick, which tells them apart by view id.
        ll_main.setOnClickListener(this);
        ll_start_group.setOnClickListener(this);
        ll_add_friend.setOnClickListener(this);
        ll_contacts.setOnClickListener(this);


        TextView actionBarTitile = rootView.findViewById(R.id.actionbar_title);
        actionBarTitile.setText("消息");
        RelativeLayout rl_top = rootView.findViewById(R.id.rl_top);
        FrameLayout content_page_fl = rootView.findViewById(R.id.content_page_fl);
        // The page is built and initialised before it is attached, so it is ready when first laid
        // out.
        messagePage = new MainMyMessagePage(getActivity());
        messagePage.init();
        content_page_fl.addView(messagePage);

        loginAuthSwitch = preferences.getString(
                "imLoginAuthSwitch", "");
        if (!JsonUtils.isEmpty(loginAuthSwitch)
                && TextUtils.equals("YES", loginAuthSwitch)) {
            rl_top.setVisibility(View.VISIBLE);
        } else {
            rl_top.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * This pairs with the registration in initData. The isRegistered check avoids unregistering a
     * fragment that never registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {

            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * After the IM login finishes the stored switch may have changed, so it is read again.
     * messageLayout is null-checked because the event can arrive before initViews has run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(LoginImFinishEvent loginImFinishEvent) {
        if (loginImFinishEvent != null) {
            chatGroupAuthSwitch = preferences.getString(
                    "imShowChatGroupAuthSwitch", "");
            if (messageLayout != null && !JsonUtils.isEmpty(chatGroupAuthSwitch)
                    && TextUtils.equals("YES", chatGroupAuthSwitch)) {
                messageLayout.setVisibility(View.VISIBLE);
            } else if (messageLayout != null) {
                messageLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each menu row starts its screen and then closes the popup. The outer container ll_main only
     * closes it, so a tap on empty menu space dismisses the menu.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_main) {
            popupWindow.dismiss();
        } else if (id == R.id.ll_start_group) {
            startActivity(new Intent(getActivity(), MessageStartGroupChatActivity.class));
            popupWindow.dismiss();
        } else if (id == R.id.ll_add_friend) {
            startActivity(new Intent(getActivity(), MessageAddFriendsMainActivity.class));
            popupWindow.dismiss();
        } else if (id == R.id.ll_contacts) {
            startActivity(new Intent(getActivity(), MessageContactsActivity.class));
            popupWindow.dismiss();
        }

    }
}
