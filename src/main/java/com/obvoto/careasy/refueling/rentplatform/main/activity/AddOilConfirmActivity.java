/*
 * Shows the add-oil confirmation screen. A caller opens it through start, which keeps the error
 * listener in a static field and puts the order string in the intent. onCreate then reads both and
 * hands them to an AddOilConfirmFragment in add_oil_container. The static field is the only path
 * for the listener, so start must run before the screen is created.
 */
package com.obvoto.careasy.refueling.rentplatform.main.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.viewmodel.BaseListViewModel;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.rentplatform.main.fragment.AddOilConfirmFragment;

public class AddOilConfirmActivity extends BaseActivity {
    /**
     * Holds the listener from the latest start call; each new start call overwrites it for every
     * later instance.
     */
    private static BaseListViewModel.ErrorListener sErrorListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refueling_add_oil_confirm_activity);
        onSaved();
        String order = getIntent().getStringExtra("refueling_order");
        // Runs on every creation, including re-creation, and passes null as the order when the
        // extra is absent.
        getSupportFragmentManager().beginTransaction().replace(R.id.add_oil_container, AddOilConfirmFragment.newInstance(order, sErrorListener)).commit();
    }

    private void onSaved() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(R.string.refueling_add_oil_confirm);
            actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // Setting a single flag replaces all other display options, so only the custom
            // back-and-title view remains.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * The context must be an Activity, because the launch is cast to one so that the result comes
     * back to it under request code 1111.
     */
    public static void start(Context context, String order, BaseListViewModel.ErrorListener errorListener) {
        sErrorListener = errorListener;
        Intent intent = new Intent(context, AddOilConfirmActivity.class);
        intent.putExtra("refueling_order", order);
        ((Activity) context).startActivityForResult(intent, 1111);
    }
}
