/*
 * Connects the member list activity to its layout: it looks up the list, the confirm button and
 * the bottom bar by id and stores them in the activity's fields. The confirm button's clicks go
 * through ButterKnife's DebouncingOnClickListener to the activity's onClick, which suppresses
 * rapid repeated clicks. unbind clears the fields and the listener, and a second call throws
 * IllegalStateException.
 */
package com.obvoto.careasy.baselib.base.mymessage.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.view.stickylistview.StickyListHeadersListView;

public class MessageGroupUserDetailActivity_ViewBinding<T extends MessageGroupUserDetailActivity> implements Unbinder {
  protected T target;

  private View btnOkView;

  public MessageGroupUserDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", StickyListHeadersListView.class);
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onClick'");
    target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", BigButton.class);
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.list = null;
    target.btnOk = null;
    target.rlBottom = null;

    // The listener is removed through the saved view so that it no longer holds the activity once
    // the fields are nulled.
    btnOkView.setOnClickListener(null);
    btnOkView = null;

    this.target = null;
  }
}
