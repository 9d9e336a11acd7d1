/*
 * Manages a growing list of editable fee rows, each made of a name field, a worktime field and a
 * worktime fee field, inflated into a container. Each row is paired with a WeiBaoWeixiuFeeBean
 * that holds the row's view and its input fields, and that bean is kept in a caller-owned list.
 * Rows are added by the add button and removed by each row's delete icon, which takes out both the
 * view and the bean. showFeeList rebuilds rows for beans already in the list. One feeCount counter
 * is shared by every path, so each row gets a new, increasing sequence number.
 */
package com.obvoto.careasy.weibao.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.weibao.R;
import com.obvoto.careasy.weibao.bean.WeiBaoWeixiuFeeBean;

import java.util.List;

public class WeixiuFeeController {

    private ImageView addFeeButton;
    private LinearLayout feeContainer;
    /**
     * Starts at -1 and is always incremented before use, so the first row gets sequence 0. It
     * never goes down when a row is deleted.
     */
    private int feeCount = -1;

    public void bindAddButton(final Activity activity, final BaseFragment fragment,
                              View view, final List<WeiBaoWeixiuFeeBean> feeList) {
        // In this branch the views come from the given root view and are kept in the fields. The
        // activity branch below keeps them in local variables only, leaving the fields for
        // showFeeList to fill.
        if (fragment != null && view != null) {
            addFeeButton = view.findViewById(R.id.iv_add_weixiu_fee);
            feeContainer = view.findViewById(R.id.ll_weixiu_fee_root);
            addFeeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    feeCount++;
                    // addFeeRow returns early when the activity is null, so in this branch a click
                    // still increments the counter but adds no row.
                    addFeeRow(activity, fragment, feeContainer, feeCount, feeList);
                }
            });
        } else if (activity != null) {
            ImageView imgAddFee = activity.findViewById(R.id.iv_add_weixiu_fee);
            final LinearLayout feeLayout = activity.findViewById(R.id.ll_weixiu_fee_root);
            imgAddFee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    feeCount++;
                    addFeeRow(activity, fragment, feeLayout, feeCount, feeList);
                }
            });
        }
    }

    /**
     * The feeCount parameter hides the field and is the already-incremented value, so this method
     * does not change the counter.
     */
    private void addFeeRow(Activity activity, final BaseFragment fragment, final LinearLayout feeLayout,
                           int feeCount, final List<WeiBaoWeixiuFeeBean> feeList) {
        if (activity == null || feeLayout == null || feeList == null) {
            return;
        }
        final WeiBaoWeixiuFeeBean innerFeeBean = new WeiBaoWeixiuFeeBean();
        // The row is inflated without a parent and is attached to the container by addView at the
        // end.
        View view = LayoutInflater.from(activity).inflate(R.layout.weibao_weixiu_fee_detail_select, null);
        ImageView imgViewClose = view.findViewById(R.id.iv_delete_weixiu_fee);
        ContainsEmojiEditText edName = view.findViewById(R.id.ed_name);
        ContainsEmojiEditText edWorkTime = view.findViewById(R.id.ed_worktime);
        ContainsEmojiEditText edWorkTimeFee = view.findViewById(R.id.ed_worktime_fee);
        edWorkTime.setFilters(DecimalInputUtils.decimalInputFilters(edWorkTime, 6, 2));
        edWorkTimeFee.setFilters(DecimalInputUtils.decimalInputFilters(edWorkTimeFee, 6, 2));
        innerFeeBean.setView(view);
        innerFeeBean.setSequence(feeCount);
        innerFeeBean.setEdName(edName);
        innerFeeBean.setEdWorkTime(edWorkTime);
        innerFeeBean.setEdWorkTimeFee(edWorkTimeFee);


        imgViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view and the bean are removed together, so the container and the list stay
                // the same size.
                feeLayout.removeView(innerFeeBean.getView());
                feeList.remove(innerFeeBean);
            }
        });

        // The view is attached first and the bean is then added to the caller's list, so a row
        // appears in both places only when the whole setup has finished.
        feeLayout.addView(innerFeeBean.getView());
        feeList.add(innerFeeBean);
    }

    /**
     * Both looked-up IDs must exist in the activity's layout when the fields are still null.
     * Otherwise setOnClickListener below throws NullPointerException.
     */
    public void showFeeList(final Activity activity, final List<WeiBaoWeixiuFeeBean> feeList) {
        if (activity == null || feeList == null) {
            return;
        }
        if (addFeeButton == null) {
            addFeeButton = activity.findViewById(R.id.iv_add_weixiu_fee);
        }
        if (feeContainer == null) {
            feeContainer = activity.findViewById(R.id.ll_weixiu_fee_root);
        }

        // This replaces any click listener bindAddButton set on the same button. New rows from
        // here pass a null fragment.
        addFeeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feeCount++;
                addFeeRow(activity, null, feeContainer, feeCount, feeList);
            }
        });


        // Reuses the beans already in the list instead of creating new ones. Each bean gets a
        // fresh view filled from its stored name, worktime and fee, and is not added to the list
        // again.
        for (final WeiBaoWeixiuFeeBean weiBaoWeixiuFeeBean : feeList) {
            View view = LayoutInflater.from(activity).inflate(R.layout.weibao_weixiu_fee_detail_select, null);
            ImageView imgViewClose = view.findViewById(R.id.iv_delete_weixiu_fee);

            ContainsEmojiEditText edName = view.findViewById(R.id.ed_name);
            ContainsEmojiEditText edWorkTime = view.findViewById(R.id.ed_worktime);
            ContainsEmojiEditText edWorkTimeFee = view.findViewById(R.id.ed_worktime_fee);
            edWorkTime.setFilters(DecimalInputUtils.decimalInputFilters(edWorkTime, 6, 2));
            edWorkTimeFee.setFilters(DecimalInputUtils.decimalInputFilters(edWorkTimeFee, 6, 2));
            edName.setText(weiBaoWeixiuFeeBean.getName());
            edWorkTime.setText(weiBaoWeixiuFeeBean.getWorktime());
            edWorkTimeFee.setText(weiBaoWeixiuFeeBean.getWorktimeFee());
            weiBaoWeixiuFeeBean.setView(view);
            // Worked example: with two beans loaded and no earlier rows, they get sequences 0 and
            // 1. The next add click gives 2, and deleting a row and adding again gives 3.
            feeCount++;
            weiBaoWeixiuFeeBean.setSequence(feeCount);
            weiBaoWeixiuFeeBean.setEdName(edName);
            weiBaoWeixiuFeeBean.setEdWorkTime(edWorkTime);
            weiBaoWeixiuFeeBean.setEdWorkTimeFee(edWorkTimeFee);
            imgViewClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    feeContainer.removeView(weiBaoWeixiuFeeBean.getView());
                    feeList.remove(weiBaoWeixiuFeeBean);
                }
            });

            // Rows are appended in list order. The container is not cleared first, so any rows it
            // already holds stay in place.
            feeContainer.addView(weiBaoWeixiuFeeBean.getView());

        }
    }
}
