/*
 * Binds three views under source to the matching fields of a NewCarStatusActivity, and clears them
 * again.
 */
package com.obvoto.careasy.check.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.check.R;

public class NewCarStatusActivity_ViewBinding<T extends NewCarStatusActivity> implements Unbinder {
    protected T target;

    public NewCarStatusActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType looks up each id and casts it to the given class; the quoted
        // field name is used in its error if the view is missing.
        target.ll_fly_train = Utils.findRequiredViewAsType(source, R.id.ll_fly_train, "field 'll_fly_train'", LinearLayout.class);
        target.tv_fly_train = Utils.findRequiredViewAsType(source, R.id.tv_fly_train, "field 'tv_fly_train'", TextView.class);
        target.fly_train = Utils.findRequiredViewAsType(source, R.id.fly_train, "field 'fly_train'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // unbind nulls the same three fields and then target, so calling it a second time throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ll_fly_train = null;
        target.tv_fly_train = null;
        target.fly_train = null;

        this.target = null;
    }
}
