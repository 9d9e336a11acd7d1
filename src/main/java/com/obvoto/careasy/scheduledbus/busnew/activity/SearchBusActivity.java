/*
 * Runs the destination search. It sets up a custom action bar and, on first creation only, shows
 * BusSearchFragment with the caller's location. Picking a suggestion stacks
 * BusSearchResultFragment on top in the back stack, and the title back button pops that result
 * page before leaving the activity.
 */
package com.obvoto.careasy.scheduledbus.busnew.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.busnew.fragment.BusSearchFragment;
import com.obvoto.careasy.scheduledbus.busnew.fragment.BusSearchResultFragment;

/**
 * 搜索目的地
 *
 */

@Route(path = "/scheduledbus/SearchBusActivity")
public class SearchBusActivity extends BaseActivity implements BusSearchFragment.OnSuggestionSelectedListener {

        private Fragment searchFragment;
        private BDLocation location;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.scheduledbus_destination_search_activity);
                onSaved();
                // A fresh search fragment is built on every create, but it is only attached when
                // there is no saved state.
                searchFragment = new BusSearchFragment();
                // Read even when state is restored, because onSuggestionSelected passes it to
                // every result fragment.
                location = getIntent().getParcelableExtra("location");
                if (savedInstanceState != null) {
                        // The fragment manager restores the shown fragments and the back stack.
                        return;
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable("location", location);
                searchFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.bus_content_container, searchFragment).commit();
        }

        private void onSaved() {
                //设置返回
                ActionBar actionBar = getActionBar();
                actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
                TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
                titleView.setText(R.string.bus_rout);
                Button back = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
                back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // Pops the result page back to the search list before backing out
                                // of the activity.
                                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                                        getSupportFragmentManager().popBackStack();
                                } else {
                                        onBackPressed();
                                }
                        }
                });
                // DISPLAY_SHOW_CUSTOM alone hides the default title and home parts, leaving only
                // the custom view.
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }

        @Override
        public void onSuggestionSelected(SuggestionResult.SuggestionInfo info) {
                // Uses add rather than replace, so the search fragment stays underneath and shows
                // again when the "result" entry is popped.
                getSupportFragmentManager().beginTransaction().add(R.id.bus_content_container,
                        BusSearchResultFragment.newInstance(location, info)).addToBackStack("result").commit();
        }

}
