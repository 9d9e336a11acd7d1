/*
 * Binds the confirm button view to the activity's btnOk field and sends its clicks to onClick
 * through a debouncing listener. unbind clears the field, the listener and both references.
 */
package com.obvoto.careasy.baselib.base.mymessage.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;

public class MessageEstablishSearchMyFriendssActivity_ViewBinding<T extends MessageEstablishSearchMyFriendssActivity> implements Unbinder {
  protected T target;

  private View btnOkView;

  public MessageEstablishSearchMyFriendssActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when btn_ok is not in the layout.
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onClick'");
    target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", BigButton.class);
    btnOkView = view;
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
    // target is nulled at the end, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnOk = null;

    btnOkView.setOnClickListener(null);
    btnOkView = null;

    this.target = null;
  }
}
