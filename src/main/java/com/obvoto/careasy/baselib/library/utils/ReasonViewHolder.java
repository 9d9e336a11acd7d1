/*
 * Shows or hides a reason row and its divider together, after finding both by id in an Activity or
 * an inflated View; the init methods and the other setters forward to these steps.
 */
package com.obvoto.careasy.baselib.library.utils;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.obvoto.careasy.baselib.R;

public class ReasonViewHolder {

    private LinearLayout reasonLayout;
    private View divider;

    public void bindActivity(Activity activity){
        reasonLayout = (LinearLayout) activity.findViewById(R.id.ll_reason);
        divider = activity.findViewById(R.id.divide_reason);
    }

    public void bindView(View view){
        reasonLayout = (LinearLayout) view.findViewById(R.id.ll_reason);
        divider = view.findViewById(R.id.divide_reason);
    }

    /**
     * The null checks let this run before any bind, or on a layout lacking either id, with no
     * effect on the missing view. GONE also frees the space the views take.
     */
    public void setReasonHidden(boolean hidden){
        if (hidden) {
            if(null != reasonLayout)
                reasonLayout.setVisibility(View.GONE);
            if(null != divider)
                divider.setVisibility(View.GONE);
        } else {
            if(null != reasonLayout)
                reasonLayout.setVisibility(View.VISIBLE);
            if(null != divider)
                divider.setVisibility(View.VISIBLE);
        }
    }

    public void init(Activity activity) {
        bindActivity(activity);
    }

    public void init(View view) {
        bindView(view);
    }

    public void setHidden(boolean hidden) {
        setReasonHidden(hidden);
    }

    /**
     * Same as setHidden: true hides both the row and the divider.
     */
    public void setHideReason(boolean hidden) {
        setReasonHidden(hidden);
    }

    /** An optional reason is not asked for, so its row is hidden. */
    public void setOptional(boolean optional) {
        setReasonHidden(optional);
    }

    /** Callers pass whether the reason is left out (their "noReason" flag): true hides the row. */
    public void setReasonVisible(boolean noReason) {
        setReasonHidden(noReason);
    }
}
