/*
 * Looks up the activity's views by id in a layout root, assigns them to its fields and sends
 * clicks on the submit view to its onClick through a debouncing listener that drops rapid repeat
 * clicks. unbind clears the fields and the listener, and calling it a second time throws.
 */
package com.obvoto.careasy.weibao.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.weibao.R2;

public class WeiBaoWXAndBYProjectActivity_ViewBinding<T extends WeiBaoWXAndBYProjectActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View viewSubmit;

  public WeiBaoWXAndBYProjectActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The required lookups throw when the id is missing from the layout, naming the field in the
    // message.
    target.listView = Utils.findRequiredViewAsType(source, R2.id.listView, "field 'listView'", NoScrollListView.class);
    view = Utils.findRequiredView(source, R2.id.submit, "field 'submit' and method 'onClick'");
    target.submit = Utils.castView(view, R2.id.submit, "field 'submit'", BigButton.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.tvAdd = Utils.findRequiredViewAsType(source, R2.id.tv_add, "field 'tvAdd'", TextView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R2.id.et_content, "field 'etContent'", ContainsEmojiEditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end, so this check makes a second unbind fail instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;
    target.submit = null;
    target.tvAdd = null;
    target.etContent = null;

    viewSubmit.setOnClickListener(null);
    viewSubmit = null;

    this.target = null;
  }
}
