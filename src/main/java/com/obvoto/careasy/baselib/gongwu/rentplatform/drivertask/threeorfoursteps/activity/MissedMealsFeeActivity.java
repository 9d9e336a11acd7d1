/*
 * Hosts the missed-meals editor fragment in a container built in code and passes the
 * "missed_meals" extra into it. The container gets a generated id that is saved in the instance
 * state and reused after recreation. A custom action bar gives a back button that finishes the
 * screen.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.fragment.MissedMealsFeeFragment;

/**
 * Edits the missed meals of a task; takes and returns them as JSON in the "missed_meals" extra (MissedMealsFeeFragment).
 */
public class MissedMealsFeeActivity extends BaseActivity {

    private static final String KEY_CONTAINER_ID = "container_id";

    private int containerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // A restored fragment is put back into the view with the same id, so a fresh id after
        // recreation would leave it with no container. A newly generated id is the fallback when
        // none was saved.
        containerId = savedInstanceState != null ? savedInstanceState.getInt(KEY_CONTAINER_ID, View.generateViewId()) : View.generateViewId();
        container.setId(containerId);
        setContentView(container);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(R.string.drivertask_missed_meals);
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
        // Runs on every create, including after recreation, so any restored fragment is replaced
        // by a new one built from the intent extra.
        getSupportFragmentManager().beginTransaction()
                .replace(container.getId(), MissedMealsFeeFragment.newInstance(getIntent().getStringExtra("missed_meals")))
                .commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER_ID, containerId);
    }
}
