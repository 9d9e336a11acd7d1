/*
 * Connects the group-creation screen's layout to its activity. The constructor looks up nine
 * required views in the source view and stores them in the activity's fields. For three of them
 * (the organisation row, the empty view and the confirm button) it also keeps a private reference
 * and installs a debouncing listener that forwards taps to the activity's onClick. unbind undoes
 * all of this once: it nulls the fields, detaches the three listeners and drops the target, so a
 * second call throws.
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
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.stickylistview.StickyListHeadersListView;

/**
 * Binds the group-creation screen's views into the activity's fields and routes taps on the
 * organisation row, the empty view and the confirm button to its onClick.
 */
public class MessageEstablishMainActivity_ViewBinding<T extends MessageEstablishMainActivity> implements Unbinder {
  /**
   * Kept so that unbind can clear the activity's fields. Its being null is how unbind detects that
   * the bindings were already cleared.
   */
  protected T target;

  /**
   * Kept as a plain View, apart from the casted field on the target, so that unbind can remove the
   * listener after that field is nulled.
   */
  private View viewOrganName;

  private View viewEmpty;

  private View viewOk;

  public MessageEstablishMainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // One local is reused for the three clickable views, each assigned just before its field, its
    // private reference and its listener are set.
    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or has another type. The
    // quoted text only names the field in that error.
    target.query = Utils.findRequiredViewAsType(source, R.id.query, "field 'query'", AutoCompleteTextView.class);
    target.tvCompanyFirstName = Utils.findRequiredViewAsType(source, R.id.tv_company_first_name, "field 'tvCompanyFirstName'", TextView.class);
    target.tvCompany = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tvCompany'", AlwaysMarqueeTextView.class);
    target.tvCompanyNum = Utils.findRequiredViewAsType(source, R.id.tv_company_num, "field 'tvCompanyNum'", TextView.class);
    target.tvMyAllGroup = Utils.findRequiredViewAsType(source, R.id.tv_my_all_group, "field 'tvMyAllGroup'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", StickyListHeadersListView.class);
    view = Utils.findRequiredView(source, R.id.ll_organ_name, "field 'llOrganName' and method 'onClick'");
    target.llOrganName = Utils.castView(view, R.id.ll_organ_name, "field 'llOrganName'", LinearLayout.class);
    viewOrganName = view;
    // A DebouncingOnClickListener drops further clicks until its posted reset runs on the main
    // thread, so a fast double tap reaches onClick once.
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
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onClick'");
    target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", BigButton.class);
    viewOk = view;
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
    // Guards against a second unbind, or an unbind after a failed bind, by throwing instead of
    // touching cleared references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.query = null;
    target.tvCompanyFirstName = null;
    target.tvCompany = null;
    target.tvCompanyNum = null;
    target.tvMyAllGroup = null;
    target.list = null;
    target.llOrganName = null;
    target.emptyView = null;
    target.btnOk = null;

    // The listeners hold the activity through the anonymous classes, so they are detached before
    // the references are dropped.
    viewOrganName.setOnClickListener(null);
    viewOrganName = null;
    viewEmpty.setOnClickListener(null);
    viewEmpty = null;
    viewOk.setOnClickListener(null);
    viewOk = null;

    this.target = null;
  }
}
