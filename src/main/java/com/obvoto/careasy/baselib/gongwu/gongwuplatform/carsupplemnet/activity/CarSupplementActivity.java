/*
 * Hosts GovCarSupplementFragment in a FrameLayout created in code and sets up a custom action bar
 * whose back button closes the screen. It also listens for CarSupplementConfirmDialog results and
 * closes the screen when one arrives. start() is the entry point and passes no extras.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.carsupplemnet.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.carsupplemnet.fragment.GovCarSupplementFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.fragment.CarSupplementConfirmDialog;

/**
 * Car supplement (recording a finished use of a car) on the government platform; the form is GovCarSupplementFragment.
 */
public class CarSupplementActivity extends BaseActivity implements CarSupplementConfirmDialog.OnResultListener<Boolean> {

    public static void start(Context context) {
        // The Intent carries no extras, so the screen needs no arguments from its caller.
        context.startActivity(new Intent(context, CarSupplementActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The fragment transaction needs a container id. generateViewId returns one that does not
        // clash with the ids generated in R.
        container.setId(View.generateViewId());
        setContentView(container);
        initActionBar();
        // Using replace rather than add means that if the fragment manager restored a fragment
        // into this container, it is swapped out, leaving one form in the container.
        getSupportFragmentManager().beginTransaction()
                .replace(container.getId(), new GovCarSupplementFragment())
                .commit();
    }

    private void initActionBar() {
        // getActionBar returns the framework ActionBar and is null when the theme has none; the
        // screen then shows no title or back button.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getString(R.string.menu_car_supplement));
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Passing DISPLAY_SHOW_CUSTOM on its own clears the other display flags, so only the
            // custom title layout is shown.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * The confirm dialog reports the submitted supplement; the screen closes.
     */
    @Override
    public void onResult(Boolean result) {
        // The Boolean value is ignored; the screen closes whether it is true, false or null.
        finish();
    }
}
