/*
 * Binds NewCheckActivity's fields to views found in a root view and routes clicks from four of
 * them to the activity's onClick through debouncing listeners. The clickable views are kept in
 * fields so unbind can detach their listeners later. unbind clears every bound field and listener
 * and drops the target, and a second call throws.
 */
package com.obvoto.careasy.check.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.SwitchButton;
import com.obvoto.careasy.check.R;

public class NewCheckActivity_ViewBinding<T extends NewCheckActivity> implements Unbinder {
  /**
   * Activity whose fields are filled; set to null by unbind, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * Each of these four fields holds a view with a click listener so unbind can remove it; they are
   * not exposed to the activity.
   */
  private View viewMyHandSignature;

  private View viewPic;

  private View viewEditor;

  private View viewSubmit;

  public NewCheckActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup is required, so a view missing from the layout fails here with an error naming
    // the field rather than leaving a null field.
    target.editComment = Utils.findRequiredViewAsType(source, R.id.edit_comment, "field 'editComment'", EditText.class);
    target.noScrollGridView = Utils.findRequiredViewAsType(source, R.id.no_scroll_grid_view, "field 'noScrollGridView'", NoScrollGridView.class);
    // This view is both stored in a field and wired for clicks, so it is found once and then cast
    // to its type.
    view = Utils.findRequiredView(source, R.id.ll_my_hand_signature, "field 'llMyHandSignature' and method 'onClick'");
    target.llMyHandSignature = Utils.castView(view, R.id.ll_my_hand_signature, "field 'llMyHandSignature'", LinearLayout.class);
    viewMyHandSignature = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.swTransfer = Utils.findRequiredViewAsType(source, R.id.sw_transfer, "field 'swTransfer'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.iv_pic, "field 'ivPic' and method 'onClick'");
    target.ivPic = Utils.castView(view, R.id.iv_pic, "field 'ivPic'", ImageView.class);
    viewPic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llPic = Utils.findRequiredViewAsType(source, R.id.ll_pic, "field 'llPic'", LinearLayout.class);
    target.llShowSignature = Utils.findRequiredViewAsType(source, R.id.ll_show_signature, "field 'llShowSignature'", LinearLayout.class);
    // The edit and submit views only get click handlers; the activity keeps no field for them.
    view = Utils.findRequiredView(source, R.id.tv_editor, "method 'onClick'");
    viewEditor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.submit, "method 'onClick'");
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.editComment = null;
    target.noScrollGridView = null;
    target.llMyHandSignature = null;
    target.swTransfer = null;
    target.ivPic = null;
    target.llPic = null;
    target.llShowSignature = null;

    // Removing the listeners lets the views stop holding references back to the activity through
    // the click callbacks.
    viewMyHandSignature.setOnClickListener(null);
    viewMyHandSignature = null;
    viewPic.setOnClickListener(null);
    viewPic = null;
    viewEditor.setOnClickListener(null);
    viewEditor = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;

    this.target = null;
  }
}
