/*
 * Looks up twelve views in the given root and stores them in the target activity's fields, four
 * per route column: a container, mileage, minutes and name for each of left, middle and right.
 * unbind clears the same twelve fields and then the target, so a binding can be undone only once.
 */
package com.obvoto.careasy.holidaytravel.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.personalcar.R;

/** Binds the route tabs of the holiday route screen (ButterKnife). */
public class HolidayChooseRouteActivity_ViewBinding<T extends HolidayChooseRouteActivity> implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null marks a binding already cleared.
   */
  protected T target;

  public HolidayChooseRouteActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException, naming the field in its message, when
    // the id is absent from source or the view is not of the given class. A layout change
    // therefore surfaces here at bind time.
    target.llLeft = Utils.findRequiredViewAsType(source, R.id.cbl, "field 'llLeft'", LinearLayout.class);
    target.tvLeftMile = Utils.findRequiredViewAsType(source, R.id.common_use_recycler, "field 'tvLeftMile'", TextView.class);
    target.tvLeftMinute = Utils.findRequiredViewAsType(source, R.id.worktable_2019summary, "field 'tvLeftMinute'", TextView.class);
    target.tvLeftName = Utils.findRequiredViewAsType(source, R.id.menu_manager_image, "field 'tvLeftName'", TextView.class);
    target.llMiddle = Utils.findRequiredViewAsType(source, R.id.iv_call_foor_help, "field 'llMiddle'", LinearLayout.class);
    target.tvMiddleMile = Utils.findRequiredViewAsType(source, R.id.menu_show_status_tv, "field 'tvMiddleMile'", TextView.class);
    target.tvMiddleMinute = Utils.findRequiredViewAsType(source, R.id.number_tv, "field 'tvMiddleMinute'", TextView.class);
    target.tvMiddleName = Utils.findRequiredViewAsType(source, R.id.setting_tv, "field 'tvMiddleName'", TextView.class);
    target.llRight = Utils.findRequiredViewAsType(source, R.id.show_menu_recycler, "field 'llRight'", LinearLayout.class);
    target.tvRightMile = Utils.findRequiredViewAsType(source, R.id.sdf, "field 'tvRightMile'", TextView.class);
    target.tvRightMinute = Utils.findRequiredViewAsType(source, R.id.tablet_view, "field 'tvRightMinute'", TextView.class);
    target.tvRightName = Utils.findRequiredViewAsType(source, R.id.hidden_menu_recycler, "field 'tvRightName'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llLeft = null;
    target.tvLeftMile = null;
    target.tvLeftMinute = null;
    target.tvLeftName = null;
    target.llMiddle = null;
    target.tvMiddleMile = null;
    target.tvMiddleMinute = null;
    target.tvMiddleName = null;
    target.llRight = null;
    target.tvRightMile = null;
    target.tvRightMinute = null;
    target.tvRightName = null;

    // Cleared after the fields, so the next unbind call sees null.
    this.target = null;
  }
}
