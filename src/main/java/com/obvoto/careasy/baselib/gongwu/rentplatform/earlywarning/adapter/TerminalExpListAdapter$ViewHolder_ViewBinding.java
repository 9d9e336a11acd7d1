/*
 * Fills the six TextView fields of a TerminalExpListAdapter.ViewHolder from a row view and clears
 * them on unbind. Each lookup goes through findRequiredViewAsType, which checks that the id exists
 * and has the expected type, and names the quoted field if it does not.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.personalcar.R;

public class TerminalExpListAdapter$ViewHolder_ViewBinding<T extends TerminalExpListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public TerminalExpListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mCarNoTv = Utils.findRequiredViewAsType(source, R.id.car_no_tv, "field 'mCarNoTv'", TextView.class);
    target.mUnitShowTv = Utils.findRequiredViewAsType(source, R.id.unit_show_tv, "field 'mUnitShowTv'", TextView.class);
    target.mExpTypeShowTv = Utils.findRequiredViewAsType(source, R.id.exp_type_show_tv, "field 'mExpTypeShowTv'", TextView.class);
    target.mTerminalNoShowTv = Utils.findRequiredViewAsType(source, R.id.terminal_no_show_tv, "field 'mTerminalNoShowTv'", TextView.class);
    target.mWarningTimeShowTv = Utils.findRequiredViewAsType(source, R.id.warning_time_show_tv, "field 'mWarningTimeShowTv'", TextView.class);
    target.mSitesShowTv = Utils.findRequiredViewAsType(source, R.id.sites_show_tv, "field 'mSitesShowTv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second unbind because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCarNoTv = null;
    target.mUnitShowTv = null;
    target.mExpTypeShowTv = null;
    target.mTerminalNoShowTv = null;
    target.mWarningTimeShowTv = null;
    target.mSitesShowTv = null;

    // Clearing target releases the holder and marks the binding as spent.
    this.target = null;
  }
}
