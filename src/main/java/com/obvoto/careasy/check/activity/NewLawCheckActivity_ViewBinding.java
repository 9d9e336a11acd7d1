/*
 * Wires a NewLawCheckActivity to its layout: the constructor looks up each view in source, stores
 * it in the matching target field, and gives the clickable ones debounced listeners that all
 * forward to target.onClick. Clickable views are also kept in private fields so unbind can detach
 * their listeners. unbind nulls every target field, removes the listeners and clears target, so it
 * can run only once.
 */
package com.obvoto.careasy.check.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.SwitchButton;
import com.obvoto.careasy.check.R;

/**
 * The type parameter lets the same binding serve subclasses of the activity.
 */
public class NewLawCheckActivity_ViewBinding<T extends NewLawCheckActivity> implements Unbinder {
  protected T target;

  /**
   * Clickable views are held only so unbind can remove their listeners.
   */
  private View viewMyHandSignature;

  private View viewPic;

  private View viewChecker;

  private View viewEditor;

  private View viewSubmit;

  private View viewCheckEnd;

  private View viewCheckContinue;

  public NewLawCheckActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Required lookups throw with a message naming the field when the view is missing or of the
    // wrong type.
    target.editComment = Utils.findRequiredViewAsType(source, R.id.edit_comment, "field \'editComment\'", EditText.class);
    target.noScrollGridView = Utils.findRequiredViewAsType(source, R.id.no_scroll_grid_view, "field \'noScrollGridView\'", NoScrollGridView.class);
    // A view that is both a field and a click target is looked up once, then cast for the field.
    view = Utils.findRequiredView(source, R.id.ll_my_hand_signature, "field \'llMyHandSignature\' and method \'onClick\'");
    target.llMyHandSignature = Utils.castView(view, R.id.ll_my_hand_signature, "field \'llMyHandSignature\'", LinearLayout.class);
    viewMyHandSignature = view;
    // ButterKnife's debouncing listener drops further clicks, across all such listeners, until the
    // current one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.swTransfer = Utils.findRequiredViewAsType(source, R.id.sw_transfer, "field \'swTransfer\'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.iv_pic, "field \'ivPic\' and method \'onClick\'");
    target.ivPic = Utils.castView(view, R.id.iv_pic, "field \'ivPic\'", ImageView.class);
    viewPic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llPic = Utils.findRequiredViewAsType(source, R.id.ll_pic, "field \'llPic\'", LinearLayout.class);
    target.llShowSignature = Utils.findRequiredViewAsType(source, R.id.ll_show_signature, "field \'llShowSignature\'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_checker, "field \'tvChecker\' and method \'onClick\'");
    target.tvChecker = Utils.castView(view, R.id.tv_checker, "field \'tvChecker\'", TextView.class);
    viewChecker = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llChecker = Utils.findRequiredViewAsType(source, R.id.ll_checker, "field \'llChecker\'", LinearLayout.class);
    target.ivCheckEnd = Utils.findRequiredViewAsType(source, R.id.iv_check_end, "field \'ivCheckEnd\'", ImageView.class);
    target.ivCheckContinue = Utils.findRequiredViewAsType(source, R.id.iv_check_continue, "field \'ivCheckContinue\'", ImageView.class);
    target.llCheckProcedure = Utils.findRequiredViewAsType(source, R.id.ll_check_procedure, "field \'llCheckProcedure\'", LinearLayout.class);
    // These four views are bound only for clicks, so the activity gets no field for them.
    view = Utils.findRequiredView(source, R.id.tv_editor, "method \'onClick\'");
    viewEditor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.submit, "method \'onClick\'");
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_check_end, "method \'onClick\'");
    viewCheckEnd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_check_continue, "method \'onClick\'");
    viewCheckContinue = view;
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
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references to the bound views.
    target.editComment = null;
    target.noScrollGridView = null;
    target.llMyHandSignature = null;
    target.swTransfer = null;
    target.ivPic = null;
    target.llPic = null;
    target.llShowSignature = null;
    target.tvChecker = null;
    target.llChecker = null;
    target.ivCheckEnd = null;
    target.ivCheckContinue = null;
    target.llCheckProcedure = null;

    // Each listener is removed before its reference is dropped.
    viewMyHandSignature.setOnClickListener(null);
    viewMyHandSignature = null;
    viewPic.setOnClickListener(null);
    viewPic = null;
    viewChecker.setOnClickListener(null);
    viewChecker = null;
    viewEditor.setOnClickListener(null);
    viewEditor = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewCheckEnd.setOnClickListener(null);
    viewCheckEnd = null;
    viewCheckContinue.setOnClickListener(null);
    viewCheckContinue = null;

    // Clearing target is what the check at the start of unbind relies on.
    this.target = null;
  }
}
