/*
 * Connects the footer holder's fields and click handlers to the footer layout's views, and later
 * disconnects them. ButterKnife.bind in the holder's constructor creates this object, finding it
 * by the holder's class name. The constructor looks up each view by id, stores it in the holder,
 * and sends clicks on the add-trip text and the button to the holder's onViewClicked. unbind
 * clears the holder fields and listeners, then nulls target, so it can succeed only once.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;

public class CarSupplementFragment$FooterViewHolder_ViewBinding<T extends CarSupplementFragment.FooterViewHolder> implements Unbinder {
  protected T target;

  private View addTripTvView;

  private View buttonView;

  public CarSupplementFragment$FooterViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.add_trip_tv, "field 'mAddTripTv' and method 'onViewClicked'");
    target.mAddTripTv = Utils.castView(view, R.id.add_trip_tv, "field 'mAddTripTv'", TextView.class);
    addTripTvView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button, "field 'mButton' and method 'onViewClicked'");
    target.mButton = Utils.castView(view, R.id.button, "field 'mButton'", BigButton.class);
    buttonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The confirm text gets only the field and no click handler, so unbind has no listener to
    // remove for it.
    target.mConfirmTv = Utils.findRequiredViewAsType(source, R.id.confirm_tv, "field 'mConfirmTv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAddTripTv = null;
    target.mButton = null;
    target.mConfirmTv = null;

    addTripTvView.setOnClickListener(null);
    addTripTvView = null;
    buttonView.setOnClickListener(null);
    buttonView = null;

    this.target = null;
  }
}
