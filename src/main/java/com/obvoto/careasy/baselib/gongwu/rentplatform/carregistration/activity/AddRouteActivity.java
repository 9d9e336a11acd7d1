/*
 * Hosts the add-route screen: it sets up a custom action bar with a title and a back button, then
 * puts an AddRouteFragment in the container and passes it the launching intent's extras unchanged.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.fragment.AddRouteFragment;

public class AddRouteActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.car_easy_add_route_activity);

    onSaved();

    // replace swaps out whatever already sits in add_route_container; the extras may be null when
    // the activity was started without any.
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.add_route_container, AddRouteFragment.newInstance(getIntent().getExtras()))
        .commit();
  }
  private void onSaved() {
    ActionBar actionBar = getActionBar();
    if (actionBar != null) {
      actionBar.setCustomView(R.layout.action_bar_back_login);
      ((TextView)actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getString(R.string.add_route));
      ((Button)actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          AddRouteActivity.this.finish();
        }
      });
      actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
      // setDisplayOptions overwrites every display flag at once, so only the custom view shows and
      // the default title and home icon are hidden.
      actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }
  }
}
