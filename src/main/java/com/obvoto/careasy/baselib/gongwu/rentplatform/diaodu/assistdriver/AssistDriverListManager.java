/*
 * Builds a non-scrolling list of assist-driver rows inside a given layout and updates an entry's
 * status once it is finished. setup creates the list view and an AssistDriverAdapter over the
 * caller's list. AssistDriverDialog calls updateOrderStatus after a successful submit; it marks
 * the matching entry END in that same list and refreshes the adapter passed in.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.assistdriver;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderCarBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.AssistDriverFinishBean;
import com.obvoto.careasy.baselib.view.NoScrollListView;

import java.util.List;
import java.util.Map;

public class AssistDriverListManager {

    /**
     * Static, so the list view from the latest setup call replaces earlier ones for every
     * instance.
     */
    private static NoScrollListView listView;

    private AssistDriverAdapter adapter;

    private AssistDriverListManager(){}

    /**
     * Each call returns a new manager, whose adapter field belongs to that instance only.
     */
    public static AssistDriverListManager getInstance(){
        return new AssistDriverListManager();
    }

    public void setup(final Context context, LinearLayout linearLayout, List<AssistDriverFinishBean> items, Map<String,Object> params){
        listView = new NoScrollListView(context);
        AbsListView.LayoutParams params1 = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(params1);
        // The height is set after the divider, which resets it to the drawable's own height. It is
        // in pixels, not dp.
        listView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.bg_ling)));
        listView.setDividerHeight(26);
        // The list view is appended after any children the layout already has.
        linearLayout.addView(listView);

        adapter = new AssistDriverAdapter(context,items,params);
        listView.setAdapter(adapter);
    }

    /**
     * Sets the first entry whose order-car id equals orderCarId to END and stops; null entries are
     * skipped. orderCarId must be non-null. The adapter is notified even when no entry matched or
     * items is null.
     */
    public void updateOrderStatus(List<AssistDriverFinishBean> items,String orderCarId,AssistDriverAdapter adapter){
        if (items != null){
            for (int i = 0;i < items.size() ;i++){
                if (items.get(i) != null){
                    String itemOrderCarId = items.get(i).getOrderCarBean().getOrderCarId();
                    if (orderCarId.equals(itemOrderCarId)){
                        OrderCarBean orderCarBean = items.get(i).getOrderCarBean();
                        // The bean is changed in place, so setting it back on the entry stores the
                        // same object.
                        orderCarBean.setOrderCarStatus("END");
                        items.get(i).setOrderCarBean(orderCarBean);
                        break;
                    }
                }
            }
        }

        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

}
