/*
 * Hosts the "my orders" screen, where the action-bar title doubles as a drop-down menu that
 * chooses which order list is shown. The lists are fragments in the car_easy_rent_myorder
 * container. Switching adds the chosen fragment on first use, shows it after that and hides the
 * others, so each keeps its state while hidden. onCreate loads the arrow icons, builds the action
 * bar, recovers fragments after recreation and shows the first list; only then does it build the
 * popup, whose entries come from the gongwu_order_style array. The title arrow points up while the
 * popup is open and down otherwise.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.greencar.activity;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.PopTitleAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.greencar.fragment.GreenCarOrderFragment;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.fragment.GongWuOrderFragment;
import com.obvoto.careasy.baselib.siwuperson.insurance.fragment.InsureOrderFragment;
import com.obvoto.careasy.baselib.siwuperson.myorder.fragment.PersonCarOrderFragment;
import com.obvoto.careasy.baselib.view.ShadowLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity {

    private TextView titleView;

    private View dividerView;

    private PopupWindow popupWindow;

    /**
     * Popup labels; choosing position i in the list sets the title to tabTitles[i].
     */
    private String[] tabTitles;

    /**
     * Title arrows for the closed and the open popup.
     */
    private Drawable arrowDownDrawable, arrowUpDrawable;

    private GongWuOrderFragment gongWuOrderFragment;

    private PersonCarOrderFragment personCarOrderFragment;

    private InsureOrderFragment insureOrderFragment;

    private GreenCarOrderFragment greenCarOrderFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_rent_myorder);
        onSaved();
        initActionBar();
        // After recreation, the FragmentManager restores the fragments it had added; fetching them
        // by their class-name tags keeps the show methods from adding a second copy.
        if (savedInstanceState != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            gongWuOrderFragment = (GongWuOrderFragment) fragmentManager.findFragmentByTag(GongWuOrderFragment.class.getName());
            personCarOrderFragment = (PersonCarOrderFragment) fragmentManager.findFragmentByTag(PersonCarOrderFragment.class.getName());
            insureOrderFragment = (InsureOrderFragment) fragmentManager.findFragmentByTag(InsureOrderFragment.class.getName());
        }
        // The first list is shown before the popup exists; initPopup then sets the title to the
        // first entry to match.
        showGongWuOrder();
        initPopup();
    }

    private void onSaved() {
        arrowUpDrawable = getResources().getDrawable(R.drawable.car_easy_nav_upn_normal_blue);
        // setCompoundDrawables draws with each drawable's own bounds, so without these bounds the
        // arrow would have zero size and not appear.
        arrowUpDrawable.setBounds(0, 0, arrowUpDrawable.getMinimumWidth(), arrowUpDrawable.getMinimumHeight());
        arrowDownDrawable = getResources().getDrawable(R.drawable.car_easy_nav_down_normal_blue);
        arrowDownDrawable.setBounds(0, 0, arrowDownDrawable.getMinimumWidth(), arrowDownDrawable.getMinimumHeight());
    }

    private void initActionBar() {
        ActionBar actionBar = this.getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.car_easy_rentaction_bar_shenhe);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            View view = actionBar.getCustomView();
            titleView = (TextView) view.findViewById(R.id.actionbar_title);
            final RelativeLayout rlTop = (RelativeLayout) view.findViewById(R.id.rl_top);
            final Button btnBack = (Button) view.findViewById(R.id.btn_title_back);
            btnBack.setVisibility(View.VISIBLE);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    MyOrderActivity.this.finish();
                }
            });
            // Looked up in the activity layout, not the action-bar view; INVISIBLE keeps its space
            // in the layout.
            dividerView = findViewById(R.id.divider);
            dividerView.setVisibility(View.INVISIBLE);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // popupWindow is null until initPopup runs at the end of onCreate, so a click
                    // before that does nothing.
                    if (popupWindow != null) {
                        if (popupWindow.isShowing()) {
                            titleView.setCompoundDrawables(null, null, arrowDownDrawable, null);
                            popupWindow.dismiss();
                        } else {
                            titleView.setCompoundDrawables(null, null, arrowUpDrawable, null);
                            // The width is copied from the action-bar row each time the popup
                            // opens, since the measured width is known only after layout.
                            popupWindow.setWidth(rlTop.getMeasuredWidth());
                            popupWindow.showAsDropDown(rlTop);
                        }
                    }
                }
            });
        }
    }

    private void initPopup() {
        tabTitles = getResources().getStringArray(R.array.gongwu_order_style);
        List<String> data = new ArrayList<String>();
        for (String string : tabTitles) {
            data.add(string);
        }
        titleView.setText(tabTitles[0]);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.car_easy_rent_pop_title, null);
        // The last argument makes the popup focusable, so it takes key events such as back while
        // it is open.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        titleView.setCompoundDrawables(null, null, arrowDownDrawable, null);
        // A background drawable lets outside touches dismiss the popup on older platform versions,
        // where PopupWindow ignores them without one.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        // Runs on every way of closing (an item choice, a tap on llMain or an outside touch), so
        // the arrow always returns to pointing down.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                titleView.setCompoundDrawables(null, null, arrowDownDrawable, null);
            }
        });
        ListView lvSelector = (ListView) popupView.findViewById(R.id.lv_selector);
        ShadowLinearLayout llMain = (ShadowLinearLayout) popupView.findViewById(R.id.ll_main);
        lvSelector.setAdapter(new PopTitleAdapter(this, data));
        lvSelector.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                titleView.setText(tabTitles[position]);
                // Only positions 0 to 2 switch lists; any further array entry would change the
                // title alone.
                if (position == 0) {
                    showGongWuOrder();
                } else if (position == 1) {
                    showPersonCarOrder();
                } else if (position == 2) {
                    showInsureOrder();
                }
                popupWindow.dismiss();
            }
        });
        // A tap on the popup's root layout outside the list closes it without changing the
        // selection.
        llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }


    /**
     * 显示保险用车订单
     */
    private void showInsureOrder() {
        // Created lazily on first selection; the other two show methods follow the same pattern of
        // adding once, then showing one fragment and hiding the rest.
        if (insureOrderFragment == null) {
            insureOrderFragment = new InsureOrderFragment();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (insureOrderFragment.isAdded()) {
            fragmentTransaction.show(insureOrderFragment);
        } else {
            // onCreate uses this class-name tag to find the fragment again after recreation.
            fragmentTransaction.add(R.id.car_easy_rent_myorder, insureOrderFragment, InsureOrderFragment.class.getName());
        }
        if (gongWuOrderFragment != null) {
            fragmentTransaction.hide(gongWuOrderFragment);
        }
        if (personCarOrderFragment != null) {
            fragmentTransaction.hide(personCarOrderFragment);
        }
        if (greenCarOrderFragment != null) {
            fragmentTransaction.hide(greenCarOrderFragment);
        }
        // hide and show keep each fragment's views and state alive instead of replacing them.
        fragmentTransaction.commit();
    }

    /**
     * 显示公务用车订单
     */
    private void showGongWuOrder() {
        // Reuses the fragment recovered in onCreate when there is one.
        if (gongWuOrderFragment == null) {
            gongWuOrderFragment = new GongWuOrderFragment();
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (gongWuOrderFragment.isAdded()) {
            fragmentTransaction.show(gongWuOrderFragment);
        } else {
            fragmentTransaction.add(R.id.car_easy_rent_myorder, gongWuOrderFragment, GongWuOrderFragment.class.getName());
        }
        if (insureOrderFragment != null) {
            fragmentTransaction.hide(insureOrderFragment);
        }
        if (personCarOrderFragment != null) {
            fragmentTransaction.hide(personCarOrderFragment);
        }
        if (greenCarOrderFragment != null) {
            fragmentTransaction.hide(greenCarOrderFragment);
        }
        fragmentTransaction.commit();
    }

    /**
     * 显示私车订单
     */
    private void showPersonCarOrder() {
        if (personCarOrderFragment == null) {
            personCarOrderFragment = new PersonCarOrderFragment();
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (personCarOrderFragment.isAdded()) {
            fragmentTransaction.show(personCarOrderFragment);
        } else {
            fragmentTransaction.add(R.id.car_easy_rent_myorder, personCarOrderFragment, PersonCarOrderFragment.class.getName());
        }
        if (gongWuOrderFragment != null) {
            fragmentTransaction.hide(gongWuOrderFragment);
        }
        if (insureOrderFragment != null) {
            fragmentTransaction.hide(insureOrderFragment);
        }
        if (greenCarOrderFragment != null) {
            fragmentTransaction.hide(greenCarOrderFragment);
        }
        fragmentTransaction.commit();
    }

    /**
     * Only delegates to BaseActivity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
