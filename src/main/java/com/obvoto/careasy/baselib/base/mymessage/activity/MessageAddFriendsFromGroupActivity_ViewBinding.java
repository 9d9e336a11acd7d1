/*
 * Binds the group list and the empty view into the group-picking screen's fields by resource id,
 * failing if either view is missing or of the wrong type. unbind() clears both fields and throws
 * if it is called a second time.
 */
package com.obvoto.careasy.baselib.base.mymessage.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;

public class MessageAddFriendsFromGroupActivity_ViewBinding<T extends MessageAddFriendsFromGroupActivity> implements Unbinder {
    protected T target;

    public MessageAddFriendsFromGroupActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is set to null at the end of the first unbind, so a repeat call lands here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.list = null;
        target.emptyView = null;

        this.target = null;
    }
}
