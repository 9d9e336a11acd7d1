/*
 * Connects three views under source to the matching fields of a NewCarStatusCompleteActivity, and
 * disconnects them later.
 */
package com.obvoto.careasy.check.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.check.R;

public class NewCarStatusCompleteActivity_ViewBinding<T extends NewCarStatusCompleteActivity> implements Unbinder {
    protected T target;

    public NewCarStatusCompleteActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each required lookup finds the id under source and casts it to the given class; the
        // quoted field name appears in the error when the view is missing.
        target.ll_fly_train = Utils.findRequiredViewAsType(source, R.id.ll_fly_train, "field 'll_fly_train'", LinearLayout.class);
        target.tv_fly_train = Utils.findRequiredViewAsType(source, R.id.tv_fly_train, "field 'tv_fly_train'", TextView.class);
        target.fly_train = Utils.findRequiredViewAsType(source, R.id.fly_train, "field 'fly_train'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Once the fields and target have been nulled, any repeated unbind call fails with
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ll_fly_train = null;
        target.tv_fly_train = null;
        target.fly_train = null;

        this.target = null;
    }
}
