/*
 * Shows an order screen whose title text opens a dropdown list; picking an entry swaps which child
 * order fragment is visible in the container R.id.car_easy_rent_myorder. onCreateView wires the
 * header, loads the arrow icons, shows the first child, builds the popup, and only then registers
 * for the sticky ToMyOrderFinishEvent. After a half-second delay, that event resets the title to
 * the first entry and shows that child again. The three show methods share one pattern: create the
 * target lazily, add it on first use or show it later, and hide every other child field that is
 * non-null, so only the target is visible after each commit. The shared Handler holds those
 * delayed switches and is cleared in onDestroy.
 */
package com.obvoto.careasy.baselib.base.maintab.common.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseGovFragment;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.PopTitleAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.greencar.fragment.GreenCarOrderFragment;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ToMyOrderFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.fragment.GongWuOrderFragment;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.siwuperson.insurance.fragment.InsureOrderFragment;
import com.obvoto.careasy.baselib.siwuperson.myorder.fragment.PersonCarOrderFragment;
import com.obvoto.careasy.baselib.view.ShadowLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainGongwuAllOrderFragment extends BaseGovFragment {

    /**
     * Value of the "form_message" argument. Only the exact string "true" selects the header with a
     * visible back button; any other value, including a missing bundle, uses the status-bar margin
     * header.
     */
    private String formMessage;

    private RelativeLayout topLayout;//头布局

    private TextView titleView;

    private Drawable arrowUpDrawable;//向上箭头图标
    private Drawable arrowDownDrawable;

    /**
     * Entries of R.array.gongwu_order_style, loaded in setupPopup. Indices 0, 1 and 2 map to the
     * three show methods, and the title always displays one of these strings.
     */
    private String[] orderStyles;
    private GreenCarOrderFragment greenCarOrderFragment;

    /**
     * Runs the delayed switch from onReceiveEvent on the main thread. onDestroy removes every
     * pending callback, so none fires after the fragment is gone.
     */
    private Handler handler = new Handler();

    /**
     * Built once in setupPopup and reused for every toggle. The title click handler checks it for
     * null because initViews attaches that handler before the popup exists.
     */
    private PopupWindow titlePopup;//类别选择框

    private GongWuOrderFragment gongWuOrderFragment;

    private InsureOrderFragment insureOrderFragment;

    private PersonCarOrderFragment personCarOrderFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (null != bundle) {
            formMessage = bundle.getString("form_message");
        }
        View view = inflater.inflate(R.layout.car_easy_main_gongwu_order, container, false);
        // initViews needs formMessage already read. setupDrawables must run before setupPopup,
        // because setupPopup puts arrowDownDrawable on the title.
        initViews(view);
        setupDrawables();//向上向下的图标
        showGongWuOrder();//进来显示公务订单
        setupPopup();//初始化popoup
        // Registering last matters: a sticky event already posted is delivered during register,
        // and its delayed task reads orderStyles and titleView, which exist only after setupPopup
        // and initViews. The isRegistered check prevents a repeated onCreateView call from
        // registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clearing the sticky event stops it from being replayed to the next subscriber that
        // registers for it, such as a new instance of this screen.
        EventBus.getDefault().removeStickyEvent(ToMyOrderFinishEvent.class);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Sticky, so an event posted before this fragment registered is still delivered right after
     * registration. The switch runs 500 ms later on the Handler, so onDestroy can still cancel it.
     * The title is reset by hand because this path does not go through the list click handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(ToMyOrderFinishEvent event) {
        //切回公务订单
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                titleView.setText(orderStyles[0]);
                showGongWuOrder();
            }
        }, 500);
    }

    public void initViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.actionbar_title);
        topLayout = (RelativeLayout) rootView.findViewById(R.id.rl_top);
        //设置顶部的状态条
        if ("true".equals(formMessage)) {
            Button mBackBtn = (Button) rootView.findViewById(R.id.btn_title_back);
            Drawable backDrawable = getResources().getDrawable(R.drawable.zkml_image_selector_nav_back_normal_blue);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its minimum size.
            backDrawable.setBounds(0, 0, backDrawable.getMinimumWidth(), backDrawable.getMinimumHeight());
            mBackBtn.setCompoundDrawables(backDrawable, null, null, null);
            mBackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });
            mBackBtn.setVisibility(View.VISIBLE);
        } else {
            LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            headParams.setMargins(0, ShapeUtils.getStatusBarHeight(getActivity()), 0, 0);
            topLayout.setLayoutParams(headParams);
            Button mBackBtn = (Button) rootView.findViewById(R.id.btn_title_back);
            mBackBtn.setVisibility(View.INVISIBLE);
        }

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow icon mirrors the popup state: up while open, down while closed.
                // Closing also flips it in the dismiss listener.
                if (null != titlePopup){
                    if (titlePopup.isShowing()){
                        //正在显示
                        titleView.setCompoundDrawables(null,null,arrowDownDrawable,null);
                        titlePopup.dismiss();
                    }else{
                        //未显示
                        titleView.setCompoundDrawables(null,null,arrowUpDrawable,null);
                        // The popup is matched to the header width each time it opens, because the
                        // measured width is only known after layout.
                        titlePopup.setWidth(topLayout.getMeasuredWidth());
                        // From API 24, the height is set explicitly to the space below the header.
                        // For a 1920 px tall display and a header whose visible bottom is at 210
                        // px, the popup is 1710 px tall. Older versions keep the MATCH_PARENT
                        // height given at construction.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Rect visibleFrame = new Rect();
                            topLayout.getGlobalVisibleRect(visibleFrame);
                            int height = topLayout.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
                            titlePopup.setHeight(height);
                            titlePopup.showAsDropDown(topLayout);
                        }else{
                            titlePopup.showAsDropDown(topLayout);
                        }
                    }
                }
            }
        });
    }

    /**
     * Bounds are set for the same reason as the back icon: without them the arrows would not
     * appear as compound drawables.
     */
    private void setupDrawables(){
        arrowUpDrawable = getResources().getDrawable(R.drawable.car_easy_nav_upn_normal_blue);
        arrowUpDrawable.setBounds(0, 0, arrowUpDrawable.getMinimumWidth(), arrowUpDrawable.getMinimumHeight());

        arrowDownDrawable = getResources().getDrawable(R.drawable.car_easy_nav_down_normal_blue);
        arrowDownDrawable.setBounds(0, 0, arrowDownDrawable.getMinimumWidth(), arrowDownDrawable.getMinimumHeight());
    }

    /**
     * 类别选择
     */
    private void setupPopup() {
        // The array is copied into a list for PopTitleAdapter. Its first entry becomes the initial
        // title, matching the child that showGongWuOrder has already displayed.
        orderStyles = getResources().getStringArray(R.array.gongwu_order_style);
        List<String> tmpData = new ArrayList<>();
        for (String style : orderStyles) {
            tmpData.add(style);
        }
        titleView.setText(orderStyles[0]);//默认是第一项
        View popupView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.car_easy_rent_pop_title, null);

        // Focusable popup with MATCH_PARENT size. The title click handler later replaces the width
        // and, on API 24 and up, the height.
        titlePopup = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        titleView.setCompoundDrawables(null,null,arrowDownDrawable,null);
        // A non-null background together with setOutsideTouchable lets a touch outside the popup
        // dismiss it.
        titlePopup.setBackgroundDrawable(new ColorDrawable());
        titlePopup.setOutsideTouchable(true);
        //动画
        titlePopup.setAnimationStyle(R.style.PopupWindowAnimation);

        // Runs on every dismissal, whether by title toggle, item choice, tap on the main layout or
        // outside touch, so the arrow always returns to pointing down.
        titlePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                titleView.setCompoundDrawables(null,null,arrowDownDrawable,null);
            }
        });

        ListView listText = (ListView) popupView.findViewById(R.id.lv_selector);
        ShadowLinearLayout llMain = (ShadowLinearLayout) popupView.findViewById(R.id.ll_main);
        PopTitleAdapter popTitleAdapter = new PopTitleAdapter(getActivity(), tmpData);
        listText.setAdapter(popTitleAdapter);

        listText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The title takes the chosen string for any position, but only positions 0 to 2 switch
            // the child; a longer array would change the title without switching. The popup is
            // closed in every case.
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                titleView.setText(orderStyles[pos]);
                if (pos == 0){//公务订单
                    showGongWuOrder();
                }else if (pos == 1){
                    //保险购买
                    showInsureOrder();
                }else if (pos == 2){
                    //私务个人
                    showPersonCarOrder();
                }
                titlePopup.dismiss();
            }
        });
        // A tap on the popup's main layout that no list row consumes closes the popup without
        // changing the selection.
        llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titlePopup.dismiss();
            }
        });
    }

    /**
     * Creates insureOrderFragment on first call and adds it to the container; later calls only
     * show the existing instance. Other non-null children are hidden in the same transaction, so
     * only this one is visible after commit.
     */
    private void showInsureOrder() {
        if(null == insureOrderFragment){
            insureOrderFragment = new InsureOrderFragment();
        }
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // isAdded prevents adding the same instance twice, which the fragment manager rejects with
        // an exception.
        if(insureOrderFragment.isAdded()){
            fragmentTransaction.show(insureOrderFragment);
        }else{
            fragmentTransaction.add(R.id.car_easy_rent_myorder, insureOrderFragment);
        }
        if (null != gongWuOrderFragment){
            fragmentTransaction.hide(gongWuOrderFragment);
        }
        if (null != personCarOrderFragment){
            fragmentTransaction.hide(personCarOrderFragment);
        }
        if (null != greenCarOrderFragment){
            fragmentTransaction.hide(greenCarOrderFragment);
        }
        fragmentTransaction.commit();
    }

    /**
     * Same pattern for gongWuOrderFragment. This is the child shown when the screen opens, after
     * list position 0, and after a ToMyOrderFinishEvent.
     */
    private void showGongWuOrder() {
        if(null == gongWuOrderFragment){
            gongWuOrderFragment = new GongWuOrderFragment();
        }

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if(gongWuOrderFragment.isAdded()){
            fragmentTransaction.show(gongWuOrderFragment);
        }else{
            fragmentTransaction.add(R.id.car_easy_rent_myorder, gongWuOrderFragment);
        }
        if (null != insureOrderFragment){
            fragmentTransaction.hide(insureOrderFragment);
        }
        if (null != personCarOrderFragment){
            fragmentTransaction.hide(personCarOrderFragment);
        }
        if (null != greenCarOrderFragment){
            fragmentTransaction.hide(greenCarOrderFragment);
        }
        fragmentTransaction.commit();
    }

    /**
     * Same pattern for personCarOrderFragment, reached only from list position 2.
     */
    private void showPersonCarOrder() {
        if(null == personCarOrderFragment){
            personCarOrderFragment = new PersonCarOrderFragment();
        }
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if(personCarOrderFragment.isAdded()){
            fragmentTransaction.show(personCarOrderFragment);
        }else{
            fragmentTransaction.add(R.id.car_easy_rent_myorder, personCarOrderFragment);
        }
        if (null != gongWuOrderFragment){
            fragmentTransaction.hide(gongWuOrderFragment);
        }
        if (null != insureOrderFragment){
            fragmentTransaction.hide(insureOrderFragment);
        }
        if (null != greenCarOrderFragment){
            fragmentTransaction.hide(greenCarOrderFragment);
        }
        fragmentTransaction.commit();
    }
}
