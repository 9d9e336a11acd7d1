/*
 * Binds the friend-request screen's views into its fields by resource id, with a typed check that
 * fails if a view is missing or of the wrong class. It routes the submit button's clicks to
 * target.onClick() through a debouncing listener. unbind() undoes all of this and may run only
 * once.
 */
package com.obvoto.careasy.baselib.base.mymessage.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.SwitchButton;

public class MessageAddFriendsActivity_ViewBinding<T extends MessageAddFriendsActivity> implements Unbinder {
    protected T target;

    private View viewSubmit;

    public MessageAddFriendsActivity_ViewBinding(T target, View source) {
        this.target = target;

        View view;
        target.tvVerificationMsg = Utils.findRequiredViewAsType(source, R.id.tv_verification_msg, "field 'tvVerificationMsg'", ContainsEmojiEditText.class);
        target.tvDuty = Utils.findRequiredViewAsType(source, R.id.tv_duty, "field 'tvDuty'", TextView.class);
        target.swTransfer = Utils.findRequiredViewAsType(source, R.id.sw_transfer, "field 'swTransfer'", SwitchButton.class);
        view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
        target.submit = Utils.castView(view, R.id.submit, "field 'submit'", BigButton.class);
        // Kept so that unbind can detach the click listener.
        viewSubmit = view;
        // The debouncing listener drops rapid repeat taps, so one tap gives one onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is set to null at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvVerificationMsg = null;
        target.tvDuty = null;
        target.swTransfer = null;
        target.submit = null;

        viewSubmit.setOnClickListener(null);
        viewSubmit = null;

        this.target = null;
    }
}
