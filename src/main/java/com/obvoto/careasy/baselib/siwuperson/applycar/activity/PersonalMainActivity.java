/*
 * Acts as a menu of four entry views, each opening a different apply-car activity through
 * launchActivity. onCreate inflates the layout and runs onSaved to set up the action bar before
 * wiring the entries. Every entry gets the same pressed-state background from ShapeUtils, built
 * from the transparent colour and person_apply_type_5 with a final argument of 18.
 */
package com.obvoto.careasy.baselib.siwuperson.applycar.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;

public class PersonalMainActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_personnal_main_v2);
        onSaved();

        // Type 1 opens PerSonApplyCarJSFlightActivity, type 2 the train screen, type 3
        // PerSonApplyCarDZActivity and type 4 PerSonApplyCarYJBCActivity; each view must exist in
        // this layout, or findViewById returns null and the next line throws.
        View persontype1View=findViewById(R.id.person_apply_type_1);
        persontype1View.setBackgroundDrawable(ShapeUtils.createPressedDrawable(getResources().getColor(R.color.transparent), getResources().getColor(R.color.person_apply_type_5), 18));
        persontype1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchActivity(PerSonApplyCarJSFlightActivity.class);
            }
        });

        View persontype2View=findViewById(R.id.person_apply_type_2);
        persontype2View.setBackgroundDrawable(ShapeUtils.createPressedDrawable(getResources().getColor(R.color.transparent), getResources().getColor(R.color.person_apply_type_5), 18));
        persontype2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchActivity(PerSonApplyCarJSTrainActivity.class);
            }
        });

        View persontype3View=findViewById(R.id.person_apply_type_3);
        persontype3View.setBackgroundDrawable(ShapeUtils.createPressedDrawable(getResources().getColor(R.color.transparent), getResources().getColor(R.color.person_apply_type_5), 18));
        persontype3View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchActivity(PerSonApplyCarDZActivity.class);
            }
        });
        View persontype4View=findViewById(R.id.person_apply_type_4);
        persontype4View.setBackgroundDrawable(ShapeUtils.createPressedDrawable(getResources().getColor(R.color.transparent), getResources().getColor(R.color.person_apply_type_5), 18));
        persontype4View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchActivity(PerSonApplyCarYJBCActivity.class);
            }
        });

    }
    private void onSaved(){

        // getActionBar returns null when the window has no action bar, and in that case the whole
        // custom bar setup is skipped.
        ActionBar bar = this.getActionBar();
        if (bar != null) {
            // DISPLAY_SHOW_CUSTOM alone hides the default title and icon, so only the inflated
            // custom view is shown.
            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            bar.setCustomView(R.layout.action_bar_start_paiche);
            View v = bar.getCustomView();
            TextView tv = (TextView) v.findViewById(R.id.titlsname);
            Button btn = (Button) v.findViewById(R.id.btn_title_back);
            View divider = v.findViewById(R.id.bottom_line);
            // The bar's bottom line is hidden and the title cleared, leaving just the back button,
            // which closes this screen.
            divider.setVisibility(View.GONE);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            tv.setText("");
        }

    }

    /**
     * Only defers to the base class; no extra focus handling happens here.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }
}
