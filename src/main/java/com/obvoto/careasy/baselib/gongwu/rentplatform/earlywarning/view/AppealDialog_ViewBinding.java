/*
 * Links AppealDialog's view fields to the inflated layout and sends both button clicks to its
 * onViewClicked, then undoes all of this on unbind.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;

public class AppealDialog_ViewBinding<T extends AppealDialog> implements Unbinder {
    protected T target;

    private View cancleBtnView;

    private View confirmBtnView;

    public AppealDialog_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing from the layout or the view has another type, so
        // the layout must hold all four ids.
        target.mAppealInfoTv = Utils.findRequiredViewAsType(source, R.id.appeal_info_tv, "field 'mAppealInfoTv'", TextView.class);
        target.mAppealEdt = Utils.findRequiredViewAsType(source, com.obvoto.careasy.baselib.R.id.appeal_edt, "field 'mAppealEdt'", ContainsEmojiEditText.class);
        view = Utils.findRequiredView(source, R.id.cancle_btn, "field 'mCancleBtn' and method 'onViewClicked'");
        target.mCancleBtn = Utils.castView(view, R.id.cancle_btn, "field 'mCancleBtn'", Button.class);
        cancleBtnView = view;
        // The debouncing listener drops a repeat click that arrives before the main thread has
        // handled the first one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, com.obvoto.careasy.baselib.R.id.confirm_btn, "field 'mConfirmBtn' and method 'onViewClicked'");
        target.mConfirmBtn = Utils.castView(view, com.obvoto.careasy.baselib.R.id.confirm_btn, "field 'mConfirmBtn'", Button.class);
        confirmBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one clears target at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mAppealInfoTv = null;
        target.mAppealEdt = null;
        target.mCancleBtn = null;
        target.mConfirmBtn = null;

        // Listeners are removed before the view references are dropped, so the buttons no longer
        // hold this binding or the dialog.
        cancleBtnView.setOnClickListener(null);
        cancleBtnView = null;
        confirmBtnView.setOnClickListener(null);
        confirmBtnView = null;

        this.target = null;
    }
}
