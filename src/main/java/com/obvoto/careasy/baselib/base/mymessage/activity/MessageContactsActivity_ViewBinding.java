/*
 * Connects MessageContactsActivity's views to its fields and routes clicks on the organisation
 * row, the group entry and the empty view to its onClick, following ButterKnife's Unbinder
 * contract. The constructor binds five plain views by type. For each of the three clickable views
 * it finds the view, casts it into the field, keeps a private reference and attaches a debouncing
 * listener. unbind nulls all eight fields, detaches the three listeners through the kept
 * references, then clears target. Because of that, a second call throws.
 */
package com.obvoto.careasy.baselib.base.mymessage.activity;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.stickylistview.StickyListHeadersListView;

public class MessageContactsActivity_ViewBinding<T extends MessageContactsActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the listener after the activity's own field has been nulled.
   */
  private View viewOrganName;

  private View viewMyAllGroup;

  private View viewEmpty;

  public MessageContactsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with a message naming the field if the id is absent, so every
    // one of these views must exist in the layout.
    target.query = Utils.findRequiredViewAsType(source, R.id.query, "field 'query'", AutoCompleteTextView.class);
    target.tvCompanyFirstName = Utils.findRequiredViewAsType(source, R.id.tv_company_first_name, "field 'tvCompanyFirstName'", TextView.class);
    target.tvCompany = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tvCompany'", AlwaysMarqueeTextView.class);
    target.tvCompanyNum = Utils.findRequiredViewAsType(source, R.id.tv_company_num, "field 'tvCompanyNum'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", StickyListHeadersListView.class);
    // The description names both the field and onClick, so a failure message shows which binding
    // needed the view.
    view = Utils.findRequiredView(source, R.id.ll_organ_name, "field 'llOrganName' and method 'onClick'");
    target.llOrganName = Utils.castView(view, R.id.ll_organ_name, "field 'llOrganName'", LinearLayout.class);
    viewOrganName = view;
    // Debouncing drops a click that arrives while an earlier one is still being handled, which
    // stops a double tap from, for example, firing two friend reloads from the empty view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_all_group, "field 'tvMyAllGroup' and method 'onClick'");
    target.tvMyAllGroup = Utils.castView(view, R.id.tv_my_all_group, "field 'tvMyAllGroup'", TextView.class);
    viewMyAllGroup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView' and method 'onClick'");
    target.emptyView = Utils.castView(view, R.id.empty_view, "field 'emptyView'", LinearLayout.class);
    viewEmpty = view;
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
    // target serves as the bound flag: null means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.query = null;
    target.tvCompanyFirstName = null;
    target.tvCompany = null;
    target.tvCompanyNum = null;
    target.list = null;
    target.llOrganName = null;
    target.tvMyAllGroup = null;
    target.emptyView = null;

    viewOrganName.setOnClickListener(null);
    viewOrganName = null;
    viewMyAllGroup.setOnClickListener(null);
    viewMyAllGroup = null;
    viewEmpty.setOnClickListener(null);
    viewEmpty = null;

    // Clearing target last marks this binder as used, so any later unbind call fails the check
    // above.
    this.target = null;
  }
}
