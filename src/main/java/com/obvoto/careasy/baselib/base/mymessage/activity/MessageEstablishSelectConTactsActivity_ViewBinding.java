/*
 * Binds the confirm button to the activity's btnOk field and sends its clicks to onClick() through
 * a debouncing listener. unbind() clears the field, the listener and the target, and throws if
 * called a second time.
 */
package com.obvoto.careasy.baselib.base.mymessage.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;

/**
 * 选中联系人页面
 */

public class MessageEstablishSelectConTactsActivity_ViewBinding<T extends MessageEstablishSelectConTactsActivity> implements Unbinder {
    protected T target;
    private View btnOkView;

    public MessageEstablishSelectConTactsActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws at bind time if the layout lacks this view; the description
        // string names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onClick'");
        target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", BigButton.class);
        btnOkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.btnOk = null;

        btnOkView.setOnClickListener(null);
        btnOkView = null;

        // A null target is what marks the bindings as cleared for the check above.
        this.target = null;
    }
}
