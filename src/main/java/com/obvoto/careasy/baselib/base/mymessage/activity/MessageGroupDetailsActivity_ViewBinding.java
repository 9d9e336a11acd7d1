/*
 * Wires MessageGroupDetailsActivity's views from an inflated layout in one pass. Each required
 * view is looked up in source and stored into a field of target. Seven of them also get a
 * debounced click listener that forwards to target.onClick. Those seven views are kept in private
 * fields so unbind can detach their listeners later. unbind clears the target's view fields,
 * removes the listeners and drops the target, and it throws if the bindings were already cleared.
 */
package com.obvoto.careasy.baselib.base.mymessage.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.SqqSwitchButton;

/**
 * Generic over T so a subclass of the activity can reuse this binder; the view fields on T must be
 * accessible from this package for the direct assignments to compile.
 */
public class MessageGroupDetailsActivity_ViewBinding<T extends MessageGroupDetailsActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared at the end of unbind; a null value marks the bindings as
   * already cleared.
   */
  protected T target;

  /**
   * Holds the same view object assigned to target.rlMemberDetail, kept here so unbind can still
   * remove its listener after the target's field has been nulled.
   */
  private View memberDetailView;

  private View adminDetailView;

  private View searchChatView;

  private View clearView;

  private View modifyGroupNameView;

  private View dissolutionGroupView;

  private View quitGroupView;

  public MessageGroupDetailsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each view that has both a field and a click handler: it is found once, cast into
    // the field, saved in a private field, then given a listener.
    View view;
    // findRequiredViewAsType throws when the id is absent from source, and uses the quoted field
    // name in its message, so a layout missing any bound id fails at bind time rather than on
    // first use.
    target.tvMember = Utils.findRequiredViewAsType(source, R.id.tv_member, "field 'tvMember'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_member_detail, "field 'rlMemberDetail' and method 'onClick'");
    target.rlMemberDetail = Utils.castView(view, R.id.rl_member_detail, "field 'rlMemberDetail'", RelativeLayout.class);
    memberDetailView = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread has run its
    // re-enable, so a quick double tap reaches target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All seven listeners call the same target.onClick, which gets the clicked view as v and
        // has to tell the rows apart from that view.
        target.onClick(v);
      }
    });
    target.gridViewMember = Utils.findRequiredViewAsType(source, R.id.grid_view_member, "field 'gridViewMember'", NoScrollGridView.class);
    target.tvAdmin = Utils.findRequiredViewAsType(source, R.id.tv_admin, "field 'tvAdmin'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_admin_detail, "field 'rlAdminDetail' and method 'onClick'");
    target.rlAdminDetail = Utils.castView(view, R.id.rl_admin_detail, "field 'rlAdminDetail'", RelativeLayout.class);
    adminDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.gridViewAdmin = Utils.findRequiredViewAsType(source, R.id.grid_view_admin, "field 'gridViewAdmin'", NoScrollGridView.class);
    // swTransfer is bound as a plain field; this binder attaches no listener to it.
    target.swTransfer = Utils.findRequiredViewAsType(source, R.id.sw_transfer, "field 'swTransfer'", SqqSwitchButton.class);
    view = Utils.findRequiredView(source, R.id.rl_search_chat, "field 'rlSearchChat' and method 'onClick'");
    target.rlSearchChat = Utils.castView(view, R.id.rl_search_chat, "field 'rlSearchChat'", RelativeLayout.class);
    searchChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_clear, "field 'rlClear' and method 'onClick'");
    target.rlClear = Utils.castView(view, R.id.rl_clear, "field 'rlClear'", RelativeLayout.class);
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llAll = Utils.findRequiredViewAsType(source, R.id.ll_all, "field 'llAll'", LinearLayout.class);
    target.llAdmin = Utils.findRequiredViewAsType(source, R.id.ll_admin, "field 'llAdmin'", LinearLayout.class);
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_modify_group_name, "field 'llModifyGroupName' and method 'onClick'");
    target.llModifyGroupName = Utils.castView(view, R.id.ll_modify_group_name, "field 'llModifyGroupName'", LinearLayout.class);
    modifyGroupNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dissolution_group, "field 'tvDissolutionGroup' and method 'onClick'");
    target.tvDissolutionGroup = Utils.castView(view, R.id.tv_dissolution_group, "field 'tvDissolutionGroup'", TextView.class);
    dissolutionGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_quit_group, "field 'tvQuitGroup' and method 'onClick'");
    target.tvQuitGroup = Utils.castView(view, R.id.tv_quit_group, "field 'tvQuitGroup'", TextView.class);
    quitGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so the null check and every clearing step work on one reference.
    T target = this.target;
    // A second call finds target null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvMember = null;
    target.rlMemberDetail = null;
    target.gridViewMember = null;
    target.tvAdmin = null;
    target.rlAdminDetail = null;
    target.gridViewAdmin = null;
    target.swTransfer = null;
    target.rlSearchChat = null;
    target.rlClear = null;
    target.llAll = null;
    target.llAdmin = null;
    target.tvGroupName = null;
    target.llModifyGroupName = null;
    target.tvDissolutionGroup = null;
    target.tvQuitGroup = null;

    // Listeners are removed before each saved reference is dropped, so these views stop calling
    // into the activity after unbind even if the views themselves outlive it.
    memberDetailView.setOnClickListener(null);
    memberDetailView = null;
    adminDetailView.setOnClickListener(null);
    adminDetailView = null;
    searchChatView.setOnClickListener(null);
    searchChatView = null;
    clearView.setOnClickListener(null);
    clearView = null;
    modifyGroupNameView.setOnClickListener(null);
    modifyGroupNameView = null;
    dissolutionGroupView.setOnClickListener(null);
    dissolutionGroupView = null;
    quitGroupView.setOnClickListener(null);
    quitGroupView = null;

    // Cleared last so the check at the top detects any later call.
    this.target = null;
  }
}
